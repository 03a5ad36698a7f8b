package net.calbenex.attributes;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;

//! Signed value as a ratio
public class Rational implements Attribute {

    public int n; // signed int, numerator 

    /**
     * A long covers the full unsigned 32-bit range, 0 to 4294967295.
     */
    public long d; // unsigned int, denominator (32 bit unsigned)


    //--------------------------------
    // Creating the attribute by value
    //--------------------------------

    public static Rational parse(ByteBuffer valueBuffer) {
        Rational image = new Rational();

        // the denominator is read as an unsigned 32 bit value
        image.n = valueBuffer.getInt();
        // The mask keeps only the low 32 bits, so the int -1 becomes 4294967295.
        image.d = valueBuffer.getInt() & 0xFFFFFFFFL;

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
        buffer.putInt(8);

        // write out the numerator and denominator
        buffer.putInt(n);
        // Writes back the low 32 bits, the inverse of the mask in parse.
        buffer.putInt((int)(d & 0xFFFFFFFFL));
    }


    //----------------

    public double value() {
        // A zero denominator gives Infinity or NaN, not an exception.
        return ((double)n / (double)d);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        // At most two decimal places, with trailing zeros dropped.
        DecimalFormat decimalFormat = new DecimalFormat("####0.##");

        sb.append(n);
        sb.append(" / ");
        sb.append(d);
        sb.append(" ( ");
        sb.append(decimalFormat.format(value()));
        sb.append(" )");

        return sb.toString();
    }

    public String typeString() {
        return "rational";
    }

    /**
     * "rational" gives 8 + 1 + 12 = 21.
     */
    public int getBufferSize() {
        // type name, trailing '\0', size, numerator and denominator
        return typeString().length() + 1 + 4 + 4 + 4;
    }

	
}
