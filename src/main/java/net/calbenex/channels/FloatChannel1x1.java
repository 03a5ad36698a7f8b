/*
 * Float channel fixed at sampling 1 by 1, so rows and columns map straight to array indexes
 * without modulo or division. With no array, parse skips 4 bytes per column, e.g. columns 0 to 99
 * skip 400 bytes. Edge clamping works as in the parent, and init(float[][]) adopts a caller's
 * array.
 */
package net.calbenex.channels;

import java.nio.ByteBuffer;

public class FloatChannel1x1 extends FloatChannel {

	public FloatChannel1x1(boolean pLinear) {
		super(pLinear, 1, 1);
	}

	public void init(int width, int height) {
		data = new float[height][width];
	}

	public void parse(int y, int xMin, int xMax, ByteBuffer b) {
		if (data == null)
			b.position(b.position() + 4 * (xMax - xMin + 1));
		else
			for (int x = xMin; x <= xMax; x++)
				data[y][x] = b.getFloat();
	}

	public void write(int y, int xMin, int xMax, ByteBuffer b) {
		if (data != null)
			for (int x = xMin; x <= xMax; x++)
				b.putFloat(data[y][x]);
	}

	public float get(int x, int y) {
		try {
			return data[y][x];
		} catch (ArrayIndexOutOfBoundsException e) {
			return getEx(x, y);
		}
	}

	public void set(int x, int y, float z) {
		data[y][x] = z;
	}

	@Override
	protected float getEx(int x, int y) {
		int x1 = x < 0 ? 0 : x >= data[0].length ? data[0].length - 1 : x;
		int y1 = y < 0 ? 0 : y >= data.length ? data.length - 1 : y;
		return data[y1][x1];
	}

	/**
	 * Adopts the caller's array; later set calls write into that array.
	 */
	public void init(float data[][]) {
		this.data = data;
	}

}
