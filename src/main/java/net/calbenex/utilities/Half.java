package net.calbenex.utilities;

import java.nio.ByteBuffer;

/**
 * Misc. utilities for manipulating 16-bit half precision data.
 */
public class Half {
  public static final float HALF_MAX = 65504f;
  /**
   * Reads a single 16 bit half float value from the ByteBuffer and converts it
   * to a 32 bit float.
   */
  public static float getHalf(ByteBuffer bb) {
    // Masking with 0xffff stops the short's sign from extending, so h stays within 0..65535.
    return halfToFloat(bb.getShort() & 0xffff);
  }

  /**
   * Converts a half precision float to a full precision float value.
   */
  public static float halfToFloat(int h) {
    int s = (h >> 15) & 0x00000001; // sign
    int e = (h >> 10) & 0x0000001f; // exponent
    int f = h & 0x000003ff; // fraction

    // need to handle 5 cases
    // 1. e = 0, f = 0 zero
    // 2. e = 0, f != 0 denormalized
    // 3. 0<e<31 normalized
    // 4. e = 31, f = 0 infinity
    // 5. e = 31, f != 0 NaN

    if (e == 0) {
      if (f == 0) {
        // Plus or minus zero

        return Float.intBitsToFloat(s << 31);
      } else {
        // Denormalized number -- renormalize it

        while ((f & 0x00000400) == 0) {
          f <<= 1;
          e -= 1;
        }
        // A denormal scales like exponent 1, not 0, so the loop result is one too low; f = 1 ends
        // at e = -9, which gives 2^-24.
        e += 1;
        // Float stores the leading one implicitly, so bit 10 must not stay in the fraction.
        f &= ~0x00000400;
      }
    } else if (e == 31) {
      if (f == 0) {
        // Positive or negative infinity

        return Float.intBitsToFloat((s << 31) | 0x7f800000);
      } else {
        // Nan -- propagate the sign and significand bits

        return Float.intBitsToFloat((s << 31) | 0x7f800000 | (f << 13));
      }
    }

    // Rebias from 15 to 127; a half exponent of 15 (1.0) becomes 127.
    e = e + (127 - 15);
    // Moves the 10 fraction bits to the top of the 23-bit float fraction.
    f = f << 13;

    return Float.intBitsToFloat((s << 31) | (e << 23) | f);
  }

  /** Writes a single 32 bit float value to the ByteBuffer in half format */
  public static void putHalf(ByteBuffer bb, float fv) {
    bb.putShort((short) (floatToHalf(fv) & 0xffff));
  }

  /** Converts a 32 bit float value to 16 bit half format */
  public static int floatToHalf(float fv) {
    int f = Float.floatToRawIntBits(fv);
    int s = (f >> 16) & 0x00008000;  // sign
    // Rebias from 127 to 15; results of 0 or less are subnormal or zero in half.
    int e = ((f >> 23) & 0x000000ff) - (127 - 15);  // exponent
    int m = f & 0x007fffff;  // mantissa

    if (e <= 0) {
      if (e < -10) {  // too small (includes 0)
        return s;
      } else {  // subnormal
        m |= 0x00800000;  // add implied leading 1
        // With e = 0, t = 14 shifts the 24-bit mantissa down to the 10-bit subnormal fraction.
        int t = 14 - e;
        // Adds just under half an ulp plus the lowest kept bit, so exact ties round to even.
        m += ((1 << (t - 1)) - 1) + ((m >> t) & 1);
        return s | (m >> t); 
      }
    } else if (e == 255 - (127 - 15)) {  // inf or NaN
      if (0 == m) {  // inf
        return s | 0x7c00;
      } else {  // NaN
        int nan = m >> 13;
        // If the top ten fraction bits are all zero, bit 0 is set so the NaN does not turn into
        // infinity.
        return s | 0x7c00 | nan | ((nan == 0) ? 1 : 0);
      }
    } else {
      // Round 24-bit mantissa to 11-bit (RNE) 
      m = m + 0xfff + ((m >> 13) & 1);
      // Rounding carried out of the mantissa; the value becomes 1.0 times the next power of two.
      if ((m & 0x00800000) != 0) {
        m = 0;
        e++;
      }
      // Half exponent 31 is kept for infinity and NaN, so anything above 30 becomes infinity.
      if (e > 30) {  // number would overflow high range
        return s | 0x7c00;
      } else {
        return s | (e << 10) | (m >> 13);
      }
    }
  } 

  /** Returns true if a 16 bit half value is finite. */
  public static boolean isFinite(int hf){ 
    // Exponent 31 marks infinity or NaN.
    return ((hf >> 10) & 0x0000001f) < 31;
  }

  /** Returns a rounded full precision float value represented with a specified number of bits. */
  public static float round(float fv, int bitCount) {
    if (bitCount > 9) return fv;

    int u = Float.floatToRawIntBits(fv);
    int s = u & 0x80000000;
    int e = u & 0x7fffffff;
    int m = e >> (22 - bitCount);

    // round mantissa to (bitCount-1) bits

    m += m & 1;

    // shift mantissa to high bits

    m <<= 22 - bitCount;

    // check for overflow

    if (m >= 255 << 23)

      // use unrounded value

      m = e >> (23 - bitCount) << (23 - bitCount);

    return Float.intBitsToFloat(s | m);
  }                       
}
