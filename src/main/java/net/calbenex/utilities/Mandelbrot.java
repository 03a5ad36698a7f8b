/*
 * Renders an escape-time fractal image into two float channel arrays, R and G, where each pixel
 * averages a grid of sub-pixel samples. drawImage6 fills the whole image with fixed bounds, 3x3
 * samples and a zero starting point; mndl iterates each sample, and z folds the scaled count into
 * a triangle wave for R.
 */
package net.calbenex.utilities;

public class Mandelbrot {
  public static void drawImage6(float [][]R, float [][]G, int width, int height) {
    mndl(R,G,width,height,0,width,0,height, 3,3,
            -2.5, 1.0, -1.3333, 1.0, 0, 0);
  }

  /**
   * R and G are written at offsets from xLow and yLow, so each needs at least yHigh-yLow rows of
   * xHigh-xLow entries.
   */
  public static void mndl(float R[][], float G[][], int width, int height, int xLow, int xHigh, int yLow, int yHigh,
            int pixSamplesH, int pixSamplesV, double x0, double  x1, double y0, double y1, double tx, double ty)    {
    if (pixSamplesH > 6) pixSamplesH = 6;
    if (pixSamplesV > 6) pixSamplesV = 6;
    // The incoming y1 acts as an aspect factor: with drawImage6 and width equal to height, y1
    // becomes -1.3333 + 1.0 * 3.5 = 2.1667.
    y1 = y0 + y1 * (x1 - x0) * height / width;        // scale y1
    double xScale = 1.0 * (x1 - x0) / width;
    double yScale = 1.0 * (y1 - y0) / height;
    double timesH = 1.0f/pixSamplesH;                // compute avg of pixSamplesH values
    double timesV = 1.0f/pixSamplesV;                 
    double pixSamplesTimes = timesH*timesV;         
    for (int y = yLow; y < yHigh; y++)
      for (int x = xLow; x < xHigh; x++) {
        float r = 0, g=0;
        // each pixel is an avg. of multiple samples
        for (int sx = 0; sx < pixSamplesH; sx++)
          for (int sy = 0; sy < pixSamplesV; sy++)  {
            double xe = x0 + xScale * (x + sx*timesH);
            double ye = y0 + yScale * (y + sy*timesV);
            double lenSq = 100;                    // escape threshold
            int loopLenMax = 256;                  // fixed size loop
            int loopct = 0;
            double xt = tx;
            double yt = ty;
            double xsq = 0;
            while (loopct < loopLenMax && xsq < lenSq) {
              xsq = xt*xt - yt*yt;
              yt = 2*xt*yt + ye;
              xt = xsq + xe;
              loopct++;
            }
            // c runs from 5/256 up to 5.0, reached when the loop hits its 256-step cap.
            double c = loopct*5.0 / loopLenMax;
            r += 4*z(c);
            g +=(float)c;
          }
        float rr=(float)(r*pixSamplesTimes), gg=(float)(g * pixSamplesTimes);
        R[y-yLow][x-xLow] = rr;
        G[y-yLow][x-xLow] = gg;

      }
  }

  private static float z(double v) {
    // Doubles the fractional part and folds it back, so v=2.3 gives 0.6 and v=2.7 gives w=1.4,
    // returning 0.6.
    double w = 2*(v - ((int)v));
    return (float)(w < 1.0 ? w : 2.0 - w);
  }
}
