package net.calbenex.math;

import java.text.DecimalFormat;

/**
 * 
 * 2D rectangle class with floating point min and max.
 *  
 */
public class Box2f 
{
	/** Left top co-ordinate */
	public V2f min;

	/** Right bottom co-ordinate */
	public V2f max;

	/**
	 * Default constructor initializes V2f at origin
	 */
	public Box2f()
	{
		this.min=new V2f();
		this.max=new V2f();
	}

	/**
	 * Constructor with fields of the rectangle specified
	 * @param minx Left
	 * @param miny Top
	 * @param maxx Right
	 * @param maxy Bottom
	 */
	public Box2f(float minx, float miny, float maxx, float maxy)
	{
		this.min=new V2f(minx,miny);
		this.max=new V2f(maxx,maxy);
	}

	/**
	 * Prints min then max, each as two numbers with at most two decimals and no grouping, e.g. (0
	 * 1.5) - (10.25 3).
	 */
	public String toString ()
	{
		StringBuffer sb=new StringBuffer();
		DecimalFormat df = new DecimalFormat("####0.##");

		sb.append("(");
		sb.append(df.format(min.x));
		sb.append(" ");
		sb.append(df.format(min.y));
		sb.append(") - (");
		sb.append(df.format(max.x));
		sb.append(" ");
		sb.append(df.format(max.y));
		sb.append(")");

		return sb.toString();
	}
}
