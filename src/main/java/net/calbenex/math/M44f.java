package net.calbenex.math;

import java.text.DecimalFormat;

/**
 * 
 * 4x4 matrix of float values. 
 * Supports matrix-matrix and matrix-vector multiplication as well
 * 
 */
public class M44f 
{
	/** 4x4 array containing values of the matrix */
	public float m[][];

	/**
	 * Constructor initializes identity matrix
	 */
	public M44f()
	{
		m=new float[4][4];
		m[0][0]=m[1][1]=m[2][2]=m[3][3]=1f;
	}


	/**
	 * Constructor with initial value specified
	 * @param m Matrix values
	 */
	public M44f(float[][] m)
	{
		// Keeps the passed array itself, so outside changes to it change this matrix.
		this.m=m;
	}

	/**
	 * This matrix multiplied with a source vector(V3f) leaves the output vector in specified
	 * dst V3f.
	 * @param src Source vector
	 * @param dst Destination vector 
	 */
	public void mul(V3f src, V3f dst)
	{  
		float w;
		// src is a row vector with w of 1 multiplied on the left, so translation sits in
		// m[3][0..2]; dst must be a different object from src, since dst.x is written before src.x
		// is read again.
		dst.x = src.x * m[0][0] + src.y * m[1][0] + src.z * m[2][0] + m[3][0];
		dst.y = src.x * m[0][1] + src.y * m[1][1] + src.z * m[2][1] + m[3][1];
		dst.z = src.x * m[0][2] + src.y * m[1][2] + src.z * m[2][2] + m[3][2];
		w = src.x * m[0][3] + src.y * m[1][3] + src.z * m[2][3] + m[3][3];

		// Divides by w for a projective result; a w of 0 gives infinities or NaN in float
		// arithmetic.
		dst.x /= w;
		dst.y /= w;
		dst.z /= w;
	}

	/**
	 * Multiply current matrix with the parameter passed, i.e. 
	 * this = this * input_matrix
	 * @param other M44f
	 */
	public void mul(M44f other) 
	{
		int i, j;
		// Products go to a fresh array because every entry of m is still read while later entries
		// are computed.
		float[][] out = new float[4][4];

		for (i = 0; i < 4; i++)
		{
			for (j = 0; j < 4; j++) 
			{
				out[i][j] = m[i][0] * other.m[0][j] +
				m[i][1] * other.m[1][j] +
				m[i][2] * other.m[2][j] +
				m[i][3] * other.m[3][j];
			}
		}
		// m now refers to the new array, so an array given to the constructor stops tracking this
		// matrix.
		m = out;
	}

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
		sb.append(" ");
		sb.append(df.format(m[0][3]));
		sb.append("\n\t");
		sb.append(df.format(m[1][0]));
		sb.append(" ");
		sb.append(df.format(m[1][1]));
		sb.append(" ");
		sb.append(df.format(m[1][2]));
		sb.append(" ");
		sb.append(df.format(m[1][3]));
		sb.append("\n\t");
		sb.append(df.format(m[2][0]));
		sb.append(" ");
		sb.append(df.format(m[2][1]));
		sb.append(" ");
		sb.append(df.format(m[2][2]));
		sb.append(" ");
		sb.append(df.format(m[2][3]));
		sb.append("\n\t");
		sb.append(df.format(m[3][0]));
		sb.append(" ");
		sb.append(df.format(m[3][1]));
		sb.append(" ");
		sb.append(df.format(m[3][2]));
		sb.append(" ");
		sb.append(df.format(m[3][3]));
		sb.append(")");

		return sb.toString();
	}
}
