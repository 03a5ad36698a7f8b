package net.calbenex.io;

import java.io.IOException;

import net.calbenex.attributes.StandardAttributes;
import net.calbenex.color.Chromaticities;
import net.calbenex.math.M44f;
import net.calbenex.utilities.RgbaYc;

/**
 * This is a convenience class that processes OpenEXR Rgba files.
 */

public class RgbaInputFile extends InputFile {
	/**
	 * The framebuffer that was assigned to this file
	 */
	private FrameBuffer frameBuffer = null;

	/**
	 * The standard constructor
	 * 
	 * @param _fileName
	 *            the filename to be loaded and interpreted as rgba
	 * @throws IOException
	 *             when the file was not found or IO failed
	 */
	public RgbaInputFile(String _fileName) throws IOException {
		super(_fileName);
	}

	/**
	 * Sets the framebuffer the pixels are read into
	 */
	@Override
	public void setFrameBuffer(FrameBuffer _frameBuffer) {
		frameBuffer = _frameBuffer;
		header.getChannels().init(_frameBuffer);
	}

	/**
	 * request the system to read pixels into the framebuffer without progress
	 * notification
	 */
	@Override
	public void readPixels() throws IOException {
		readPixels(null);
	}

	/**
	 * request the system to read pixels into the framebuffer and convert them
	 * to rgba
	 */
	@Override
	public void readPixels(ExrIOProgressListener _listener) throws IOException {
		super.readPixels(_listener);

		int frameBufferID = frameBuffer.getFrameBufferID();

		// any of R, G or B
		if ((frameBufferID & 7) > 0)
			transform();

		// luminance or chroma channels
		else if ((frameBufferID & 0x30) > 0) {
			if ((frameBufferID & 0x20) > 0)
				transformYCToRGB();
			else
				transformYToRGB();
		}
	}

	private void transformYToRGB() {
		float[][] luminance = frameBuffer.getFloatData("Y");

		insert(luminance, luminance, luminance);
	}

	private void transformYCToRGB() {
		Chromaticities chromaticities = StandardAttributes
				.getChromaticities(header);

		float[][] luminance = frameBuffer.getFloatData("Y");
		float[][] blueminusy = frameBuffer.getFloatData("BY");
		float[][] redminusy = frameBuffer.getFloatData("RY");

		int width = dataWindow.getWidth();
		int height = dataWindow.getHeight();

		float[][] redColor = new float[height][width];
		float[][] greenColor = new float[height][width];
		float[][] blueColor = new float[height][width];

		RgbaYc.transformYCToRGB(luminance, redminusy, blueminusy, redColor,
				greenColor, blueColor, chromaticities, dataWindow);

		insert(redColor, greenColor, blueColor);
	}

	private void transform() {
		Chromaticities chromaticities = StandardAttributes
				.getChromaticities(header);

		int width = dataWindow.getWidth();
		int height = dataWindow.getHeight();

		float[][] redColor = frameBuffer.getFloatData("R");

		if (redColor == null)
			redColor = new float[height][width];

		float[][] greenColor = frameBuffer.getFloatData("G");

		if (greenColor == null)
			greenColor = new float[height][width];

		float[][] blueColor = frameBuffer.getFloatData("B");

		if (blueColor == null)
			blueColor = new float[height][width];

		// OK, no color change
		if (chromaticities == null)
			insert(redColor, greenColor, blueColor);
		else {
			M44f mx = RgbaYc.getMatrix(chromaticities);

			RgbaYc.applyChromaticity(redColor, greenColor, blueColor, mx, width,
					height);

			insert(redColor, greenColor, blueColor);
		}
	}

	private void insert(float[][] red, float[][] green, float[][] blue) {
		// create the alpha channel (if not existent)
		float[][] alphaColor = frameBuffer.getFloatData("A");

		if (alphaColor == null)
			alphaColor = RgbaYc.createAlphaChannel(dataWindow.getWidth(),
					dataWindow.getHeight());

		frameBuffer.clear();
		frameBuffer.setData("R", red);
		frameBuffer.setData("G", green);
		frameBuffer.setData("B", blue);
		frameBuffer.setData("A", alphaColor);
	}
}
