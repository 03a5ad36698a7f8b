/*
 * Holds the CIE xy chromaticities of three primaries and a white point, offers two preset sets,
 * and derives from any set a matrix that takes linear RGB to XYZ. The presets fill the public
 * fields of a fresh instance, convertRGB2XYZ reads those fields through its argument, and isXYZ
 * compares them exactly against the XYZ preset.
 */
package net.calbenex.color;

import net.calbenex.math.M44f;
import net.calbenex.math.V2f;

public class Chromaticities
{
    public static float[][] XYZ2RGB =
    {
         { 3.24079F, -0.969256F, 0.055648F, 0 },
         { -1.53715F, 1.875992F, -0.204043F, 0 },
         { -0.498535F, 0.041556F, 1.057311F, 0 },
         { 0, 0, 0, 1 }
    };
    
    /**
     * Public and mutable; each instance owns its own four points, so changing one preset's fields
     * does not touch another instance.
     */
    public V2f red   = new V2f();
    public V2f green = new V2f();
    public V2f blue  = new V2f();
    public V2f white = new V2f();
    
    public Chromaticities()
    {
    }
    
    // Given the x and y coordinates of the
    // standard ITU-R BT.709 red, green and
    // blue chromaticities and the standard
    // D65 white point, the function creates
    // Chromaticities for BT.709.
    
    public static Chromaticities getRec709()
    {
        Chromaticities rec709 = new Chromaticities();

        rec709.red.x = 0.640F;
        rec709.red.y = 0.330F;

        rec709.green.x = 0.300F;
        rec709.green.y = 0.600F;

        rec709.blue.x = 0.150F;
        rec709.blue.y = 0.060F;

        rec709.white.x = 0.3127F;
        rec709.white.y = 0.3290F;

        return rec709;
    }
    
    // Returns the standard CIE XYZ
    // chromaticities. 
    public static Chromaticities getXYZ()
    {
        Chromaticities xyz = new Chromaticities();

        xyz.red.x = 1;
        xyz.red.y = 0;

        xyz.green.x = 0;
        xyz.green.y = 1;

        xyz.blue.x = 0;
        xyz.blue.y = 0;

        xyz.white.x = 1.0f / 3.0f;
        xyz.white.y = 1.0f / 3.0f;

        return xyz;
    }


    
    /**
     * Row i is Si times (x, y, 1 - x - y) of primary i, so a row vector (R, G, B) times the upper
     * 3x3 gives XYZ, and Sr, Sg, Sb are solved so that R = G = B = 1 lands on the white point (Xw,
     * Y, Zw).
     */
    public static M44f convertRGB2XYZ(Chromaticities c, float Y)
    {
        // Builds the RGB to XYZ matrix from the primaries and the white
        // point, scaled so that the white point has luminance Y.
        
        float Xw = Y * c.white.x / c.white.y;
        // With the Rec. 709 white (0.3127, 0.3290) and Y = 1, Xw = 0.3127 / 0.3290 ≈ 0.9505 and Zw
        // = 0.3583 / 0.3290 ≈ 1.0891; a white y of 0 makes both infinite.
        float Zw = Y * (1 - c.white.x - c.white.y) / c.white.y;

        // Twice the signed area of the primary triangle in xy; collinear primaries give 0, and the
        // three divisions below then yield infinite or NaN factors.
        float d = (c.red.x * (c.blue.y - c.green.y) +
                c.blue.x * (c.green.y - c.red.y) +
                c.green.x * (c.red.y - c.blue.y));

        float Sr = (Xw * (c.blue.y - c.green.y) -
                c.green.x * (Y * (c.blue.y - 1) + c.blue.y * (Xw + Zw)) +
                c.blue.x * (Y * (c.green.y - 1) + c.green.y * (Xw + Zw))) / d;

        float Sg = (Xw * (c.red.y - c.blue.y) +
                c.red.x * (Y * (c.blue.y - 1) + c.blue.y * (Xw + Zw)) -
                c.blue.x * (Y * (c.red.y - 1) + c.red.y * (Xw + Zw))) / d;

        float Sb = (Xw * (c.green.y - c.red.y) -
                c.red.x * (Y * (c.green.y - 1) + c.green.y * (Xw + Zw)) +
                c.green.x * (Y * (c.red.y - 1) + c.red.y * (Xw + Zw))) / d;

        M44f matrix = new M44f();
        
        matrix.m[0][0] = Sr * c.red.x;
        matrix.m[0][1] = Sr * c.red.y;
        matrix.m[0][2] = Sr * (1 - c.red.x - c.red.y);

        matrix.m[1][0] = Sg * c.green.x;
        matrix.m[1][1] = Sg * c.green.y;
        matrix.m[1][2] = Sg * (1 - c.green.x - c.green.y);

        matrix.m[2][0] = Sb * c.blue.x;
        matrix.m[2][1] = Sb * c.blue.y;
        matrix.m[2][2] = Sb * (1 - c.blue.x - c.blue.y);

       return matrix;
    }
    
    /**
     * Output starts with a newline, and each point follows on its own tab-indented line as its
     * name and (x y).
     */
    public String toString()
    {
        StringBuffer ret = new StringBuffer();
        
        ret.append("\n\tred\t(");
        ret.append(red.x);
        ret.append(" ");
        ret.append(red.y);
        ret.append(")");
        
        ret.append("\n\tgreen\t(");
        ret.append(green.x);
        ret.append(" ");
        ret.append(green.y);
        ret.append(")");
        
        ret.append("\n\tblue\t(");
        ret.append(blue.x);
        ret.append(" ");
        ret.append(blue.y);
        ret.append(")");
        
        ret.append("\n\twhite\t(");
        ret.append(white.x);
        ret.append(" ");
        ret.append(white.y);
        ret.append(")");
        
        return ret.toString();
    }


    /**
     * Uses exact float equality, so it is true for a getXYZ() result, which computes 1.0f / 3.0f
     * the same way, and false for values that differ only by rounding.
     */
    public boolean isXYZ()
    {
        return ( red.x   == 1 &&
                 red.y   == 0 &&
                 green.x == 0 &&
                 green.y == 1 &&
                 blue.x  == 0 &&
                 blue.y  == 0 &&
                 white.x == 1.0f / 3.0f &&
                 white.y == 1.0f / 3.0f );        
    }
}
