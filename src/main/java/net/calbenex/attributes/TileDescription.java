package net.calbenex.attributes;

import java.nio.ByteBuffer;

/**
 * This structure defines the layout of images that are stored as tiles.  
 * It's corresponding type name is "tiledesc".
 */
public class TileDescription implements Attribute {

	/** 
	 * The tile size, i.e. the number of pixels in each tile along the x axis. 
	 * Must be greater than 0
	 */
	public int xSize;
	
	/** 
	 * The tile size, i.e. the number of pixels in each tile along the y axis. 
	 * Must be greater than 0
	 */
	public int ySize;
	
	/**
	 * The level mode describes wether or not the image uses levels of detail.  
	 * These levels may be mipmaps, or ripmaps (a matrix of xs and ys), or not used at all.
	 */
	public LevelMode levelMode;
	
	/**
	 * This is the rounding mode used in computing the x and y sizes of tiles at the level 
	 * dimensions of the individual levels of an image.
	 */
	public RoundingMode roundingMode;
	
	/** 
	 * Default constructor sets the rounding mode and level mode to ROUND_DOWN and ONE_LEVEL
	 * respectively.
	 */
	public TileDescription() {
		levelMode = LevelMode.ONE_LEVEL;
		roundingMode = RoundingMode.ROUND_DOWN;
	}
	
	/**
	 * Sets the x and y tile sizes, and the rounding and level modes.  Rounding and level modes are
	 * ROUND_DOWN and ONE_LEVEL respectively.
	 * <p>
	 * Caution: tile sizes must be greater than 0.
	 * 
	 * @param xSize the number of pixels in each tile along the x axis.  must be > 0
	 * @param ySize the number of pixels in each tiel along the y axis.  must be > 0
	 */
	public TileDescription(int xSize, int ySize) {
		levelMode = LevelMode.ONE_LEVEL;
		roundingMode = RoundingMode.ROUND_DOWN;
		this.xSize = xSize;
		this.ySize = ySize;
	}
	
	/**
	 * Sets the x and y tile sizes and the level mode.  The tile dimensions must be grater than 0
	 * 
	 * @param xSize the number of pixels in ach tile along the x axis.  Must be > 0
	 * @param ySize the number of pixels in each tile along the y axis.  Must be > 0
	 * @param levelMode the level mode of the Tile description
	 */
	public TileDescription(int xSize, int ySize, LevelMode levelMode) {
		this.levelMode = levelMode;
		roundingMode = RoundingMode.ROUND_DOWN;
		this.xSize = xSize;
		this.ySize = ySize;
	}
	
	/**
	 * Create a TileDescription with the given x and y sizes, and level mode, and rounding mode.
	 * 
	 * @param xSize the number of pixels in ach tile along the x axis.  Must be > 0
	 * @param ySize the number of pixels in each tile along the y axis.  Must be > 0
	 * @param levelMode the level mode of the Tile description
	 * @param roundingMode the rounding mode of the tile description.
	 */
	public TileDescription(int xSize, int ySize, LevelMode levelMode, RoundingMode roundingMode) {
		this.levelMode = levelMode;
		this.roundingMode = roundingMode;
		this.xSize = xSize;
		this.ySize = ySize;
	}
	
