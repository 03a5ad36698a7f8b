package net.calbenex.io;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

import net.calbenex.Version;
import net.calbenex.channels.ChannelList;
import net.calbenex.image.Header;
import net.calbenex.math.Box2i;
import net.calbenex.utilities.FileUtil;

/**
 * This class should be used to store a header. When created, it opens a file
 * at the provided location and writes the magic number and the version flags.
 * The header itself is written to disk once a framebuffer is set.
 */
@Deprecated
public class ExrOutputFile {
	/**
	 * The header to be processed
	 */
	protected Header header;

	/**
	 * the filename of the exr to be written
	 */
	protected String fileName;

	/**
	 * the datawindow of the image to be stored on disk
	 */
	protected Box2i dataWindow;

	protected FileChannel fileChannel;

	/**
	 * Sole public constructor for OutputFiles. A filename and a header must be
	 * provided. This constructor will open a file at the provided location and
	 * write the magic number and the version flags to disk.
	 * 
	 * @param _fileName
	 *            the name of the file
	 * @param _header
	 *            the actual header
	 * @throws IOException
	 *             when file access fails
	 */
	public ExrOutputFile(String _fileName, Header _header) throws IOException {
		fileName = _fileName;
		header = _header;
		dataWindow = header.getDataWindow();

		// open a channel to the file
		fileChannel = FileUtil.getFileChannel(fileName);

		if (fileChannel == null)
			throw new ExrIOException("Couldn't store image");

		// truncate the old file
		fileChannel.truncate(8L);

		// Write a magic and flags
		ByteBuffer fileBuffer = getBuffer(8);
		int flags = Version.EXR_VERSION;

		fileBuffer.putInt(Version.MAGIC);

		// flag for tiled images
		if (header.hasTileDescription())
			flags |= Version.TILED_FLAG;

		fileBuffer.putInt(flags);
		write(fileBuffer);
	}

	/**
	 * @return the datawindow of the image that is being written
	 */
	public Box2i getDataWindow() {
		return dataWindow;
	}

	/**
	 * @return the header of the image
	 */
	public Header getHeader() {
		return header;
	}

	/**
	 * @param _frameBuffer
	 *            must be provided by the user. Its channel types and data are
	 *            mapped to the header's channels, then the header is written
	 */
	public void setFrameBuffer(FrameBuffer _frameBuffer) {
		ChannelList channels = header.getChannels();

		// map the provided channeltypes to the headers channels
		channels.init(_frameBuffer.getChannelTypes());

		// init the headers channels with the framebuffer data
		channels.init(_frameBuffer);

		// a new framebuffer potentially changes the frameBufferID. An update of
		// the header becomes necessary
		writeHeader();
	}

	/**
	 * @param _dataWindow
	 *            can be provided by the user. Usually one lets the header take
	 *            care of the datawindow management. However it is possible to
	 *            use a datawindow that differs from the header's datawindow if
	 *            partial images are stored.
	 */
	public void setDataWindow(Box2i _dataWindow) {
		header.getChannels().init(_dataWindow);
	}

	/**
	 * Get a byte buffer and maps it to a file area.
	 * 
	 * @param _position
	 *            the startposition (first byte inclusive) of the mapped file
	 *            area
	 * @param _byteCount
	 *            the number of bytes starting from _position in the file
	 * @return a byte buffer, or null when mapping the file fails
	 */
	protected ByteBuffer getBuffer(long _position, int _byteCount) {
		ByteBuffer byteBuffer;

		try {
			byteBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE,
					_position, _byteCount);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

			return byteBuffer;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Get a little endian byte buffer, independent of a file channel.
	 * 
	 * @param _byteCount
	 *            the number of bytes
	 * @return a byte buffer
	 */
	protected ByteBuffer getBuffer(int _byteCount) {
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(_byteCount);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		return byteBuffer;
	}

	/**
	 * Close the file (flush the data and forbid any further actions on this
	 * file)
	 * 
	 * @throws IOException
	 *             on filesystem access errors
	 */
	public void close() throws IOException {
		fileChannel.close();
	}

	/**
	 * Writes the header data to disk
	 */
	protected void writeHeader() {
		header.prepareOffsets();
		ByteBuffer buffer = getBuffer(header.getBufferSize());
		try {
			// a second frame buffer rewrites the header in place, after the magic and flags
			fileChannel.position(8L);
			header.write(buffer, fileChannel.position());
			write(buffer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Write the data contained in the provided byte buffer at the current
	 * writeposition
	 * 
	 * @param _buffer
	 *            the buffer to be written
	 */
	protected void write(ByteBuffer _buffer) throws IOException {
		_buffer.rewind();

		fileChannel.write(_buffer);
	}

	/**
	 * Write the data contained in the provided byte buffer at the provided
	 * position
	 * 
	 * @param _buffer
	 *            the buffer to be written
	 * @param _position
	 *            the storage position
	 */
	protected void write(ByteBuffer _buffer, long _position) throws IOException {
		_buffer.rewind();

		fileChannel.write(_buffer, _position);
	}

	/**
	 * returns the current write position
	 */
	protected long getPosition() throws IOException {
		return fileChannel.position();
	}
}
