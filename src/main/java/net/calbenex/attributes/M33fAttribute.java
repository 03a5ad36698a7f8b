/*
 * Stores a 3x3 float matrix as nine floats, 36 bytes, row by row: m[0][0], m[0][1], m[0][2], then
 * row 1, then row 2. Reading fills the existing matrix's array in that order and ignores size;
 * writing emits the same order, so rows and columns do not swap on a round trip.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.math.M33f;

/**
 The M33fAttribute class encapsulates the M33f class.
 
 ATTRIBUTE NAME: m33f
*/

public class M33fAttribute extends Attribute<M33f> {
	
	public M33fAttribute() {
		value = new M33f();
	}
	
	public M33fAttribute(M33f val) {
		value = val;
	}
	
	public int getSize() {
		return 36;
	}
	
	public void readValueFrom(ByteBuffer in, int exrVersion, int size) {
		value.m[0][0] = in.getFloat();
		value.m[0][1] = in.getFloat();
		value.m[0][2] = in.getFloat();
		value.m[1][0] = in.getFloat();
		value.m[1][1] = in.getFloat();
		value.m[1][2] = in.getFloat();
		value.m[2][0] = in.getFloat();
		value.m[2][1] = in.getFloat();
		value.m[2][2] = in.getFloat();
	}
	
	public String getTypeName() {
		return "m33f";
	}
	
	public void writeValueTo(ByteBuffer out, int exrVersion) {
		out.putFloat(value.m[0][0]);
		out.putFloat(value.m[0][1]);
		out.putFloat(value.m[0][2]);
		out.putFloat(value.m[1][0]);
		out.putFloat(value.m[1][1]);
		out.putFloat(value.m[1][2]);
		out.putFloat(value.m[2][0]);
		out.putFloat(value.m[2][1]);
		out.putFloat(value.m[2][2]);
	}
}
