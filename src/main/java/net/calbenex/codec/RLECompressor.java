/*
 * Run-length codes a byte block after a reordering and delta predictor identical to
 * ZipCompressor's. uncompress expands the runs, undoes the predictor and restores byte order.
 * Blocks that do not shrink are stored raw, and uncompress recognizes them by a length equal to
 * getDataSize.
 */
package net.calbenex.codec;

import java.io.ByteArrayOutputStream;

import net.calbenex.channels.ChannelList;
import net.calbenex.math.Box2i;

public class RLECompressor extends Compressor {
    /**
     * A run needs at least 3 equal bytes to be packed; literal spans are capped at 127 bytes so
     * their negated length fits in a signed byte.
     */
    public static final int MIN_RUN_LENGTH = 3;
    public static final int MAX_RUN_LENGTH = 127;
    public RLECompressor(ChannelList channels) {
        super(channels);
    }

    @Override
    public byte[] uncompress(byte[] buffer, Box2i range) {
        int outSize = getDataSize(range);
        if (buffer.length == outSize) {
            return buffer;
        }
        int size = buffer.length;
        int bufferPos = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (size > 0) {
            // A negative count byte -c means c literal bytes follow; a non-negative count c means
            // the next byte repeats c + 1 times.
            if (buffer[bufferPos] < 0) {
                int count = -buffer[bufferPos++];
                size -= count + 1;
                while (count-- > 0) {
                    int data = (buffer[bufferPos++] );
                    out.write(data);
                }
            }
            else
            {
                int count = buffer[bufferPos++];
                size -= 2;
                while (count-- >= 0) {
                    int data = (buffer[bufferPos]);
                    out.write(data);
                }
                // RLE用にさらに1オフセットする
                bufferPos++;
            }
        }

        byte[] outBuf = out.toByteArray();
        int l = outBuf.length;
        // undo the predictor
        for (int i = 1; i < l; ++i) {
            // Running sum minus 128 per step inverts the predictor; byte wrap-around matches
            // compress's modulo-256 differences.
            outBuf[i] =  (byte) ((outBuf[i - 1]&0XFF) + (outBuf[i]&0XFF) - 128);
        }
        byte[] rv = new byte[l];
        for (int i = 0; i< l/2; i++) {
            rv[2 * i + 0] = outBuf[i];
            rv[2 * i + 1] = outBuf[l / 2 + i];
        }
        return rv;
    }

    @Override
    public byte[] compress(byte[] buffer, Box2i range) {
        int len = buffer.length;
        // reorder
        byte[] tmp = new byte[len];
        for (int i = 0; i < len / 2; i++) {
            tmp[i] = buffer[2 * i + 0];
            tmp[i + len / 2] = buffer[2 * i + 1];
        }
        // predictor
        int prev = tmp[0]&0xff;
        for (int i = 1; i < len; i++) {
            int d = (tmp[i]&0xff) - prev + (128 + 256);
            prev = (tmp[i]&0xff);
            tmp[i] = (byte)d;
        }


        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // predictor終わり
        // RLE compress
        int runStart = 0;
        int runEnd = 1;
        while (runStart < len) {
            // seek for run
            while ((runEnd < len) && (tmp[runStart] == tmp[runEnd]) && ((runEnd - runStart - 1) < MAX_RUN_LENGTH)) {
                ++runEnd;
            }
            // 連続数がmin runlength以上  Pack a run: offset initial_val hereafter
            if ((runEnd - runStart) >= MIN_RUN_LENGTH)
            {
                out.write((runEnd - runStart - 1));
                out.write(tmp[runStart]);
                runStart = runEnd;
            } else  {
                // contine up to next run
                // Grab a bunch of uncompressable data
                while (((runEnd < len) && ((runEnd + 1 >= len) || (tmp[runEnd] != tmp[runEnd + 1]) || (runEnd + 2 >= len) || (tmp[runEnd + 1] != tmp[runEnd + 2]))) && (runEnd - runStart) < MAX_RUN_LENGTH) {
                    ++runEnd;
                }

                out.write((runStart - runEnd));
                while (runStart < runEnd) {
                    out.write((tmp[runStart++]));
                }
            }
            // Starts the next run scan one byte past the new runStart.
            ++runEnd;
        }
        // RLE compress終わり
        byte[] rv = out.toByteArray();
        if (rv.length >= len) {
            return buffer;
        }
        return rv;
    }

}
