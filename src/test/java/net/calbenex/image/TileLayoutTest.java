/*
 * Checks TileDescription level and tile counts under both rounding modes, the boxes of edge tiles,
 * and the order of OffsetTable entries for mip-map and rip-map files. numbered() builds a table
 * whose entries equal their own indexes, so a lookup returns the entry's place in file order and
 * getOffsetPosition can be checked against 1000 plus 8 bytes per entry.
 */
package net.calbenex.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.ByteBuffer;

import org.junit.Test;

import net.calbenex.math.Box2i;

public class TileLayoutTest {

	@Test
	public void levelCountsAndTileCountsFollowTheRoundingMode() {
		TileDescription down = new TileDescription(32, 32, LevelMode.MIPMAP_LEVELS, RoundingMode.ROUND_DOWN);
		TileDescription up = new TileDescription(32, 32, LevelMode.MIPMAP_LEVELS, RoundingMode.ROUND_UP);
		// Rounding down 100 halves to 50, 25, 12, 6, 3, 1, seven levels; rounding up gives 100,
		// 50, 25, 13, 7, 4, 2, 1, eight levels.
		assertEquals(7, down.numLevels(100));
		assertEquals(8, up.numLevels(100));
		assertEquals(1, down.numLevels(1));
		// level 1 of 65 pixels is 32 rounding down and 33 rounding up
		assertEquals(1, down.numXTiles(65, 1));
		assertEquals(2, up.numXTiles(65, 1));
		// With no level this is level 0: 100 rows in 32-row tiles need 4 tile rows.
		assertEquals(4, down.numYTiles(100));
		// the coarsest level of a wide image still has one tile row
		assertEquals(1, down.numYTiles(40, 6));
	}

	@Test
	public void edgeTilesAreCutAtTheWindowAndLevel() {
		TileDescription tiles = new TileDescription(32, 16, LevelMode.MIPMAP_LEVELS, RoundingMode.ROUND_UP);
		Box2i window = new Box2i(10, 20, 109, 69);
		// Tile (2, 3) starts at x = 10 + 2 * 32 = 74 and y = 20 + 3 * 16 = 68; its rows stop at
		// the window's last row 69, and tile (3, 3) also stops at column 109.
		assertEquals("(74 68) - (105 69)", tiles.getTile(window, 2, 3).toString());
		assertEquals("(106 68) - (109 69)", tiles.getTile(window, 3, 3).toString());
		// level 1 of 100 by 50 rounding up is 50 by 25, in level coordinates
		assertEquals("(32 16) - (49 24)", tiles.getTile(window, 1, 1, 1).toString());
		// The x and y levels are given apart: level (1, 2) is 50 by 13, since 50 / 4 rounds up to
		// 13, so tile row 0 ends at row 12.
		assertEquals("(32 0) - (49 12)", tiles.getTile(window, 1, 0, 1, 2).toString());
	}

	/** Fills the table with 0, 1, 2, ... in file order and writes it at file position 1000. */
	static OffsetTable numbered(TileDescription tiles, Box2i window) {
		OffsetTable table = new OffsetTable(window, tiles);
		ByteBuffer buffer = ByteBuffer.allocate(8 * table.getBufferSize());
		for (int i = 0; i < table.getBufferSize(); i++)
			buffer.putLong(i);
		// flip() sets the limit to what was written and rewinds, so parse reads from entry 0.
		buffer.flip();
		table.parse(buffer);
		// The written bytes are dropped; the call is made so the table takes 1000 as its file
		// position.
		table.write(ByteBuffer.allocate(8 * table.getBufferSize()), 1000);
		return table;
	}

	@Test
	public void mipMapEntriesFollowLevelByLevel() {
		TileDescription tiles = new TileDescription(16, 16, LevelMode.MIPMAP_LEVELS);
		OffsetTable table = numbered(tiles, new Box2i(0, 0, 63, 39));
		// levels of 4x3, 2x2, 1x1 ... tiles: level 1 starts at entry 12
		assertEquals(12 + 2 + 1, table.getOffset(1, 1, 1));
		// Tile (1, 1) of level 1 is entry 15, so its entry lies 15 * 8 bytes after 1000; giving
		// equal x and y levels gives the same.
		assertEquals(1000 + 8 * 15, table.getOffsetPosition(1, 1, 1));
		assertEquals(1000 + 8 * 15, table.getOffsetPosition(1, 1, 1, 1));
		// Without a level, tile (3, 1) of level 0 in rows of 4 tiles is entry 1 * 4 + 3 = 7.
		assertEquals(1000 + 8 * 7, table.getOffsetPosition(3, 1));
		assertEquals(7, table.getOffset(3, 1));
	}

	@Test
	public void ripMapEntriesFollowYLevelThenXLevel() {
		TileDescription tiles = new TileDescription(32, 32, LevelMode.RIPMAP_LEVELS);
		OffsetTable table = numbered(tiles, new Box2i(0, 0, 511, 511));
		// Each row holds tile x, tile y, x level and y level; a level's getOffsets array lists its
		// entries row by row, numXTiles per row.
		for (int[] at : new int[][] { { 3, 2, 1, 2 }, { 0, 0, 9, 9 }, { 7, 0, 0, 4 } }) {
			long entry = table.getOffset(at[0], at[1], at[2], at[3]);
			assertEquals(1000 + 8 * entry, table.getOffsetPosition(at[0], at[1], at[2], at[3]));
			assertEquals(entry, table.getOffsets(at[2], at[3])[tiles.numXTiles(512, at[2]) * at[1] + at[0]]);
		}
		// level (0, 0) has 16 by 16 tiles, then level (1, 0) 8 by 16
		assertEquals(256 + 8 + 3, table.getOffset(3, 1, 1, 0));
		assertFalse(table.getOffsets(1, 2)[0] == table.getOffsets(1, 0)[0]);
		assertEquals(tiles.numXTiles(512, 1) * tiles.numYTiles(512, 2), table.getOffsets(1, 2).length);
		// getOffsets() with no level gives the entries of level (0, 0).
		assertArrayEquals(table.getOffsets(), table.getOffsets(0, 0));
	}
}
