/*
 * Maps floating-point RGB planes to 8-bit display pixels. Each channel runs through its own Gamma
 * (fog subtraction, exposure, knee compression, gamma), then a 4x4 ordered dither and clamping to
 * 0..255. The result is packed either into ARGB ints that getImage wraps, or into a
 * caller-supplied RGB byte array when the byte constructor is used. Constructors store the planes,
 * build the three Gamma objects, measure the mean fog color and render once; setDouble changes
 * Gamma parameters only, so updateScreenPixels must be called again to see the change.
 */
package net.calbenex.color;

import java.awt.image.BufferedImage;

import net.calbenex.io.FrameBuffer;
import net.calbenex.utilities.ImageFactory;

/*
   ToneMapper - tone mapper and gamma converter
                for floating-point RGB images: 
                converts floats to RGB values
*/

public class ToneMapper implements ITonemap
{
    /**
     * Source planes indexed [row][column]; the array constructors keep the caller's arrays, so
     * edits to them show up on the next render.
     */
    private float[][] red;
    private float[][] green;
    private float[][] blue;
    private float[][] alpha;
    /**
     * Row-major ARGB pixels, one per source pixel; null in byte mode, which is how
     * updateScreenPixels picks its output.
     */
    private int[]     image;
    /**
     * Byte-mode output, three bytes R, G, B per pixel in row-major order; it needs at least 3 *
     * width * height entries.
     */
    private byte[]    data;    
    private int       height;
    private int       width;
    
    
    /**
     * Thresholds added before truncation; indexing by x & 3 and y & 3 tiles it over the image so
     * neighbouring pixels round differently.
     */
    private static final float[][] DITHER_MATRIX = {
                { 0f, .5f, .125f, .625f },
                { .75f, .25f, .875f, .375f },
                { .1875f, .6875f, .0625f, .5625f },
                { .9375f, .4375f, .8125f, .3125f }
            };
    
    /**
     * Exponent that Gamma.convert applies as Math.pow(v, gamma); it equals 1 / 2.2.
     */
    private static final double GAMMA = 0.45454545454545453;
    
    private double exposure = 0.0;
    private double defog = 0.0;
    /**
     * Knee points are base-2 exponents: Gamma raises 2 to them, so the default kneeHigh of 5 means
     * 32.
     */
    private double kneeLow = 0;
    private double kneeHigh = 5;
    
    /**
     * Mean of each channel over the image, filled by computeFogColor; scaled by defog, it is the
     * level each Gamma subtracts.
     */
    private double fogR = 0;
    private double fogG = 0;
    private double fogB = 0;
    
    private Gamma rGamma;
    private Gamma gGamma;
    private Gamma bGamma;

    private boolean bUseAlpha = true;
    
    public ToneMapper(FrameBuffer frameBuffer)
    {
        // init height and width
        width = frameBuffer.getWindow().getWidth();
        height = frameBuffer.getWindow().getHeight();
        
        // get data arrays from frame buffer
        red = frameBuffer.getFloatData("R");
        // A missing channel becomes a plane of zeros, which Gamma.convert maps to 0.
        if(red == null)
        {
            red = new float[height][width];
        }

        green = frameBuffer.getFloatData("G");
        if(green == null)
        {
            green = new float[height][width];
        }
        
        blue = frameBuffer.getFloatData("B");
        if(blue == null)
        {
            blue = new float[height][width];
        }
        
        // when no alpha channel is present, an
        // alpha channel of all ones is used.
        alpha = frameBuffer.getFloatData("A");
        if(alpha == null)
        {
            alpha = new float[height][width];
            for(int y = 0; y < height; y++)
            {
                for(int x = 0; x < width; x++)
                {
                    alpha[y][x] = 1;
                }
            }
        }
        
        image = new int[width * height];
        
        // setup the filters
        rGamma = new Gamma(GAMMA, exposure, defog * fogR, kneeLow, kneeHigh);
        gGamma = new Gamma(GAMMA, exposure, defog * fogG, kneeLow, kneeHigh);
        bGamma = new Gamma(GAMMA, exposure, defog * fogB, kneeLow, kneeHigh);
        
        computeFogColor();

        updateScreenPixels();
    }
    
