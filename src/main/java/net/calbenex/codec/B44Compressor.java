/*
 * Compresses and restores pixel data for a scan-line range, coding HALF channels in 4-by-4 pixel
 * blocks and storing other pixel types as raw bytes. compress first splits the interleaved scan
 * lines into one contiguous buffer per channel in channelData. It then encodes each HALF channel
 * block by block through pack, using 14 bytes per block, or 3 bytes for a flat block when
 * optFlatFields is set. uncompress reverses this with unpack14 or unpack3 and then re-interleaves
 * the channels line by line. Channels flagged pLinear pass through the lazily built static exp and
 * log tables, and every call overwrites the channelData buffers.
 */
package net.calbenex.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.calbenex.channels.Channel;
import net.calbenex.channels.ChannelList;
import net.calbenex.channels.PixelType;
import net.calbenex.math.Box2i;
import net.calbenex.utilities.Misc;

public class B44Compressor extends Compressor {

    /**
     * Written as the third byte of every 3-byte flat block; uncompress tests the third byte of
     * each block against it to choose between the 3-byte and 14-byte layouts.
     */
    private static final byte checkByte = (byte) 0xFC;

    /**
     * When true, pack writes the 3-byte form for any block whose fifteen neighbour differences all
     * come out zero.
     */
    private boolean optFlatFields;


    /**
     * One entry per channel, in the order getChannels returns them; compress and uncompress both
     * index channelData by that same order.
     */
    private int numChans;
    private ChannelData[] channelData;

    /**
     * Plain B44: flat blocks are still written as 14 bytes.
     */
    public B44Compressor(ChannelList channels) {
        this(channels, false);
    }

    public B44Compressor(ChannelList channels, boolean optFlatFields) {
        super(channels);
        // Makes getLineBox and getLine hand this codec 32 scan lines per call.
        step = 32;
        this.optFlatFields = optFlatFields;
        this.numChans = channels.size();

        channelData = new ChannelData[numChans];

        int cno = 0;
        for (String name : channels.getChannels()) {
            Channel c = channels.get(name);
            channelData[cno] = new ChannelData();
            channelData[cno].ys = c.ySampling;
            channelData[cno].type = c.type;
            channelData[cno].pLinear = c.pLinear;

            // size counts 16-bit units per sample: 1 for HALF and 2 for the other, 4-byte, types,
            // so 2 * size is the byte width used in every buffer size below.
            switch (c.type) {
                case HALF:
                    channelData[cno].size = 1;
                    break;
                default:
                    channelData[cno].size = 2;
                    break;
            }
            ++cno;
        }
    }


