package net.calbenex.math;

/**
 * 
 * 2D vector class with integer components.
 * Box2i uses it for the corners of a rectangle.
 *  
 */
public class V2i 
{
	/** x co-ordinate */
	public int x;

	/** y co-ordinate */
	public int y;

	/**
	 * Default constructor initializes the vector at origin
	 */
	public V2i()
	{
	}

	/**
	 * Constructor with components specified
	 * @param x x co-ordinate
	 * @param y y co-ordinate
	 */
	public V2i(int x, int y)
	{
		this.x=x;
		this.y=y;
	}

	public String toString ()
	{
		return "(" + x + " " + y + ")";
	}
}
