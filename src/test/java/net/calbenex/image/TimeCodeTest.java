/*
 * Checks how TimeCode reads hours, minutes, seconds, frame, flags and binary groups from its time
 * and user words, and how timeAndFlags rearranges flag bits for the TV60, FILM24 and TV50
 * packings.
 */
package net.calbenex.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeCodeTest {

	@Test
	public void fieldsAreReadAsBinaryCodedDecimals() {
		TimeCode tc = new TimeCode();
		tc.time = 0x12345678L;
		tc.user = 0xfedcba98L;
		// Each byte of 0x12345678 from the top reads as two decimal digits: 0x12 gives 12 hours,
		// 0x34 minutes, 0x56 seconds.
		assertEquals(12, tc.hours());
		assertEquals(34, tc.minutes());
		assertEquals(56, tc.seconds());
		// bits 0-5 of 0x78 hold frame 38, bit 6 the drop frame flag
		assertEquals(38, tc.frame());
		assertTrue(tc.dropFrame());
		assertFalse(tc.colorFrame());
		// Groups count nibbles of user from 1 at the low end: group 1 of 0xfedcba98 is 8, group 8
		// is f, and group 9 is out of range.
		assertEquals(8, tc.binaryGroup(1));
		assertEquals(0xf, tc.binaryGroup(8));
		assertEquals(-1, tc.binaryGroup(9));
	}

	@Test
	public void packingsMoveOrClearTheFlags() {
		TimeCode tc = new TimeCode();
		tc.time = 0x23595924L | 0xc0L | (1L << 15) | (1L << 23) | (1L << 30) | (1L << 31);
		assertEquals(tc.time, tc.timeAndFlags(TimeCode.Packing.TV60_PACKING));
		assertEquals(0x23595924L | (1L << 15) | (1L << 23) | (1L << 30) | (1L << 31),
				tc.timeAndFlags(TimeCode.Packing.FILM24_PACKING));

		// TV50 drops the drop frame bit and moves field/phase to bit 31, bgf0 to 15, bgf2 to 23
		tc.time = 0x23595924L | (1L << 15);
		assertEquals(0x23595924L | 0x80000000L, tc.timeAndFlags(TimeCode.Packing.TV50_PACKING));
		tc.time = 0x23595924L | 0x40L | (1L << 23) | (1L << 31);
		assertEquals(0x23595924L | (1L << 15) | (1L << 23), tc.timeAndFlags(TimeCode.Packing.TV50_PACKING));
	}
}