    /**
     * <p>
     * Decodes B44 compressed data back into interleaved scan lines.
     * Returns the input unchanged if it is already at least as large
     * as the uncompressed size.
     * </p>
     *
     * @param inPtr The compressed data
     * @param range The range of pixels covered by the data
     * @return The uncompressed output buffer.
     */
    @Override
    public byte[] uncompress(byte[] inPtr, Box2i range) {
        // Only pLinear channels read the log table, but it is built once here on first use and
        // shared by all instances.
        if (B44ExpLogTable.logTable == null) {
            B44ExpLogTable.makeLogTable();
        }

        // A block at least as large as the raw data was stored raw, because compress returns its
        // input when encoding does not shrink it.
        if (getDataSize(range) <= inPtr.length)
            return inPtr;

        int minX = range.min.x;
        int maxX = range.max.x;
        int minY = range.min.y;
        int maxY = range.max.y;

        long inputSize = 0;
        int cno = 0;

        for (String name : channels.getChannels()) {
            Channel c = channels.get(name);

            ChannelData cd = channelData[cno];
            cd.end = 0;
            // nx and ny count the channel's samples inside the range after subsampling; the checks
            // reject negative counts and a channel byte size above Integer.MAX_VALUE, computed in
            // long so the test itself cannot overflow.
            cd.nx = Misc.numSamples(c.xSampling, minX, maxX);
            cd.ny = Misc.numSamples(c.ySampling, minY, maxY);
            if (cd.nx < 0 || cd.ny < 0
                    || 2L * cd.size * cd.nx * cd.ny > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Invalid data window for B44 data");
            }
            // inputSize is in 16-bit units, which is why the output buffer below is twice its
            // value in bytes.
            inputSize += (long) cd.nx * cd.ny * cd.size;

            cno++;
        }

        if (inputSize * 2 > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Invalid data window for B44 data");
        }

        byte[] outPtr = new byte[(int) (inputSize * 2)];

        // p walks the compressed input, where channels follow one another complete, in channelData
        // order.
        int p = 0;
        for (int i = 0; i < numChans; ++i) {
            ChannelData cd = channelData[i];

            // Non-HALF channels were written raw by compress, so they are copied straight across.
            if (cd.type != PixelType.HALF) {
                cd.data = new byte[2 * cd.size * cd.nx * cd.ny];
                checkInput(inPtr, p, cd.data.length);
                System.arraycopy(inPtr, p, cd.data, 0, cd.data.length);
                p = p + cd.data.length;
            } else {
                // HALF channels are decoded as blocks of 4 rows by 4 columns in row-major block
                // order; e.g. nx = 10 gives blocks at x = 0, 4 and 8, the last of which has only 2
                // real columns.
                cd.data = new byte[2 * cd.nx * cd.ny];

                for (int y = 0; y < cd.ny; y += 4) {
                    // Byte offsets of the four rows of this block row, each row being nx samples
                    // of 2 bytes.
                    int sOffset0 = y * cd.nx * 2;
                    int sOffset1 = sOffset0 + cd.nx * 2;
                    int sOffset2 = sOffset1 + cd.nx * 2;
                    int sOffset3 = sOffset2 + cd.nx * 2;

                    int[] s = new int[16];
                    byte[] buf = new byte[14];

                    for (int x = 0; x < cd.nx; x += 4) {
                        // Three bytes are needed to read the marker position; only a 14-byte block
                        // then needs the longer check.
                        checkInput(inPtr, p, 3);
                        if (inPtr[p + 2] == checkByte) {
                            System.arraycopy(inPtr, p, buf, 0, 3);
                            p = p + 3;
                            unpack3(buf, s);
                        } else {
                            checkInput(inPtr, p, 14);
                            System.arraycopy(inPtr, p, buf, 0, 14);
                            p = p + 14;
                            unpack14(buf, s);
                        }

                        if (cd.pLinear) {
                            convertToLinear(s);
                        }

                        // Bytes to copy per row: 8 for a full block, fewer at the right edge; e.g.
                        // nx = 10, x = 8 gives 2 * (10 - 8) = 4 bytes, dropping the two padded
                        // columns.
                        int length = (x + 3 < cd.nx ? 8 : 2 * (cd.nx - x));

                        // Rows at or past ny are padding and are skipped; row 0 of the block
                        // always exists because y < ny.
                        if (y + 3 < cd.ny) {
                            memcopy(cd.data, sOffset0, s, 0, length);
                            memcopy(cd.data, sOffset1, s, 4, length);
                            memcopy(cd.data, sOffset2, s, 8, length);
                            memcopy(cd.data, sOffset3, s, 12, length);
                        } else {
                            memcopy(cd.data, sOffset0, s, 0, length);
                            if (y + 1 < cd.ny)
                                memcopy(cd.data, sOffset1, s, 4, length);
                            if (y + 2 < cd.ny)
                                memcopy(cd.data, sOffset2, s, 8, length);
                        }

                        // Step 4 samples, 8 bytes, to the next block in each row.
                        sOffset0 += 8;
                        sOffset1 += 8;
                        sOffset2 += 8;
                        sOffset3 += 8;
                    }
                }
            }
        }

        // Re-interleaves: each scan line gets one row from every channel that samples it, in
        // channel order, and cd.end records how much of each channel buffer has been used so far.
        p = 0;
        for (int y = minY; y <= maxY; ++y) {
            for (int j = 0; j < numChans; ++j) {
                ChannelData cd = channelData[j];

                if (Misc.modp(y, cd.ys) == 0) {
                    int n = 2 * cd.nx * cd.size;
                    System.arraycopy(cd.data, cd.end, outPtr, p, n);
                    cd.end += n;
                    p += n;
                }
            }
        }

        return outPtr;
    }

