/*
 * Codes pixel blocks in a Pxr24-style way. compress walks scanlines and channels and replaces each
 * sample by its difference from the previous one in the same channel row. It splits those
 * differences into byte planes, most significant first: four for UINT, two for HALF, three for
 * other types after 32-bit floats are rounded to 24 bits. Then it deflates the block. uncompress
 * inflates, sums the planes back into running values and writes them little-endian. Both skip rows
 * excluded by ySampling in the same order, so the planes line up.
 */
package net.calbenex.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import net.calbenex.channels.Channel;
import net.calbenex.channels.ChannelList;
import net.calbenex.io.ExrIOException;
import net.calbenex.math.Box2i;
import net.calbenex.utilities.Misc;

public class Pxr24Compressor extends Compressor {
    /**
     * Created on first use and reset at the start of each call, so one instance reuses them across
     * blocks.
     */
    private Inflater inflater;
    private Deflater deflater;

    public Pxr24Compressor(ChannelList channels) {
        super(channels);
        step = 16;
        inflater = null;
        deflater = null;
    }

    @Override
    public byte[] uncompress(byte[] buffer, Box2i range) throws IOException {
        int outSize = getDataSize(range);
        // A block with exactly the raw size was stored uncompressed by compress, which returns its
        // input when deflated output is not smaller.
        if (buffer.length == outSize) {
            return buffer;
        }
        byte[] compressedBuf = decompressZip(buffer);
        int px_ptr = 0;
        int minX = range.min.x;
        int maxX = range.max.x;
        int minY = range.min.y;
        int maxY = range.max.y;
        byte[] uncompressedBuf = new byte[outSize];
        int out_px_ptr = 0;
        for (int y = minY; y <= maxY; ++y) {
            for (String chanName : channels.getChannels()) {
                Channel ch = channels.get(chanName);

                if (Misc.modp(y, ch.ySampling) != 0) continue;

                int n = Misc.numSamples(ch.xSampling, minX, maxX);

                // The running value restarts at 0 for each channel row, matching compress, whose
                // predictor also starts at 0 per row.
                long pixel = 0;
                switch (ch.type) {
                    case UINT:
                        // A UINT row of n samples spans four planes of n bytes each; with n = 3
                        // they are bytes 0..2, 3..5, 6..8, 9..11 and the next channel row starts
                        // at 12.
                        int in1 = px_ptr;
                        int in2 = in1 + n;
                        int in3 = in2 + n;
                        int in4 = in3 + n;

                        px_ptr = in4 + n;

                        for (int j = 0; j < n; ++j) {
                            // The four plane bytes reassemble the stored difference, which is
                            // added to the running value; output is written low byte first.
                            pixel += (((compressedBuf[in1++]&0xff) << 24) |
                                    ((compressedBuf[in2++]&0xff) << 16) |
                                    ((compressedBuf[in3++]&0xff) << 8) |
                                    (compressedBuf[in4++] &0xff));
                            uncompressedBuf[out_px_ptr++] = (byte) ((pixel  >>  0) & 0xff);
                            uncompressedBuf[out_px_ptr++] = (byte) ((pixel  >>  8) & 0xff)  ;
                            uncompressedBuf[out_px_ptr++] = (byte) ((pixel  >> 16) & 0xff);
                            uncompressedBuf[out_px_ptr++] = (byte) ((pixel  >> 24) & 0xff);


                        }
                        break;
                    case HALF:
                        in1 = px_ptr;
                        in2 = in1 + n;
                        px_ptr = in2 + n;
                        for (int j = 0; j < n; ++j) {
                            // HALF example: deltas 10, 2, -1 were stored as high bytes 00 00 FF
                            // and low bytes 0A 02 FF; adding 0xFFFF to 12 leaves 11 in the low 16
                            // bits written out.
                            pixel += (((compressedBuf[in1++] & 0xff) << 8) | (compressedBuf[in2++] & 0xff));

                            uncompressedBuf[out_px_ptr++] = (byte) ((pixel  >>  0)& 0xff );
                            uncompressedBuf[out_px_ptr++] = (byte) ((pixel  >>  8) & 0xff);
                        }
                        break;
                    default:
                        in1 = px_ptr;
                        in2 = in1 + n;
                        in3 = in2 + n;
                        px_ptr = in3 + n;

                        for (int j = 0; j < n; ++j) {
                            // The three planes fill the top 24 bits, so the low output byte stays
                            // zero and each float comes back with its 8 dropped mantissa bits
                            // cleared.
                            pixel += (((compressedBuf[in1++]&0xff) << 24) | ((compressedBuf[in2++]&0xff) << 16) | ((compressedBuf[in3++]&0xff) << 8));
                            uncompressedBuf[out_px_ptr++] = (byte) ((pixel  >>  0) & 0xff);
                            uncompressedBuf[out_px_ptr++] = (byte) ((pixel  >>  8)& 0xff) ;
                            uncompressedBuf[out_px_ptr++] = (byte) ((pixel  >> 16)& 0xff );
                            uncompressedBuf[out_px_ptr++] = (byte) ((pixel  >> 24)& 0xff );
                        }
                    break;
                }
            }
        }
        return uncompressedBuf;
    }


