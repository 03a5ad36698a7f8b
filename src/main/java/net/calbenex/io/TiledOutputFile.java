/*
 * Writes a tiled image. Each writeTile asks the header's channel list for the pixel bytes of one
 * tile's box and compresses them. It appends a 20-byte little-endian record (tile x, tile y, level
 * x, level y, compressed size) followed by the data, then writes the record's start position as an
 * 8-byte value into the tile's offset table entry. writeTiles and writeLevel loop writeTile over a
 * tile range in the header's line order. The counting and window helpers delegate to the tile
 * description and return -1 or null when the header has none.
 */
package net.calbenex.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.calbenex.channels.ChannelList;
import net.calbenex.codec.Compression;
import net.calbenex.codec.Compressor;
import net.calbenex.image.Header;
import net.calbenex.image.LineOrder;
import net.calbenex.image.TileDescription;
import net.calbenex.math.Box2i;

public class TiledOutputFile extends ExrOutputFile {
	protected TileDescription tileDesc;
	protected ChannelList channels;
	protected LineOrder lineOrder;
	/**
	 * Reused for every tile's 20-byte record and refilled by initTileLayout before each write.
	 */
	private ByteBuffer tileLayout = ByteBuffer.allocateDirect(20);  //5 * 4
	/**
	 * Holds the 8-byte file position that is written into the offset table for the current tile.
	 */
	private ByteBuffer offsetBuffer;
	
	public TiledOutputFile(String fileName, Header header) throws IOException {
		super(fileName, header);
		tileDesc = this.header.getTileDescription();
		lineOrder = this.header.getLineOrder();
		
		tileLayout.order(ByteOrder.LITTLE_ENDIAN);
		
		offsetBuffer = ByteBuffer.allocateDirect(8);
		offsetBuffer.order(ByteOrder.LITTLE_ENDIAN);
	}
	
	/**
	 * Writes a tile of level 0 in both directions.
	 */
	public void writeTile(int tilx, int tily) throws IOException {
		writeTile(tilx, tily, 0, 0);
	}
	
	/**
	 * Uses the same level in x and y.
	 */
	public void writeTile(int tilx, int tily, int lvl) throws IOException {
		writeTile(tilx, tily, lvl, lvl);
	}
		
	/**
	 * Reads compression and channels from the header on every call and builds a new compressor
	 * each time. The raw buffer is sized by the compressor for this tile's box.
	 */
	public void writeTile(int tilx, int tily, int lvlx, int lvly) throws IOException {
		if (tileDesc == null) {
			System.err.println("tile description not available");
			return;
		}
		
		Compression compression = header.getCompression();
		channels = header.getChannels();
		
		Compressor c = Compressor.createCompressor(compression, channels);
		
		Box2i tileRange = tileDesc.getTile(dataWindow, tilx, tily, lvlx, lvly);
		byte buffer[] = new byte[c.getDataSize(tileRange)];
		channels.write(tileRange, buffer);
		
		byte result[] = c.compress(buffer, tileRange);

		ByteBuffer resultBuffer = ByteBuffer.wrap(result);
		resultBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		// The size field is the compressed length, which is what the reader uses to know how many
		// bytes to take after the record.
		initTileLayout(tilx, tily, lvlx, lvly, result.length);
		
		// Without clear, the second tile's putLong would find the 8-byte buffer full and throw.
		offsetBuffer.clear();
		
		// The position is taken before the record is written, so the offset points at the tile's
		// coordinates. TiledInputFile.readTile reads those first.
		long pos = getPosition();
		offsetBuffer.putLong(pos);
		
		write(tileLayout);
		write(resultBuffer);

		long offsetPos = header.offsets.getOffsetPosition(tilx, tily, lvlx, lvly);
		
		// The offset entry is written only after the tile data, once its start position is known.
		write(offsetBuffer, offsetPos);
	}
	
	public void writeTiles() throws IOException {
		writeTiles(0, numXTiles()-1, 0, numYTiles()-1);
	}
	
	public void writeTiles(int tx0, int tx1, int ty0, int ty1) throws IOException {
		if (tileDesc == null) {
			System.err.println("tile description not available");
			return;
		}
		
		// DECREASING_Y walks rows from ty1 down while each row still goes left to right. For x
		// 0..1 and y 0..1 the order is (0,1), (1,1), (0,0), (1,0).
		switch(lineOrder) {
		case DECREASING_Y:
			for (int y=ty1; y>=ty0; y--) {
				for (int x=tx0; x <= tx1; x++)
					writeTile(x, y, 0, 0);
			}
			break;
		default:
			for (int y=ty0; y <= ty1; y++) {
				for (int x=tx0; x <= tx1; x++)
					writeTile(x, y, 0, 0);
			}
		}
	}

	public void writeTiles(int tx0, int tx1, int ty0, int ty1, int lvl) throws IOException {
		if (tileDesc == null) {
			System.err.println("tile description not available");
			return;
		}
		
		switch(lineOrder) {
		case DECREASING_Y:
			for (int y=ty1; y>=ty0; y--) {
				for (int x=tx0; x <= tx1; x++)
					writeTile(x, y, lvl, lvl);
			}
			break;
		default:
			for (int y=ty0; y <= ty1; y++) {
				for (int x=tx0; x <= tx1; x++)
					writeTile(x, y, lvl, lvl);
			}
		}
	}

