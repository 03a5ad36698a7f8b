package net.calbenex.attributes;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

//! Attribute of unknown type
/**
    * Data of this type will only contain the raw data and the byte size
    * It is up to the user to parse this type on an instance by instance
    * basis, however it will be written back out unchanged.
*/

public class CustomAttribute implements Attribute {

    /**
        The raw data
    */
    public byte[] data;

    /**
        the name of the type
    */
    public String type;

    //----------------------
    // Create and destroy 
    //----------------------

    /**
     * Construct the custom type from an unknown type name.  The data is
     * stored in the attribute for later writing.
     */
    public CustomAttribute(String type) {
        this.type = type;
        // data must be set, by parse or directly, before write or getBufferSize are called.
        this.data = null;
    }


    //----------------------
    // Input and output
    //----------------------


    /**
    * Creates a custom attribute from the input value buffer.
    */
    public static CustomAttribute parse(String type, ByteBuffer valueBuffer, int byteSize) {
        CustomAttribute result = new CustomAttribute(type);
        // Checks come before allocation, so a bad size fails without allocating or consuming any
        // bytes.
        if (byteSize < 0) {
            throw new IllegalArgumentException("invalid attribute size " + byteSize);
        }
        if (byteSize > valueBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
        result.data = new byte[byteSize];
        // Advances the buffer by exactly byteSize bytes.
        valueBuffer.get(result.data);
        return result;
    }


    //----------------------
    // Basic functions
    //----------------------

    public void write(ByteBuffer buffer) {
        // Write the type name to the buffer
        buffer.put(type.getBytes());

        // Add a terminating 0 byte
        buffer.put((byte)0);

        // Add attribute size to the buffer
        buffer.putInt(data.length);

        // Write the data out
        buffer.put(data);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("is of unknown type ");
        sb.append(type);
        return sb.toString();
    }


    //----------------
    // Helper methods
    //----------------

    public String typeString() {
        // The type name read from the file is returned as is, so write reproduces it.
        return type;
    }

    public int getBufferSize() {
        // Name, its 0 byte, the 4-byte size, then the raw bytes.
        return typeString().length() + 1 + 4 + data.length;
    }
}
