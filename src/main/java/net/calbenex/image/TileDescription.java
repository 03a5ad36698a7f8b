/*
 * Describes how an image is cut into tiles and reduced into levels, and derives tile counts, level
 * counts, level sizes and tile boxes from that. absTiles builds the empty [levelY][levelX][tile]
 * array that OffsetTable fills, halving the size per level by the rounding mode and never going
 * below 1 pixel. The numXTiles, numYTiles and size overloads repeat that halving for a single
 * level, so their counts line up with the array.
 */
package net.calbenex.image;

import net.calbenex.math.Box2i;

public class TileDescription
{
	/**
	 * Natural log of 2, used to turn Math.log into a base-2 logarithm in numLevels.
	 */
	private static double	log2 = Math.log (2.0);

	public int				xSize;
	public int				ySize;
	public LevelMode		levelMode;
	public RoundingMode	roundingMode;


	/**
	 * Without sizes the tile dimensions stay 0, which absTiles rejects until xSize and ySize are
	 * set.
	 */
	public TileDescription()
	{
		levelMode = LevelMode.ONE_LEVEL;
		roundingMode = RoundingMode.ROUND_DOWN;
	}


	public TileDescription (int x, int y)
	{
		levelMode = LevelMode.ONE_LEVEL;
		roundingMode = RoundingMode.ROUND_DOWN;

		xSize = x;
		ySize = y;
	}


	public TileDescription (int x, int y, LevelMode mode)
	{
		levelMode = mode;
		roundingMode = RoundingMode.ROUND_DOWN;

		xSize = x;
		ySize = y;
	}


	public TileDescription (int x, int y, LevelMode mode, RoundingMode rounding)
	{
		levelMode = mode;
		roundingMode = rounding;

		xSize = x;
		ySize = y;
	}


	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append (levelMode);
		buffer.append ("\n\ttile size ");
		buffer.append (xSize);
		buffer.append (" by ");
		buffer.append (ySize);
		buffer.append (" pixels");