    public ToneMapper(float[][] rData, float[][] gData, float[][] bData, float[][] aData, int width, int height)
    {
        red = rData;
        green = gData;
        blue = bData;
        alpha = aData;
        
        this.width = width;
        this.height = height;
        
        image = new int[this.width * this.height];
        
        // setup the filters
        rGamma = new Gamma(GAMMA, exposure, defog * fogR, kneeLow, kneeHigh);
        gGamma = new Gamma(GAMMA, exposure, defog * fogG, kneeLow, kneeHigh);
        bGamma = new Gamma(GAMMA, exposure, defog * fogB, kneeLow, kneeHigh);
        
        computeFogColor();

        updateScreenPixels();
    }
    
    public ToneMapper(float[][] rData, float[][] gData, float[][] bData, byte[] data, int width, int height)
    {
        red = rData;
        green = gData;
        blue = bData;
        
        this.width = width;
        this.height = height;
        
        image = null;
        this.data = data;
        
        // setup the filters
        rGamma = new Gamma(GAMMA, exposure, defog * fogR, kneeLow, kneeHigh);
        gGamma = new Gamma(GAMMA, exposure, defog * fogG, kneeLow, kneeHigh);
        bGamma = new Gamma(GAMMA, exposure, defog * fogB, kneeLow, kneeHigh);
        
        computeFogColor();

        updateScreenPixels();
    }
    
