/*
 * Writes tiled images with one level, mipmap levels and ripmap levels through TiledOutputFile. It
 * reads them back as a whole, as single tiles and as single levels with TiledInputFile, and reads
 * level 0 with InputFile. Each pixel's value encodes both its position and its level, so a tile
 * read from the wrong place or level fails assertLevel. A fresh TiledInputFile is opened before
 * each separate read.
 */
package net.calbenex.io;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.calbenex.attributes.CompressionAttribute;
import net.calbenex.attributes.LineOrderAttribute;
import net.calbenex.attributes.TileDescriptionAttribute;
import net.calbenex.codec.Compression;
import net.calbenex.image.Header;
import net.calbenex.image.LevelMode;
import net.calbenex.image.LineOrder;
import net.calbenex.image.TileDescription;
import net.calbenex.math.Box2i;

public class TiledFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static float value(int x, int y, int lx, int ly) {
		// value(3, 2, 1, 2) = 3 + 2000 + 0.25 + 1 = 2004.25. Sums of quarters this small are exact
		// floats, so comparisons can use tolerance 0.
		return x + 1000 * y + 0.25f * lx + 0.5f * ly;
	}

	/** Writes the level's values into the top left corner of the frame buffer's array. */
	static void fill(float[][] data, int w, int h, int lx, int ly) {
		// The same array is refilled for each level, so values from a larger level remain outside
		// the w x h corner. The tests check only the level's own window.
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				data[y][x] = value(x, y, lx, ly);
	}

	static Header header(int w, int h, TileDescription tiles) {
		Header header = new Header(w, h);
		header.insert("tiles", new TileDescriptionAttribute(tiles));
		header.insert("compression", new CompressionAttribute(Compression.ZIP_COMPRESSION));
		return header;
	}

	/** Opens a tiled file whose frame buffer holds data as channel V. */
	static TiledOutputFile create(String file, Header header, float[][] data) throws IOException {
		TiledOutputFile out = new TiledOutputFile(file, header);
		FrameBuffer fb = new FrameBuffer(out.getDataWindow());
		fb.setChannel("V", data);
		out.setFrameBuffer(fb);
		return out;
	}

	/**
	 * The window bounds are inclusive and serve directly as array indices. The window must
	 * therefore start at or after (0, 0) and lie inside the buffer's array.
	 */
	static void assertLevel(FrameBuffer fb, Box2i window, int lx, int ly) {
		float[][] back = fb.getFloatData("V");
		for (int y = window.min.y; y <= window.max.y; y++)
			for (int x = window.min.x; x <= window.max.x; x++)
				assertEquals("(" + x + " " + y + ")", value(x, y, lx, ly), back[y][x], 0);
	}

	@Test
	public void oneLevelWithPartialEdgeTiles() throws IOException {
		String file = tmp.newFile().getPath();
		int w = 70, h = 50;
		// 32 x 16 tiles over 70 x 50 give 3 tile columns (32 + 32 + 6 pixels) and 4 tile rows (16
		// + 16 + 16 + 2 lines).
		Header header = header(w, h, new TileDescription(32, 16));
		// rows of tiles from bottom to top
		header.insert("lineOrder", new LineOrderAttribute(LineOrder.DECREASING_Y));
		float[][] data = new float[h][w];
		fill(data, w, h, 0, 0);
		TiledOutputFile out = create(file, header, data);
		out.writeTiles();
		out.close();

		TiledInputFile in = new TiledInputFile(file);
		assertEquals(3, in.numXTiles());
		assertEquals(4, in.numYTiles());
		FrameBuffer all = new FrameBuffer(in.getDataWindow());
		in.setFrameBuffer(all);
		in.readTiles();
		assertLevel(all, in.getDataWindow(), 0, 0);

		// a single tile fills its own part of the frame buffer and no other
		in = new TiledInputFile(file);
		FrameBuffer one = new FrameBuffer(in.getDataWindow());
		in.setFrameBuffer(one);
		in.readTile(2, 3);
		Box2i tile = in.getDataWindowForTile(2, 3);
		assertEquals("(64 48) - (69 49)", tile.toString());
		assertLevel(one, tile, 0, 0);
		// Pixel (69, 47) lies in tile (2, 2), which was not read, so it stays 0.
		assertEquals(0, one.getFloatData("V")[47][69], 0);

		// InputFile reads the tiles of a tiled file too
		assertLevel(ScanlineFileTest.readAll(new InputFile(file)), in.getDataWindow(), 0, 0);
	}

	@Test
	public void mipMapLevelsAndTiles() throws IOException {
		String file = tmp.newFile().getPath();
		int w = 64, h = 40;
		float[][] data = new float[h][w];
		TiledOutputFile out = create(file, header(w, h, new TileDescription(16, 16, LevelMode.MIPMAP_LEVELS)), data);
		// Halving 64 x 40 and rounding down gives 32x20, 16x10, 8x5, 4x2, 2x1 and 1x1, which is
		// seven levels in all.
		assertEquals(7, out.numLevels());
		for (int level = 0; level < out.numLevels(); level++) {
			Box2i window = out.getDataWindowForLevel(level);
			fill(data, window.getWidth(), window.getHeight(), level, level);
			out.writeLevel(level);
		}
		out.close();

		TiledInputFile in = new TiledInputFile(file);
		Box2i level1 = in.getDataWindowForLevel(1);
		assertEquals("(0 0) - (31 19)", level1.toString());
		FrameBuffer fb1 = new FrameBuffer(level1);
		in.setFrameBuffer(fb1);
		in.readLevel(1);
		assertLevel(fb1, level1, 1, 1);

		in = new TiledInputFile(file);
		Box2i tile = in.getDataWindowForTile(1, 1, 1);
		assertEquals("(16 16) - (31 19)", tile.toString());
		FrameBuffer fbTile = new FrameBuffer(level1);
		in.setFrameBuffer(fbTile);
		in.readTile(1, 1, 1);
		assertLevel(fbTile, tile, 1, 1);
		// (31, 15) lies in tile (1, 0), which was not read.
		assertEquals(0, fbTile.getFloatData("V")[15][31], 0);

		// InputFile reads level 0
		assertLevel(ScanlineFileTest.readAll(new InputFile(file)), in.getDataWindow(), 0, 0);
	}

	@Test
	public void ripMapTilesComeFromTheirOwnLevel() throws IOException {
		String file = tmp.newFile().getPath();
		int w = 64, h = 32;
		float[][] data = new float[h][w];
		TiledOutputFile out = create(file, header(w, h, new TileDescription(16, 8, LevelMode.RIPMAP_LEVELS)), data);
		// Halving 64 down to 1 gives 7 x levels and halving 32 gives 6 y levels. Level (lx, ly)
		// measures (w >> lx) x (h >> ly).
		assertEquals(7, out.numXLevels());
		assertEquals(6, out.numYLevels());
		for (int lx = 0; lx < out.numXLevels(); lx++) {
			for (int ly = 0; ly < out.numYLevels(); ly++) {
				fill(data, w >> lx, h >> ly, lx, ly);
				out.writeLevel(lx, ly);
			}
		}
		out.close();

		// The pairs include two asymmetric levels and the 1 x 1 level (6, 5), whose single tile is
		// the whole level.
		int[][] levels = { { 0, 0 }, { 1, 2 }, { 2, 1 }, { 6, 5 } };
		for (int[] level : levels) {
			TiledInputFile in = new TiledInputFile(file);
			Box2i tile = in.getDataWindowForTile(0, 0, level[0], level[1]);
			FrameBuffer back = new FrameBuffer(in.getDataWindowForLevel(level[0], level[1]));
			in.setFrameBuffer(back);
			in.readTile(0, 0, level[0], level[1]);
			assertLevel(back, tile, level[0], level[1]);
		}
	}
}
