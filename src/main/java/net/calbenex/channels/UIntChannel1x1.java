/*
 * Unsigned-int channel fixed at sampling 1 by 1, indexing rows and columns directly. With no
 * array, parse skips 4 bytes per column. get and set keep the parent's float widening and
 * truncating cast, without clamping.
 */
package net.calbenex.channels;

import java.nio.ByteBuffer;

public class UIntChannel1x1 extends UIntChannel {

	public UIntChannel1x1(boolean pLinear) {
		super(pLinear, 1, 1);
	}

	public void init(int width, int height) {
		data = new int[height][width];
	}

	public void parse(int y, int xMin, int xMax, ByteBuffer b) {
		if (data == null)
			b.position(b.position() + 4 * (xMax - xMin + 1));
		else
			for (int x = xMin; x <= xMax; x++)
				data[y][x] = b.getInt();
	}

	public void write(int y, int xMin, int xMax, ByteBuffer b) {
		if (data != null)
			for (int x = xMin; x <= xMax; x++)
				b.putInt(data[y][x]);
	}

	public float get(int x, int y) {
		return data[y][x];
	}

	public void set(int x, int y, float z) {
		// Truncates toward zero, e.g. 7.8 stores 7.
		data[y][x] = (int) z;
	}

}
