package net.calbenex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RationalTest {

	static void assertFraction(int n, long d, Rational r) {
		assertEquals(n + "/" + d, r.n + "/" + r.d);
	}

	@Test
	public void aDoubleBecomesTheNearestFractionInLowestTerms() {
		assertFraction(24, 1, new Rational(24));
		assertFraction(1, 2, new Rational(0.5));
		assertFraction(-5, 2, new Rational(-2.5));
		assertFraction(0, 1, new Rational(0));
		assertFraction(2997, 125, new Rational(23.976));
		assertEquals(23.976f, (float) new Rational(23.976f).value(), 0);
		assertEquals(Math.PI, new Rational(Math.PI).value(), 1e-17);
		// the denominator may use the whole unsigned 32-bit range
		assertFraction(1, 3000000000L, new Rational(1 / 3e9));
		// too small for any denominator: nearer to 0 than to 1/(2^32 - 1)
		assertFraction(0, 1, new Rational(1e-12));
	}
}
