package net.calbenex.codec;

import net.calbenex.utilities.Half;

/**
 * Both tables are indexed by a 16-bit half bit pattern and hold half bit patterns, 65536 entries
 * each, built on demand.
 */
class B44ExpLogTable {
    static int[] logTable = null;
    static int[] expTable = null;

    public static void makeExpTable() {
        final int n = 1 << 16;
        int i;
        // Inputs at or above 8 * ln(65504) would make exp exceed 65504, the largest finite half.
        final float f_max = (float) (8 * Math.log(65504.0));
        expTable = new int[n];

        for (i = 0; i < n; ++i) {
            char h = (char) i;
            float f;

            if (!Half.isFinite(i)) {
                /*
                 * NaN and positive or negative infinity are mapped to zero.
                 */
                f = 0.f;
            } else {
                f = Half.halfToFloat(h);

                if (f >= f_max) {
                    /*
                     * The argument of exp() is so big that exp() would
                     * overflow the half range; explicitly saturate instead.
                     */
                    f = 65504.0f;
                } else {
                    // expTable[h] = exp(h / 8), which undoes logTable's 8 * ln(h).
                    f = (float) Math.exp(f * 0.125);
                }
            }
            expTable[i] = Half.floatToHalf(f);
        }
    }

    public static void makeLogTable() {
        int n = 1 << 16;
        logTable = new int[n];

        for (int i = 0; i < n; ++i) {
            char h = (char) i;
            float f = Half.halfToFloat(h);

            if (!Half.isFinite(i)) {
                /*
                 * NaN and positive or negative infinity are mapped to zero.
                 */
                f = 0.f;
            } else if (f < 0.f) {
                /*
                 * Negative values have no logarithm; map them to zero.
                 */
                f = 0.f;
            } else {
                // Scaled by 8; expTable divides by 8 before exp.
                f = 8.0f * (float) Math.log(f);
            }
            logTable[i] = Half.floatToHalf(f);
        }
    }
}
