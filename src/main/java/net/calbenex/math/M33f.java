package net.calbenex.math;

import java.text.DecimalFormat;

/**
 * 
 * 3x3 matrix of float values.
 * 
 */
public class M33f 
{
	/** 3x3 array containing values of the matrix */
	public float m[][];

	/**
	 * Constructor initializes a zero matrix
	 */
	public M33f()
	{
		// All nine entries start at 0, so a new instance is a zero matrix, not the identity.
		m=new float[3][3];
	}


	/**
	 * Rows are separated by a newline and a tab, entries within a row by a space.
	 */
	public String toString ()
	{
		StringBuffer sb=new StringBuffer();
		DecimalFormat df = new DecimalFormat("####0.##");

		sb.append("(");
		sb.append(df.format(m[0][0]));
		sb.append(" ");
		sb.append(df.format(m[0][1]));
		sb.append(" ");
		sb.append(df.format(m[0][2]));
		sb.append("\n\t");
		sb.append(df.format(m[1][0]));
		sb.append(" ");
		sb.append(df.format(m[1][1]));
		sb.append(" ");
		sb.append(df.format(m[1][2]));
		sb.append("\n\t");
		sb.append(df.format(m[2][0]));
		sb.append(" ");
		sb.append(df.format(m[2][1]));
		sb.append(" ");
		sb.append(df.format(m[2][2]));
		sb.append(")");

		return sb.toString();
	}
}
