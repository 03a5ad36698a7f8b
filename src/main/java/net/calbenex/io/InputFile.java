package net.calbenex.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;

import net.calbenex.channels.ChannelList;
import net.calbenex.codec.Compression;
import net.calbenex.codec.Compressor;
import net.calbenex.image.LineOrder;
import net.calbenex.image.TileDescription;
import net.calbenex.math.Box2i;
import net.calbenex.utilities.FileUtil;

/**
 * This class should be used for reading OpenEXR image files, including their
 * header.
 * 
 */

public class InputFile extends ExrInputFile {

	/**
	 * Standard constructor.
	 * 
	 * @param _fileName
	 *            the filename of the file to be read. The constructor reads
	 *            the file header
	 * @throws IOException
	 *             when file access fails
	 */
	public InputFile(String _fileName) throws IOException {
		super(_fileName);
	}

	/**
	 * Read the image data into the framebuffer. No progress indication is
	 * provided in this method
	 * 
	 * @throws IOException
	 *             when access to the file system fails
	 */
	public void readPixels() throws IOException {
		readPixels(null);
	}

	/**
	 * Read a file. This method will read pixels from disk and process them into
	 * the framebuffer.
	 * 
	 * @param listener
	 *            an IO listener, may be null
	 * @throws IOException
	 *             when accessing the file system fails
	 */
	public void readPixels(ExrIOProgressListener listener) throws IOException {
		if (header.hasTileDescription())
			readTiledImage(listener);
		else
			readScanlineImage(listener);
	}

	protected void readScanlineImage(ExrIOProgressListener _listener)
			throws IOException {

		MappedByteBuffer fileBuffer = FileUtil.getBuffer(fileName);

		Compression compression = header.getCompression();
		ChannelList channelList = header.getChannels();
		Compressor compressor = Compressor.createCompressor(compression,
				channelList);

		long[] offsets = header.offsets.getOffsets();
		Box2i window = header.getDataWindow();

		// The exr files are broken into scanline blocks that need to be read
		// one by one. Each block begins with y_coordinate, number of bytes
		LineOrder lineOrder = header.getLineOrder();

		// helper fields to notify listeners of the current progress
		float loadingSteps = offsets.length;
		int progress = 0;

		byte[] uncompressedBuffer;
		byte[] compressedBuffer;
		ByteBuffer tempBuffer;
		Box2i lineRectangle;

		switch (lineOrder) {
			case INCREASING_Y: {
				seek(fileBuffer, offsets[0]);

				// start loading the pixel data
				for (int offset = 0; offset < offsets.length; offset++) {
					if (_listener != null)
						_listener.progress(progress / loadingSteps);

					// get the (compressed) data passage. Pay attention to the
					// true y coordinate of the current block of data
					int line = fileBuffer.getInt();
					int packedSize = fileBuffer.getInt();

					compressedBuffer = readBlock(fileBuffer, packedSize);

					// Uncompressing...
					lineRectangle = compressor.getLineBox(window, line);

					uncompressedBuffer = compressor.uncompress(compressedBuffer,
							lineRectangle);
					tempBuffer = ByteBuffer.wrap(uncompressedBuffer);
					tempBuffer.order(ByteOrder.LITTLE_ENDIAN);

					channelList.parse(lineRectangle, tempBuffer);

					progress++;
				}

			}
				break;

			case DECREASING_Y: {
				// start loading the pixel data
				int offset = offsets.length - 1;

				seek(fileBuffer, offsets[offset]);

				for (int lindex = offset; lindex >= 0; lindex--) {
					if (_listener != null)
						_listener.progress(progress / loadingSteps);

					// the blocks are stored one after another
					int scanLine = fileBuffer.getInt();
					int packedSize = fileBuffer.getInt();

					compressedBuffer = readBlock(fileBuffer, packedSize);

					// Uncompressing...
					lineRectangle = compressor.getLineBox(window, scanLine);
					uncompressedBuffer = compressor.uncompress(compressedBuffer,
							lineRectangle);
					tempBuffer = ByteBuffer.wrap(uncompressedBuffer);
					tempBuffer.order(ByteOrder.LITTLE_ENDIAN);

					channelList.parse(lineRectangle, tempBuffer);

					progress++;
				}
			}
				break;

			default: {
				// blocks may be stored in any order, so seek to each offset
				for (int offset = 0; offset < offsets.length; offset++) {
					seek(fileBuffer, offsets[offset]);

					if (_listener != null)
						_listener.progress(progress / loadingSteps);

					int line = fileBuffer.getInt();
					int packedSize = fileBuffer.getInt();

					compressedBuffer = readBlock(fileBuffer, packedSize);

					// Uncompressing...
					lineRectangle = compressor.getLineBox(window, line);

					uncompressedBuffer = compressor.uncompress(compressedBuffer,
							lineRectangle);
					tempBuffer = ByteBuffer.wrap(uncompressedBuffer);
					tempBuffer.order(ByteOrder.LITTLE_ENDIAN);

					channelList.parse(lineRectangle, tempBuffer);

					progress++;
				}
			}
				break;
		}
	}

