/*
 * Carries the seven int fields of a film key code and moves them to and from a buffer as a 28-byte
 * value. parse and write use the same field order, filmMfcCode through perfsPerCount, so a written
 * value reads back unchanged.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

//! Key code
public class KeyCode implements Attribute {
	
	//-------------
    // Parameters
    //-------------

	public int filmMfcCode;
	public int filmType;
	public int prefix;
	public int count;

	public int perfOffset;
	public int perfsPerFrame;
	public int perfsPerCount;

    //-------------
    // Construtor
    //-------------

    public KeyCode() {}


    //----------------------------------------------
    // Creating an attribute from serialized values
    //----------------------------------------------

    public static KeyCode parse(ByteBuffer valueBuffer) {
        // Seven getInt calls consume exactly the 28 bytes that write declares; with fewer
        // remaining, getInt throws BufferUnderflowException. No field is range-checked.
        KeyCode image = new KeyCode();
        image.filmMfcCode = valueBuffer.getInt();
        image.filmType = valueBuffer.getInt();
        image.prefix = valueBuffer.getInt();
        image.count = valueBuffer.getInt();
        image.perfOffset = valueBuffer.getInt();
        image.perfsPerFrame = valueBuffer.getInt();
        image.perfsPerCount = valueBuffer.getInt();
        return image;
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
        buffer.putInt(28);

        // Write the value information to the buffer
        buffer.putInt(filmMfcCode);
        // This order must stay identical to parse, since the value carries no field names, only
        // positions.
        buffer.putInt(filmType);
        buffer.putInt(prefix);
        buffer.putInt(count);
        buffer.putInt(perfOffset);
        buffer.putInt(perfsPerFrame);
        buffer.putInt(perfsPerCount);
    }


    //----------------
    // Helper methods
    //----------------

    public String toString() {
        // Puts each field on its own tab-indented line, in serialisation order.
        StringBuffer sb = new StringBuffer();
        sb.append("\n\tfilm manufacturer code ");
        sb.append(filmMfcCode);
        sb.append("\n\tfilm type code ");
        sb.append(filmType);
        sb.append("\n\tprefix ");
        sb.append(prefix);
        sb.append("\n\tcount ");
        sb.append(count);
        sb.append("\n\tperf offset ");
        sb.append(perfOffset);
        sb.append("\n\tperfs per frame ");
        sb.append(perfsPerFrame);
        sb.append("\n\tperfs per count ");
        sb.append(perfsPerCount);
        return sb.toString();
    }

    public String typeString() {
        return "keycode";
    }

    public int getBufferSize() {
        // The type name (7), its 0 byte, the size int and seven 4-byte ints give 7 + 1 + 4 + 28 =
        // 40.
        return typeString().length() + 1 + 4 + (4 * 7);
    }

}