    public void updateScreenPixels()
    {
        int offset = 0;
        double r;
        double g;
        double b;
        double a;
        int rFix;
        int gFix;
        int bFix;
        int aFix;
        
        // Byte mode: alpha is neither read nor written, and each pixel takes three consecutive
        // bytes.
        if(image == null)
        {
            // write packed RGB bytes into the data array
            for(int y = 0; y < height; y++)
            {
                for(int x = 0; x < width; x++)
                {
                    r = rGamma.convert(red[y][x]);
                    g = gGamma.convert(green[y][x]);
                    b = bGamma.convert(blue[y][x]);

                    // Example: a converted 100.3 at x 1, y 0 adds 0.5 and truncates to 100, while
                    // at x 0, y 1 it adds 0.75 and gives 101.
                    rFix = dither(r, x, y);
                    gFix = dither(g, x, y);
                    bFix = dither(b, x, y);

                    data[offset++] = (byte)( clamp(rFix, 0, 255) & 0xff );
                    data[offset++] = (byte)( clamp(gFix, 0, 255) & 0xff );
                    data[offset++] = (byte)( clamp(bFix, 0, 255) & 0xff );
                }
            }
        }
        else
        {
            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                {
                    // Alpha skips Gamma and is only scaled to 0..255, so values outside 0..1 rely
                    // on the clamp below.
                    a  = alpha[y][x] * 255F;
                    r = rGamma.convert(red[y][x]);
                    g = gGamma.convert(green[y][x]);
                    b = bGamma.convert(blue[y][x]);

                    rFix = dither(r, x, y);
                    gFix = dither(g, x, y);
                    bFix = dither(b, x, y);
                    aFix = dither(a, x, y);

                    rFix = clamp(rFix, 0, 255);
                    gFix = clamp(gFix, 0, 255);
                    bFix = clamp(bFix, 0, 255);
                    aFix = clamp(aFix, 0, 255);

                    // Without alpha the top byte is forced to 0xff, making every pixel opaque.
                    image[offset++] = (bUseAlpha) ? convertColor(rFix, gFix, bFix, aFix) :
                                                    convertColor(rFix, gFix, bFix);
                }
            }
        }
    }
    
    protected final void computeFogColor()
    {
        fogR = 0;
        fogG = 0;
        fogB = 0;

        for(int y = 0; y < height; y++)
        {
            for(int x = 0; x < width; x++)
            {
                fogR += red[y][x];
                fogG += green[y][x];
                fogB += blue[y][x];
            }
        }

        // An empty image makes this 0.0 / 0, so the fog values become NaN.
        fogR /= width * height;
        fogG /= width * height;
        fogB /= width * height;
    }
    
    public BufferedImage getImage()
    {
        return ImageFactory.createIntRgbaImage(image, width, height);
    }
    
    protected final int clamp(int x, int a, int b)
    {
        return (x < a)? a: ((x > b)? b: x);
    }
    
    protected final int dither(double v, int x, int y)
    {
        // Adds the matrix threshold and truncates toward zero; Gamma.convert caps at 255 and the
        // largest threshold is 0.9375, so colour results stay at or below 255.
        return (int)(v + DITHER_MATRIX[y & 3][x & 3]);
    }
    
    /**
     * Packs into 0xAARRGGBB; arguments must already be within 0..255 or their bits spill into
     * neighbouring bytes.
     */
    protected final int convertColor(int r, int g, int b)
    {
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }
    
    protected final int convertColor(int r, int g, int b, int a)
    {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public String getText(int x, int y)
    {
        // Bounds come from the red plane alone, so the other planes must have the same shape.
        if( x < 0 || y < 0 ||  x >= red[0].length || y >= red.length )
        {
            return "";
        }

        StringBuffer ret = new StringBuffer();

        ret.append("<html><font color=red><b>r:</b> ");
        ret.append(red[y][x]);
        ret.append("</font> <font color=green><b>g:</b> ");
        ret.append(green[y][x]);
        ret.append("</font> <font color=blue><b>b:</b> ");
        ret.append(blue[y][x]);
        ret.append("</font> <font color=black><b>a:</b> ");
        // without alpha data, as in the byte-data constructor, alpha is 1
        ret.append(alpha == null ? 1f : alpha[y][x]);
        ret.append("</font></html>");
        
        return ret.toString();
    }

    /**
     * Any name other than the three below, including "exposure", reads exposure. valueName must not
     * be null.
     */
    public double getDouble(String valueName)
    {
        if( valueName.equals("defog") )
        {
            return defog;
        }
        else if( valueName.equals("kneeLow") )
        {
            return kneeLow;
        }
        else if( valueName.equals("kneeHigh") )
        {
            return kneeHigh;
        }

        return exposure;
    }

    /**
     * An unknown name sets exposure. Defog is scaled per channel by the fog mean: defog 0.5 with
     * fogR 0.2 makes rGamma subtract 0.1 before exposure.
     */
    public void setDouble(String valueName, double v)
    {
        if(valueName.equals("defog"))
        {
            defog = v;
            rGamma.setDefog(defog * fogR);
            gGamma.setDefog(defog * fogG);
            bGamma.setDefog(defog * fogB);
        }
        else if(valueName.equals("kneeLow"))
        {
            // Gamma.setKneeLow does not recompute the knee curvature, which setKneeHigh derives
            // from the current kneeLow, so after changing kneeLow, set kneeHigh again for the
            // curve to match.
            kneeLow = v;
            rGamma.setKneeLow(kneeLow);
            gGamma.setKneeLow(kneeLow);
            bGamma.setKneeLow(kneeLow);
        }
        else if(valueName.equals("kneeHigh"))
        {
            kneeHigh = v;
            rGamma.setKneeHigh(kneeHigh);
            gGamma.setKneeHigh(kneeHigh);
            bGamma.setKneeHigh(kneeHigh);
        }
        else
        {
            exposure = v;
            rGamma.setExposure(exposure);
            gGamma.setExposure(exposure);
            bGamma.setExposure(exposure);
        }
    }

    /**
     * Takes effect on the next updateScreenPixels call, and only in int mode.
     */
    public void useAlpha(boolean bUseAlpha)
    {
        this.bUseAlpha = bUseAlpha;
    }

    public boolean useAlpha()
    {
        return bUseAlpha;
    }
}
