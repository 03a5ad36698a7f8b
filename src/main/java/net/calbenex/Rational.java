package net.calbenex;

import java.text.DecimalFormat;

/**
 The class Rational is for representing rational numbers in the EXR format. It
 should be used carefully, because working with this class goes in contrary to
 Java's object-oriented philosophy.
*/

public class Rational {
	
	/**
	 * Numerator; value() divides it by d as doubles.
	 */
	public int n;
	public long d;
	
	public Rational() {
		n = 0;
		d = 1;
	}
	
	public Rational(int numer, long denom) {
		n = numer;
		d = denom;
	}
	
	/**
	 * The fraction nearest to val with an int numerator and an unsigned 32-bit denominator, in
	 * lowest terms, e.g. 0.5 gives 1/2 and -2.5 gives -5/2.
	 */
	public Rational(double val) {
		// Convergents of the continued fraction of |val|: n1/d1 is the latest, n0/d0 the one
		// before. Each is nearer than any fraction with a smaller denominator.
		double x = Math.abs(val);
		double r = x;
		double a = Math.floor(r);
		long n0 = 0, d0 = 1, n1 = 1, d1 = 0;

		while (a * n1 + n0 <= Integer.MAX_VALUE && a * d1 + d0 <= 0xFFFFFFFFL) {
			long n2 = (long) a * n1 + n0;
			long d2 = (long) a * d1 + d0;

			n0 = n1; d0 = d1;
			n1 = n2; d1 = d2;

			if (r == a)
				break;

			r = 1 / (r - a);
			a = Math.floor(r);
		}

		// Cut off by the ranges: the largest step towards the next convergent that still fits
		// may be nearer than the last convergent.
		if ((double) n1 / d1 != x) {
			long k = Integer.MAX_VALUE;

			if (d1 > 0)
				k = (0xFFFFFFFFL - d0) / d1;
			if (n1 > 0)
				k = Math.min(k, (Integer.MAX_VALUE - n0) / n1);

			long ns = k * n1 + n0;
			long ds = k * d1 + d0;

			if (Math.abs((double) ns / ds - x) < Math.abs((double) n1 / d1 - x)) {
				n1 = ns;
				d1 = ds;
			}
		}

		n = (int) (val < 0 ? -n1 : n1);
		d = d1;
	}
	
	/**
	 * The 1.0 factor forces floating-point division, so a zero d gives infinity or NaN rather than
	 * an exception.
	 */
	public double value() {
		return 1.0 * n / d;
	}
	
	/**
	 * At most two decimals are kept in the bracket, e.g. n=1, d=3 gives "1 / 3 ( 0.33 )".
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		DecimalFormat df = new DecimalFormat("####0.##");
		
		result.append(n);
		result.append(" / ");
		result.append(d);
		result.append(" ( ");
		result.append(df.format(value()));
		result.append(" )");
	
		return result.toString();
	}
}