	/**
	 * Parse a buffer at its current position, and create a TileDescription object
	 * 
	 * @param buffer the ByteBuffer to parse
	 * @return a TileDescription parsed from the buffer
	 */
	public static TileDescription parse(ByteBuffer buffer) {
		TileDescription result = new TileDescription();
		
		result.xSize = buffer.getInt();
		result.ySize = buffer.getInt();
		
		// Checked before the mode byte is read, so a rejected buffer has advanced 8 bytes, not 9.
		// A zero size would make the tile-count divisions meaningless.
		if (result.xSize <= 0 || result.ySize <= 0) {
			throw new IllegalArgumentException("invalid tile size " + result.xSize + " by " + result.ySize);
		}
		
		// Values 0, 1 and 2 select ONE_LEVEL, MIPMAP_LEVELS and RIPMAP_LEVELS, and adding 16
		// selects ROUND_UP. For example, 17 is MIPMAP_LEVELS rounded up.
		byte value = buffer.get();
		switch(value) {
		case 0: //ONE_LEVEL | ROUND_DOWN
			result.roundingMode = RoundingMode.ROUND_DOWN;
			result.levelMode = LevelMode.ONE_LEVEL;
			break;
		case 1: //MIPMAP_LEVELS | ROUND_DOWN
			result.roundingMode = RoundingMode.ROUND_DOWN;
			result.levelMode = LevelMode.MIPMAP_LEVELS;
			break;
		case 2: //RIPMAP_LEVELS | ROUND_DOWN
			result.roundingMode = RoundingMode.ROUND_DOWN;
			result.levelMode = LevelMode.RIPMAP_LEVELS;
			break;
		case 16: //ONE_LEVEL | ROUND_UP
			result.roundingMode = RoundingMode.ROUND_UP;
			result.levelMode = LevelMode.ONE_LEVEL;
			break;
		case 17: //MIPMAP_LEVELS | ROUND_UP
			result.roundingMode = RoundingMode.ROUND_UP;
			result.levelMode = LevelMode.MIPMAP_LEVELS;
			break;
		case 18: //RIPMAP_LEVELS | ROUND_UP
			result.roundingMode = RoundingMode.ROUND_UP;
			result.levelMode = LevelMode.RIPMAP_LEVELS;
			break;
		// Unknown values fall back to the defaults instead of failing. Writing such a description
		// back emits 0, not the byte that was read.
		default:
			result.roundingMode = RoundingMode.ROUND_DOWN; // default
			result.levelMode = LevelMode.ONE_LEVEL;
		}
		
		return result;		
	}
	
	
	/**
	 * Write a binary representation of the TileDescription to ByteBuffer.
	 * 
	 */
	public void write(ByteBuffer buffer) {
		// The layout is the name, a NUL terminator, a 4-byte payload size of 9 (two ints plus the
		// mode byte), then the payload. This must agree with getBufferSize.
		buffer.put(typeString().getBytes());
		buffer.put((byte) 0);
		buffer.putInt(9);

		buffer.putInt(xSize);
		buffer.putInt(ySize);
		
		// The codes must match the table in parse. Any rounding mode other than ROUND_DOWN writes
		// the ROUND_UP codes, and any level mode other than mipmap or ripmap writes the ONE_LEVEL
		// code.
		if (roundingMode == RoundingMode.ROUND_DOWN) {
			if (levelMode == LevelMode.MIPMAP_LEVELS) {
				buffer.put((byte) 1);
			} else if (levelMode == LevelMode.RIPMAP_LEVELS) {
				buffer.put((byte) 2);
			} else {
				buffer.put((byte) 0);
			}
		} else {
			if (levelMode == LevelMode.MIPMAP_LEVELS) {
				buffer.put((byte) 17);
			} else if (levelMode == LevelMode.RIPMAP_LEVELS) {
				buffer.put((byte) 18);
			} else {
				buffer.put((byte) 16);
			}
		}
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer();
		
		result.append(levelMode);
		result.append("\n");
		result.append("\ttile size ");
		result.append(xSize);
		result.append(" by ");
		result.append(ySize);
		result.append(" pixels");
		
		return result.toString();
	}
	
	public String typeString() {
		return "tiledesc";
	}
	
	/**
	 * Allocate the arrays that hold the long offsets of the tiles for a given data window,
	 * one array per level.
	 * 
	 * @param dataWindow the data window
	 */
	public long[][][] absTiles(Box2i dataWindow) {
		// The result is indexed [0][level] for mipmaps, [yLevel][xLevel] for ripmaps and [0][0]
		// for one level. Each innermost array has one zeroed slot per tile of that level.
		int width = dataWindow.getWidth();
		int height = dataWindow.getHeight();
		long levels[][][] = null;
		
		switch(levelMode) {
		case MIPMAP_LEVELS:
			// The level count comes from the larger dimension, so it keeps halving to 1. For
			// example, 100x60 with ROUND_DOWN gives 7 levels.
			int size = Math.max(width, height);
			int numLevels = numLevels(size);
			levels = new long[1][numLevels][];
			for (int i=0; i<numLevels; i++) {
				int numXTiles = numXTiles(width);
				int numYTiles = numYTiles(height);
				levels[0][i] = new long[tileCount(numXTiles, numYTiles)];
				if (roundingMode == RoundingMode.ROUND_DOWN) {
					width = (int) Math.floor(width / 2.0);
					height = (int) Math.floor(height / 2.0);
				} else {
					width = (int) Math.ceil(width / 2.0);
					height = (int) Math.ceil(height / 2.0);
				}
				
				// Clamping to 1 keeps the smaller side at one pixel while the larger keeps
				// halving. For example, 8x2 gives 8x2, 4x1, 2x1, 1x1.
				if (width == 0) width = 1;
				if (height == 0) height = 1;
			}
			break;
		case RIPMAP_LEVELS:
			int xLevels = numLevels(width);
			int yLevels = numLevels(height);
			levels = new long[yLevels][xLevels][];
			for (int i=0; i<yLevels; i++) {
				// Width restarts at full size for every y level; only height carries across rows.
				int widthLevel = width;
				for (int j=0; j<xLevels; j++) {
					int numXTiles = numXTiles(widthLevel);
					int numYTiles = numYTiles(height);
					levels[i][j] = new long[tileCount(numXTiles, numYTiles)];
					
					if (roundingMode == RoundingMode.ROUND_DOWN) {
						widthLevel = (int) Math.floor(widthLevel / 2.0);
					} else {
						widthLevel = (int) Math.ceil(widthLevel / 2.0);
					}
					
					if (widthLevel == 0) widthLevel = 1;
				}
				
				if (roundingMode == RoundingMode.ROUND_DOWN) {
					height = (int) Math.floor(height / 2.0);
				} else {
					height = (int) Math.ceil(height / 2.0);
				}
				
				if (height == 0) height = 1;
			}
			break;
		default:
			// ONE_LEVEL
			int numXTiles = numXTiles(width);
			int numYTiles = numYTiles(height);
			levels = new long[1][1][tileCount(numXTiles, numYTiles)];
		}
		
		return levels;
	}

