/*
 * Packs and unpacks pixel blocks in a PIZ-style scheme. compress copies each channel's 16-bit
 * words into its own region of an int buffer and records in a bitmap which values occur. It maps
 * those values to dense ranks, runs a 2D wavelet over each channel and Huffman-codes the result
 * behind a small header. uncompress reads that header, rebuilds the inverse table, undoes Huffman,
 * wavelet and table in reverse order, and interleaves channel rows back into scanline order. Both
 * directions rewrite the shared ChannelData records (start, end, nx, ny) before use.
 */
package net.calbenex.codec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.calbenex.channels.Channel;
import net.calbenex.channels.ChannelList;
import net.calbenex.codec.piz.Huf;
import net.calbenex.codec.piz.Wav;
import net.calbenex.math.Box2i;
import net.calbenex.utilities.Misc;

public class PIZCompressor extends Compressor {
    /**
     * Count of distinct 16-bit values (65536); BITMAP_SIZE gives one bit per value, 65536 / 8 =
     * 8192 entries.
     */
    private static final int USHORT_RANGE = 1 << 16;
    private static final int BITMAP_SIZE = USHORT_RANGE >> 3;
    /**
     * One record per channel, indexed in the order channels.getChannels() iterates; every loop
     * over channels relies on that same order.
     */
    private ChannelData[] channelData;

    private int numChans;

    public PIZCompressor(ChannelList channels) {
        super(channels);
        step = 32;
        numChans = channels.size();
        channelData = new ChannelData[numChans];
        int i = 0;
        for (String chanName : channels.getChannels()) {
            Channel chan = channels.get(chanName);
            channelData[i] = new ChannelData();
            channelData[i].ys = chan.ySampling;
            channelData[i].type = chan.type;
            channelData[i].pLinear = chan.pLinear;
            // size counts 16-bit words per sample: HALF takes one word, every other type two, so
            // 32-bit samples become two interleaved word planes.
            switch (chan.type) {
                case HALF:
                    channelData[i].size = 1;
                    break;
                default:
                    channelData[i].size = 2;
                    break;
            }
            i++;
        }

    }


    @Override
    public byte[] uncompress(byte[] buffer, Box2i range) {
        int outSize = getDataSize(range);
        // A block whose length already equals the uncompressed size was stored raw by compress,
        // which returns its input when coding does not shrink it.
        if (buffer.length == outSize) {
            return buffer;
        }
        int minX = range.min.x;
        int maxX = range.max.x;
        int minY = range.min.y;
        int maxY = range.max.y;
        int offset = 0;
        int i = 0;
        ByteBuffer buf = ByteBuffer.wrap(buffer);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        // Set up pointers to channelData rows in tmp buffer
        for (String chanName : channels.getChannels()) {
            Channel chan = channels.get(chanName);
            ChannelData cd = channelData[i];
            cd.start = offset;
            cd.end = cd.start;
            cd.nx = Misc.numSamples(chan.xSampling, minX, maxX);
            cd.ny = Misc.numSamples(chan.ySampling, minY, maxY);
            offset += cd.nx * cd.ny * cd.size;
            i++;
        }

        // read in bitmap
        short[] bitmap = new short[BITMAP_SIZE];
        // Header: two little-endian unsigned shorts bounding the stored bitmap entries, those
        // entries as one byte each, then an int with the Huffman data length. When min > max no
        // bitmap bytes follow.
        int minNonZero = buf.getShort() & 0xffff;
        int maxNonZero = buf.getShort() & 0xffff;
        if (minNonZero <= maxNonZero) {
            for (int k = minNonZero; k <= maxNonZero; k++) {
                bitmap[k] = (short) (buf.get() & 0xff);
            }
        }
        int[] lut = new int[USHORT_RANGE];
        // maxValue is the highest dense rank, which the wavelet decoder needs as its value bound.
        int maxValue = reverseLutFromBitmap(bitmap, lut);
        int length = buf.getInt();
        int[] tmpBufferData = new int[offset];
        // Huffman decoding
        Huf.uncompress(buf, length, tmpBufferData, offset);
        // wavelet decoding
        for (int j = 0; j < numChans; ++j) {
            ChannelData cd = channelData[j];
            for (int k = 0; k < cd.size; ++k) {
                Wav.wav2Decode(tmpBufferData, cd.start + k,
                        cd.nx, cd.size,
                        cd.ny, cd.nx * cd.size,
                        maxValue);
            }
        }
        // revert (reverse LUT)
        applyLut(lut,tmpBufferData);


        // write decompressed data
        byte[] outBufData = new byte[offset * 2];
        int offset1 = 0;

        for (int j= minY; j<= maxY;j++) {
            for ( i = 0; i< numChans;i++) {
                ChannelData cd = channelData[i];
                // Rows a channel's ySampling skips contribute nothing; the channel's stored rows
                // are taken in sequence through cd.end.
                if (Misc.modp(j, cd.ys) != 0) continue;
                int n = cd.nx * cd.size;
                memcpy(outBufData, offset1, tmpBufferData, cd.end, n);
                offset1 += n * 2;
                cd.end += n;
            }
        }
        return outBufData;
    }