	public void writeTiles(int tx0, int tx1, int ty0, int ty1, int lvlx, int lvly) throws IOException {
		if (tileDesc == null) {
			System.err.println("tile description not available");
			return;
		}
		
		switch(lineOrder) {
		case DECREASING_Y:
			for (int y=ty1; y>=ty0; y--) {
				for (int x=tx0; x <= tx1; x++)
					writeTile(x, y, lvlx, lvly);
			}
			break;
		default:
			for (int y=ty0; y <= ty1; y++) {
				for (int x=tx0; x <= tx1; x++)
					writeTile(x, y, lvlx, lvly);
			}
		}
	}

	/**
	 * Tile counts come from the single level, which is passed as both level x and level y.
	 */
	public void writeLevel(int lvl) throws IOException {
		writeTiles(0, numXTiles(lvl)-1, 0, numYTiles(lvl)-1, lvl, lvl);
	}
	
	/**
	 * The x tile count depends only on lvlx and the y count only on lvly.
	 */
	public void writeLevel(int lvlx, int lvly) throws IOException {
		writeTiles(0, numXTiles(lvlx)-1, 0, numYTiles(lvly)-1, lvlx, lvly);
	}

	/**
	 * Field order must match the four getInt reads plus the size read in TiledInputFile.readTile.
	 */
	private void initTileLayout(int tilx, int tily, int lvlx, int lvly, int size) {
		tileLayout.clear();
		tileLayout.putInt(tilx);
		tileLayout.putInt(tily);
		tileLayout.putInt(lvlx);
		tileLayout.putInt(lvly);
		tileLayout.putInt(size);
	}
	
	/**
	 * Returns the number of tiles in y direction.
	 * 
	 *  Note: This function can be used if the image is not a mipmap!
	 *  For mipmaps use numYTiles(level) instead.
	 */
	public int numYTiles() {
		// Returns -1 instead of a count when the header has no tile description.
		if (header.hasTileDescription())
			return tileDesc.numYTiles(dataWindow.getHeight());
		else
			return -1;
	}
	
	/**
	 * Returns the number of tiles in x direction.
	 * 
	 * Same restrictions apply here as in numYTiles()!
	 * 
	 */
	public int numXTiles() {
		if (header.hasTileDescription())
			return tileDesc.numXTiles(dataWindow.getWidth());
		else
			return -1;
	}
	
	public int numLevels() {
		if (header.hasTileDescription())
			return tileDesc.numLevels(Math.max(dataWindow.getWidth(), dataWindow.getHeight()));
		else
			return -1;
	}

	public int numXLevels() {
		if (header.hasTileDescription())
			return tileDesc.numLevels(dataWindow.getWidth());
		else
			return -1;
	}

	public int numYLevels() {
		if (header.hasTileDescription())
			return tileDesc.numLevels(dataWindow.getHeight());
		else
			return -1;
	}

	public int numXTiles(int level) {
		if (header.hasTileDescription())
			return tileDesc.numXTiles(dataWindow.getWidth(), level);
		else
			return -1;
	}

	public int numYTiles(int level) {
		if (header.hasTileDescription())
			return tileDesc.numYTiles(dataWindow.getHeight(), level);
		else
			return -1;
	}

	/**
	 * Only max is set: a level size of 256 gives max 255. The min fields stay as new Box2i sets
	 * them.
	 */
	public Box2i getDataWindowForLevel(int level) {
		if (header.hasTileDescription()) {
			Box2i r = new Box2i();
			
			r.max.x = tileDesc.size(dataWindow.getWidth(), level) - 1;
			r.max.y = tileDesc.size(dataWindow.getHeight(), level) - 1;
			
			return r;
		}
		else
			return null;
	}
	
	public Box2i getDataWindowForLevel(int levelx, int levely) {
		if (header.hasTileDescription()) {
			Box2i r = new Box2i();
			
			r.max.x = tileDesc.size(dataWindow.getWidth(), levelx) - 1;
			r.max.y = tileDesc.size(dataWindow.getHeight(), levely) - 1;
			
			return r;
		}
		else
			return null;
	}

	
	/**
	 * Returns the tile's box within the data window, or null when the header has no tile
	 * description.
	 */
	public Box2i getDataWindowForTile(int tilx, int tily) {
		if (header.hasTileDescription()) 
			return tileDesc.getTile(dataWindow, tilx, tily);
		else
			return null;
	}
	
	public Box2i getDataWindowForTile(int tilx, int tily, int level) {
		if (header.hasTileDescription()) 
			return tileDesc.getTile(dataWindow, tilx, tily, level);
		else
			return null;
	}
	
	public Box2i getDataWindowForTile(int tilx, int tily, int levelx, int levely) {
		if (header.hasTileDescription()) 
			return tileDesc.getTile(dataWindow, tilx, tily, levelx, levely);
		else
			return null;
	}


}