	private static int tileCount(int numXTiles, int numYTiles) {
		// The product is taken in long so it cannot overflow. Negative counts or more than
		// Integer.MAX_VALUE tiles are rejected because the count sizes an array.
		long count = (long) numXTiles * numYTiles;
		if (numXTiles < 0 || numYTiles < 0 || count > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("invalid number of tiles " + numXTiles + " by " + numYTiles);
		}
		return (int) count;
	}

	/**
	 * Calculate the number of tiles in the x direction of the image.
	 * 
	 * @param width of the image in pixels
	 * @return the number of tiles in the width direction
	 */
	public int numXTiles(int width) {
		// Rounds up so a partial tile at the edge still counts. For example, width 100 with xSize
		// 32 gives 4 tiles.
		return (int) Math.ceil(width * 1.0 / xSize);
	}
	
	/**
	 * The width is halved level times by the rounding mode with no clamp to 1. For example, width
	 * 5 at level 3 rounded down gives 0 tiles.
	 */
	public int numXTiles(int width, int level) {
		int levelWidth;
		
		if (roundingMode == RoundingMode.ROUND_DOWN) {
			levelWidth = (int) Math.floor((width * 1.0)/Math.pow(2, level));
		} else {
			levelWidth = (int) Math.ceil((width * 1.0)/Math.pow(2, level));
		}
	
		return (int) Math.ceil((levelWidth * 1.0) / xSize);
	}
	
	/**
	 * Calculate the number of tiles in the y direction of the image.
	 * 
	 * @param height of the image in pixels
	 * @return the number of tiles in the y direction
	 */
	public int numYTiles(int height) {
		return (int) Math.ceil(height * 1.0 / ySize);
	}	
	
	public int numYTiles(int height, int level) {
		int levelHeight;
		
		if (roundingMode == RoundingMode.ROUND_DOWN) {
			levelHeight = (int) Math.floor((height * 1.0)/Math.pow(2, level));
		} else {
			levelHeight = (int) Math.ceil((height * 1.0)/Math.pow(2, level));
		}
		
		return (int) Math.ceil((levelHeight * 1.0) / ySize);
	}
	
	private static double log2 = Math.log(2);
	/**
	 * Size must be at least 1, and size 1 gives one level. For example, size 100 gives 7 levels
	 * rounded down and 8 rounded up.
	 */
	public int numLevels(int size) {
		if (roundingMode == RoundingMode.ROUND_DOWN) {
			return (int) Math.floor(Math.log(size) / log2) + 1;
		} else {
			return (int) Math.ceil(Math.log(size) / log2) + 1;
		}
	}
	
	/**
	 * Compute the tile box for the given tile coordinates at level 0, given
	 * the data window.  The new box is a tile of the data window and is a
	 * sub-data window.
	 * 
	 * @param dataWindow the data window
	 * @param tileX the x coordinate of the tile
	 * @param tileY the y coordinate of the tile.
	 * 
	 * @return the box2i used as a data window for the tile.
	 */
	public Box2i getTile(Box2i dataWindow, int tileX, int tileY) {
		Box2i tile = new Box2i();
		
		// Coordinates are absolute, offset by the data window origin. A tile past the end
		// collapses onto the last row or column. For example, window 0..99, xSize 32, tileX 3
		// gives 96..99.
		tile.min.x = (tileX * xSize) + dataWindow.min.x;
		tile.min.y = (tileY * ySize) + dataWindow.min.y;
		
		if (tile.min.x > dataWindow.max.x) 
			tile.min.x = dataWindow.max.x;
		
		if (tile.min.y > dataWindow.max.y)
			tile.min.y = dataWindow.max.y;
		
		tile.max.x = tile.min.x + xSize - 1;
		tile.max.y = tile.min.y + ySize -1;
		
		if (tile.max.x > dataWindow.max.x)
			tile.max.x = dataWindow.max.x;
		
		if (tile.max.y > dataWindow.max.y)
			tile.max.y = dataWindow.max.y;
		
		return tile;
	}
	
