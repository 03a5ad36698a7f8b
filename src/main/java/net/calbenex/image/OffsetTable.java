/*
 * Holds the table of 64-bit file positions that locates each chunk of pixel data: one entry per
 * block of scan lines, or one per tile at each level. The array is indexed [levelY][levelX][tile].
 * Scan-line, single-level and MIP-mapped tables keep one row, while RIP maps keep a full grid
 * built by TileDescription.absTiles. parse and write walk the same order, so the entries match
 * byte for byte. write must run before any getOffsetPosition call, because it records where the
 * table starts.
 */
package net.calbenex.image;

import java.nio.ByteBuffer;

import net.calbenex.codec.Compression;
import net.calbenex.math.Box2i;

public class OffsetTable
{
	/**
	 * Data window width in pixels, used to work out how many tiles fit in a row.
	 */
	private int						width;
	private TileDescription	tileDesc;
	private long[][][]			offsets;
	/**
	 * File position of the table, set by write and zero until then.
	 */
	private long					position;


	public OffsetTable (Box2i box, Compression compression)
	{
		int height;

		height = box.getHeight();
		width = box.getWidth();

		// One entry per block of getPreferredLines() scan lines, rounded up: a 100-line window
		// with 16 lines per block needs 7 entries.
		offsets = new long[1][1][(int)Math.ceil (height * 1.0f / compression.getPreferredLines())];
		// A null tile description marks a scan-line table, and the getOffset methods then index by
		// y alone.
		tileDesc = null;
	}


	public OffsetTable (Box2i box, TileDescription theTileDesc)
	{
		width = box.max.x - box.min.x + 1;
		tileDesc = theTileDesc;
		offsets = tileDesc.absTiles (box);
	}


	public int getLength()
	{
		return offsets[0][0].length;
	}


	public long[] getOffsets()
	{
		return offsets[0][0];
	}


	public long[] getOffsets (int levelX)
	{
		return offsets[0][levelX];
	}


	public long[] getOffsets (int levelX, int levelY)
	{
		if (offsets.length == 1 && levelY != 0)
		{
			System.err.println ("Wrong access method implies RipMap, but that isn't available");
			return offsets[0][levelX];
		}

		return offsets[levelY][levelX];
	}


	public long getOffset (int x, int y)
	{
		// Tiles are stored row by row, so with 2 tiles per row tile (1, 3) is entry 2 * 3 + 1 = 7.
		if (tileDesc != null)
			return offsets[0][0][tileDesc.numXTiles (width) * y + x];
		else
			return offsets[0][0][y];
	}


	public long getOffset (int x, int y, int levelX, int levelY)
	{
		if (tileDesc != null)
			return offsets[levelY][levelX][tileDesc.numXTiles (width, levelX) * y + x];
		else
			return offsets[0][0][y];
	}


	public long getOffset (int x, int y, int level)
	{
		// With more than one row of levels the table is a RIP map, and a single level number picks
		// the diagonal level with equal X and Y reduction.
		if (tileDesc == null)
			return offsets[0][0][y];
		else if (offsets.length > 1)
			return offsets[level][level][tileDesc.numXTiles (width, level) * y + x];
		else
			return offsets[0][level][tileDesc.numXTiles (width, level) * y + x];
	}


	public void parse (ByteBuffer buffer)
	{
		// Reads one 8-byte value per entry in the same order write uses, so the buffer must hold
		// getBufferSize() entries.
		for (int levelY = 0; levelY < offsets.length; levelY++)
		{
			for (int levelX = 0; levelX < offsets[levelY].length; levelX++)
			{
				for (int i = 0; i < offsets[levelY][levelX].length; i++)
					offsets[levelY][levelX][i] = buffer.getLong();
			}
		}
	}


	public void write (ByteBuffer buffer, long offsetTablePosition)
	{
		position = offsetTablePosition;

		for (int levelY = 0; levelY < offsets.length; levelY++)
		{
			for (int levelX = 0; levelX < offsets[levelY].length; levelX++)
			{
				for (int i = 0; i < offsets[levelY][levelX].length; i++)
					buffer.putLong (offsets[levelY][levelX][i]);
			}
		}
	}


	/**
	 * Counts entries, not bytes; each entry takes 8 bytes when written.
	 */
	public int getBufferSize()
	{
		int length = 0;

		for (int levelY = 0; levelY < offsets.length; levelY++)
		{
			for (int levelX = 0; levelX < offsets[levelY].length; levelX++)
				length += offsets[levelY][levelX].length;
		}

		return length;
	}


	/**
	 * Return the position, in bytes from the beginning of the file, of
	 * the offset table.
	 **/
	public long getOffsetPosition()
	{
		return position;
	}


	/**
	 * Return the position, in bytes from the beginning of the file, of
	 * the offset table entry for tile (x, y) at the first level.
	 **/
	public long getOffsetPosition (int x, int y)
	{
		return position + 8 * (tileDesc.numXTiles (width) * y + x);
	}


	/**
	 * Return the position, in bytes from the beginning of the file, of
	 * the offset table entry for the tile (x, y) at the given level.
	 **/
	public long getOffsetPosition (int x, int y, int level)
	{
		int preceding;
		int offsetIndex;

		preceding = 0;

		// Earlier MIP levels come first in the table, so their entry counts are skipped. With
		// levels of 4 and 1 tiles, level 2 starts at entry 5, and its tile (0, 0) lies 40 bytes
		// past the table start.
		for (int i = 0; i < level; i++)
			preceding += offsets[0][i].length;

		offsetIndex = preceding + (tileDesc.numXTiles (width, level) * y + x);

		return position + (8 * offsetIndex);
	}


	public long getOffsetPosition (int tileOffsetX, int tileOffsetY, int levelNumX, int levelNumY)
	{
		int offsetIndex;

		offsetIndex = 0;

		// In a RIP map every full row of X levels below levelNumY comes first, then the first
		// levelNumX levels of row levelNumY, matching the order that parse and write use.
		if (tileDesc.levelMode == LevelMode.RIPMAP_LEVELS)
		{
			int levelIndexX;
			int levelIndexY;

			levelIndexX = levelNumX;

			for (levelIndexY = 0; levelIndexY <= levelNumY; levelIndexY++)
			{
				int nX;

				if (levelIndexY == levelNumY)
					nX = levelNumX;
				else
					nX = offsets[levelIndexY].length;

				for (levelIndexX = 0; levelIndexX < nX; levelIndexX++)
					offsetIndex += offsets[levelIndexY][levelIndexX].length;
			}
		}
		else
		{
			for (int i = 0; i < levelNumX; i++)
				offsetIndex += offsets[0][i].length;
		}

		offsetIndex += (tileDesc.numXTiles (width, levelNumX) * tileOffsetY + tileOffsetX);

		return position + (8 * offsetIndex);
	}


	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();

		for (int levelY = 0; levelY < offsets.length; levelY++)
		{
			for (int levelX = 0; levelX < offsets[levelY].length; levelX++)
			{
				buffer.append ("Level ");
				buffer.append (levelX);
				buffer.append (" ");
				buffer.append (levelY);
				buffer.append(" [ ");

				for (int i = 0; i < offsets[levelY][levelX].length; i++)
				{
					buffer.append (offsets[levelY][levelX][i]);
					buffer.append (" ");
				}

				buffer.append ("]\n");
			}
		}

		return buffer.toString();
	}
}
