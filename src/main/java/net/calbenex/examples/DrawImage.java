package net.calbenex.examples;

public class DrawImage
{

    /**
     * Renders a Mandelbrot view (the z seed is 0, 0 and c varies per sample) over real parts -2.5
     * to 1.0, with 3x3 oversampling, into the whole w x h buffers.
     */
    public static void drawImage6(final float frameBuffer[][], final float depth[][], final int w, final int h)
    {
        mndl(frameBuffer, depth, w, h, 0, w, 0, h, 3, 3, -2.5, 1.0, -1.3333, 1.0, 0.0, 0.0);
    }

    /**
     * Fills pixels with x in [xs, xe) and y in [ys, ye), storing them at offsets from (xs, ys).
     * Both arrays therefore need at least ye - ys rows of xe - xs values. imEnd multiplies the
     * view height rather than bounding it.
     */
    public static void mndl(final float frameBuffer[][], final float depth[][], final int width, final int height, final int xs, final int xe, final int ys,
            final int ye, int oversamplex, int oversampley, final double reStart, final double reEnd, final double imStart, final double imEnd,
            final double reJuliaSeed, final double imJuliaSeed)
    {
        int x1, y1, oi, oj, i;
        double ymax, xwidth, ywidth, xstepd, ystepd, xindstepd, yindstepd, cre, cim, escapeval, zre, zim, marker, escapecount, scale;
        float g, escapeSample;
        // Oversampling factors above 6 are clamped to 6.
        final int MAXOVERSAMPLE = 6;

        // Clamp the oversampling factors
        if (oversamplex > MAXOVERSAMPLE)
        {
            oversamplex = MAXOVERSAMPLE;
        }
        if (oversampley > MAXOVERSAMPLE)
        {
            oversampley = MAXOVERSAMPLE;
        }

        // Width of entire image to be calculated in units of x:
        xwidth = reEnd - reStart;

        // Upper y bound, keeping the aspect ratio of the image:
        ymax = imStart + imEnd * xwidth * height / width;

        // Height of entire image to be calculated in units of y:
        ywidth = ymax - imStart;

        // x, y delta per pixel (step size):
        xstepd = xwidth / width;
        // With drawImage6's values and a square image, ymax = -1.3333 + 1.0 * 3.5 = 2.1667. So
        // ywidth = xwidth = 3.5 and pixels are square.
        ystepd = ywidth / height;

        // Oversamples delta per pixel (step size):
        xindstepd = 1.0f / oversamplex;
        yindstepd = 1.0f / oversampley;

        // Each pixel averages oversamplex * oversampley samples; for 3x3, scale = 1/9.
        scale = xindstepd * yindstepd;

        // Now calculate the values for each screen pixel:
        for (y1 = ys; y1 < ye; y1++)
        {
            for (x1 = xs; x1 < xe; x1++)
            {
                g = 0;
                escapeSample = 0;

                // Now do oversampling
                for (oi = 0; oi < oversamplex; oi++)
                {
                    for (oj = 0; oj < oversampley; oj++)
                    {
                        // x, y screen coords. converted to x,y on fractal
                        cre = reStart + xstepd * (x1 + oi * xindstepd);
                        // Sample offsets within a pixel step by 1 / oversample, e.g. 0, 1/3 and
                        // 2/3 for a factor of 3.
                        cim = imStart + ystepd * (y1 + oj * yindstepd);

                        escapeval = 100;
                        final int maxiterations = 256;

                        zre = reJuliaSeed;
                        zim = imJuliaSeed;
                        marker = 0;
                        // marker holds the real part of z squared before cre is added. Iteration
                        // stops once marker reaches escapeval or after 256 steps.
                        for (i = 0; i < maxiterations && marker < escapeval; i++)
                        {
                            marker = zre * zre - zim * zim;
                            zim = 2 * zre * zim + cim;
                            zre = marker + cre;
                        }

                        // Maps the step count onto 0..5; e.g. 128 steps gives 2.5.
                        escapecount = i * 5.0 / maxiterations;
                        // Each sample adds 0..4, so the scaled pixel value stays within 0..4.
                        g += 4.0f * triangleWave(escapecount);
                        escapeSample += (float) escapecount;
                    }
                }

                frameBuffer[y1 - ys][x1 - xs] = (float) (g * scale);
                depth[y1 - ys][x1 - xs] = (float) (escapeSample * scale);
            }
        }

    }

    /**
     * Triangle wave over the fractional part: 0 at whole numbers, 1 at halves, e.g. 2.25 gives
     * 0.5. Inputs here are never negative.
     */
    private static float triangleWave(final double d)
    {
        final double n = d - (int) d;
        final double rc = 2 * n < 1 ? 2 * n : 2 - 2 * n;
        return (float) (rc);
    }
}
