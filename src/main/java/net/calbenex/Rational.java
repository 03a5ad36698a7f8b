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
	
	public Rational(double val) {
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
