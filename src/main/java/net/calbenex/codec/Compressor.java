/*
 * Base codec that passes data through unchanged and supplies the shared helpers: splitting a data
 * window into groups of step scan lines, computing the raw byte size of a range, and choosing the
 * codec class for a Compression value. Subclasses set step and override compress and uncompress.
 */
package net.calbenex.codec;

import java.io.IOException;

import net.calbenex.channels.Channel;
import net.calbenex.channels.ChannelList;
import net.calbenex.image.Header;
import net.calbenex.math.Box2i;
import net.calbenex.utilities.Misc;

public class Compressor {

    protected ChannelList channels;
    /**
     * Scan lines per compress or uncompress call; 1 here, and B44Compressor raises it to 32.
     */
    protected int step;

    public Compressor(ChannelList channels) {
        this.channels = channels;
        this.step = 1;
    }

    public byte[] uncompress(byte[] inPtr, Box2i range) throws IOException {
        return inPtr;
    }

    public byte[] compress(byte[] inPtr, Box2i range) throws IOException {
        return inPtr;
    }

    /**
     * Covers step lines starting at lineNum, clipped to the bottom of box; e.g. step 32, lineNum
     * 96 and box max y 100 give rows 96 to 100.
     */
    public Box2i getLineBox(Box2i box, int lineNum) {
        Box2i b = new Box2i();

        b.min.x = box.min.x;
        b.max.x = box.max.x;
        b.min.y = lineNum;
        b.max.y = lineNum + step - 1;

        if (b.max.y > box.max.y)
            b.max.y = box.max.y;

        return b;
    }

    public int getLine(Box2i box, int line) {
        return box.min.y + line * step;
    }

    /**
     * Sums, over every channel and every row of the range that channel samples, 2 bytes per sample
     * for HALF and 4 for other types; B44Compressor compares this raw size with the input length
     * to detect data stored uncompressed.
     */
    public int getDataSize(Box2i range) {
        int outputSize = 0;

        for (String name : channels.getChannels()) {
            Channel c = channels.get(name);


            for (int y = range.min.y; y <= range.max.y; ++y) {
                if (y % c.ySampling == 0) {
                    int size = 0;
                    switch (c.type) {
                        case HALF:
                            size = 2;
                            break;
                        default:
                            size = 4;
                            break;
                    }

                    outputSize += size * Misc.numSamples(c.xSampling, range.min.x, range.max.x);
                }
            }
        }

        return outputSize;
    }

    /**
     * B44 and B44A share one class and differ only in the flat-block flag; any value not listed,
     * including NO_COMPRESSION, gets the pass-through base.
     */
    public static Compressor createCompressor(Compression compression, ChannelList channels) {
        switch (compression) {
            case ZIPS_COMPRESSION:
            case ZIP_COMPRESSION:
                return new ZipCompressor(channels, compression);
            case B44_COMPRESSION:
                return new B44Compressor(channels, false);
            case B44A_COMPRESSION:
                return new B44Compressor(channels, true);
            case RLE_COMPRESSION:
                return new RLECompressor(channels);
            case PIZ_COMPRESSION:
                return new PIZCompressor(channels);
            case PXR24_COMPRESSION:
                return new Pxr24Compressor(channels);
            default:
                return new Compressor(channels);
        }
    }

    public static boolean isValidCompression(Compression c) {
        return c != Compression.UNKNOWN_COMPRESSION;
    }

    /**
     * The header-based form of createCompressor; maxScanLineSize is not used by the existing
     * compressors.
     */
    public static Compressor newCompressor(Compression compression, int maxScanLineSize, Header hdr) {
        return createCompressor(compression, hdr.getChannels());
    }
}
