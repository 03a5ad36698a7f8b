package net.calbenex.attributes;

import java.nio.ByteBuffer;

//! Enum to determine the order of scan lines on disk.
public enum LineOrder implements Attribute {

    /**
            increasing y (scan lines from top to bottom)
    */
    INCREASING_Y,

    /**
            decreasing y (scan lines from bottom to top)
    */
    DECREASING_Y,

    /**
            random y order (no particular order)
    */
    RANDOM_Y;


    //----------------------------------------------
    // Converting to a string
    //----------------------------------------------

    public String toString() {
        StringBuffer sb = new StringBuffer();

        switch (this) {
            case INCREASING_Y:      sb.append("increasing y"); break;
            case DECREASING_Y:      sb.append("decreasing y"); break;
            default:                sb.append("random y"); break;
        }

        return sb.toString();
    }


    //----------------------------------------------
    // Creating an attribute from serialized values
    //----------------------------------------------

    /**
    * Creates a line order from the input value buffer.
    */
    public static LineOrder parse(ByteBuffer valueBuffer) {
        // Any byte other than 1 or 2 reads as INCREASING_Y, so unknown codes are written back as
        // 0.
        byte order = valueBuffer.get();
        switch (order) {
            case 1:     return LineOrder.DECREASING_Y;
            case 2:     return LineOrder.RANDOM_Y;
            default:    return LineOrder.INCREASING_Y;
        }
    }


    //----------------------------------------------
    // Serializing the attribute
    //----------------------------------------------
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
            case INCREASING_Y:  buffer.put((byte)0); break;
            case DECREASING_Y:  buffer.put((byte)1); break;
            default:            buffer.put((byte)2); break;
        }
    }


    //----------------
    // Helper methods
    //----------------

    public String typeString() {
        return "lineOrder";
    }

    public int getBufferSize() {
        // Name, its 0 byte, the 4-byte size and a 1-byte value: "lineOrder" gives 15.
        return typeString().length() + 6;
    }

}
