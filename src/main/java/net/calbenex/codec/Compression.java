package net.calbenex.codec;

/**
 * Compression methods for pixel data; the comments name the scheme each one selects.
 */
public enum Compression {
    NO_COMPRESSION,      // no compression
    RLE_COMPRESSION,     // run length encoding
    ZIPS_COMPRESSION,    // zlib compression, one scan line at a time
    ZIP_COMPRESSION,     // zlib compression, in blocks of 16 scan lines
    PIZ_COMPRESSION,     // piecewise linear sampling
    PXR24_COMPRESSION,   // lossy 24-bit float compression
    B44_COMPRESSION,     // lossy 4 by 4 pixel block compression,
    // fixed compression rate
    B44A_COMPRESSION,    // lossy 4 by 4 pixel block compression,
    // flat fields are compressed more
    UNKNOWN_COMPRESSION;

    /**
     * Display name; UNKNOWN_COMPRESSION gives "unknown".
     */
    @Override
    public String toString() {
        switch (this) {
            case NO_COMPRESSION:
                return "No Compression";
            case RLE_COMPRESSION:
                return "RLE Compression";
            case ZIPS_COMPRESSION:
                return "ZIPS Compression";
            case ZIP_COMPRESSION:
                return "ZIP Compression";
            case PIZ_COMPRESSION:
                return "PIZ Compression";
            case PXR24_COMPRESSION:
                return "PXR24 Compression";
            case B44_COMPRESSION:
                return "B44 Compression";
            case B44A_COMPRESSION:
                return "B44A Compression";
        }
        return "unknown";
    }


    /**
     * Scan lines one block of this method covers. B44 and B44A use 32, matching B44Compressor's
     * step, and unlisted values fall back to 1.
     */
    public int getPreferredLines() {
        switch (this) {

            case NO_COMPRESSION:
            case RLE_COMPRESSION:
            case ZIPS_COMPRESSION:
                return 1;

            case ZIP_COMPRESSION:
            case PXR24_COMPRESSION:
                return 16;

            case PIZ_COMPRESSION:
            case B44_COMPRESSION:
            case B44A_COMPRESSION:
                return 32;
        }
        return 1;
    }
}
