package net.calbenex.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.calbenex.channels.ChannelList;
import net.calbenex.codec.Compression;
import net.calbenex.codec.Compressor;
import net.calbenex.image.LineOrder;
import net.calbenex.image.TileDescription;
import net.calbenex.math.Box2i;
import net.calbenex.utilities.FileUtil;

/**
 * Class to read from tile based InputFiles.
 * 
 * @See net.calbenex.io.InputFile for a scanline based counter part
 * @See net.calbenex.io.ExrInputFile for other input file classes
 */
public class TiledInputFile extends ExrInputFile {
	/**
	 * Set from the header. It may be null, in which case every read method prints a message and
	 * returns.
	 */
	protected TileDescription tileDesc;
	protected Compressor c;

	protected ChannelList channels;
	protected LineOrder lineOrder;
	
	/**
	 * Opens the file given by filename.
	 * It's mandatory to have a header with a tile description here, otherwise
	 * use InputFile instead.
	 */
	public TiledInputFile(String filename) throws IOException {
		super(filename);
		tileDesc = header.getTileDescription();
		
		Compression compression = header.getCompression();
		channels = header.getChannels();
		
		// One compressor is made from the header's compression and channel list, and it is reused
		// for every tile read.
		c = Compressor.createCompressor(compression, channels);
	}
	
	/**
	 * Reads the tile at the given tile position.
	 * If this tile is not available the method will skip it and
	 * return without doing anything else.
	 */
	public void readTile(int tilx, int tily) throws IOException {
		// A missing tile description is reported on stderr, not thrown. Callers get no pixels and
		// no exception.
		if (tileDesc == null) {
			System.err.println("tile (" + tilx + " " + tily + ") is not available");
			return;
		}
		
		long pos = header.offsets.getOffset(tilx, tily);
		if (pos == 0) {
			System.err.println("Tile " + tilx + " " + tily + " does not exist");
			return;
		}
		ByteBuffer ib = FileUtil.getBuffer(fileName, pos);
		readTile(ib);
	}
	
	public void readTile(int tilx, int tily, int lvl) throws IOException {
		if (tileDesc == null) {
			System.err.println("tile (" + tilx + " " + tily + ") is not available");
			return;
		}
		
		long pos = header.offsets.getOffset(tilx, tily, lvl);
		if (pos == 0) {
			System.err.println("Tile " + tilx + " " + tily + " at level " + lvl + " does not exist");
			return;
		}
		ByteBuffer ib = FileUtil.getBuffer(fileName, pos);
		readTile(ib);
	}

	public void readTile(int tilx, int tily, int lvlx, int lvly) throws IOException {
		if (tileDesc == null) {
			System.err.println("tile (" + tilx + " " + tily + ") is not available");
			return;
		}
		
		long pos = header.offsets.getOffset(tilx, tily, lvlx, lvly);
		if (pos == 0) {
			System.err.println("Tile " + tilx + " " + tily + " at level [" + lvlx + " " + lvly + "] does not exist");
			return;
		}
		ByteBuffer ib = FileUtil.getBuffer(fileName, pos);
		readTile(ib);
	}

	/**
	 * A chunk starts with five ints in the order TiledOutputFile writes them: tile x, tile y,
	 * level x, level y, then the data size.
	 */
	protected void readTile(ByteBuffer ib) throws IOException {
		int tilx = ib.getInt();
		int tily = ib.getInt();
		int lvlx = ib.getInt();
		int lvly = ib.getInt();
				
		int size = ib.getInt();
		// The size is checked before allocating. A corrupt value then fails as an IOException
		// rather than as a negative array size or a buffer underflow.
		if (size < 0 || size > ib.remaining()) {
			throw new IOException("invalid tile data size " + size + " for tile (" + tilx + " " + tily + ")");
		}
		byte buffer[] = new byte[size];
		ib.get(buffer);
		
		// The tile range comes from the coordinates stored in the chunk, not from the caller's
		// arguments.
		Box2i tileRange = tileDesc.getTile(dataWindow, tilx, tily, lvlx, lvly);

		byte result[] = c.uncompress(buffer, tileRange);
		ByteBuffer tileBuffer = ByteBuffer.wrap(result);
		// Uncompressed pixel data is little-endian.
		tileBuffer.order(ByteOrder.LITTLE_ENDIAN);

		channels.parse(tileRange, tileBuffer);
	}
	
