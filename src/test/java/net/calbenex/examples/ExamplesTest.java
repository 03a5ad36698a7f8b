/*
 * Runs the example programs end to end against temporary files. Sample2 writes a Mandelbrot
 * scanline image whose G and Z channels are compared with a fresh DrawImage.drawImage6 result, and
 * Sample1 prints the layout of a tiled rip-map file made by Sample2.test6. YCTest converts an RGB
 * file to luminance and chroma, and B44TableConverter runs in its own JVM to turn a hex table into
 * decimals.
 */
package net.calbenex.examples;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.calbenex.image.Header;
import net.calbenex.io.FrameBuffer;
import net.calbenex.io.InputFile;
import net.calbenex.io.OutputFile;
import net.calbenex.io.ScanlineFileTest;

public class ExamplesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sample2WritesAMandelbrotScanlineFile() throws IOException {
		String file = new File(tmp.getRoot(), "out.exr").getPath();
		Sample2.main(new String[] { file });

		InputFile in = new InputFile(file);
		// getChannels() with no layer yields the bare channel names, compared here as a set.
		assertEquals(new TreeSet<String>(Arrays.asList("G", "Z")), in.getHeader().getChannels().getChannels());
		assertEquals("(0 0) - (299 299)", in.getDataWindow().toString());
		FrameBuffer fb = ScanlineFileTest.readAll(in);
		float[][] g = new float[300][300], z = new float[300][300];
		// Arrays drawn by the same routine give the expected samples; both are indexed [y][x].
		DrawImage.drawImage6(g, z, 300, 300);
		assertEquals(g[150][100], fb.getFloatData("G")[150][100], 0);
		assertEquals(z[299][299], fb.getFloatData("Z")[299][299], 0);
		// inside the set every sample of the pixel runs all 256 steps: the depth averages to 5
		assertEquals(5, fb.getFloatData("Z")[150][200], 1e-5f);
	}

	@Test
	public void sample1ReadsATileOfTheRipMapOfSample2() throws IOException {
		String file = new File(tmp.getRoot(), "rip.exr").getPath();
		Sample2.test6(file);

		// Sample1 prints to System.out, so its output is captured and the original stream is put
		// back in finally even if main throws.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Sample1.main(new String[] { file });
		} finally {
			System.setOut(stdout);
		}
		String[] lines = printed.toString().split("\\r?\\n");
		// The printed lines are, in order, a 32 by 32 window, the 512 by 512 data window, the
		// level counts in x and y and the tile count in x; 10 levels fits 512 halved down to 1.
		assertEquals("(0 0) - (31 31)", lines[0]);
		assertEquals("(0 0) - (511 511)", lines[1]);
		assertEquals("# of levels in x-direction: 10", lines[2]);
		assertEquals("# of levels in y-direction: 10", lines[3]);
		assertEquals("# of tiles in x-direction: 4", lines[4]);
	}

	@Test
	public void ycTestConvertsAnRgbFileToLuminanceAndChroma() throws IOException {
		String rgb = new File(tmp.getRoot(), "rgb.exr").getPath();
		String yc = new File(tmp.getRoot(), "yc.exr").getPath();
		// An 8 by 8 header with the default compression; green rises by row so the converted image
		// is not flat.
		Header header = new Header(8, 8);
		OutputFile out = new OutputFile(rgb, header);
		FrameBuffer fb = new FrameBuffer(header.getDataWindow());
		float[][] r = new float[8][8], g = new float[8][8], b = new float[8][8];
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++) {
				r[y][x] = 0.5f;
				g[y][x] = 0.25f + y / 32f;
				b[y][x] = 0.125f;
			}
		fb.setChannel("R", r);
		fb.setChannel("G", g);
		fb.setChannel("B", b);
		out.setFrameBuffer(fb);
		out.writePixels();
		out.close();

		YCTest.convertRGB2YC(rgb, yc);

		InputFile in = new InputFile(yc);
		assertEquals(new TreeSet<String>(Arrays.asList("BY", "RY", "Y")), in.getHeader().getChannels().getChannels());
		// The converted file uses B44A compression, checked through the name its toString gives.
		assertEquals("B44A Compression", in.getHeader().getCompression().toString());
		FrameBuffer back = ScanlineFileTest.readAll(in);
		// Rec. 709 luminance of the first pixel
		assertEquals(0.2126f * 0.5f + 0.7152f * 0.25f + 0.0722f * 0.125f, back.getFloatData("Y")[0][0], 0.005f);
	}

	@Test
	public void b44TableConverterTurnsHexIntoDecimal() throws Exception {
		File dir = tmp.newFolder();
		FileWriter table = new FileWriter(new File(dir, "LogTable"));
		table.write("0x0000, 0x3c00,\n0xffff,\n");
		table.close();

		// The converter runs as a separate java process with this test's class path and the
		// temporary folder as working directory, where it finds LogTable and writes LogTable.txt.
		String java = new File(new File(System.getProperty("java.home"), "bin"), "java").getPath();
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"net.calbenex.utilities.B44TableConverter").directory(dir).redirectErrorStream(true).start();
		// The merged output is drained to end of stream so the process cannot block on a full pipe
		// before waitFor.
		while (process.getInputStream().read() >= 0)
			;
		assertEquals(0, process.waitFor());
		String converted = new String(Files.readAllBytes(new File(dir, "LogTable.txt").toPath()));
		// Each input line becomes a line of decimals, each followed by a space: 0x3c00 is 15360
		// and 0xffff is 65535; carriage returns are removed so the check holds with any line
		// ending.
		assertEquals("0 15360 \n65535 \n", converted.replace("\r", ""));
	}
}
