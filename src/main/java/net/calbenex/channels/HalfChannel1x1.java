/*
 * Half channel fixed at sampling 1 by 1, indexing rows and columns directly. parse skips 2 bytes
 * per column when no array is bound, e.g. columns 10 to 19 skip 20 bytes; otherwise it decodes
 * each half into a float. write converts back to 16-bit halves. Edge clamping works as in the
 * parent.
 */
package net.calbenex.channels;

import java.nio.ByteBuffer;

import net.calbenex.utilities.Half;

public class HalfChannel1x1 extends HalfChannel {

	public HalfChannel1x1(boolean pLinear) {
		super(pLinear, 1, 1);
	}

	public void init(int width, int height) {
		data = new float[height][width];
	}

	public void parse(int y, int xMin, int xMax, ByteBuffer b) {
		if (data == null)
			b.position(b.position() + 2 * (xMax - xMin + 1));
		else
			for (int x = xMin; x <= xMax; x++)
				data[y][x] = getHalf(b);
	}

	public void write(int y, int xMin, int xMax, ByteBuffer b) {
		if (data != null)
			for (int x = xMin; x <= xMax; x++)
				b.putShort((short) Half.floatToHalf(data[y][x]));
	}

	public float get(int x, int y) {
		try {
			return data[y][x];
		} catch (ArrayIndexOutOfBoundsException e) {
			return getEx(x, y);
		}
	}

	@Override
	protected float getEx(int x, int y) {
		int x1 = x < 0 ? 0 : x >= data[0].length ? data[0].length - 1 : x;
		int y1 = y < 0 ? 0 : y >= data.length ? data.length - 1 : y;
		return data[y1][x1];
	}

	public void set(int x, int y, float z) {
		data[y][x] = z;
	}

	/**
	 * Adopts the caller's float array as the backing data.
	 */
	public void init(float data[][]) {
		this.data = data;
	}

}
