package net.calbenex.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilitiesTest {

	@Test
	public void halfConversionRoundsToEvenAndKeepsSpecialValues() {
		assertEquals(0x3c00, Half.floatToHalf(1f));
		assertEquals(0xc000, Half.floatToHalf(-2f));
		// halfway between two halves goes to the even one
		assertEquals(0x3c00, Half.floatToHalf(1f + 0x1p-11f));
		assertEquals(0x3c02, Half.floatToHalf(1f + 3 * 0x1p-11f));
		assertEquals(0x7bff, Half.floatToHalf(65504f));
		assertEquals(0x7c00, Half.floatToHalf(65520f));
		assertEquals(0xfc00, Half.floatToHalf(Float.NEGATIVE_INFINITY));
		assertTrue(Float.isNaN(Half.halfToFloat(Half.floatToHalf(Float.NaN))));
		assertEquals(0x0001, Half.floatToHalf(0x1p-24f));
		assertEquals(0x0200, Half.floatToHalf(0x1p-15f));
		assertEquals(0, Half.floatToHalf(0x1p-26f));
		assertEquals(0x1p-24f, Half.halfToFloat(0x0001), 0);
		assertEquals(0x1p-15f, Half.halfToFloat(0x0200), 0);
		assertEquals(65504f, Half.halfToFloat(0x7bff), 0);
		assertEquals(Float.POSITIVE_INFINITY, Half.halfToFloat(0x7c00), 0);
		assertEquals(-0f, Half.halfToFloat(0x8000), 0);
		assertEquals(1 / -0f, 1 / Half.halfToFloat(0x8000), 0);
	}

	@Test
	public void divisionRoundsDownForNegativeNumbers() {
		assertEquals(-4, Misc.divp(-7, 2));
		assertEquals(-4, Misc.divp(-8, 2));
		assertEquals(3, Misc.divp(7, 2));
		assertEquals(1, Misc.modp(-7, 2));
		assertEquals(0, Misc.modp(-8, 2));
		// samples at -2, 0 and 2; then -4, -2, 0 and 2
		assertEquals(3, Misc.numSamples(2, -3, 3));
		assertEquals(4, Misc.numSamples(2, -4, 3));
		assertEquals(1, Misc.numSamples(3, 1, 3));
		assertEquals(0, Misc.numSamples(4, 1, 3));
	}
}
