package net.calbenex.math;

/**
 * 
 * 2D rectangle class with integer min and max.
 * An EXR file uses this class to find the data window.
 *  
 */
public class Box2i 
{
	/** Left top co-ordinate */
	public V2i min;

	/** Right bottom co-ordinate */
	public V2i max;

	/**
	 * Default constructor initializes V2i at origin
	 */
	public Box2i()
	{
		this.min=new V2i();
		this.max=new V2i();
	}

	/**
	 * Constructor with fields of the rectangle specified
	 * @param minx Left
	 * @param miny Top
	 * @param maxx Right
	 * @param maxy Bottom
	 */
	public Box2i(int minx, int miny, int maxx, int maxy)
	{
		this.min=new V2i(minx,miny);
		this.max=new V2i(maxx,maxy);
	}

	/**
	 * Constructor with V2i specified
	 * @param min Left top
	 * @param max Right bottom
	 */
	public Box2i(V2i min, V2i max) 
	{
		// Stores the given vectors themselves, so later changes to them also move this box.
		this.min=min;
		this.max=max;
	}

	/**
	 * Width of the rectangle
	 * @return Width
	 */
	public int getWidth()
	{
		// Both edges are inclusive, so min.x 0 and max.x 9 give a width of 10; max.x one less than
		// min.x gives 0.
		return max.x-min.x+1;
	}

	/**
	 * Height of the rectangle
	 * @return Height
	 */
	public int getHeight()
	{
		// Inclusive like the width: min.y 2 and max.y 5 give a height of 4.
		return max.y-min.y+1;
	}

	public String toString ()
	{
		StringBuffer sb=new StringBuffer();

		sb.append("(");
		sb.append(min.x);
		sb.append(" ");
		sb.append(min.y);
		sb.append(") - (");
		sb.append(max.x);
		sb.append(" ");
		sb.append(max.y);
		sb.append(")");

		return sb.toString();
	}
}