    @Override
    public byte[] compress(byte[] buffer, Box2i range) {
        // The raw block size, used as the threshold for keeping uncompressed input.
        int maxSize = getDataSize(range);
        int minX = range.min.x;
        int maxX = range.max.x;
        int minY = range.min.y;
        int maxY = range.max.y;
        int rawSize = 0;
        // 全データサイズの計算
        for (int y = minY; y <= maxY; ++y) {
            for (String chanName : channels.getChannels()) {
                Channel ch = channels.get(chanName);

                if (Misc.modp(y, ch.ySampling) != 0) continue;

                int n = Misc.numSamples(ch.xSampling, minX, maxX);

                switch (ch.type) {
                    case UINT:
                        // Bytes per sample in the plane layout: 4 for UINT, 2 for HALF, 3 for
                        // everything else.
                        rawSize += n * 4;
                        break;
                    case HALF:
                        rawSize += n * 2;
                        break;
                    default:
                        // floats are stored as 24-bit values
                        rawSize += n * 3;
                    break;
                }
            }

        }
        // 8bit(1byte)区切りで結果を別に格納
        byte[] rawdata = new byte[rawSize];
        // counter marks where the next channel row's planes begin in rawdata; inCount walks the
        // little-endian input samples.
        int counter = 0;
        int inCount = 0;
        for (int y = minY; y <= maxY; ++y) {
            for (String chanName : channels.getChannels()) {
                Channel ch = channels.get(chanName);
                if (Misc.modp(y, ch.ySampling) != 0) continue;

                int n = Misc.numSamples(ch.xSampling, minX, maxX);
                long pixel = 0;
                switch (ch.type) {
                    case UINT:
                        int deltaStart  = counter;
                        int deltaStart2 = deltaStart + n;
                        int deltaStart3 = deltaStart2 + n;
                        int deltaStart4 = deltaStart3 + n;
                        counter = deltaStart4 + n;
                        for (int j = 0; j < n; ++j) {
                            long val = (buffer[inCount++]&0xff) | ((buffer[inCount++]&0xff) << 8) | ((buffer[inCount++]&0xff) << 16)
                                    | ((buffer[inCount++]&0xff) << 24);

                            // The difference keeps only its low bytes in the planes; uncompress
                            // recovers the value by adding them back, since only the low bits are
                            // written out.
                            long delta = val - pixel;
                            pixel = val;
                            rawdata[deltaStart++] = (byte) ((delta >> 24) & 0xff );
                            rawdata[deltaStart2++] = (byte) ((delta >> 16) & 0xff) ;
                            rawdata[deltaStart3++] = (byte) ((delta >> 8) & 0xff)  ;
                            rawdata[deltaStart4++] = (byte) (delta & 0xff);
                        }
                        break;
                    case HALF:
                        deltaStart = counter;
                        deltaStart2 = deltaStart + n;
                        counter = deltaStart2 + n;
                        for (int j = 0; j < n; ++j) {
                            long val = (buffer[inCount++]&0xff) |((buffer[inCount++]&0xff) << 8);
                            long delta = val - pixel;
                            pixel = val;
                            rawdata[deltaStart++] = (byte) ((delta >> 8) & 0xff);
                            rawdata[deltaStart2++] = (byte) (delta & 0xff);
                        }
                        break;
                    default:
                        deltaStart = counter;
                        deltaStart2 = deltaStart + n;
                        deltaStart3 = deltaStart2 + n;
                        counter = deltaStart3 + n;
                        pixel = 0;
                        for (int j = 0; j < n; ++j) {
                            // Takes the 32-bit float bits in little-endian order and reduces them
                            // to 24 bits before differencing.
                            int rawFloat32 = (buffer[inCount++] & 0xFF) | ((buffer[inCount++] & 0xFF) << 8) | ((buffer[inCount++] & 0xFF) << 16) | ((buffer[inCount++] & 0xFF) << 24);
                            long val = floatToFloat24(rawFloat32);
                            long delta = val - pixel;
                            pixel = val;
                            rawdata[deltaStart++] = (byte) ((delta >> 16) & 0xff);
                            rawdata[deltaStart2++] = (byte) ((delta >> 8) & 0xff);
                            rawdata[deltaStart3++] = (byte) (delta & 0xff);
                        }
                        break;
                }

            }
        }
        // The whole plane buffer is deflated in one stream; when the result is not smaller than
        // the raw block, the input is returned as-is.
        byte[] rv = compressZip(rawdata);
        if (rv.length >= maxSize) {
            return buffer;
        }

        return rv;

    }

