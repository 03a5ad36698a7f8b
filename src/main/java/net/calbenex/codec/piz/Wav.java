package net.calbenex.codec.piz;

public class Wav {

    private final static int NBITS = 16;
    private final static int A_OFFSET = 1 << (NBITS - 1);
    private final static int M_OFFSET = 1 << (NBITS - 1);
    private final static int MOD_MASK = (1 << NBITS) - 1;

    /*
     * 2D Wavelet decoding. buf is the data to be decoded, offset is the offset of
     * the first value in buf, nx is the width of the image, ox is the
     * distance between horizontally neighbouring values, ny is the height of
     * the image, oy is the distance between vertically neighbouring
     * values, maxValue is the largest value in the data.
     */

    public static void wav2Decode(int[] buf, int offset, int nx, int ox,
            int ny, int oy, int maxValue) {
        boolean w14 = (maxValue < (1 << 14));

        int n = (nx > ny) ? ny : nx;
        int p = 1;

        // Find the largest power of 2 s.t. p <= n
        while (p <= n)
            p <<= 1;
        p >>= 1;

        int p2 = p; // p2 is the block size
        p >>= 1; // p is half the block size

        // reverse the wavelet algorithm, from the largest blocks down to 2x2
        while (p >= 1) {
            // each block with the corners
            // px, px+ox1
            // px+oy1, px+oy1+ox1
            // is decoded by four pairwise steps

            int py = offset;
            int ey = offset + oy * (ny - p2); // ey is max y pos for blocks
            int oy1 = oy * p; // vertical distance inside a block
            int oy2 = oy * p2; // vertical distance between blocks
            int ox1 = ox * p; // horizontal distance inside a block
            int ox2 = ox * p2; // horizontal distance between blocks

            int[] i01 = new int[1];
            int[] i00 = new int[1];
            int[] i10 = new int[1];
            int[] i11 = new int[1];
            // y-scroll
            while (py <= ey) {
                // x-scroll
                int px = py;
                int ex = py + ox * (nx - p2);

                while (px <= ex) {
                    // inner block
                    int p01 = px + ox1;
                    int p10 = px + oy1;
                    int p11 = p10 + ox1;

                    if (w14) {
                        wdec14(buf, px, buf, p10, i00, 0, i10, 0);

                        wdec14(buf, p01, buf, p11, i01, 0, i11, 0);

                        wdec14(i00, 0, i01, 0, buf, px, buf, p01);

                        wdec14(i10, 0, i11, 0, buf, p10, buf, p11);
                    } else {
                        wdec16(buf, px, buf, p10, i00, 0, i10, 0);

                        wdec16(buf, p01, buf, p11, i01, 0, i11, 0);

                        wdec16(i00, 0, i01, 0, buf, px, buf, p01);

                        wdec16(i10, 0, i11, 0, buf, p10, buf, p11);

                    }

                    // increment to next x block
                    px += ox2;
                }

                // remaining column at the right edge
                if ((nx & p) != 0) {
                    int p10 = px + oy * p;
                    if (w14) {
                        wdec14(buf, px, buf, p10, i00, 0, buf, p10);
                    } else {
                        wdec16(buf, px, buf, p10, i00, 0, buf, p10);
                    }
                    buf[px] = i00[0];
                }

                // next y value
                py += oy2;
            }

            // remaining row at the bottom edge
            if ((ny & p) != 0) {
                int px = py;
                int ex = py + ox * (nx - p2);
                while (px <= ex) {
                    int p01 = px + ox1;
                    if (w14) {
                        wdec14(buf, px, buf, p01, i00, 0, buf, p01);
                    } else {
                        wdec16(buf, px, buf, p01, i00, 0, buf, p01);
                    }
                    buf[px] = i00[0];

                    px += ox2;
                }
            }

            p2 = p;
            p >>= 1;
        }

    }

