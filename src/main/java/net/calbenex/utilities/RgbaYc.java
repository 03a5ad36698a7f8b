/*
 * Converts frame buffers, stored as float[row][column] arrays, between R, G, B and a
 * luminance-chroma form. In that form Y is a weighted sum of R, G and B, and RY and BY are (R−Y)/Y
 * and (B−Y)/Y. The luminance weights come from computeYw, which uses Rec. 709 chromaticities when
 * none are given. A chroma array whose row count differs from the data window height is treated as
 * half resolution: RGB-to-YC computes full-size chroma and then shrinks it with a symmetric
 * filter, and YC-to-RGB first rebuilds full-size chroma with a matching interpolation filter.
 * YC-to-RGB then optionally applies a chromaticity matrix, and last damps pixels whose saturation
 * stands out from their four neighbours.
 */
package net.calbenex.utilities;

import net.calbenex.color.Chromaticities;
import net.calbenex.math.Box2i;
import net.calbenex.math.M44f;
import net.calbenex.math.V3f;

/**
 * All members are static and the class keeps no per-call state; the only shared data are the
 * constants and filter tables below.
 */
public class RgbaYc
{
    
   /**
    * Transforms the Y, RY, and BY color channels of a frame
    * buffer into the R, G, and B color channels.
    */
    
    public static void transformYCToRGB (float[][] z,
                                         float[][] ry, float[][] by,
                                         float[][] r, float[][] g, float[][] b,
                                         Chromaticities chromaticities,
                                         Box2i dataWin)
    {
        int w = dataWin.getWidth();
        int h = dataWin.getHeight();
        if (z == null) z = new float[h][w];
        if (r == null) r = new float[h][w];
        if (g == null) g = new float[h][w];
        if (b == null) b = new float[h][w];
        if (ry == null) ry = new float[h][w];
        if (by == null) by = new float[h][w];
        // Without chromaticities the Rec. 709 weights are still used for the conversion, but no
        // chromaticity matrix is applied further down.
        V3f yw = (chromaticities == null)
            ? computeYw(Chromaticities.getRec709())
            : computeYw(chromaticities);
        // A row count other than h marks subsampled chroma. It must be rebuilt to h by w before
        // the per-pixel pass, which indexes every chroma array at full resolution.
        if (ry.length != h) 
            ry = reconstructChroma(ry, w, h);
        if (by.length != h) 
            by = reconstructChroma(by, w, h);
        computeRGBChannels (z, ry, by, r, g, b, yw, dataWin);
        if (chromaticities != null)
            applyChromaticity (r, g, b, getMatrix(chromaticities), w, h);
        // Saturation is limited last, so it acts on the final RGB values after any matrix has
        // changed them.
        fixSaturation (r, g, b, yw, w, h);
    }

    
   /**
    * Transforms the R, G, and B color channels of a frame
    * buffer into the Y, RY, and BY color channels.
    */
    
    public static void transformRGBToYC (float[][] r, float[][] g, float[][] b,
                                         float[][] y,
                                         float[][] ry, float[][] by,
                                         Chromaticities chromaticities,
                                         Box2i dataWin)
    {
        int w = dataWin.getWidth();
        int h = dataWin.getHeight();
        if (y == null) y = new float[h][w];
        if (r == null) r = new float[h][w];
        if (g == null) g = new float[h][w];
        if (b == null) b = new float[h][w];
        if (ry == null) ry = new float[h][w];
        if (by == null) by = new float[h][w];
        V3f yw = (chromaticities == null)
            ? computeYw(Chromaticities.getRec709())
            : computeYw(chromaticities);
        // computeYCChannels writes every pixel at full resolution. Subsampled caller arrays are
        // therefore swapped for full-size scratch arrays, which are filtered down into them
        // afterwards; full-size caller arrays are written directly.
        float[][] tempRy = (ry.length != h) ? new float[h][w] : ry;
        float[][] tempBy = (by.length != h) ? new float[h][w] : by;
        computeYCChannels(r, g, b, y, tempRy, tempBy, yw, dataWin);
        if (ry.length != h)
            decimateChroma(tempRy, ry);
        if (by.length != h)
            decimateChroma(tempBy, by);
    }

    
   /**
    * Computes the luminance weights of R, G and B,
    * normalized so that they sum to 1.
    */
    
