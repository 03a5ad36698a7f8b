/*
 * Deflate-codes a byte block after a reordering and predictor stage. compress moves even-indexed
 * bytes to the first half and odd-indexed ones to the second, replaces each byte after the first
 * by its difference from the previous plus 128, and deflates the result. uncompress inflates into
 * exactly getDataSize bytes and undoes the predictor, then the reordering. The compression type
 * only sets step: 16 for ZIP_COMPRESSION, 1 otherwise.
 */
package net.calbenex.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import net.calbenex.channels.ChannelList;
import net.calbenex.io.ExrIOException;
import net.calbenex.math.Box2i;

public class ZipCompressor extends Compressor {
    private Inflater inflater;
    private Deflater deflater;
    /**
     * Inflate target, kept between calls while the block size stays the same; results are copied
     * into a fresh array.
     */
    private byte[] temp;

    public ZipCompressor(ChannelList channels, Compression type) {
        super(channels);
        switch (type) {
            case ZIP_COMPRESSION:
                step = 16;
                break;
            default:
                step = 1;
                break;
        }
        inflater = null;
        deflater = null;
        temp = null;
    }

    @Override
    public byte[] uncompress(byte[] buffer, Box2i range) throws IOException {
        int outSize = getDataSize(range);
        // Equal length means compress stored the block raw because deflating did not shrink it.
        if (buffer.length == outSize) {
            return buffer;
        }
        if (temp == null || temp.length != outSize) {
            temp = new byte[outSize];
        }
        if (inflater == null) {
            inflater = new Inflater();
        }
        inflater.reset();
        int count;
        inflater.setInput(buffer);
        try {
            // A single inflate call must fill all outSize bytes; any other count is treated as a
            // size mismatch. A decode failure keeps the original stack trace.
            count = inflater.inflate(temp);
        } catch (DataFormatException e) {
            ExrIOException error = new ExrIOException("Exr Exception: ZIP decompression failed");
            error.setStackTrace(e.getStackTrace());
            throw error;
        }
        if (count != outSize) {
            throw new ExrIOException("Exr Exception: another size was expected: " + count + " != " + outSize);
        }

        // Example: stored bytes 0x05, 0x7E give 5 + 126 - 128 = 3, restoring the original second
        // byte.
        for (int i = 1; i < outSize; i++) {
            int d = (temp[i - 1] & 0xff) + (temp[i] & 0xff) - 128;
            temp[i] = (byte) d;
        }
        byte[] rv = new byte[outSize];
        for (int i = 0; i < outSize / 2; i++) {
            rv[2 * i + 0] = temp[i];
            rv[2 * i + 1] = temp[i + outSize / 2];
        }
        return rv;
    }

    @Override
    public byte[] compress(byte[] buffer, Box2i range) throws IOException {
        int len = buffer.length;
        byte[] tmp = new byte[len];
        // Example: A0 B0 A1 B1 becomes A0 A1 B0 B1, grouping the low and high bytes of 16-bit
        // values.
        for (int i = 0; i < len / 2; i++) {
            tmp[i] = buffer[2 * i + 0];
            tmp[i + len / 2] = buffer[2 * i + 1];
        }
        int prev = tmp[0] & 0xff;
        for (int i = 1; i < len; i++) {
            int d = (tmp[i] & 0xff) - prev + (128 + 256);
            prev = (tmp[i] & 0xff);
            tmp[i] = (byte) d;
        }

        int rawSize = len;
        if (deflater == null) {
            deflater = new Deflater();
        }
        deflater.reset();
        deflater.setInput(tmp);
        deflater.finish();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(rawSize);
        byte[] buf = new byte[1024];
        int count;
        while (!deflater.finished()) {
            count = deflater.deflate(buf);
            outStream.write(buf, 0, count);
        }
        outStream.close();
        byte[] outbuffer = outStream.toByteArray();

        // Returns the raw input when deflate does not shrink the block; uncompress detects this by
        // length.
        if (outbuffer.length >= len) {
            return buffer;
        }
        return outbuffer;
    }
}
