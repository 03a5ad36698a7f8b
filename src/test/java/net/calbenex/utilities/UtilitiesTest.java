/*
 * Checks Half conversion in both directions, the floor division and sample counting in Misc, the
 * byte table for a subsampled channel, and Mandelbrot's averaging.
 */
package net.calbenex.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.calbenex.channels.FloatChannel;
import net.calbenex.image.Header;

public class UtilitiesTest {

	@Test
	public void halfConversionRoundsToEvenAndKeepsSpecialValues() {
		assertEquals(0x3c00, Half.floatToHalf(1f));
		assertEquals(0xc000, Half.floatToHalf(-2f));
		// halfway between two halves goes to the even one
		assertEquals(0x3c00, Half.floatToHalf(1f + 0x1p-11f));
		assertEquals(0x3c02, Half.floatToHalf(1f + 3 * 0x1p-11f));
		assertEquals(0x7bff, Half.floatToHalf(65504f));
		// 65520 lies halfway between 65504, the largest half, and 65536, and it rounds up to
		// infinity.
		assertEquals(0x7c00, Half.floatToHalf(65520f));
		assertEquals(0xfc00, Half.floatToHalf(Float.NEGATIVE_INFINITY));
		assertTrue(Float.isNaN(Half.halfToFloat(Half.floatToHalf(Float.NaN))));
		assertEquals(0x0001, Half.floatToHalf(0x1p-24f));
		// 2^-15 is 2^9 times the smallest subnormal, 2^-24, which gives code 0x0200. 2^-26 is
		// below half of 2^-24, so it becomes 0.
		assertEquals(0x0200, Half.floatToHalf(0x1p-15f));
		assertEquals(0, Half.floatToHalf(0x1p-26f));
		assertEquals(0x1p-24f, Half.halfToFloat(0x0001), 0);
		assertEquals(0x1p-15f, Half.halfToFloat(0x0200), 0);
		assertEquals(65504f, Half.halfToFloat(0x7bff), 0);
		assertEquals(Float.POSITIVE_INFINITY, Half.halfToFloat(0x7c00), 0);
		assertEquals(-0f, Half.halfToFloat(0x8000), 0);
		// assertEquals with a delta passes -0 against 0, so the sign is checked through 1 / -0,
		// which is negative infinity.
		assertEquals(1 / -0f, 1 / Half.halfToFloat(0x8000), 0);
	}

	@Test
	public void divisionRoundsDownForNegativeNumbers() {
		// Java's / gives -3 here, while divp rounds down to -4. modp returns the matching
		// remainder: -4 * 2 + 1 = -7.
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

		// 5 columns sampled every 2 give 3 floats a line, on the lines that the sampling holds
		Header header = new Header(5, 2);
		header.getChannels().add("C", new FloatChannel(false, 2, 2));
		int[] bytes = new int[2];
		assertEquals(12, Misc.bytesPerLineTable(header, bytes));
		assertEquals(0, bytes[1]);
	}

	@Test
	public void mandelbrotAveragesTheSamplesOfAPixel() {
		float[][] r = new float[30][30], g = new float[30][30];
		Mandelbrot.drawImage6(r, g, 30, 30);
		// inside the set every sample runs all 256 steps: 5 on average
		assertEquals(5, g[15][20], 1e-5f);
	}
}
