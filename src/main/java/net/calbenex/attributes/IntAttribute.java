/*
 * Holds a single int read and written as 4 bytes in the buffer's byte order; the size passed to
 * readValueFrom is ignored.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

/**
 The IntAttribute holds the int value.
 
 ATTRIBUTE NAME: int
*/

public class IntAttribute extends Attribute<Integer> {
	
	public IntAttribute() {
		value = 0;
	}
	
	public IntAttribute(int intValue) {
		value = intValue;
	}
	
	public int getSize() {
		return 4;
	}
	
	public void readValueFrom(ByteBuffer in, int exrVersion, int size) {
		value = in.getInt();
	}
	
	public String getTypeName() {
		return "int";
	}
	
	public void writeValueTo(ByteBuffer out, int exrVersion) {
		out.putInt(value);
	}
}
