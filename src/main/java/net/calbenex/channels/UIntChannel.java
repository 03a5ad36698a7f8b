/*
 * 32-bit unsigned integer channel storing samples in an int[rows][columns] array shrunk by the
 * sampling factors. parse and write handle 4-byte ints only for rows and columns that are
 * multiples of the sampling factors. With no array, parse skips the bytes and write emits nothing.
 * The pixel interface is float-based: get widens the stored int, and set truncates its float
 * toward zero. Unlike the float channels, get does not clamp.
 */
package net.calbenex.channels;

import java.nio.ByteBuffer;

import net.calbenex.io.FrameBuffer;
import net.calbenex.utilities.Misc;

public class UIntChannel extends Channel {

	protected int[][] data;

	public UIntChannel(boolean pLinear, int xSampling, int ySampling) {
		super(pLinear, xSampling, ySampling);
		type = PixelType.UINT;
		data = null;
	}

	public void init(int width, int height) {
		data = new int[height / ySampling][width / xSampling];
	}

	/**
	 * Uses the frame buffer's int array if it has one under this name; otherwise it allocates its
	 * own if needed and registers it through setChannel.
	 */
	public void init(FrameBuffer frameBuffer, String color) {
		dataWindow = frameBuffer.getWindow();
		int data[][] = frameBuffer.getIntData(color);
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
			if (y % ySampling == 0)
				b.position(b.position() + 4
						* Misc.numSamples(xSampling, xMin, xMax));
		} else if (y % ySampling == 0)
			for (int x = xMin; x <= xMax; x++) {
				if (x % xSampling == 0)
					data[y / ySampling][x / xSampling] = b.getInt();
			}
	}

	public void write(int y, int xMin, int xMax, ByteBuffer b) {
		if ((data != null) && (y % ySampling == 0))
			for (int x = xMin; x <= xMax; x++) {
				if (x % xSampling == 0)
					b.putInt(data[y / ySampling][x / xSampling]);
			}
	}

	/**
	 * Int to float widening rounds above 2^24, e.g. 16777217 comes back as 16777216.
	 */
	public float get(int x, int y) {
		return data[y / ySampling][x / xSampling];
	}

	@Override
	public int getHeight() {
		return data.length;
	}

	@Override
	public int getWidth() {
		return data[0].length;
	}

	/**
	 * The cast truncates toward zero, e.g. 2.9 stores 2 and -1.5 stores -1.
	 */
	public void set(int x, int y, float z) {
		data[y / ySampling][x / xSampling] = (int) z;
	}
}