    /*
     * 2D Wavelet encoding.
     */
    public static void wav2Encode(int[] buf, int offset, int nx, int ox,
            int ny, int oy, int maxValue) {
        boolean w14 = (maxValue < (1 << 14));

        int n = (nx > ny) ? ny : nx;
        int p = 1;
        int p2;

        // p is the block size and p2 half of it; blocks grow from 2x2
        // as long as they fit into n
        while ((p << 1) <= n) {
            p2 = p;
            p <<= 1;

            int py = offset;
            int ey = offset + oy * (ny - p);
            int oy1 = oy * p2;
            int oy2 = oy * p;
            int ox1 = ox * p2;
            int ox2 = ox * p;

            int[] i01 = new int[1];
            int[] i00 = new int[1];
            int[] i10 = new int[1];
            int[] i11 = new int[1];

            while (py <= ey) {
                int px = py;
                int ex = py + ox * (nx - p);

                while (px <= ex) {
                    // corners of the current block
                    int p01 = px + ox1;
                    int p10 = px + oy1;
                    int p11 = p10 + ox1;

                    if (w14) {
                        wenc14(buf, px, buf, p01, i00, 0, i01, 0);

                        wenc14(buf, p10, buf, p11, i10, 0, i11, 0);

                        wenc14(i00, 0, i10, 0, buf, px, buf, p10);

                        wenc14(i01, 0, i11, 0, buf, p01, buf, p11);

                    } else {
                        wenc16(buf, px, buf, p01, i00, 0, i01, 0);

                        wenc16(buf, p10, buf, p11, i10, 0, i11, 0);

                        wenc16(i00, 0, i10, 0, buf, px, buf, p10);

                        wenc16(i01, 0, i11, 0, buf, p01, buf, p11);

                    }

                    px += ox2;
                }

                if ((nx & p2) != 0) {
                    int p10 = px + oy * p2;

                    if (w14) {
                        wenc14(buf, px, buf, p10, i00, 0, buf, p10);
                    } else {
                        wenc16(buf, px, buf, p10, i00, 0, buf, p10);
                    }
                    buf[px] = i00[0];
                }
                py += oy2;
            }

            if ((ny & p2) != 0) {
                int px = py;
                int ex = py + ox * (nx - p);
                while (px <= ex) {
                    int p01 = px + ox1;
                    if (w14) {
                        wenc14(buf, px, buf, p01, i00, 0, buf, p01);
                    } else {
                        wenc16(buf, px, buf, p01, i00, 0, buf, p01);
                    }
                    buf[px] = i00[0];
                    px += ox2;

                }
            }

        }
    }

    private static void wdec16(int[] a, int aindex, int[] b, int bindex, int[] l,
            int lindex, int[] h, int hindex) {
        int ia = a[aindex]; // use a and b to create l and h
        int ib = b[bindex];

        int bias = (ib >> 1);
        int as = (ia - bias) & MOD_MASK;
        int bs = (ib + as - A_OFFSET) & MOD_MASK;

        h[hindex] = as;
        l[lindex] = bs;
    }

    private static void wenc16(int[] a, int aindex, int[] b, int bindex, int[] l,
            int lindex, int[] h, int hindex) {
        int ai = (a[aindex] + M_OFFSET) & MOD_MASK;
        int av = (ai + b[bindex]) >> 1;
        int bv = (ai - b[bindex]);

        if (bv < 0)
            av = (av + M_OFFSET) & MOD_MASK;

        bv &= MOD_MASK;

        l[lindex] = av; // the l part
        h[hindex] = bv; // the h part
    }

    /*
     * decodes one pair of values
     */
    private static void wdec14(int[] a, int aindex, int[] b, int bindex, int[] l,
            int lindex, int[] h, int hindex) {
        short as = (short) a[aindex];
        short bs = (short) b[bindex];

        int ai = as + (bs & 1) + (bs >> 1);
        short ai2 = (short) ai;

        short bv = (short) (ai2 - bs);
        int al = ai2 & MOD_MASK;
        int bl = bv & MOD_MASK;

        l[lindex] = al;
        h[hindex] = bl;

    }

    /*
     * encodes one pair of values
     */
    private static void wenc14(int[] a, int aindex, int[] b, int bindex, int[] l,
            int lindex, int[] h, int hindex) {
        short as = (short) a[aindex];
        short bs = (short) b[bindex];
        short ls = (short) ((as + bs) >> 1);

        short hs = (short) (as - bs);

        l[lindex] = ls & MOD_MASK;
        h[hindex] = hs & MOD_MASK;

    }

}
