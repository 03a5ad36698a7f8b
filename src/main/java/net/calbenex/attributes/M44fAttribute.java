/*
 * Stores a 4x4 float matrix as sixteen floats, 64 bytes, row by row from m[0][0] to m[3][3].
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.math.M44f;

/**
 The M44fAttribute class encapsulates the M44f class.
 
 ATTRIBUTE NAME: m44f
*/

public class M44fAttribute extends Attribute<M44f> {
	
	public M44fAttribute() {
		value = new M44f();
	}
	
	public M44fAttribute(M44f val) {
		value = val;
	}
	
	public int getSize() {
		return 64;
	}
	
	/**
	 * Fills the existing M44f's array in place and consumes exactly 64 bytes whatever size says,
	 * so the buffer must have at least 64 bytes remaining or getFloat throws
	 * BufferUnderflowException.
	 */
	public void readValueFrom(ByteBuffer in, int exrVersion, int size) {
		value.m[0][0] = in.getFloat();
		value.m[0][1] = in.getFloat();
		value.m[0][2] = in.getFloat();
		value.m[0][3] = in.getFloat();
		value.m[1][0] = in.getFloat();
		value.m[1][1] = in.getFloat();
		value.m[1][2] = in.getFloat();
		value.m[1][3] = in.getFloat();
		value.m[2][0] = in.getFloat();
		value.m[2][1] = in.getFloat();
		value.m[2][2] = in.getFloat();
		value.m[2][3] = in.getFloat();
		value.m[3][0] = in.getFloat();
		value.m[3][1] = in.getFloat();
		value.m[3][2] = in.getFloat();
		value.m[3][3] = in.getFloat();
	}
	
	public String getTypeName() {
		return "m44f";
	}
	
	/**
	 * Uses the same row-major order as readValueFrom, so a matrix written and then read back comes
	 * out element for element.
	 */
	public void writeValueTo(ByteBuffer out, int exrVersion) {
		out.putFloat(value.m[0][0]);
		out.putFloat(value.m[0][1]);
		out.putFloat(value.m[0][2]);
		out.putFloat(value.m[0][3]);
		out.putFloat(value.m[1][0]);
		out.putFloat(value.m[1][1]);
		out.putFloat(value.m[1][2]);
		out.putFloat(value.m[1][3]);
		out.putFloat(value.m[2][0]);
		out.putFloat(value.m[2][1]);
		out.putFloat(value.m[2][2]);
		out.putFloat(value.m[2][3]);
		out.putFloat(value.m[3][0]);
		out.putFloat(value.m[3][1]);
		out.putFloat(value.m[3][2]);
		out.putFloat(value.m[3][3]);
	}
}
