package net.calbenex.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.calbenex.channels.ChannelList;
import net.calbenex.codec.Compression;
import net.calbenex.codec.Compressor;
import net.calbenex.image.Header;
import net.calbenex.image.LineOrder;
import net.calbenex.math.Box2i;

/**
 * This class should be used to store OpenEXR files (including their header).
 * 
 */

public class OutputFile extends ExrOutputFile {
	/**
	 * Standard constructor.
	 * 
	 * @param _fileName
	 *            the filename of the file to be written
	 * @param _header
	 *            the header of the image
	 * @throws IOException
	 *             when file access fails
	 */
	public OutputFile(String _fileName, Header _header) throws IOException {
		super(_fileName, _header);
	}

	/**
	 * Write a file.
	 * 
	 * @throws IOException
	 *             when accessing the file system fails
	 */
	public void writePixels() throws IOException {
		writeScanlineImage();
	}

	protected void writeScanlineImage() throws IOException {
		Compression compression = header.getCompression();
		ChannelList channelList = header.getChannels();

		Compressor compressor = Compressor.createCompressor(compression,
				channelList);

		// which line order should be used?
		LineOrder lineOrder = header.getLineOrder();

		// break down the image into pieces
	
		long offsets[] = header.offsets.getOffsets();

		// buffer for the block header (line and size) and the offset entries
		ByteBuffer smallBuffer = getBuffer(8);
		
		byte uncompressedBuffer[];
		byte compressedBuffer[];
		ByteBuffer tempBuffer;
		Box2i lineRectangle;
		int y;

		switch (lineOrder) {
			case DECREASING_Y: {
				for (int block = offsets.length - 1; block >= 0; block--) {
					y = compressor.getLine(dataWindow, block);
					lineRectangle = compressor.getLineBox(dataWindow, y);

					// prepare the uncompressed buffer
					uncompressedBuffer = new byte[compressor.getDataSize(lineRectangle)];

					channelList.write(lineRectangle, uncompressedBuffer);

					// compress to file
					compressedBuffer = compressor.compress(uncompressedBuffer,
							lineRectangle);
					tempBuffer = ByteBuffer.wrap(compressedBuffer);
					tempBuffer.order(ByteOrder.LITTLE_ENDIAN);

					smallBuffer.putInt(y);
					smallBuffer.putInt(compressedBuffer.length);
					smallBuffer.flip();

					offsets[block] = fileChannel.position();

					fileChannel.write(smallBuffer);
					fileChannel.write(tempBuffer);
					smallBuffer.clear();

					smallBuffer.putLong(offsets[block]);
					smallBuffer.flip();
						
					// store the block's offset in the offset table
					long tempPosition = fileChannel.position();
					fileChannel.position(header.offsets.getOffsetPosition() + block*8);
					
					fileChannel.write(smallBuffer);
					fileChannel.position(tempPosition);
					smallBuffer.flip();

				}
			}
				break;

			default:
			case INCREASING_Y:

				for (int block = 0; block < offsets.length; block++) {
					y = compressor.getLine(dataWindow, block);
					lineRectangle = compressor.getLineBox(dataWindow, y);

					// Allocate an uncompressed buffer
					uncompressedBuffer = new byte[compressor.getDataSize(lineRectangle)];

					channelList.write(lineRectangle, uncompressedBuffer);

					// compress the buffer
					compressedBuffer = compressor.compress(uncompressedBuffer,
							lineRectangle);
					tempBuffer = ByteBuffer.wrap(compressedBuffer);
					tempBuffer.order(ByteOrder.LITTLE_ENDIAN);

					smallBuffer.putInt(y);
					smallBuffer.putInt(compressedBuffer.length);
					smallBuffer.flip();

					offsets[block] = fileChannel.position();

					fileChannel.write(smallBuffer);
					fileChannel.write(tempBuffer);
					
					smallBuffer.clear();
					smallBuffer.putLong(offsets[block]);
					smallBuffer.flip();
						
					// store the block's offset in the offset table
					long tempPosition = fileChannel.position();
					fileChannel.position(header.offsets.getOffsetPosition() + block*8);
					
					fileChannel.write(smallBuffer);
					
					fileChannel.position(tempPosition);
					smallBuffer.flip();
				}

				break;
		}
	}
}
