package net.calbenex.math;

/**
 * 
 * 3D vector class with integer components.
 *  
 */
public class V3i 
{
	/** x co-ordinate */
	public int x;

	/** y co-ordinate */
	public int y;

	/** z co-ordinate */
	public int z;

	/**
	 * Default constructor initializes the vector at origin
	 */
	public V3i()
	{
	}

	public String toString ()
	{
		return "(" + x + " " + y + " " + z + ")";
	}
}
