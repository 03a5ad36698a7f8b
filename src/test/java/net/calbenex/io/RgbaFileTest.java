/*
 * Checks RgbaOutputFile and RgbaInputFile. RGB written through the output class is stored as Y
 * plus subsampled RY and BY, and reads back as RGB within 0.03 with alpha 1. A chroma sample
 * averages neighbouring columns rather than copying one, and a file holding only Y reads back as
 * gray.
 */
package net.calbenex.io;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.calbenex.channels.ChannelList;
import net.calbenex.image.Header;

public class RgbaFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final int W = 16, H = 12;

	/**
	 * Returns an H by W array, indexed [y][x], rising by dx per column and dy per row from base.
	 */
	static float[][] ramp(float base, float dx, float dy) {
		float[][] data = new float[H][W];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				data[y][x] = base + dx * x + dy * y;
		return data;
	}

	/**
	 * Writes a W by H file through RgbaOutputFile with the default header, so that class decides
	 * which channels are stored.
	 */
	static void write(String file, float[][] r, float[][] g, float[][] b) throws IOException {
		Header header = new Header(W, H);
		RgbaOutputFile out = new RgbaOutputFile(file, header);
		FrameBuffer fb = new FrameBuffer(header.getDataWindow());
		fb.setChannel("R", r);
		fb.setChannel("G", g);
		fb.setChannel("B", b);
		out.setFrameBuffer(fb);
		out.writePixels();
		out.close();
	}

	@Test
	public void rgbIsStoredAsLuminanceAndChromaAndReadBackAsRgba() throws IOException {
		float[][] r = ramp(0.5f, 0.02f, 0), g = ramp(0.3f, 0, 0.01f), b = ramp(0.2f, 0.005f, 0.005f);
		String file = tmp.newFile().getPath();
		write(file, r, g, b);

		ChannelList channels = new InputFile(file).getHeader().getChannels();
		assertEquals(new TreeSet<String>(Arrays.asList("BY", "RY", "Y")), channels.getChannels());
		// Y is sampled at every pixel, while RY keeps every second column and BY every second row,
		// as checked here.
		assertEquals(1, channels.get("Y").xSampling);
		assertEquals(2, channels.get("RY").xSampling);
		assertEquals(2, channels.get("BY").ySampling);

		RgbaInputFile in = new RgbaInputFile(file);
		FrameBuffer back = ScanlineFileTest.readAll(in);
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				assertEquals(r[y][x], back.getFloatData("R")[y][x], 0.03f);
				assertEquals(g[y][x], back.getFloatData("G")[y][x], 0.03f);
				assertEquals(b[y][x], back.getFloatData("B")[y][x], 0.03f);
				// No A channel was written, so alpha must read back as exactly 1.
				assertEquals(1, back.getFloatData("A")[y][x], 0);
			}
		}
	}

	@Test
	public void chromaIsFilteredNotPickedFromOneColumn() throws IOException {
		// gray columns alternate with red ones
		float[][] r = ramp(1, 0, 0), gb = new float[H][W];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				gb[y][x] = x % 2 == 0 ? 1 : 0.5f;
		String file = tmp.newFile().getPath();
		write(file, r, gb, gb);

		// RY is 0 on a gray column and (1 - Y) / Y on a red one; a stored sample is about their mean
		float y = 0.2126f + 0.7874f * 0.5f;
		float[][] ry = ScanlineFileTest.readAll(new InputFile(file)).getFloatData("RY");
		// Worked: a red column has Y = 0.2126 + 0.7874 * 0.5 = 0.6063, so (1 - Y) / Y is about
		// 0.649, and its mean with a gray column's 0 is about 0.325; one column alone would give 0
		// or 0.649.
		assertEquals((1 - y) / y / 2, ry[H / 4][W / 4], 0.02f);
	}

	@Test
	public void aLuminanceOnlyFileReadsAsGray() throws IOException {
		float[][] y = ramp(0.1f, 0.03f, 0.02f);
		String file = tmp.newFile().getPath();
		Header header = new Header(W, H);
		OutputFile out = new OutputFile(file, header);
		FrameBuffer fb = new FrameBuffer(header.getDataWindow());
		// Y is stored as a half channel with no chroma channels beside it.
		fb.setHalfChannel("Y", y);
		out.setFrameBuffer(fb);
		out.writePixels();
		out.close();

		RgbaInputFile in = new RgbaInputFile(file);
		FrameBuffer back = ScanlineFileTest.readAll(in);
		// With no chroma, R, G and B must each equal Y within 0.001.
		for (String c : new String[] { "R", "G", "B" })
			assertEquals(c, y[7][9], back.getFloatData(c)[7][9], 0.001f);
		assertEquals(1, back.getFloatData("A")[7][9], 0);
	}
}