    public static V3f computeYw (Chromaticities chromaticities)
    {
        // The entries m[0][1], m[1][1] and m[2][1] are taken as the R, G and B weights. Dividing
        // by their sum makes the weights add to 1: for example 0.4, 1.4 and 0.2 (sum 2) become
        // 0.2, 0.7 and 0.1.
        M44f p = Chromaticities.convertRGB2XYZ(chromaticities, 1);
        V3f yw = new V3f(p.m[0][1], p.m[1][1], p.m[2][1]);
        yw.scale (1 / (p.m[0][1] + p.m[1][1] + p.m[2][1]));
        return yw;
    }

    
   /**
    * Computes the pixel values for the R, G, and B channels.
    */
    
    public static void computeRGBChannels (
        float[][] y,
        float[][] ry, float[][] by,
        float[][] r, float[][] g, float[][] b,
        V3f yw, Box2i dataWin)
    {
        int w = dataWin.getWidth();
        int h = dataWin.getHeight();
        // One scratch array serves every pixel; convertYC2RGB overwrites all three entries each
        // time.
        float[] rgb = new float[3];
        for (int yi = 0; yi < h; yi++)
            for (int xi = 0; xi < w; xi++) {
                convertYC2RGB(y[yi][xi], by[yi][xi], ry[yi][xi], yw, rgb);
                r[yi][xi] = rgb[0];
                g[yi][xi] = rgb[1];
                b[yi][xi] = rgb[2];
            }
    }

    
   /**
    * Computes the pixel values for the Y, RY, and BY channels.
    */
    
    public static void computeYCChannels (
        float[][] r, float[][] g, float[][] b,
        float[][] y, float[][] ry, float[][] by,
        V3f yw, Box2i dataWin)
    {
        int w = dataWin.getWidth();
        int h = dataWin.getHeight();
        // Scratch array reused for every pixel: slot 0 receives Y, slot 1 RY and slot 2 BY.
        float[] ryby = new float[3];
        for (int yi = 0; yi < h; yi++) {
            for (int xi = 0; xi < w; xi++) {
                convertRGB2YC(r[yi][xi], g[yi][xi], b[yi][xi], yw, ryby);
                y[yi][xi] = ryby[0];
                ry[yi][xi] = ryby[1];
                by[yi][xi] = ryby[2];
            }
        }
    }

    
   /**
    * Converts a pixel value [y,by,ry] into a pixel value [r,g,b].
    * yw is the definition of Y in terms of r, g and b.
    * yw.x + yw.y + yw.z must equal 1.0
    */
    
    public static void convertYC2RGB (float y, float by, float ry,
                                      V3f yw, float[] rgb)
    {
        // Zero chroma means grey, so every channel equals Y and the division by yw.y is skipped.
        if (ry == 0 && by == 0) {
            rgb[0] = rgb[1] = rgb[2] = y;
        } else {
            // R and B follow from RY=(R−Y)/Y and BY=(B−Y)/Y, and G is solved from Y = yw.x·R +
            // yw.y·G + yw.z·B. With yw (0.25, 0.5, 0.25), y 1, ry 0.2 and by −0.2, R is 1.2, B is
            // 0.8 and G is (1 − 0.3 − 0.2)/0.5 = 1.0.
            rgb[0] = (1 + ry) * y;
            rgb[2] = (1 + by) * y;
            rgb[1] = (y - rgb[0]*yw.x - rgb[2]*yw.z) / yw.y;
        }
    }
    
    
   /**
    * Converts a pixel value [r,g,b] into a pixel value [y,ry,by].
    * yw is the definition of Y in terms of r, g and b.
    * yw.x + yw.y + yw.z must equal 1.0.
    */
    
    public static void convertRGB2YC (float r, float g, float b,
                                      V3f yw, float[] ycc)
    {
        // Chroma starts at zero, which is what the grey branch returns.
        ycc[1] = ycc[2] = 0;
        if (r == g && g == b) {
            ycc[0] = g;
        } else {
            ycc[0] = yw.x * r + yw.y * g + yw.z * b;
            // Chroma is divided out only when |R−Y| or |B−Y| is below 65504·Y. When Y is zero or
            // below, the test fails and the chroma stays 0, so no division by zero occurs. With yw
            // (0.25, 0.5, 0.25) and RGB (2, 1, 0), Y is 1, RY is 1 and BY is −1, and convertYC2RGB
            // turns these back into (2, 1, 0).
            ycc[1] = (Math.abs(r - ycc[0]) < 65504.0f * ycc[0]) ?
                        (r - ycc[0]) / ycc[0] : 0;
            ycc[2] = (Math.abs(b - ycc[0]) < 65504.0f * ycc[0]) ?
                        (b - ycc[0]) / ycc[0] : 0;
        }
    }
    
    
   /**
    * Computes RGB saturation.
    */
    