	/**
	 * Reads the whole image into memory.
	 */
	public void readTiles() throws IOException {
		// Covers level 0 only, since the bounds below are inclusive. A 4x3 tile grid gives tiles
		// 0..3 by 0..2.
		readTiles(0, numXTiles()-1, 0, numYTiles()-1);
	}
	
	/**
	 * Reads the image level from (tx0, ty0) to (tx1, ty1) into memory.
	 */
	public void readTiles(int tx0, int tx1, int ty0, int ty1) throws IOException {
		if (tileDesc == null) {
			System.err.println("tile (" + tx0 + " " + ty0 + ") is not available");
			return;
		}
		
		for (int tily=ty0; tily <= ty1; tily++) {
			for (int tilx=tx0; tilx <= tx1; tilx++) {
				long pos = header.offsets.getOffset(tilx, tily);
				
				// An offset of 0 marks a tile that was never written. It is skipped with a message
				// so the rest of the range is still read.
				if (pos == 0) {
					System.err.println("Tile " + tilx + " " + tily + " does not exist");
					continue;
				}
				ByteBuffer ib = FileUtil.getBuffer(fileName, pos);
				readTile(ib);
			}
		}
	}
	
	/**
	 * Reads the image in lvl from (tx0, ty0) to (tx1, ty1) into memory.
	 */
	public void readTiles(int tx0, int tx1, int ty0, int ty1, int lvl) throws IOException {
		if (tileDesc == null) {
			System.err.println("tile (" + tx0 + " " + ty0 + ") is not available");
			return;
		}
		
		for (int tily=ty0; tily <= ty1; tily++) {
			for (int tilx=tx0; tilx <= tx1; tilx++) {
				long pos = header.offsets.getOffset(tilx, tily, lvl);
				
				if (pos == 0) {
					System.err.println("Tile " + tilx + " " + tily + " at level " + lvl + " does not exist");
					continue;
				}
				
				ByteBuffer ib = FileUtil.getBuffer(fileName, pos);
				readTile(ib);
			}
		}
	}

	/**
	 * Reads the complete level lvl into memory.
	 */
	public void readLevel(int lvl) throws IOException {
		readTiles(0, numXTiles(lvl) -1, 0, numYTiles(lvl)-1, lvl);
	}
	
	/**
	 * Reads the image level from (tx0, ty0) to (tx1, ty1) into memory.
	 */
	public void readTiles(int tx0, int tx1, int ty0, int ty1, int lvlx, int lvly) throws IOException {
		if (tileDesc == null) {
			System.err.println("tile (" + tx0 + " " + ty0 + ") is not available");
			return;
		}
		
		for (int tily=ty0; tily <= ty1; tily++) {
			for (int tilx=tx0; tilx <= tx1; tilx++) {
				long pos = header.offsets.getOffset(tilx, tily, lvlx, lvly);
				
				if (pos == 0) {
					System.err.println("Tile " + tilx + " " + tily + " at level [" + lvlx + " " + lvly + "] does not exist");
					continue;
				}
				ByteBuffer ib = FileUtil.getBuffer(fileName, pos);
				readTile(ib);
			}
		}
	}

	/**
	 * Reads the complete level [lvlx lvly] into memory.
	 */
	public void readLevel(int lvlx, int lvly) throws IOException {
		// X tile count uses the x level and y tile count the y level, for levels that differ per
		// axis.
		readTiles(0, numXTiles(lvlx) -1, 0, numYTiles(lvly)-1, lvlx, lvly);
	}
	
	/**
	 * Returns the number of tiles in y direction.
	 * 
	 *  Note: This function can be used if the image is not a mipmap!
	 *  For mipmaps use numYTiles(level) instead.
	 */
	public int numYTiles() {
		// Returns -1 without a tile description. Callers computing "count - 1" then get an empty
		// range.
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
	
	/**
	 * Level count follows the larger of width and height.
	 */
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

	public Box2i getDataWindowForLevel(int level) {
		if (header.hasTileDescription()) {
			Box2i r = new Box2i();
			
			// Only max is set, so the level window keeps Box2i's default min. A level size of 256
			// gives max 255.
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
