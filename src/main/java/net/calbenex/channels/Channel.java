/*
 * Abstract base for one image channel: it holds the sample type, a linear flag and the x and y
 * subsampling factors, and declares the per-scanline parse and write over a ByteBuffer, the
 * per-pixel get and set, and the init methods that subclasses implement over their own 2D arrays.
 * Subclasses divide coordinates by the sampling factors, so the constructor rejects any factor
 * below 1.
 */
package net.calbenex.channels;

import java.nio.ByteBuffer;

import net.calbenex.io.FrameBuffer;
import net.calbenex.math.Box2i;

public abstract class Channel {

	/**
	 * Set by each subclass constructor and printed first by toString.
	 */
	public PixelType type;

	public boolean pLinear;

	public int xSampling;

	public int ySampling;

	protected Box2i dataWindow;

	/**
	 * Throws IllegalArgumentException when either factor is below 1, e.g. sampling 0 by 1, before
	 * any field is assigned.
	 */
	public Channel(boolean pLinear, int xSampling, int ySampling) {
		if (xSampling < 1 || ySampling < 1)
			throw new IllegalArgumentException("Invalid sampling: "
					+ xSampling + " " + ySampling);
		this.pLinear = pLinear;
		this.xSampling = xSampling;
		this.ySampling = ySampling;
		dataWindow = new Box2i();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(type);
		sb.append(", sampling ");
		sb.append(xSampling);
		sb.append(" ");
		sb.append(ySampling);
		return sb.toString();
	}

	public abstract void init(int width, int height);

	/**
	 * The row and column range are offsets from the owning ChannelList's data window, not absolute
	 * image coordinates.
	 */
	public abstract void parse(int y, int xMin, int xMax, ByteBuffer b);

	public abstract void write(int y, int xMin, int xMax, ByteBuffer b);

	public abstract float get(int x, int y);

	public abstract void set(int x, int y, float z);

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract void init(FrameBuffer frameBuffer, String color);

	public abstract void init();

}
