package net.calbenex.io;

import java.io.IOException;
import java.nio.MappedByteBuffer;

import net.calbenex.image.Header;
import net.calbenex.math.Box2i;
import net.calbenex.utilities.FileUtil;

/**
 * This class should be used for reading the headers of exr files. It does not
 * directly read any image data.
 * 
 */
@Deprecated
public class ExrInputFile {
	/**
	 * The header of the exr to be accessed
	 */
	protected Header header;

	/**
	 * the filename of the exr to be read
	 */
	protected String fileName;

	/**
	 * The datawindow of the image to be/being read
	 */
	protected Box2i dataWindow;

	/**
	 * Sole constructor for InputFiles. A file name needs to be provided
	 * 
	 * @param _fileName
	 *            the name of the file
	 * @throws IOException
	 *             when access to the file system fails
	 */
	public ExrInputFile(String _fileName) throws IOException {
		fileName = _fileName;
		MappedByteBuffer byteBuffer = FileUtil.getBuffer(fileName);

		if (byteBuffer == null) {
			throw new ExrIOException("Couldn't load image");
		} else {
			header = new Header();
			header.readFrom(byteBuffer);
		}

		dataWindow = header.getDataWindow();
	}

	/**
	 * @return the datawindow of the image that is being read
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
	 *            the framebuffer the header's channels are initialized with.
	 *            The framebuffer receives the image data read by the
	 *            readPixels() method
	 */
	public void setFrameBuffer(FrameBuffer _frameBuffer) {
		header.getChannels().init(_frameBuffer);
	}

	/**
	 * @param _dataWindow
	 *            the datawindow the header's channels are initialized with.
	 *            This is sometimes useful if partial images are read
	 */
	public void setDataWindow(Box2i _dataWindow) {
		header.getChannels().init(_dataWindow);
	}
}
