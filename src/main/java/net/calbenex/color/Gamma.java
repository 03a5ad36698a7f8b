package net.calbenex.color;

/**
 *  Converts floating point pixel values to values in the
 *  range 0 to 255, applying defog, exposure, a knee and
 *  gamma correction in the process.
 */

public class Gamma {

    private double gamma;
    private double exposureScale;
    private double defogLevel;
    private double kneeLow;
    private double kneeF;
    private double outScale;

    public Gamma(double gamma, double exposure, double defog, double kneeLowExp, double kneeHighExp) {
        this.gamma = gamma;
        
        // Exposure is in stops: each +1 doubles the scale.
        exposureScale = Math.pow(2.0, exposure + 2.47393);
        
        defogLevel = defog;
        
        kneeLow = (float)Math.pow(2, kneeLowExp);
        
        double kneeHigh = Math.pow(2, kneeHighExp);
        // kneeF is chosen so that an input at 2^kneeHighExp leaves the knee at 2^3.5, which
        // outScale maps to exactly 255.
        kneeF = findKneeF(kneeHigh - kneeLow, Math.pow(2.0, 3.5) - kneeLow);
        
        outScale = 255 * Math.pow(2.0, -3.5 * this.gamma);
    }

    /**
     * knee(in, f) falls as f grows, so the doubling loop brackets the root and bisection narrows
     * it. Only midpoints are evaluated, never f = 0.
     */
    private double findKneeF(double in, double out) {
        double x0 = 0;

        double x1 = 1;
        double y1 = knee(in, x1);

        while (y1 > out) {
            x0 = x1;

            x1 = x0 * 2;
            y1 = knee(in, x1);
        }

        // bisect until knee(in, f) is close to out
        for (int i = 0; i < 30; i++) {
            double x2 = (x0 + x1) / 2;
            double y2 = knee(in, x2);

            if (y2 < out) {
                x1 = x2;
            }
            else {
                x0 = x2;
            }
        }

        return (x0 + x1) / 2;
    }

    public double convert(double v) {
        //
        // Apply defog level and exposure:
        //

        v = Math.max(0.0, v - defogLevel) * exposureScale;

        //
        // Compress values above the low knee:
        //

        if (v > kneeLow) v = kneeLow + knee(v - kneeLow, kneeF);

        //
        // Apply gamma and range, clamped to 255:
        //

        return Math.min(Math.pow(v, gamma) * outScale, 255.0);
    }

     /**
      * The slope is 1 at x = 0, so values join smoothly at kneeLow.
      */
     private double knee(double x, double f)
     {
        return Math.log(x * f + 1) / f;
     }
     
     public void setExposure(double exposure)
     {
         exposureScale = Math.pow(2.0, exposure + 2.47393);
     }
     
     public void setDefog(double defog)
     {
         defogLevel = defog;
     }
     
     public void setKneeLow(double kneeLowExp)
     {
         // kneeF stays as computed for the old kneeLow until setKneeHigh is called.
         kneeLow = (float)Math.pow(2, kneeLowExp);
     }
     
     public void setKneeHigh(double kneeHighExp)
     {
         double kneeHigh = Math.pow(2, kneeHighExp);
         kneeF = findKneeF(kneeHigh - kneeLow, Math.pow(2.0, 3.5) - kneeLow);
     }
}
