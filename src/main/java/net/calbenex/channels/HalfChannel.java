/*
 * Half-precision channel that keeps samples as floats in memory but reads and writes 2-byte halves
 * through Half conversions. Like the float channel, it reads only rows and columns that are
 * multiples of the sampling factors. With no array, parse skips 2 bytes per sample to keep later
 * channels aligned, and write emits nothing. Binding to a frame buffer registers the array through
 * setHalfChannel, so the frame buffer knows the stored size is 16 bits. get clamps outside
 * coordinates to the nearest edge sample.
 */
package net.calbenex.channels;

import java.nio.ByteBuffer;

import net.calbenex.utilities.Half;
import net.calbenex.io.FrameBuffer;
import net.calbenex.utilities.Misc;

public class HalfChannel extends Channel {

	protected float data[][];

	public HalfChannel(boolean pLinear, int xSampling, int ySampling) {
		super(pLinear, xSampling, ySampling);
		type = PixelType.HALF;
		data = null;
	}

	public void init(int width, int height) {
		// Integer division by the sampling factors, e.g. 100 by 50 with sampling 2 and 1 gives 50
		// rows of 50.
		data = new float[height / ySampling][width / xSampling];
	}

	/**
	 * Allocates and registers its own array only when the frame buffer has none under this name;
	 * otherwise it adopts the frame buffer's array.
	 */
	public void init(FrameBuffer frameBuffer, String color) {
		dataWindow = frameBuffer.getWindow();
		float data[][] = frameBuffer.getFloatData(color);
		if (data == null) {
			int width = dataWindow.getWidth();
			int height = dataWindow.getHeight();
			if (this.data == null)
				init(width, height);
			frameBuffer.setHalfChannel(color, xSampling, ySampling, pLinear,
					this.data);
		} else
			this.data = data;
	}

	public void init() {
		data = null;
	}

	public void parse(int y, int xMin, int xMax, ByteBuffer b) {
		if (data == null) {
			if (y % ySampling == 0)
				b.position(b.position() + (2 * Misc.numSamples(xSampling, xMin,
						xMax)));
		} else {
			if (y % ySampling == 0)
				for (int x = xMin; x <= xMax; x++) {
					if (x % xSampling == 0)
						data[y / ySampling][x / xSampling] = getHalf(b);
				}
		}
	}

	public void write(int y, int xMin, int xMax, ByteBuffer b) {
		// Each sampled float is converted to a 16-bit half and written as a 2-byte short.
		if ((data != null) && (y % ySampling == 0))
			for (int x = xMin; x <= xMax; x++)
				if (x % xSampling == 0)
					b.putShort((short) Half.floatToHalf(data[y / ySampling][x
							/ xSampling]));
	}

	public float get(int x, int y) {
		try {
			return data[y / ySampling][x / xSampling];
		} catch (ArrayIndexOutOfBoundsException e) {
			return getEx(x, y);
		}
	}

	/**
	 * Clamps each subsampled index into the array, e.g. a too-large y reads the last row.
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

	/**
	 * getChar reads the 16 bits as unsigned, so the converter gets a value from 0 to 65535 with no
	 * sign extension.
	 */
	protected float getHalf(ByteBuffer b) {
		return Half.halfToFloat(b.getChar());
	}

}