    @Override
    public byte[] compress(byte[] buffer, Box2i range) {
        int minX = range.min.x;
        int maxX = range.max.x;
        int minY = range.min.y;
        int maxY = range.max.y;
        int offset = 0;
        int i = 0;
        // Set up pointers to channelData rows in tmp buffer
        for (String chanName : channels.getChannels()) {
            Channel chan = channels.get(chanName);
            ChannelData cd = channelData[i];
            cd.start = offset;
            cd.end = cd.start;
            cd.nx = Misc.numSamples(chan.xSampling, minX, maxX);
            cd.ny = Misc.numSamples(chan.ySampling, minY, maxY);
            offset += cd.nx * cd.ny * cd.size;
            i++;
        }
        int[] tmpBufferData = new int[offset];
        ByteBuffer buf = ByteBuffer.wrap(buffer);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        // copy data from original
        for (int j = minY; j <= maxY; j++) {
            for (i = 0; i < numChans; i++) {
                ChannelData cd = channelData[i];
                if (Misc.modp(j, cd.ys) != 0) continue;
                int n = cd.nx * cd.size;
                for (int k = 0; k < n; k++) {
                    tmpBufferData[cd.end++] = buf.getShort() & 0xffff;
                }
            }
        }
        // create bitmap
        short[] bitmap = new short[BITMAP_SIZE];
        // get min and max values
        int[] minMaxVal = new int[2];
        bitmapFromData(tmpBufferData, bitmap, minMaxVal);
        // run LUT(Lookup table)
        int[] lut = new int[USHORT_RANGE];
        // Ranks present values consecutively; maxVal is the count of ranked values minus one and
        // bounds the wavelet transform.
        int maxVal = forwardLutFromBitmap(bitmap, lut);
        // apply LUT
        applyLut(lut, tmpBufferData);
        // Do wavelet encoding
        for (int j = 0; j < numChans; j++) {
            ChannelData cd = channelData[j];
            for (int k = 0; k < cd.size; ++k) {
                Wav.wav2Encode(tmpBufferData, cd.start + k,
                        cd.nx, cd.size,
                        cd.ny, cd.nx * cd.size,
                        maxVal);
            }
        }
        ByteArrayOutputStream tmpBuffer = new ByteArrayOutputStream(getDataSize(range));
        // Huffman coding
        int length = Huf.compress(tmpBufferData, tmpBuffer);
        // the bitmap is only stored when it has a non-zero entry
        int bufferNo = minMaxVal[0] <= minMaxVal[1] ? minMaxVal[1] - minMaxVal[0] + 1 : 0;
        // header: two shorts for the bitmap range and an int for the length
        bufferNo += 8;
        int expectedBufLength = bufferNo + length;
        // Header is 8 bytes plus the stored bitmap span; e.g. span 0..3 and 100 Huffman bytes give
        // 112. If that is not below the raw size, the raw input is kept.
        if (expectedBufLength >= buffer.length) {
            return buffer;
        }
        byte[] bufferData = new byte[expectedBufLength];
        ByteBuffer comprBuf = ByteBuffer.wrap(bufferData);
        comprBuf.order(ByteOrder.LITTLE_ENDIAN);
        // Store range compression info
        comprBuf.putShort((short) (minMaxVal[0] & 0xffff));
        comprBuf.putShort((short) (minMaxVal[1] & 0xffff));
        if (minMaxVal[0] <= minMaxVal[1]) {
            for (int k = minMaxVal[0]; k <= minMaxVal[1]; k++) {
                comprBuf.put((byte) (bitmap[k] & 0xff));
            }
        }
        comprBuf.putInt(length);
        comprBuf.put(tmpBuffer.toByteArray());

        return bufferData;
    }