	/**
	 * Compute the tile box for the given tile coordinates at the given level, given
	 * the data window.  The new box is a tile of the given level and the level is
	 * assumed to be MIPMAP_LEVELS.  The tile offsets are relative to this new level's
	 * data window.
	 * 
	 * @param dataWindow the data window
	 * @param tileX the x coordinate of the tile
	 * @param tileY the y coordinate of the tile.
	 * @param level the mipmap level.
	 * 
	 * @return the box2i used as a data window for the tile.
	 */
	public Box2i getTile(Box2i dataWindow, int tileX, int tileY, int level) {
		// size() does not clamp, so a level below one pixel is clamped to 1 here.
		int levelHeight = size(dataWindow.getHeight(), level);
		int levelWidth = size(dataWindow.getWidth(), level);
		
		if (levelWidth == 0) levelWidth = 1;
		if (levelHeight == 0) levelHeight = 1;
		Box2i tile = new Box2i();
		
		// These coordinates are relative to the level's own origin, not the data window minimum.
		tile.min.x = tileX * xSize;
		tile.min.y = tileY * ySize;
				
		// A tile past the end becomes a box at levelWidth, one past the last pixel. For example,
		// levelWidth 50, xSize 32, tileX 2 gives min = max = 50.
		if (tile.min.x >= levelWidth) {
			tile.min.x = tile.max.x = levelWidth;
		} else {
			tile.max.x = tile.min.x + xSize - 1;
			if (tile.max.x >= levelWidth)
				tile.max.x = levelWidth - 1;
		}
		
		if (tile.min.y >= levelHeight) {
			tile.min.y = tile.max.y = levelHeight; 
		} else {
			tile.max.y = tile.min.y + ySize -1;
			if (tile.max.y >= levelHeight)
				tile.max.y = levelHeight - 1;
		}
				
		return tile;
	}
	
	/**
	 * Compute the tile box for the given tile coordinates at the given levels, given
	 * the data window.  The new box is a tile of the given levels and the levels are
	 * assumed to be RIPMAP_LEVELS.  The tile offsets are relative to this new levels'
	 * data window.
	 * 
	 * @param dataWindow the data window
	 * @param tileX the x coordinate of the tile
	 * @param tileY the y coordinate of the tile.
	 * @param xLevel the x level.
	 * @param yLevel the y level.
	 * 
	 * @return the box2i used as a data window for the tile.
	 */
	public Box2i getTile(Box2i dataWindow, int tileX, int tileY, int xLevel, int yLevel) {
		// Follows the same rules as the mipmap variant, but x and y are halved by independent
		// levels.
		int levelHeight = size(dataWindow.getHeight(), yLevel);
		int levelWidth = size(dataWindow.getWidth(), xLevel);
		
		if (levelWidth == 0) levelWidth = 1;
		if (levelHeight == 0) levelHeight = 1;
		
		Box2i tile = new Box2i();
		
		tile.min.x = tileX * xSize;
		tile.min.y = tileY * ySize;
				
		if (tile.min.x >= levelWidth) {
			tile.min.x = tile.max.x = levelWidth;
		} else {
			tile.max.x = tile.min.x + xSize - 1;
			if (tile.max.x >= levelWidth)
				tile.max.x = levelWidth - 1;
		}
		
		if (tile.min.y >= levelHeight) {
			tile.min.y = tile.max.y = levelHeight; 
		} else {
			tile.max.y = tile.min.y + ySize -1;
			if (tile.max.y >= levelHeight)
				tile.max.y = levelHeight - 1;
		}
				
		return tile;
	}
	
	/**
	 * Divides by 2^level and rounds without clamping. For example, 100 at level 3 gives 12 rounded
	 * down and 13 rounded up, and very high levels reach 0 when rounding down.
	 */
	public int size(int size, int level) {
		if (roundingMode == RoundingMode.ROUND_DOWN) {
			return (int) Math.floor((size * 1.0)/Math.pow(2, level));
		} else {
			return (int) Math.ceil((size * 1.0)/Math.pow(2, level));
		}
	}
	
	public int getBufferSize() {
		// This is the name, NUL, 4-byte size and 9-byte payload. For "tiledesc", 8 + 14 = 22
		// bytes.
		return typeString().length() + 14;
	}
}
