/*
 * Writes small images with OutputFile and TiledOutputFile, reads them back with InputFile, and
 * checks pixel values, header attributes, channel selection, errors and progress reports. Every
 * write takes the same steps in order: build a header, fill a FrameBuffer whose arrays are indexed
 * [y][x] over the data window, call setFrameBuffer, write, then close. Reads call setFrameBuffer
 * before readPixels. The static helpers supply the expected values and the shared steps, and
 * TiledFileTest also uses readAll to read tiled files through InputFile.
 */
package net.calbenex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.calbenex.attributes.CompressionAttribute;
import net.calbenex.attributes.LineOrderAttribute;
import net.calbenex.attributes.TileDescriptionAttribute;
import net.calbenex.codec.Compression;
import net.calbenex.image.Header;
import net.calbenex.image.LineOrder;
import net.calbenex.image.TileDescription;
import net.calbenex.utilities.Half;

public class ScanlineFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Neither size is a multiple of 16. The last 16-line ZIP block holds 13 lines, and the 16x16
	 * tiles at the right and bottom edges are partial, since 37 = 2 * 16 + 5.
	 */
	static final int W = 37, H = 45;

	/** A smooth ramp with some noise, values that all three pixel types hold. */
	static float value(int x, int y, int c) {
		// Every value is at least c, and the noise adds 0 to 10 sixteenths. For example, value(1,
		// 2, 3) = 0.37 + 0.22 + 3 + (48 % 11) / 16 = 3.84.
		return (x * 0.37f + y * 0.11f + c) + ((x * 7 + y * 13 + c * 5) % 11) / 16f;
	}

	static float[][] floats(int w, int h, int c) {
		float[][] data = new float[h][w];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				data[y][x] = value(x, y, c);
		return data;
	}

	static Header header(Compression compression, LineOrder order) {
		Header header = new Header(W, H);
		header.insert("compression", new CompressionAttribute(compression));
		header.insert("lineOrder", new LineOrderAttribute(order));
		return header;
	}

	/** Reads every channel of the file, as a caller does with an empty frame buffer. */
	public static FrameBuffer readAll(InputFile in) throws IOException {
		FrameBuffer fb = new FrameBuffer(in.getDataWindow());
		in.setFrameBuffer(fb);
		in.readPixels();
		return fb;
	}

	static void write(String file, Header header, FrameBuffer fb) throws IOException {
		OutputFile out = new OutputFile(file, header);
		out.setFrameBuffer(fb);
		out.writePixels();
		out.close();
	}

	@Test
	public void everyCompressionAndLineOrderRoundTrips() throws IOException {
		float[][] half = floats(W, H, 1);
		float[][] flt = floats(W, H, 2);
		int[][] uint = new int[H][W];
		// Every third row sets the top bit, which makes Java ints negative: x = 1, y = 0 gives
		// 100003 + 0x80000000 = -2147383645. The unsigned channel must keep all 32 bits.
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				uint[y][x] = x * 100003 + y * 7919 + (y % 3 == 0 ? 0x80000000 : 0);

		for (Compression compression : Compression.values()) {
			if (compression == Compression.UNKNOWN_COMPRESSION)
				continue;
			for (LineOrder order : LineOrder.values()) {
				String what = compression + ", " + order;
				String file = tmp.newFile().getPath();
				FrameBuffer fb = new FrameBuffer(new Header(W, H).getDataWindow());
				fb.setHalfChannel("H", half);
				fb.setChannel("F", flt);
				fb.setChannel("U", uint);
				write(file, header(compression, order), fb);

				InputFile in = new InputFile(file);
				assertEquals(what, compression, in.getHeader().getCompression());
				assertEquals(what, order, in.getHeader().getLineOrder());
				FrameBuffer back = readAll(in);

				boolean b44 = compression == Compression.B44_COMPRESSION
						|| compression == Compression.B44A_COMPRESSION;
				// The tolerances are relative to the expected value: 5% on half values for B44 and
				// B44A, 0.1% on float values for PXR24, and exact for every other codec. Channels
				// H and F use c = 1 and 2, so expected values are at least 1 and the tolerance
				// never shrinks to zero.
				float halfTolerance = b44 ? 0.05f : 0;
				float floatTolerance = compression == Compression.PXR24_COMPRESSION ? 0.001f : 0;
				for (int y = 0; y < H; y++) {
					for (int x = 0; x < W; x++) {
						// The half channel keeps 16-bit values, so the expected value is the input
						// rounded through Half. Comparing against the raw float would fail even
						// under lossless codecs.
						float h = Half.halfToFloat(Half.floatToHalf(half[y][x])), f = flt[y][x];
						assertEquals(what, h, back.getFloatData("H")[y][x], halfTolerance * h);
						assertEquals(what, f, back.getFloatData("F")[y][x], floatTolerance * f);
						assertEquals(what, uint[y][x], back.getIntData("U")[y][x]);
					}
				}
			}
		}
	}

	@Test
	public void subsampledChannelRoundTrips() throws IOException {
		for (Compression compression : new Compression[] { Compression.PIZ_COMPRESSION, Compression.B44_COMPRESSION }) {
			// the format asks for a data window that the sampling divides
			int w = W - 1, h = H - 1;
			String file = tmp.newFile().getPath();
			float[][] full = floats(w, h, 0);
			// With sampling 2 in x and y, the 36 x 44 window has 18 x 22 samples. sub holds one
			// value per sample, stored as sub[y / 2][x / 2].
			float[][] sub = floats(w / 2, h / 2, 3);
			FrameBuffer fb = new FrameBuffer(new Header(w, h).getDataWindow());
			fb.setChannel("Y", full);
			fb.setChannel("C", 2, 2, sub);
			Header header = new Header(w, h);
			header.insert("compression", new CompressionAttribute(compression));
			write(file, header, fb);

			InputFile in = new InputFile(file);
			assertEquals(2, in.getHeader().getChannels().get("C").xSampling);
			assertEquals(2, in.getHeader().getChannels().get("C").ySampling);
			FrameBuffer back = readAll(in);
			float[][] c = back.getFloatData("C");
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					assertEquals(compression.toString(), full[y][x], back.getFloatData("Y")[y][x], 0);
					// C has a sample only where x and y are both even.
					if (x % 2 == 0 && y % 2 == 0)
						assertEquals(compression.toString(), sub[y / 2][x / 2], c[y / 2][x / 2], 0);
				}
			}
		}
	}

	@Test
	public void onlyTheChannelsOfTheFrameBufferAreRead() throws IOException {
		String file = tmp.newFile().getPath();
		FrameBuffer fb = new FrameBuffer(new Header(W, H).getDataWindow());
		fb.setChannel("A", floats(W, H, 0));
		fb.setChannel("B", floats(W, H, 1));
		write(file, header(Compression.ZIP_COMPRESSION, LineOrder.INCREASING_Y), fb);

		InputFile in = new InputFile(file);
		FrameBuffer back = new FrameBuffer(in.getDataWindow());
		// B is declared without data, and readPixels fills it from the file. A is not in the
		// buffer, so it stays null.
		back.setChannel("B");
		in.setFrameBuffer(back);
		in.readPixels();
		assertEquals(null, back.getFloatData("A"));
		assertEquals(value(5, 40, 1), back.getFloatData("B")[40][5], 0);
	}

	@Test
	public void aSecondFrameBufferReplacesTheFirst() throws IOException {
		String file = tmp.newFile().getPath();
		Header header = header(Compression.ZIP_COMPRESSION, LineOrder.INCREASING_Y);
		OutputFile out = new OutputFile(file, header);
		FrameBuffer first = new FrameBuffer(header.getDataWindow());
		first.setChannel("A", floats(W, H, 0));
		out.setFrameBuffer(first);
		FrameBuffer second = new FrameBuffer(header.getDataWindow());
		second.setChannel("B", floats(W, H, 1));
		// Only the frame buffer set last is written, so readAll finds B and no A.
		out.setFrameBuffer(second);
		out.writePixels();
		out.close();

		FrameBuffer back = readAll(new InputFile(file));
		assertEquals(null, back.getFloatData("A"));
		assertEquals(value(5, 40, 1), back.getFloatData("B")[40][5], 0);
	}

	@Test
	public void writingAfterCloseFails() throws IOException {
		FrameBuffer fb = new FrameBuffer(new Header(W, H).getDataWindow());
		fb.setChannel("A", floats(W, H, 0));
		OutputFile out = new OutputFile(tmp.newFile().getPath(), header(Compression.ZIP_COMPRESSION, LineOrder.INCREASING_Y));
		out.setFrameBuffer(fb);
		out.close();
		try {
			// After close, writePixels throws IOException, and the tiled writer's writeTile below
			// does the same.
			out.writePixels();
			fail();
		} catch (IOException expected) {
		}

		Header tiled = header(Compression.ZIP_COMPRESSION, LineOrder.INCREASING_Y);
		tiled.insert("tiles", new TileDescriptionAttribute(new TileDescription(16, 16)));
		TiledOutputFile tiles = new TiledOutputFile(tmp.newFile().getPath(), tiled);
		tiles.setFrameBuffer(fb);
		tiles.close();
		try {
			tiles.writeTile(0, 0);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void aFileThatIsNotExrIsRefused() throws IOException {
		File file = tmp.newFile();
		FileOutputStream out = new FileOutputStream(file);
		// Plain text does not begin with the magic number, so the InputFile constructor itself
		// throws, with a message naming the magic number.
		out.write("P3 this is a text file, not an image".getBytes());
		out.close();
		try {
			new InputFile(file.getPath());
			fail();
		} catch (ExrIOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("magic"));
		}
	}

	@Test
	public void progressIsReportedOncePerBlock() throws IOException {
		String file = tmp.newFile().getPath();
		FrameBuffer fb = new FrameBuffer(new Header(W, H).getDataWindow());
		fb.setChannel("A", floats(W, H, 0));
		write(file, header(Compression.ZIP_COMPRESSION, LineOrder.INCREASING_Y), fb);
		// ZIP packs 16 lines a block: 45 lines give 3 blocks
		assertProgress(file, 3);

		// a tiled file counts its tiles: 37x45 in 16x16 tiles gives 3x3
		Header tiled = header(Compression.ZIP_COMPRESSION, LineOrder.INCREASING_Y);
		tiled.insert("tiles", new TileDescriptionAttribute(new TileDescription(16, 16)));
		// The tiled file replaces the scanline file at the same path, and InputFile reads it
		// through the same progress check.
		TiledOutputFile out = new TiledOutputFile(file, tiled);
		out.setFrameBuffer(fb);
		out.writeTiles();
		out.close();
		assertProgress(file, 9);
	}

	/**
	 * Reads the whole file once and counts the listener calls. Call k, counting from 0, must
	 * report k / steps, so 3 steps give 0, 1/3 and 2/3, and 1 itself is never reported.
	 */
	static void assertProgress(String file, final int steps) throws IOException {
		InputFile in = new InputFile(file);
		in.setFrameBuffer(new FrameBuffer(in.getDataWindow()));
		// The anonymous listener can only capture final locals, but it can change an element of a
		// final array, so the count lives in a one-element array.
		final int[] calls = new int[1];
		in.readPixels(new ExrIOProgressListener() {
			public void progress(float when) {
				assertEquals(calls[0] / (float) steps, when, 1e-6f);
				calls[0]++;
			}
		});
		assertEquals(steps, calls[0]);
	}
}
