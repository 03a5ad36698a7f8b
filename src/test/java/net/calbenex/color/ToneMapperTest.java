/*
 * Checks ToneMapper on a 4 by 4 frame buffer: the alpha and gray of a middle-gray pixel, that
 * raising exposure brightens it, that turning alpha off makes it opaque, and that huge values
 * clamp to 255 both in Gamma and in the byte-array output.
 */
package net.calbenex.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.calbenex.io.FrameBuffer;
import net.calbenex.math.Box2i;

public class ToneMapperTest {

	/**
	 * Returns a 4 by 4 array with every sample set to v, matching the 0 to 3 data windows used
	 * here.
	 */
	static float[][] filled(float v) {
		float[][] data = new float[4][4];
		for (float[] row : data)
			java.util.Arrays.fill(row, v);
		return data;
	}

	@Test
	public void exposureAndAlphaShapeThePixels() {
		FrameBuffer fb = new FrameBuffer(new Box2i(0, 0, 3, 3));
		fb.setChannel("R", filled(0.18f));
		fb.setChannel("G", filled(0.18f));
		fb.setChannel("B", filled(0f));
		fb.setChannel("A", filled(0.5f));
		ToneMapper mapper = new ToneMapper(fb);

		// 0.18 is middle gray: exposure scale 2^2.47393 brings it to 1, and gamma 1/2.2 with the
		// output scale 255 * 2^(-3.5/2.2) gives 84.6; (0, 0) has no dither
		int pixel = mapper.getImage().getRGB(0, 0);
		// Alpha 0.5 gives 127 in the top byte of the ARGB value.
		assertEquals(127, pixel >>> 24);
		assertEquals(84, (pixel >> 16) & 0xff);
		assertEquals(84, (pixel >> 8) & 0xff);
		assertEquals(0, pixel & 0xff);

		mapper.setDouble("exposure", 1);
		mapper.updateScreenPixels();
		int brighter = mapper.getImage().getRGB(0, 0);
		assertTrue(((brighter >> 16) & 0xff) > 84);

		mapper.useAlpha(false);
		mapper.updateScreenPixels();
		assertEquals(255, mapper.getImage().getRGB(0, 0) >>> 24);
	}

	@Test
	public void brightPixelsStayInRangeAndByteOutputHasNoAlpha() {
		// far above the high knee
		assertEquals(255, new Gamma(0.45, 0, 0, 0, 5).convert(1e6), 0);

		byte[] rgb = new byte[4 * 4 * 3];
		// Red is 1e6 and green 0.18 in a 4 by 4 image; the first byte of rgb is the clamped red of
		// pixel (0, 0).
		ToneMapper mapper = new ToneMapper(filled(1e6f), filled(0.18f), filled(0f), rgb, 4, 4);
		assertEquals(255, rgb[0] & 0xff);
		assertTrue(mapper.getText(1, 1).contains("<b>a:</b> 1.0"));
	}
}