    public static float saturation (float r, float g, float b)
    {
        // Saturation is 1 minus min/max, so (1, 0.5, 0.25) gives 0.75. A maximum of zero or below
        // yields 0, and a negative channel can push the result above 1.
        float maxab = Math.max (r, Math.max (g, b));
        float minab = Math.min (r, Math.min (g, b));
        float s = 0;
        if (maxab > 0)
            s = 1 - minab / maxab;
        return s;
    }
    
    
   /**
    * Reduces RGB color saturation, if necessary.
    * A pixel whose saturation exceeds that of its four neighbors
    * is desaturated by moving its color towards the white point.
    */
    
    public static void fixSaturation (
        float[][] r, float[][] g, float[][] b,
        V3f yw, int w, int h)
    {
        // The saturation of every pixel is stored before any pixel is changed, so neighbour
        // averages use the original values whatever the scan order.
        float[][] s = new float[h][w];

        for (int yi = 0; yi < h; yi++)
            for (int xi = 0; xi < w; xi++)
                s[yi][xi] = saturation (r[yi][xi], g[yi][xi], b[yi][xi]);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // smax is the mean saturation of the left, right, upper and lower neighbours,
                // capped at 1; get repeats edge pixels beyond the borders.
                float smax = Math.min (1 ,
                                   0.25f * (get (x - 1, y, s) +
                                   get (x + 1, y, s) +
                                   get (x, y - 1, s) +
                                   get (x, y + 1, s)));
                if (s[y][x] > smax) {
                    // Only pixels above smin, a threshold three quarters of the way from smax to
                    // 1, are touched, and they are scaled down to exactly that threshold. With a
                    // neighbour mean of 0.2, smin is 0.8: a pixel at 0.9 gets f = 0.8/0.9, and one
                    // at 0.5 is left alone.
                    float smin = Math.min (1, 1 - 0.25f * (1 - smax));
                    if (s[y][x] > smin)
                        desaturate (smin / s[y][x], x, y, yw, r, g, b);
                }
            }
        }
    }
    
    
   /**
    * Reduces the saturation of the RGB value at (x,y) by a factor f.
    */

    public static void desaturate (float f, int x, int y, V3f yw,
                               float[][] r, float[][] g, float[][] b)
    {
        float r0 = r[y][x];
        float g0 = g[y][x];
        float b0 = b[y][x];
        float maxab = Math.max (r0, Math.max (g0, b0));
        // Each channel's distance below the largest channel is multiplied by f, so the largest
        // channel stays put. For example, (1, 0.5, 0.1) with f 0.5 becomes (1, 0.75, 0.55).
        // Results below zero are clamped to zero.
        float r1 = maxab - (maxab - r0) * f;
        r1 = Math.max(r1, 0.0f);
        float g1 = maxab - (maxab - g0) * f;
        g1 = Math.max(g1, 0.0f);
        float b1 = maxab - (maxab - b0) * f;
        b1 = Math.max(b1, 0.0f);
        // The channels are then rescaled so their weighted luminance equals the original pixel's.
        // When the new luminance is zero or below, the rescale is skipped to avoid dividing by it.
        float newY = yw.x * r1 + yw.y * g1 + yw.z * b1;
        if (newY > 0) {
            float cor = (yw.x * r0 + yw.y * g0 + yw.z * b0) / newY;
            r1 *= cor;
            g1 *= cor;
            b1 *= cor;
        }
        r[y][x] = r1;
        g[y][x] = g1;
        b[y][x] = b1;
    }

    // Reads a half-resolution array at full-resolution coordinates,
    // clamping to the edge when out of range.
    private static float get2 (int x, int y, float[][] a)
    {
        float result = 0;
        try {
            // Java integer division truncates toward zero, so an x or y of −1 still maps to index
            // 0 without an exception; only coordinates further out reach the clamping path.
            result = a[y/2][x/2];
        } catch (ArrayIndexOutOfBoundsException ex) {
            result = getEx2(x, y, a);
        }
        return result;
    }

    /**
     * Clamps the halved column and the halved row separately into the array; the row width is
     * taken from row 0.
     */
    private static float getEx2(int x, int y, float[][] a)
    {
        if (x/2 < 0) 
            x = 0;
        else if (x/2 >= a[0].length) 
            x = a[0].length-1;
        else 
            x/=2;
        if (y/2 < 0)          
            y = 0;
        else if (y/2 >= a.length)
            y = a.length -1;
        else 
            y/=2;
        return a[y][x];
    }

    // Reads a[y][x], clamping out-of-range coordinates to the edge.
    private static float get (int x, int y, float[][] a)
    {
        float result = 0;
        try {
            result = a[y][x];
        } catch (ArrayIndexOutOfBoundsException ex) {
            result = getEx(x, y, a);
        }
        return result;
    }

    /**
     * Same clamping at full resolution: negative coordinates go to 0 and coordinates past the end
     * go to the last index, so x −13 reads column 0.
     */
    private static float getEx (int x, int y, float[][] a)
    {
        if (x < 0)          x = 0;
        else if (x >= a[0].length) x = a[0].length-1;
        if (y < 0)          y = 0;
        else if (y >= a.length)    y = a.length-1;
        return a[y][x];
    }

    
   /**
    * Applies a 3x3 chromaticities matrix to a frame buffer.
    */
    
    public static void applyChromaticity (
        float[][] r, float[][] g, float[][] b,
        M44f m, int w, int h)
    {
        // The two vectors are reused for every pixel; each pixel's RGB goes through m.mul and the
        // result is written back in place.
        V3f in = new V3f();
        V3f out = new V3f();

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++)  {
                in.x = r[y][x];
                in.y = g[y][x];
                in.z = b[y][x];
                m.mul (in, out); 
                r[y][x] = out.x;
                g[y][x] = out.y;
                b[y][x] = out.z;
            }
        }
    }

    
   /**
    * Applies a 3x3 chromaticities matrix to an image.
    */
    
    public static void applyChromaticity (float[][] rIn,
               float[][] gIn,
               float[][] bIn,
               float[][] rOut,
               float[][] gOut,
               float[][] bOut,
               M44f m,
               int w,
               int h)
    {
        // Works like the in-place version, but the results go to separate output arrays; only the
        // first h rows and w columns are processed.
        V3f in = new V3f();
        V3f out = new V3f();

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                in.x = rIn[y][x];
                in.y = gIn[y][x];
                in.z = bIn[y][x];
                m.mul (in, out);
                rOut[y][x] = out.x; 
                gOut[y][x] = out.y; 
                bOut[y][x] = out.z;
            }
        }
    }

    
   /**
    * Creates an alpha channel filled with 1.
    */
    
    public static float[][] createAlphaChannel (int w, int h)
    {
        // A new float array holds zeros, so every element is set to 1 explicitly.
        float[][] array = new float[h][w];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                array[y][x] = 1;
        return array;
    }
 
    
   /**
    * Builds the matrix that maps RGB with the given chromaticities
    * through XYZ into the XYZ2RGB output space.
    */
    
    public static M44f getMatrix (Chromaticities chromaticities)
    {
        M44f matrix = null;      
        // An XYZ source needs only the XYZ2RGB step. Otherwise the matrix from convertRGB2XYZ is
        // combined with XYZ2RGB through mul, and that matrix is returned.
        if (chromaticities.isXYZ()) {
            matrix = new M44f(Chromaticities.XYZ2RGB);
        } else {
            matrix = Chromaticities.convertRGB2XYZ (chromaticities, 1);
            matrix.mul(new M44f(Chromaticities.XYZ2RGB));             
        }  
        return matrix;
    }
    
    
    /**
     * Filter length: the decimation taps span offsets −13 to +13, and N2 equals 13, the
     * half-width.
     */
    public final static int N = 27;
    public final static int N2 = (N - 1) / 2;  // floor ((N-1) / 2)
    
    /**
     * Seven coefficients mirrored around the centre give 14 taps at odd offsets ±1 to ±13. They
     * sum to about 1, so a constant chroma plane is reproduced unchanged.
     */
    private final static float[] recFilter = {
        0.002128f,  -0.00754f,  0.019597f,  -0.043159f,  0.087929f,
        -0.186077f,  0.627123f };
    
    /**
     * The last coefficient is the centre tap. With the other seven mirrored, there are 15 taps at
     * offset 0 and at odd offsets ±1 to ±13, again summing to about 1.
     */
    private final static float[] decFilter = {
        0.001064f,  -0.003771f,  0.009801f,  -0.021586f,  0.043978f,
        -0.093067f,  0.313659f,  0.499846f };
    
   /**
    * Creates the array of chroma values (RY or BY)
    * from a full-size channel (R,G,B,Y,etc).
    */
    
    public static void decimateChroma (float[][] chromaIn, float[][] chromaOut)
    {
        // every row is filtered horizontally, then the columns of that result vertically
        float[][] chromaHoriz = new float[chromaIn.length][chromaOut[0].length];
        // chromaOut needs at least (width+1)/2 columns and (height+1)/2 rows, because each even
        // column or row x maps to index x/2; a width of 5 yields indices 0, 1 and 2.
        for (int y = 0; y < chromaIn.length; y++)
            decimateChromaHoriz (chromaIn, chromaHoriz[y], y);
        decimateChromaVert (chromaHoriz, chromaOut);
    }

    public static void decimateChromaHoriz (float[][] chromaIn, float[] chromaCol, int y)
    {
        int w = chromaIn[0].length;
        for (int x = 0; x < w; x++) {
            // Only even columns produce an output, stored at index x/2. The filter centred on such
            // a column reads its odd-offset neighbours plus the centre, and repeats edge pixels
            // beyond the borders.
            if ((x & 1) == 0)  {
                int index = (x / 2);
                chromaCol[index] =
                        get (x - 13, y, chromaIn) * decFilter[0] +
                        get (x - 11, y, chromaIn) * decFilter[1] +
                        get (x -  9, y, chromaIn) * decFilter[2] +
                        get (x -  7, y, chromaIn) * decFilter[3] +
                        get (x -  5, y, chromaIn) * decFilter[4] +
                        get (x -  3, y, chromaIn) * decFilter[5] +
                        get (x -  1, y, chromaIn) * decFilter[6] +
                        get (x, y, chromaIn) * decFilter[7] +
                        get (x + 1, y, chromaIn) * decFilter[6] +
                        get (x + 3, y, chromaIn) * decFilter[5] +
                        get (x + 5, y, chromaIn) * decFilter[4] +
                        get (x + 7, y, chromaIn) * decFilter[3] +
                        get (x + 9, y, chromaIn) * decFilter[2] +
                        get (x + 11, y, chromaIn) * decFilter[1] +
                        get (x + 13, y, chromaIn) * decFilter[0];
            }
        }
    }

    
   /**
    * Creates a full-size chroma channel (RY or BY)
    * from an array of chroma values.
    */
    
    public static float[][] reconstructChroma (float[][] chroma, int w, int h)
    {
        float[][] chromaOut = new float[h][w];
        // The horizontal pass fills every output row from half-resolution row y/2. The vertical
        // pass then overwrites odd rows by filtering the half-resolution samples in column x/2,
        // while even rows keep the horizontal result.
        for (int y = 0; y < h; y++)
            reconstructChromaHoriz (chroma, chromaOut[y], y);
        reconstructChromaVert (chroma, chromaOut);
        return chromaOut;
    }

    public static void reconstructChromaHoriz (float[][] chroma,
                                               float[] chromaOut, int y)
    {
        int w = chromaOut.length;
        for (int x = 0; x < w; x++) {
            // An odd column lies between samples. Its taps x±1 to x±13 are even, so each reads a
            // distinct sample (x±k)/2. For x = 3, the nearest taps read samples 1 and 2, and x−13
            // = −10 clamps to sample 0.
            if ((x & 1) != 0) {
                chromaOut[x] =
                        get2(x - 13, y, chroma) * recFilter[0] +
                        get2(x - 11, y, chroma) * recFilter[1] +
                        get2(x -  9, y, chroma) * recFilter[2] +
                        get2(x -  7, y, chroma) * recFilter[3] +
                        get2(x -  5, y, chroma) * recFilter[4] +
                        get2(x -  3, y, chroma) * recFilter[5] +
                        get2(x -  1, y, chroma) * recFilter[6] +
                        get2(x + 1, y, chroma) * recFilter[6] +
                        get2(x + 3, y, chroma) * recFilter[5] +
                        get2(x + 5, y, chroma) * recFilter[4] +
                        get2(x + 7, y, chroma) * recFilter[3] +
                        get2(x + 9, y, chroma) * recFilter[2] +
                        get2(x + 11, y, chroma) * recFilter[1] +
                        get2(x + 13, y, chroma) * recFilter[0];
            } else {
                // Even columns copy their half-resolution sample directly.
                chromaOut[x] = get2(x, y, chroma);
            }
        }
    }

    public static void reconstructChromaVert (float[][] chroma,
                                              float[][] chromaOut)
    {
        int w = chromaOut[0].length;
        int h = chromaOut.length;

        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                if ((y & 1) != 0) {
                    chromaOut[y][x] =
                        get2(x, y - 13, chroma) * recFilter[0] +
                        get2(x, y - 11, chroma) * recFilter[1] +
                        get2(x, y -  9, chroma) * recFilter[2] +
                        get2(x, y -  7, chroma) * recFilter[3] +
                        get2(x, y -  5, chroma) * recFilter[4] +
                        get2(x, y -  3, chroma) * recFilter[5] +
                        get2(x, y -  1, chroma) * recFilter[6] +
                        get2(x, y + 1, chroma) * recFilter[6] +
                        get2(x, y + 3, chroma) * recFilter[5] +
                        get2(x, y + 5, chroma) * recFilter[4] +
                        get2(x, y + 7, chroma) * recFilter[3] +
                        get2(x, y + 9, chroma) * recFilter[2] +
                        get2(x, y + 11, chroma) * recFilter[1] +
                        get2(x, y + 13, chroma) * recFilter[0];
                }
    }

    public static void decimateChromaVert (float[][] chromaIn, float[][] chromaOut)
    {
        int w = chromaIn[0].length;
        int h = chromaIn.length;
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                if ((y & 1) == 0) {
                    chromaOut[y / 2][x] =
                            get(x, y - 13, chromaIn) * decFilter[0] +
                            get(x, y - 11, chromaIn) * decFilter[1] +
                            get(x, y -  9, chromaIn) * decFilter[2] +
                            get(x, y -  7, chromaIn) * decFilter[3] +
                            get(x, y -  5, chromaIn) * decFilter[4] +
                            get(x, y -  3, chromaIn) * decFilter[5] +
                            get(x, y -  1, chromaIn) * decFilter[6] +
                            get(x, y, chromaIn) * decFilter[7] +
                            get(x, y + 1, chromaIn) * decFilter[6] +
                            get(x, y + 3, chromaIn) * decFilter[5] +
                            get(x, y + 5, chromaIn) * decFilter[4] +
                            get(x, y + 7, chromaIn) * decFilter[3] +
                            get(x, y + 9, chromaIn) * decFilter[2] +
                            get(x, y + 11, chromaIn) * decFilter[1] +
                            get(x, y + 13, chromaIn) * decFilter[0];
                }
    }

     public static void roundYCA (float[][] Y, int pl)
     {
         // Rounds every element in place; rows may differ in length.
         for (int y = 0; y < Y.length; y++)
             for (int x = 0; x < Y[y].length; x++)
                 Y[y][x] = round(Y[y][x], pl);
     }
     
     // Rounds the mantissa of v to pl bits; if rounding would
     // overflow to infinity, the mantissa is truncated instead.
     public static float round(float v, int pl)
     {
        if (pl > 9) return v;

        // The sign is set aside, and the exponent and mantissa bits are shifted so that the lowest
        // kept bit is the first one to drop. Adding that bit back rounds half up and may carry
        // into the exponent. For 1.75 (0x3FE00000) with pl 1, shift 21 gives 0x1FF, adding 1 gives
        // 0x200, and shifting back gives 0x40000000, which is 2.0.
        int i = Float.floatToRawIntBits(v);
        int s = i & 0x80000000;
        int e = i & 0x7fffffff;
        int shift = 22-pl;
        e>>=shift;
        e+=(e&1);
        e<<=shift;
        // This path handles a carry that reaches the infinity exponent, and also an input that is
        // already infinite or NaN. It clears the low 23−pl bits of the original value, truncating
        // the mantissa instead of rounding it.
        if (e >= 0x7f800000)
            e = i>>(23-pl)<<(23-pl);
        return Float.intBitsToFloat(s | e);
     }
     
}