		return buffer.toString();
	}


	public long[][][] absTiles (Box2i box)
	{
		int			width;
		int			height;
		long[][][]	result;

		width = box.getWidth();
		height = box.getHeight();
		result = null;

		if (xSize < 1 || ySize < 1)
			throw new IllegalArgumentException ("Invalid tile size " + xSize + " by " + ySize);

		if (width < 0 || height < 0)
			throw new IllegalArgumentException ("Invalid data window size " + width + " by " + height);

		switch (levelMode)
		{
		case MIPMAP_LEVELS:
			{
				int	n;

				// A MIP map has as many levels as the larger side needs: 100 by 50 with ROUND_DOWN
				// gives 7 levels, with widths 100, 50, 25, 12, 6, 3, 1.
				n = numLevels (Math.max (width, height));
				result = new long[1][n][];

				for (int i = 0; i < n; i++)
				{
					int	nX;
					int	nY;

					nX = numXTiles (width);
					nY = numYTiles (height);
					result[0][i] = new long[tileCount (nX, nY)];

					// The halved size feeds the next pass; ROUND_UP instead gives 8 levels, with
					// widths 100, 50, 25, 13, 7, 4, 2, 1.
					if (roundingMode == RoundingMode.ROUND_DOWN)
					{
						width = (int)Math.floor (width / 2.0);
						height = (int)Math.floor (height / 2.0);
					}
					else
					{
						width = (int)Math.ceil (width / 2.0);
						height = (int)Math.ceil (height / 2.0);
					}

					if (width == 0)
						width = 1;

					if (height == 0)
						height = 1;
				}
			}
			break;

		case RIPMAP_LEVELS:
			{
				int	nLevelsX;
				int	nLevelsY;

				nLevelsX = numLevels (width);
				nLevelsY = numLevels (height);

				// Rows are Y levels and columns are X levels; each row restarts the width at full
				// size, while the height halves once per row.
				result = new long[nLevelsY][nLevelsX][];

				for (int i = 0; i < nLevelsY; i++)
				{
					int	nWidth;

					nWidth = width;

					for (int j = 0; j < nLevelsX; j++)
					{
						int	nX;
						int	nY;

						nX = numXTiles (nWidth);
						nY = numYTiles (height);
						result[i][j] = new long[tileCount (nX, nY)];

						if (roundingMode == RoundingMode.ROUND_DOWN)
							nWidth = (int)Math.floor (nWidth / 2.0);
						else
							nWidth = (int)Math.ceil (nWidth / 2.0);

						if (nWidth == 0)
							nWidth = 1;
					}

					if (roundingMode == RoundingMode.ROUND_DOWN)
						height = (int)Math.floor (height / 2.0);
					else
						height = (int)Math.ceil (height / 2.0);

					if (height == 0)
						height = 1;
				}
			}
			break;

		default:
			// A single level holds every tile of the full window, for example 2 by 2 tiles for a
			// 100 by 100 window with 64-pixel tiles.
			result = new long[1][1][tileCount (numXTiles (width), numYTiles (height))];
			break;
		}

		return result;
	}


	private static int tileCount (int nX, int nY)
	{
		// Multiplied as a long so that a product above Integer.MAX_VALUE is caught instead of
		// wrapping to a wrong array size.
		long n = (long)nX * nY;

		if (nX < 0 || nY < 0 || n > Integer.MAX_VALUE)
			throw new IllegalArgumentException ("Tile count out of range: " + nX + " by " + nY);

		return (int)n;
	}


	public int numXTiles (int width)
	{
		// Rounds up so a partial tile at the right edge counts: width 100 with 64-pixel tiles
		// gives 2.
		return (int)Math.ceil (width * 1.0 / xSize);
	}


	public int numXTiles (int width, int level)
	{
		int w;

		// Halves the full width level times at once: width 100 at level 3 is 12 with ROUND_DOWN or
		// 13 with ROUND_UP.
		if (roundingMode == RoundingMode.ROUND_DOWN)
			w = (int)Math.floor (width * 1.0 / Math.pow (2.0, level));
		else
			w = (int)Math.ceil (width * 1.0 / Math.pow (2.0, level));

		// A level keeps at least 1 pixel, as in absTiles, so the coarsest levels hold one tile.
		if (w == 0)
			w = 1;

		return (int)Math.ceil (w * 1.0 / xSize);
	}


	public int numYTiles (int height)
	{
		return (int)Math.ceil (height * 1.0 / ySize);
	}


	public int numYTiles (int height, int level)
	{
		int h;

		if (roundingMode == RoundingMode.ROUND_DOWN)
			h = (int)Math.floor (height * 1.0 / Math.pow (2.0, level));
		else
			h = (int)Math.ceil (height * 1.0 / Math.pow (2.0, level));

		// A level keeps at least 1 pixel, as in absTiles, so the coarsest levels hold one tile.
		if (h == 0)
			h = 1;

		return (int)Math.ceil (h * 1.0 / ySize);
	}


	public int numLevels (int size)
	{
		// Counts the full size plus one level per halving: 100 gives floor(6.64) + 1 = 7 levels
		// with ROUND_DOWN and 8 with ROUND_UP.
		if (roundingMode == RoundingMode.ROUND_DOWN)
			return (int)Math.floor (Math.log (size) / log2) + 1;
		else
			return (int)Math.ceil (Math.log (size) / log2) + 1;
	}


	public Box2i getTile (Box2i box, int tileX, int tileY)
	{
		Box2i tile;

		tile = new Box2i();

		// Tile coordinates are absolute, offset by the box origin, and clipped so the last tile in
		// a row or column ends at the box edge.
		tile.min.x = tileX * xSize + box.min.x;
		tile.min.y = tileY * ySize + box.min.y;

		if (tile.min.x > box.max.x)
			tile.min.x = box.max.x;

		if (tile.min.y > box.max.y)
			tile.min.y = box.max.y;

		tile.max.x = tile.min.x + xSize - 1;
		tile.max.y = tile.min.y + ySize - 1;

		if (tile.max.x > box.max.x)
			tile.max.x = box.max.x;

		if (tile.max.y > box.max.y)
			tile.max.y = box.max.y;

		return tile;
	}


	/**
	 * Get the bounding box for a tile at the given level.
	 */
	public Box2i getTile (Box2i box, int tileX, int tileY, int level)
	{
		Box2i	result;
		int	w;
		int	h;

		// Unlike the getTile that takes only tile indices, this result is relative to the level
		// origin (0, 0), not to the box minimum.
		h = size (box.getHeight(), level);
		w = size (box.getWidth(), level);

		if (w == 0)
			w = 1;

		if (h == 0)
			h = 1;

		result = new Box2i();
		result.min.x = tileX * xSize;
		result.min.y = tileY * ySize;

		// A tile that starts past the level edge collapses to a box whose min and max both equal
		// the level width.
		if (result.min.x >= w)
		{
			result.max.x = w;
			result.min.x = w;
		}
		else
		{
			result.max.x = result.min.x + xSize - 1;

			if (result.max.x >= w)
				result.max.x = w - 1;
		}

		if (result.min.y >= h)
		{
			result.max.y = h;
			result.min.y = h;
		}
		else
		{
			result.max.y = result.min.y + ySize - 1;

			if (result.max.y >= h)
				result.max.y = h - 1;
		}

		return result;
	}


	/**
	 * Get the bounding box for a tile at the given level.
	 */
	public Box2i getTile (Box2i box, int tileX, int tileY, int levelX, int levelY)
	{
		Box2i	result;
		int	w;
		int	h;

		// X and Y use separate levels, as in a RIP map; the clipping otherwise matches the
		// single-level version.
		h = size (box.getHeight(), levelY);
		w = size (box.getWidth(), levelX);

		if (w == 0)
			w = 1;

		if (h == 0)
			h = 1;

		result = new Box2i();
		result.min.x = tileX * xSize;
		result.min.y = tileY * ySize;

		if (result.min.x >= w)
		{
			result.max.x = w;
			result.min.x = w;
		}
		else
		{
			result.max.x = result.min.x + xSize - 1;

			if (result.max.x >= w)
				result.max.x = w - 1;
		}

		if (result.min.y >= h)
		{
			result.max.y = h;
			result.min.y = h;
		}
		else
		{
			result.max.y = result.min.y + ySize - 1;

			if (result.max.y >= h)
				result.max.y = h - 1;
		}

		return result;
	}


	/**
	 * Returns the halved size without the 1-pixel floor, so callers such as getTile raise 0 to 1
	 * themselves.
	 */
	public int size (int v, int level)
	{
		int n;

		if (roundingMode == RoundingMode.ROUND_DOWN)
			n = (int)Math.floor (v * 1.0 / Math.pow (2.0, level));
		else
			n = (int)Math.ceil (v * 1.0 / Math.pow (2.0, level));

		return n;
	}
}
