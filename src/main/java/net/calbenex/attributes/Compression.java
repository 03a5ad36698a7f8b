package net.calbenex.attributes;

import java.nio.ByteBuffer;

//! Image data compression method.
public enum Compression implements Attribute {

    /**
     * parse and write map codes through explicit switches, so reordering these constants does not
     * change the bytes on disk.
     */
    NO_COMPRESSION,

    /**
        run length encoding
     */
    RLE_COMPRESSION,

    /**
        zlib compression, one scan line at a time
     */
    ZIPS_COMPRESSION,

    /**
        zlib compression, in blocks of 16 scan lines
     */
    ZIP_COMPRESSION,

    /*
        piecewise linear (wavelet) ,32 scan lines per block
     */
    PIZ_COMPRESSION,

    /**
        lossy 24-bit float compression, 16 scan lines per block
     */
    PXR24_COMPRESSION,

    /**
        lossy 4-by-4 pixel block compression, fixed compression rate, 32 scan lines per block
     */
    B44_COMPRESSION,

    /**
        lossy 4-by-4 pixel block compression, flat fields are compressed more, 32 scan lines per block
     */
    B44A_COMPRESSION,

    UNKNOWN_COMPRESSION;



    //----------------------------------------------
    // Creating an attribute from serialized values
    //----------------------------------------------

    public static Compression parse(ByteBuffer valueBuffer) {
        // The value is one byte. Codes outside 0 to 7 become UNKNOWN_COMPRESSION.
        byte compressionName = valueBuffer.get();
        switch (compressionName) {
            default: return Compression.UNKNOWN_COMPRESSION;
            case 0: return Compression.NO_COMPRESSION;
            case 1: return Compression.RLE_COMPRESSION;
            case 2: return Compression.ZIPS_COMPRESSION;
            case 3: return Compression.ZIP_COMPRESSION;
            case 4: return Compression.PIZ_COMPRESSION;
            case 5: return Compression.PXR24_COMPRESSION;
            case 6: return Compression.B44_COMPRESSION;
            case 7: return Compression.B44A_COMPRESSION;
        }
    }


    //-----------------
    // Basic functions
    //-----------------

    public void write(ByteBuffer buffer) {
        // Write the type name to the buffer
        buffer.put(typeString().getBytes());

        // Add a terminating 0 byte
        buffer.put((byte)0);

        // Add attribute size to the buffer
        buffer.putInt(1);

        // Write the value information to the buffer
        switch (this) {
            // These codes mirror parse.
            case RLE_COMPRESSION:       buffer.put((byte)1); break;
            case ZIPS_COMPRESSION:      buffer.put((byte)2); break;
            case ZIP_COMPRESSION:       buffer.put((byte)3); break;
            case PIZ_COMPRESSION:       buffer.put((byte)4); break;
            case PXR24_COMPRESSION:     buffer.put((byte)5); break;
            case B44_COMPRESSION:       buffer.put((byte)6); break;
            case B44A_COMPRESSION:      buffer.put((byte)7); break;
            // Both NO_COMPRESSION and UNKNOWN_COMPRESSION write 0, so an unknown code read from a
            // file is written back as no compression.
            default:                    buffer.put((byte)0); break;
        }
    }


    //----------------
    // Helper methods
    //----------------

    public String toString() {
        switch (this) {
            case RLE_COMPRESSION:   return "RLE Compression";
            case ZIPS_COMPRESSION:  return "ZIPS Compression";
            case ZIP_COMPRESSION:   return "ZIP Compression";
            case PIZ_COMPRESSION:   return "PIZ Compression";
            case PXR24_COMPRESSION: return "PXR24 Compression";
            case B44_COMPRESSION:   return "B44 Compression";
            case B44A_COMPRESSION:  return "B44A Compression";
            case NO_COMPRESSION:    return "No Compression";
            default:                return "unknown";
        }
    }

    public String typeString() {
        return "compression";
    }

    public int getBufferSize() {
        // Name, its 0 byte, the 4-byte size and the 1-byte value: "compression" gives 17.
        return typeString().length() + 6;
    }


    //-----------------------------------
    // Block sizes
    //-----------------------------------

    /**
        Return the preferred number of scan lines per block for this compression method.
    */
    public int getPreferredLines() {
        // RLE, ZIPS, no compression and unknown all use single scan lines.
        switch (this) {
            case ZIP_COMPRESSION:
            case PXR24_COMPRESSION: return 16;
            case PIZ_COMPRESSION:
            case B44_COMPRESSION:
            case B44A_COMPRESSION:  return 32;
            default:                return 1;
        }
    }
}