    @Override
    public byte[] compress(byte[] inPtr, Box2i range) {
        // Only pLinear channels read the exp table, but it is built once here on first use and
        // shared by all instances.
        if (B44ExpLogTable.expTable == null) {
            B44ExpLogTable.makeExpTable();
        }

        int minX = range.min.x;
        int maxX = range.max.x;
        int minY = range.min.y;
        int maxY = range.max.y;
        int inputSize = 0;

        int cno = 0;

        for (String name : channels.getChannels()) {
            Channel c = channels.get(name);

            ChannelData cd = channelData[cno];
            cd.end = 0;
            cd.nx = Misc.numSamples(c.xSampling, minX, maxX);
            cd.ny = Misc.numSamples(c.ySampling, minY, maxY);

            // Byte buffer for the whole channel; cd.end is reset above so the split below fills it
            // from the start.
            cd.data = new byte[2 * cd.size * cd.nx * cd.ny];
            inputSize += cd.nx * cd.ny * cd.size;
            cno++;
        }

        int p = 0;

        // Splits the interleaved input into contiguous per-channel buffers; each scan line holds
        // one row for each channel that samples it, in channel order, the same layout uncompress
        // rebuilds.
        for (int y = minY; y <= maxY; ++y) {
            for (int j = 0; j < numChans; ++j) {
                ChannelData cd = channelData[j];

                if (Misc.modp(y, cd.ys) == 0) {
                    int n = 2 * cd.nx * cd.size;

                    System.arraycopy(inPtr, p, cd.data, cd.end, n);

                    p = p + n;
                    cd.end = cd.end + n;
                }
            }
        }

        // The size given is only an initial capacity; the stream grows as needed.
        ByteArrayOutputStream os = new ByteArrayOutputStream(inputSize * 2);

        for (int i = 0; i < numChans; ++i) {
            ChannelData cd = channelData[i];

            // Non-HALF channels are written uncompressed.
            if (cd.type != PixelType.HALF) {
                try {
                    os.write(cd.data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Blocks are written row-major, 4 rows at a time, the order uncompress reads them
                // back in.
                for (int y = 0; y < cd.ny; y = y + 4) {
                    int sOffset0 = y * cd.nx * 2;
                    int sOffset1 = sOffset0 + 2 * cd.nx;
                    int sOffset2 = sOffset1 + 2 * cd.nx;
                    int sOffset3 = sOffset2 + 2 * cd.nx;

                    // In a final partial block row, missing rows reuse the offset of the last real
                    // row, padding the block by repetition; e.g. ny = 6, y = 4 leaves sOffset1 on
                    // row 5 and points sOffset2 and sOffset3 at row 5 as well.
                    if (y + 3 >= cd.ny) {
                        if (y + 1 >= cd.ny) {
                            sOffset1 = sOffset0;
                        }

                        if (y + 2 >= cd.ny) {
                            sOffset2 = sOffset1;
                        }

                        sOffset3 = sOffset2;
                    }

                    for (int x = 0; x < cd.nx; x = x + 4) {
                        int[] s = new int[16];

                        // At the right edge, columns past nx repeat the last real column, because
                        // i1 clamps j to n - 1; e.g. n = 2 reads columns 0, 1, 1, 1.
                        if (x + 3 >= cd.nx) {
                            int n = cd.nx - x;

                            for (int j = 0; j < 4; ++j) {
                                int i1 = Math.min(j, n - 1);

                                // Each sample is read as a 16-bit value, low byte first.
                                s[0 + j] = cd.data[sOffset0 + i1 * 2] & 0xff;
                                s[0 + j] |= ((cd.data[sOffset0 + i1 * 2 + 1] & 0xff) << 8);
                                s[4 + j] = cd.data[sOffset1 + i1 * 2] & 0xff;
                                s[4 + j] |= ((cd.data[sOffset1 + i1 * 2 + 1] & 0xff) << 8);
                                s[8 + j] = cd.data[sOffset2 + i1 * 2] & 0xff;
                                s[8 + j] |= ((cd.data[sOffset2 + i1 * 2 + 1] & 0xff) << 8);
                                s[12 + j] = cd.data[sOffset3 + i1 * 2] & 0xff;
                                s[12 + j] |= ((cd.data[sOffset3 + i1 * 2 + 1] & 0xff) << 8);
                            }
                        } else {
                            for (int j = 0; j < 4; ++j) {
                                s[0 + j] = cd.data[sOffset0 + j * 2] & 0xff;
                                s[0 + j] |= ((cd.data[sOffset0 + j * 2 + 1] & 0xff) << 8);
                                s[4 + j] = cd.data[sOffset1 + j * 2] & 0xff;
                                s[4 + j] |= ((cd.data[sOffset1 + j * 2 + 1] & 0xff) << 8);
                                s[8 + j] = cd.data[sOffset2 + j * 2] & 0xff;
                                s[8 + j] |= ((cd.data[sOffset2 + j * 2 + 1] & 0xff) << 8);
                                s[12 + j] = cd.data[sOffset3 + j * 2] & 0xff;
                                s[12 + j] |= ((cd.data[sOffset3 + j * 2 + 1] & 0xff) << 8);
                            }
                        }

                        sOffset0 = sOffset0 + 8;
                        sOffset1 = sOffset1 + 8;
                        sOffset2 = sOffset2 + 8;
                        sOffset3 = sOffset3 + 8;

                        // pLinear values are mapped through expTable before packing, and exactMax
                        // is turned off for them.
                        if (cd.pLinear) {
                            convertFromLinear(s);
                        }
                        pack(s, os, !cd.pLinear);
                    }
                }


            }
        }

        // Returns the raw input when encoding does not shrink it; uncompress recognises this case
        // by its size.
        if (os.size() >= inPtr.length) {
            return inPtr;
        } else {
            return os.toByteArray();
        }
    }

    /**
     * Rejects a read of n bytes at p that would run past the input, summing in long so p + n
     * cannot wrap.
     */
    private static void checkInput(byte[] in, int p, int n) {
        if (p < 0 || n < 0 || (long) p + n > in.length) {
            throw new IllegalArgumentException("B44 data is shorter than expected");
        }
    }

    /**
     * Replaces each of the 16 half bit patterns with its logTable entry in place, reversing the
     * expTable mapping that compress applies.
     */
    private void convertToLinear(int[] s) {
        for (int i = 0; i < 16; ++i) {
            s[i] = B44ExpLogTable.logTable[s[i]];
        }
    }

    /**
     * Replaces each of the 16 half bit patterns with its expTable entry in place.
     */
    private void convertFromLinear(int[] s) {

        for (int i = 0; i < 16; ++i) {
            s[i] = B44ExpLogTable.expTable[s[i]];
        }
    }

    /**
     * Writes 16-bit values from src, starting at index sStr, as pairs of bytes, low byte first;
     * the inner ++j takes the second byte of each pair, so len counts bytes and must be even; e.g.
     * len = 4 writes src[sStr] and src[sStr + 1].
     */
    private void memcopy(byte[] dst, int dstOff, int[] src, int sStr, int len) {
        for (int j = 0; j < len; ++j) {
            dst[dstOff + j] = (byte) (src[sStr] & 0xff);
            dst[dstOff + ++j] = (byte) ((src[sStr] >> 8) & 0xff);
            sStr = sStr + 1;
        }
    }

    /**
     * Unpacks a 3-byte flat block: all 16 pixels get the same value.
     */
    private void unpack3(byte[] b, int[] s) {

        // The first two bytes hold the block value, high byte first, in the ordered form that pack
        // writes.
        s[0] = ((b[0] & 0xff) << 8) | (b[1] & 0xff);

        // Undoes pack's ordering: a set top bit marks a non-negative half, and anything else was
        // bit-inverted.
        if ((s[0] & 0x8000) != 0)
            s[0] = s[0] & 0x7fff;
        else
            s[0] = ~s[0] & 0xFFFF;

        for (int i = 1; i < 16; ++i)
            s[i] = s[0];
    }

    /**
     * Unpacks a 14-byte block of 16 pixels stored as 6-bit differences.
     */
    private void unpack14(byte[] b, int[] s) {

        // s[0] is stored in full, and every other value is rebuilt from a neighbour by adding a
        // 6-bit difference shifted left by shift and subtracting bias; column 0 (s[4], s[8],
        // s[12]) comes first, then each row left to right, mirroring pack's r order.
        s[0] = ((b[0] & 0xff) << 8) | (b[1] & 0xff);

        // The top 6 bits of b[2] hold shift, and bias is 32 scaled by that same shift, cancelling
        // the +0x20 that pack adds to every difference.
        int shift = (b[2] & 0xff) >> 2;
        int bias = (0x20 << shift);

        s[4] = s[0] + (((((b[2] & 0xff) << 4) | ((b[3] & 0xff) >> 4)) & 0x3f) << shift);
        s[4] = s[4] - bias;

        s[8] = s[4] + (((((b[3] & 0xff) << 2) | ((b[4] & 0xff) >> 6)) & 0x3f) << shift);
        s[8] = s[8] - bias;
        s[12] = s[8] + (((b[4] & 0xff) & 0x3f) << shift);
        s[12] = s[12] - bias;

        s[1] = s[0] + (((b[5] & 0xff) >> 2) << shift);
        s[1] = s[1] - bias;

        s[5] = s[4] + (((((b[5] & 0xff) << 4) | ((b[6] & 0xff) >> 4)) & 0x3f) << shift);
        s[5] = s[5] - bias;
        s[9] = s[8] + (((((b[6] & 0xff) << 2) | ((b[7] & 0xff) >> 6)) & 0x3f) << shift);
        s[9] = s[9] - bias;
        s[13] = s[12] + (((b[7] & 0xff) & 0x3f) << shift);
        s[13] = s[13] - bias;

        s[2] = s[1] + (((b[8] & 0xff) >> 2) << shift);
        s[2] = s[2] - bias;
        s[6] = s[5] + (((((b[8] & 0xff) << 4) | ((b[9] & 0xff) >> 4)) & 0x3f) << shift);
        s[6] = s[6] - bias;
        s[10] = s[9] + (((((b[9] & 0xff) << 2) | ((b[10] & 0xff) >> 6)) & 0x3f) << shift);
        s[10] = s[10] - bias;
        s[14] = s[13] + (((b[10] & 0xff) & 0x3f) << shift);
        s[14] = s[14] - bias;

        s[3] = s[2] + (((b[11] & 0xff) >> 2) << shift);
        s[3] = s[3] - bias;
        s[7] = s[6] + (((((b[11] & 0xff) << 4) | ((b[12] & 0xff) >> 4)) & 0x3f) << shift);
        s[7] = s[7] - bias;
        s[11] = s[10] + (((((b[12] & 0xff) << 2) | ((b[13] & 0xff) >> 6)) & 0x3f) << shift);
        s[11] = s[11] - bias;
        s[15] = s[14] + (((b[13] & 0xff) & 0x3f) << shift);
        s[15] = s[15] - bias;

        // Converts the ordered form back to half bit patterns, as in unpack3.
        for (int i = 0; i < 16; ++i) {
            if ((s[i] & 0x8000) != 0)
                s[i] = s[i] & 0x7fff;
            else
                s[i] = ~s[i] & 0xFFFF;
        }
    }

    /**
     * Packs a block of 16 pixels into 14 bytes, or 3 bytes for a flat
     * block when flat field optimization is enabled.
     */
    private void pack(int[] s, ByteArrayOutputStream b, boolean exactMax) {

        // Maps each half to an unsigned ordered form in which larger halves give larger d:
        // negatives are bit-inverted and non-negatives get the top bit set, while any value with
        // all exponent bits set becomes 0x8000, which decodes as zero.
        int[] d = new int[16];

        for (int i = 0; i < 16; ++i) {
            if ((s[i] & 0x7c00) == 0x7c00)
                d[i] = 0x8000;
            else if ((s[i] & 0x8000) != 0)
                d[i] = ~s[i] & 0xFFFF;
            else
                d[i] = (s[i] | 0x8000);
        }


        int i = 0;
        int max = 0;


        for (i = 0; i < 16; ++i)
            if (max < d[i])
                max = d[i];

        // Tries shift = 0, 1, 2 and so on until all fifteen differences of the values max - d,
        // scaled down by 2^shift and offset by bias 32, fit the 6-bit range 0 to 63.
        int shift = -1;
        int[] t = new int[16];
        int[] r = new int[15];
        int rMax = 0, rMin = 0;
        int bias = 0x20;

        do {
            ++shift;

            for (i = 0; i < 16; ++i)
                t[i] = shiftAndRound(max - d[i], shift);

            // r[0] to r[2] chain down column 0, and r[3] to r[14] chain along each of the four
            // rows, the order unpack14 rebuilds in.
            r[0] = t[0] - t[4] + bias;
            r[1] = t[4] - t[8] + bias;
            r[2] = t[8] - t[12] + bias;

            r[3] = t[0] - t[1] + bias;
            r[4] = t[4] - t[5] + bias;
            r[5] = t[8] - t[9] + bias;
            r[6] = t[12] - t[13] + bias;

            r[7] = t[1] - t[2] + bias;
            r[8] = t[5] - t[6] + bias;
            r[9] = t[9] - t[10] + bias;
            r[10] = t[13] - t[14] + bias;

            r[11] = t[2] - t[3] + bias;
            r[12] = t[6] - t[7] + bias;
            r[13] = t[10] - t[11] + bias;
            r[14] = t[14] - t[15] + bias;

            rMax = r[0];
            rMin = r[0];

            for (i = 1; i < 15; ++i) {
                if (rMin > r[i])
                    rMin = r[i];

                if (rMax < r[i])
                    rMax = r[i];
            }

        }
        while (rMin < 0 || rMax > 0x3f);

        // All differences equal to bias means the block is flat, so only its value and the marker
        // byte are written.
        if (rMin == bias && rMax == bias && optFlatFields) {
            b.write((d[0] >> 8));
            b.write((d[0] & 0xff));
            b.write(checkByte);

            return;
        }

        // With exactMax, d[0] becomes max - (t[0] << shift), so every value decodes as max - (t[i]
        // << shift) and the block maximum, whose t is 0, comes back exactly.
        if (exactMax)
            d[0] = max - (t[0] << shift & 0xFFFF);

        // Layout: d[0] high byte first, then 6 bits of shift followed by the fifteen 6-bit
        // differences r[0] to r[14], making 96 bits in 12 bytes, 14 bytes in all.
        b.write((d[0] >> 8 & 0xff));

        b.write((d[0] & 0xff));
        b.write((((shift << 2) | (r[0] >> 4)) & 0xff));
        b.write((((r[0] << 4) | (r[1] >> 2)) & 0xff));
        b.write((((r[1] << 6) | r[2]) & 0xff));

        b.write((((r[3] << 2) | (r[4] >> 4)) & 0xff));
        b.write((((r[4] << 4) | (r[5] >> 2)) & 0xff));
        b.write((((r[5] << 6) | r[6]) & 0xff));

        b.write((((r[7] << 2) | (r[8] >> 4)) & 0xff));
        b.write((((r[8] << 4) | (r[9] >> 2)) & 0xff));
        b.write((((r[9] << 6) | r[10]) & 0xff));

        b.write((((r[11] << 2) | (r[12] >> 4)) & 0xff));
        b.write((((r[12] << 4) | (r[13] >> 2)) & 0xff));
        b.write((((r[13] << 6) | r[14]) & 0xff));
    }

    /**
     * Divides x by 2^shift and rounds to nearest, with ties to even, by working on 2x so the
     * halfway point is an integer; e.g. x = 6, shift = 2: 12 + 3 + 1 = 16, and 16 >> 3 = 2, so 1.5
     * becomes 2; x = 10: 20 + 3 + 0 = 23, and 23 >> 3 = 2, so 2.5 becomes 2.
     */
    private final int shiftAndRound(int x, int shift) {
        x = x << 1;
        int a = (1 << shift) - 1;

        shift += 1;
        x = (x + a + ((x >> shift) & 1)) >> shift;

        return x;
    }
}
