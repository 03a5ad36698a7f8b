/*
 * Holds the CIE x,y coordinates of the red, green and blue primaries and of a white point, and
 * reads and writes them as a 32-byte value of eight floats. The values go in red, green, blue,
 * white order, x before y, and parse must keep the same order as write. Two presets exist, Rec.
 * 709 and the XYZ primaries, and isXYZ recognises the second. convertRGB2XYZ turns any set of
 * chromaticities into an RGB-to-XYZ matrix.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

//! CIE (x,y) chromaticities of primaries and the white point
public class Chromaticities implements Attribute {
	
	//-------------
    // Parameters
    //-------------

	public static float[][] XYZ2RGB = {
        		{  3.24079F, -0.969256F,   0.055648F,  0F },
        		{ -1.53715F,  1.875992F,  -0.204043F,  0F },
        		{ -0.498535F, 0.041556F,   1.057311F,  0F },
        		{ 0F,         0F,          0F,         1F }
        	};
    
    /**
     * Each point stores only x and y; z is taken as 1 - x - y, which convertRGB2XYZ uses for the
     * third matrix column.
     */
    public V2f red      = new V2f();
    public V2f green    = new V2f();
    public V2f blue     = new V2f();
    public V2f white    = new V2f();


    //-------------
    // Construtor
    //-------------

    public Chromaticities() {}


    //----------------------------------------------
    // Creating an attribute from serialized values
    //----------------------------------------------

    public static Chromaticities parse(ByteBuffer valueBuffer) {
        // The eight floats are read with the buffer's current byte order, which the caller sets;
        // with fewer than 32 bytes remaining, getFloat throws BufferUnderflowException.
        Chromaticities image = new Chromaticities();

        image.red.x = valueBuffer.getFloat();
        image.red.y = valueBuffer.getFloat();

        image.green.x = valueBuffer.getFloat();
        image.green.y = valueBuffer.getFloat();

        image.blue.x = valueBuffer.getFloat();
        image.blue.y = valueBuffer.getFloat();

        image.white.x = valueBuffer.getFloat();
        image.white.y = valueBuffer.getFloat();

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
        buffer.putInt(32);

        // Write the value information to the buffer
        buffer.putFloat(red.x);
        buffer.putFloat(red.y);
        buffer.putFloat(green.x);
        buffer.putFloat(green.y);
        buffer.putFloat(blue.x);
        buffer.putFloat(blue.y);
        buffer.putFloat(white.x);
        buffer.putFloat(white.y);
    }


    //------------------
    // Class Attributes
    //------------------

    public static Chromaticities getRec709() {
        // Standard Rec. 709 primaries and white point (D65)
        Chromaticities c = new Chromaticities();
        c.red.x     = 0.64F;
        c.red.y     = 0.33F;
        c.green.x   = 0.30F;
        c.green.y   = 0.60F;
        c.blue.x    = 0.15F;
        c.blue.y    = 0.06F;
        c.white.x   = 0.3127F;
        c.white.y   = 0.3290F;
        return c;
    }

    public static Chromaticities getXYZ() {
        // Standard XYZ primaries and equal-energy white point
        Chromaticities c = new Chromaticities();
        // Through convertRGB2XYZ with Y = 1, these values give d = -1 and Sr = Sg = Sb = 1, so the
        // upper-left 3x3 is the identity.
        c.red.x     = 1F;
        c.red.y     = 0F;
        c.green.x   = 0F;
        c.green.y   = 1F;
        c.blue.x    = 0F;
        c.blue.y    = 0F;
        c.white.x   = 1F/3F;
        c.white.y   = 1F/3F;
        return c;
    }

    public static M44f convertRGB2XYZ(Chromaticities cr, float Y) {
        // Derives the RGB to XYZ matrix from the primaries and the white point,
        // scaled to the given white luminance
        float X = Y * cr.white.x / cr.white.y;
        // X and Z are the white point's tristimulus values at luminance Y. For Rec. 709 with Y = 1
        // they come to about 0.9505 and 1.0891.
        float Z = Y * (1 - cr.white.x - cr.white.y) / cr.white.y;
        // d is the common denominator of the 3x3 solve. It is zero when the three primaries lie on
        // one line in xy, and the float divisions below then give infinite or NaN scales rather
        // than throwing.
        float d  = cr.red.x   * (cr.blue.y   - cr.green.y) +
                   cr.blue.x  * (cr.green.y   - cr.red.y) +
                   cr.green.x * (cr.red.y   - cr.blue.y);

        // Sr, Sg and Sb are chosen so that the scaled XYZ of the three primaries sums to the white
        // XYZ. As a result, equal RGB of 1 maps to the white point.
        float Sr = (X * (cr.blue.y  - cr.green.y) -
                 cr.green.x * (Y  * (cr.blue.y - 1) +
                    cr.blue.y  * (X + Z)) +
                 cr.blue.x  * (Y  * (cr.green.y  - 1) +
                    cr.green.y   * (X + Z))) / d;

        float Sg =  (X * (cr.red.y   - cr.blue.y) +
                 cr.red.x  * (Y  * (cr.blue.y - 1) +
                    cr.blue.y    * (X + Z)) -
                 cr.blue.x * (Y  * (cr.red.y   - 1) +
                    cr.red.y    * (X + Z))) / d;

        float Sb = (X * (cr.green.y  - cr.red.y) -
                 cr.red.x  * (Y  * (cr.green.y  - 1) +
                    cr.green.y  * (X + Z)) +
                 cr.green.x * (Y  * (cr.red.y   - 1) +
                    cr.red.y    * (X + Z))) / d;

        // Row i of the upper-left 3x3 holds primary i's XYZ as S·x, S·y, S·(1 - x - y).
        M44f m = new M44f();
        m.m[0][0] = Sr * cr.red.x;
        m.m[0][1] = Sr * cr.red.y;
        m.m[0][2] = Sr * (1 - cr.red.x - cr.red.y);

        m.m[1][0] = Sg * cr.green.x;
        m.m[1][1] = Sg * cr.green.y;
        m.m[1][2] = Sg * (1 - cr.green.x - cr.green.y);

        m.m[2][0] = Sb * cr.blue.x;
        m.m[2][1] = Sb * cr.blue.y;
        m.m[2][2] = Sb * (1 - cr.blue.x - cr.blue.y);

        return m;
    }

    //----------------
    // Helper methods
    //----------------

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n\tred:\t(");
        sb.append(red.x);
        sb.append(" ");
        sb.append(red.y);
        sb.append(")\n\tgreen\t(");
        sb.append(green.x);
        sb.append(" ");
        sb.append(green.y);
        sb.append(")\n\tblue\t(");
        sb.append(blue.x);
        sb.append(" ");
        sb.append(blue.y);
        sb.append(")\n\twhite\t(");
        sb.append(white.x);
        sb.append(" ");
        sb.append(white.y);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Uses exact float equality. It is true for a getXYZ() instance, because 1/3.0F and 1F/3F are
     * the same float, but parsed values must match bit for bit.
     */
    public boolean isXYZ() {
        return
            red.x   == 1.0F   && red.y    == 0.0F          &&
            green.x == 0.0F   && green.y  == 1.0F          &&
            blue.x  == 0.0F   && blue.y   == 0.0F          &&
            white.x == 1/3.0F && white.y  == 1/3.0F;
    }

    public String typeString() {
        return "chromaticities";
    }

    public int getBufferSize() {
        // Adds the type name's 0 byte (1), the size int (4) and eight floats (32), so
        // "chromaticities" gives 14 + 37 = 51.
        return typeString().length() + 37;
    }

}
