package net.calbenex.math;

import java.text.DecimalFormat;

/**
 * 
 * 3D vector class with floating point components.
 *  
 */
public class V3f 
{
	/** x co-ordinate */
	public float x;

	/** y co-ordinate */
	public float y;

	/** z co-ordinate */
	public float z;

	/**
	 * Default constructor initializes the vector at origin
	 */
	public V3f()
	{
	}

	/**
	 * Constructor with components specified
	 * @param x x co-ordinate
	 * @param y y co-ordinate
	 * @param z z co-ordinate
	 */
	public V3f(float x, float y, float z)
	{
		this.x=x;
		this.y=y;
		this.z=z;
	}

	/**
	 * Multiplies each component by s
	 * @param s Scale factor
	 */
	public void scale(float s)
	{
		x*=s;
		y*=s;
		z*=s;
	}

	/**
	 * Prints the components with at most two decimals, as Box2f does, e.g. (0 1.5 2).
	 */
	public String toString ()
	{
		DecimalFormat df = new DecimalFormat("####0.##");

		return "(" + df.format(x) + " " + df.format(y) + " " + df.format(z) + ")";
	}
}
