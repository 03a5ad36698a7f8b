/*
 * 32-bit float channel holding samples in a float[rows][columns] array shrunk by the sampling
 * factors. parse reads and write emits floats only for rows and columns that are multiples of the
 * sampling factors. With no array, parse still moves the buffer past this channel's samples so the
 * next channel stays aligned, and write emits nothing. get clamps coordinates outside the array to
 * the nearest edge sample.
 */
package net.calbenex.channels;

import java.nio.ByteBuffer;

import net.calbenex.io.FrameBuffer;
import net.calbenex.utilities.Misc;

public class FloatChannel extends Channel {

	protected float[][] data;

	public FloatChannel(boolean pLinear, int xSampling, int ySampling) {
		super(pLinear, xSampling, ySampling);
		type = PixelType.FLOAT;
		data = null;
	}

	public void init(int width, int height) {
		// Integer division, e.g. 640 by 480 with sampling 2 and 2 gives 240 rows of 320.
		data = new float[height / ySampling][width / xSampling];
	}

	/**
	 * When the frame buffer has no array under this name, it allocates one only if none exists and
	 * registers it there, so both refer to one array; otherwise it adopts the frame buffer's
	 * array.
	 */
	public void init(FrameBuffer frameBuffer, String color) {
		dataWindow = frameBuffer.getWindow();
		float data[][] = frameBuffer.getFloatData(color);
		if (data == null) {
			int width = dataWindow.getWidth();
			int height = dataWindow.getHeight();
			if (this.data == null)
				init(width, height);
			frameBuffer.setChannel(color, xSampling, ySampling, pLinear,
					this.data);

		} else
			this.data = data;
	}

	public void init() {
		data = null;
	}

	public void parse(int y, int xMin, int xMax, ByteBuffer b) {
		if (data == null) {
			// Skips 4 bytes per sample, for the count Misc.numSamples gives for this row span.
			if (y % ySampling == 0)
				b.position(b.position() + 4
						* Misc.numSamples(xSampling, xMin, xMax));
		} else if (y % ySampling == 0)
			for (int x = xMin; x <= xMax; x++) {
				// Only sampled columns are read, e.g. with xSampling 2, x = 6 fills column 3 and x
				// = 7 reads nothing.
				if (x % xSampling == 0)
					data[y / ySampling][x / xSampling] = b.getFloat();
			}
	}

	public void write(int y, int xMin, int xMax, ByteBuffer b) {
		if ((data != null) && (y % ySampling == 0))
			for (int x = xMin; x <= xMax; x++) {
				if (x % xSampling == 0)
					b.putFloat(data[y / ySampling][x / xSampling]);
			}
	}

	/**
	 * Out-of-range indexes fall back to the clamped lookup instead of throwing.
	 */
	public float get(int x, int y) {
		try {
			return data[y / ySampling][x / xSampling];
		} catch (ArrayIndexOutOfBoundsException e) {
			return getEx(x, y);
		}
	}

	/**
	 * Clamps each array index into range, e.g. x = -5 with sampling 1 reads column 0 and any x
	 * past the end reads the last column.
	 */
	protected float getEx(int x, int y) {
		int x1 = x / xSampling < 0 ? 0
				: x / xSampling >= data[0].length ? data[0].length - 1 : x
						/ xSampling;
		int y1 = y / ySampling < 0 ? 0
				: y / ySampling >= data.length ? data.length - 1 : y
						/ ySampling;
		return data[y1][x1];
	}

	/**
	 * Height and width are the subsampled array sizes, not the data window's.
	 */
	@Override
	public int getHeight() {
		return data.length;
	}

	@Override
	public int getWidth() {
		return data[0].length;
	}

	public void set(int x, int y, float z) {
		data[y / ySampling][x / xSampling] = z;
	}

}