    /**
     * Replaces each word by lut[word] in place; words must lie in 0..65535 or indexing fails.
     */
    private void applyLut(int[] lut, int[] data) {
        for (int k = 0; k < data.length; ++k) {
            data[k] = lut[data[k]];
        }

    }

    /**
     * Value v sets bit (v & 7) of entry v >> 3, e.g. 10 sets bit 2 of entry 1.
     */
    private void bitmapFromData(int[] data, short[] bitmap, int[] outIndices) {
        for (int k = 0; k < BITMAP_SIZE; k++) {
            bitmap[k] = 0;
        }
        for (int k = 0; k < data.length; k++) {
            bitmap[ data[k] >> 3] |= (byte)( (1 << (data[k] & 0x7)) & 0xff);
        }
        // Zero is ranked by both table builders whether present or not, so its bit is cleared.
        // All-zero data leaves minNonZero = 8191 and maxNonZero = 0, which compress reads as "no
        // bitmap bytes".
        bitmap[0] &= ~1;
        int minNonZero = BITMAP_SIZE -1;
        int maxNonZero = 0;
        for (int k = 0; k < BITMAP_SIZE; k++) {
            if (bitmap[k] != 0) {
                if (minNonZero > k) {
                    minNonZero = k;
                }
                if (maxNonZero < k)  {
                    maxNonZero = k;
                }
            }
        }
        outIndices[0] = minNonZero;
        outIndices[1] = maxNonZero;
    }

    /**
     * Value 0 and each value whose bit is set get ranks in ascending order; others map to 0.
     * Example: present {0, 5, 9} gives lut[0]=0, lut[5]=1, lut[9]=2 and returns 2.
     */
    private int forwardLutFromBitmap(short[] bitmap, int[] lut) {
        int k = 0;
        for (int i = 0; i < USHORT_RANGE; i++) {
            if ((i ==0) || (((bitmap[i >> 3] &0xffff) & (1 << (i & 0x7)))!=0)) {
                lut[i] = k++;
            } else {
                lut[i] = 0;
            }
        }
        return k - 1;
    }


    /**
     * Inverse of the forward table for the same bitmap: with {0, 5, 9}, lut[0]=0, lut[1]=5,
     * lut[2]=9, remaining entries 0, returning 2 just as the forward builder does.
     */
    private int reverseLutFromBitmap(short[] bitmap, int[] lut) {
        int k = 0;
        for (int i = 0; i < USHORT_RANGE; ++i) {
            if ((i == 0) || ( ((bitmap[ i >> 3] & 0xFFFF) & (1 << (i & 7))) !=0))  {
                lut[k++] = i;
            }
        }
        int maxi = k - 1;
        while (k < USHORT_RANGE) {
            lut[k++] = 0;
        }
        return maxi;
    }






    /**
     * Writes n words from data starting at offset1 as little-endian byte pairs starting at offset;
     * bits above 16 are dropped.
     */
    private void memcpy(byte[] bytes, int offset, int[] data, int offset1, int n) {
        for (int i=0; i<n; i++) {
            int c = data[offset1 +i];
            byte b1 = (byte) (c & 0xff);
            byte b2 = (byte) ( (c >> 8) & 0xff);
            bytes[offset++] = b1;
            bytes[offset++] = b2;
        }
    }
}