	protected void readTiledImage(ExrIOProgressListener _listener)
			throws IOException {
		MappedByteBuffer byteBuffer = FileUtil.getBuffer(fileName);

		Compression compression = header.getCompression();
		ChannelList channelList = header.getChannels();
		TileDescription tileDescription = header.getTileDescription();

		Compressor compressor = Compressor.createCompressor(compression,
				channelList);

		long offsets[] = header.offsets.getOffsets();
		LineOrder lineOrder = header.getLineOrder();

		float tileCount = offsets.length;

		int progressCounter = 0;

		int packetSize;
		byte dataBuffer[];
		ByteBuffer parseBuffer;
		Box2i tileRectangle;

		switch (lineOrder) {
			case INCREASING_Y:
				seek(byteBuffer, offsets[0]);

				for (int tileOffset = 0; tileOffset < offsets.length; tileOffset++) {
					if (_listener != null)
						_listener.progress(progressCounter / tileCount);

					if (offsets[tileOffset] != 0L) {
						// get the tile's coordinates
						int tileX = byteBuffer.getInt();
						int tileY = byteBuffer.getInt();
						// skip the level coordinates
						byteBuffer.getInt();
						byteBuffer.getInt();

						// get the data size
						packetSize = byteBuffer.getInt();

						dataBuffer = readBlock(byteBuffer, packetSize);

						tileRectangle = tileDescription.getTile(dataWindow,
								tileX, tileY);
						parseBuffer = ByteBuffer.wrap(compressor.uncompress(dataBuffer,
								tileRectangle));
						parseBuffer.order(ByteOrder.LITTLE_ENDIAN);
						channelList.parse(tileRectangle, parseBuffer);
					}

					progressCounter++;
				}
				break;
			case DECREASING_Y: {
				// start loading the pixel data
				int offset = offsets.length - 1;

				for (int tindex = offset; tindex >= 0; tindex--) {
					// rows go bottom to top but tiles within a row left to right, so each tile
					// is sought at its own offset
					seek(byteBuffer, offsets[tindex]);

					if (_listener != null)
						_listener.progress(progressCounter / tileCount);

					// Get the tile's coordinates
					int tileX = byteBuffer.getInt();
					int tileY = byteBuffer.getInt();
					// skip the level coordinates
					byteBuffer.getInt();
					byteBuffer.getInt();

					// get the data size
					packetSize = byteBuffer.getInt();

					// Extract data
					dataBuffer = readBlock(byteBuffer, packetSize);

					tileRectangle = tileDescription.getTile(dataWindow,
							tileX, tileY);
					parseBuffer = ByteBuffer.wrap(compressor.uncompress(dataBuffer,
							tileRectangle));
					parseBuffer.order(ByteOrder.LITTLE_ENDIAN);

					channelList.parse(tileRectangle, parseBuffer);

					progressCounter++;
				}
			}
				break;
			default:

				for (int tileOffset = 0; tileOffset < offsets.length; tileOffset++) {
					if (_listener != null)
						_listener.progress(progressCounter / tileCount);

					if (offsets[tileOffset] != 0L) {
						// Set the buffer to the next tile
						seek(byteBuffer, offsets[tileOffset]);

						// get the tile's coordinates
						int tileX = byteBuffer.getInt();
						int tileY = byteBuffer.getInt();
						// skip the level coordinates
						byteBuffer.getInt();
						byteBuffer.getInt();

						// get the data size
						packetSize = byteBuffer.getInt();

						dataBuffer = readBlock(byteBuffer, packetSize);

						tileRectangle = tileDescription.getTile(dataWindow,
								tileX, tileY);
						parseBuffer = ByteBuffer.wrap(compressor.uncompress(dataBuffer,
								tileRectangle));
						parseBuffer.order(ByteOrder.LITTLE_ENDIAN);
						channelList.parse(tileRectangle, parseBuffer);
					}

					progressCounter++;
				}
				break;
		}
	}

	private static void seek(ByteBuffer buffer, long offset)
			throws ExrIOException {
		if (offset < 0 || offset > buffer.limit())
			throw new ExrIOException("Invalid block offset: " + offset);
		buffer.position((int) offset);
	}

	private static byte[] readBlock(ByteBuffer buffer, int size)
			throws ExrIOException {
		if (size < 0 || size > buffer.remaining())
			throw new ExrIOException("Invalid block size: " + size);
		byte[] data = new byte[size];
		buffer.get(data);
		return data;
	}

}
