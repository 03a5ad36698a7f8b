package net.calbenex.math;

import java.text.DecimalFormat;

/**
 * 
 * 2D vector class with floating point components.
 *  
 */
public class V2f 
{
	/** x co-ordinate */
	public float x;

	/** y co-ordinate */
	public float y;

	/**
	 * Default constructor initializes the vector at origin
	 */
	public V2f()
	{
	}

	/**
	 * Constructor with components specified
	 * @param x x co-ordinate
	 * @param y y co-ordinate
	 */
	public V2f(float x, float y)
	{
		this.x=x;
		this.y=y;
	}

	/**
	 * Prints both components with at most two decimals, as Box2f does, e.g. (0 1.5).
	 */
	public String toString ()
	{
		DecimalFormat df = new DecimalFormat("####0.##");

		return "(" + df.format(x) + " " + df.format(y) + ")";
	}
}