    /**
     * Splits the float bits into sign, exponent field and mantissa and returns the top 24 bits.
     * Infinity keeps only its exponent. A NaN keeps its upper mantissa bits, forced to 1 when
     * those are all zero, so it stays a NaN. Finite values add 0x80 when mantissa bit 7 is set,
     * rounding the dropped byte, e.g. mantissa 0x180 becomes 0x200 and yields 0x02. Values whose
     * rounding would reach the all-ones exponent are truncated instead, so they do not become
     * infinity. The sign bit is shifted down with the rest, and compress keeps only the low 24
     * bits of each difference.
     */
    private long floatToFloat24(int rawFloat32) {
        int si = (rawFloat32 & 0x80000000);
        int ex = (rawFloat32 & 0x7f800000);
        int mi = (rawFloat32 & 0x007fffff);
        long v = 0;
        if (ex == 0x7f800000) {
            if (mi > 0) {
                long mi8 = (mi >> 8);
                if (mi8 == 0) {
                    v = (ex >> 8) | 1;
                } else {
                    v = (ex >> 8) | mi8;
                }
            } else {
                v = (ex >> 8);
            }
        } else {
            long t = ((ex | mi) + (mi & 0x80));

            if (t >= 0x7f800000) {
                v = (ex | mi) >> 8;
            } else {
                v = t >> 8;
            }

        }
        return (si >> 8) | v;
    }

    /**
     * Inflates the whole input in 1 KB chunks until the stream ends. It stops early, returning
     * what it has, when no output comes and the inflater wants more input or a dictionary.
     * Malformed data becomes an ExrIOException.
     */
    private byte[] decompressZip(byte[] compressed) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        if (inflater == null) {
            inflater = new Inflater();
        }

        inflater.reset();
        inflater.setInput(compressed);

        while (!inflater.finished()) {
            int count;
            try {
                count = inflater.inflate(buf);
            } catch (DataFormatException e) {
                throw new ExrIOException("Exr Exception: PXR24 decompression failed");
            }
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            outStream.write(buf, 0, count);
        }
        try{
            outStream.close();
        } catch (IOException e) {
        }

        byte[] outBuffer = outStream.toByteArray();
        return outBuffer;
    }

    /**
     * finish() marks the input complete, so the loop drains deflate output until the compressed
     * stream is finished.
     */
    private byte[] compressZip(byte[] raw) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        byte[] buf = new byte[1024] ;
        if (deflater == null) {
            deflater = new Deflater();
        }
        deflater.reset();
        deflater.setInput(raw);
        deflater.finish();
        while (!deflater.finished()) {
            int count;
            count = deflater.deflate(buf);
            outStream.write(buf, 0, count);
        }
        try{
            outStream.close();
        } catch (IOException e) {
        }

        byte[] outBuffer = outStream.toByteArray();
        return outBuffer;
    }
}
