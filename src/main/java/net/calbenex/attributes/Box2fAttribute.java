/*
 * Wraps a Box2f as an attribute whose 16-byte value is four floats in the order min.x, min.y,
 * max.x, max.y, in the buffer's byte order.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.math.Box2f;

/**
 The Box2fAttribute class encapsulates the Box2f class.
 
 ATTRIBUTE NAME: box2f
*/

public class Box2fAttribute extends Attribute<Box2f> {
	
	public Box2fAttribute() {
		value = new Box2f();
	}
	
	public Box2fAttribute(Box2f val) {
		value = val;
	}
		
	public int getSize() {
		return 16;
	}
	
	/**
	 * Fills the existing Box2f in place and ignores size, so it always consumes 16 bytes.
	 */
	public void readValueFrom(ByteBuffer in, int exrVersion, int size) {
		value.min.x = in.getFloat();
		value.min.y = in.getFloat();
		value.max.x = in.getFloat();
		value.max.y = in.getFloat();
	}
	
	public String getTypeName() {
		return "box2f";
	}
	
	public void writeValueTo(ByteBuffer out, int exrVersion) {
		out.putFloat(value.min.x);
		out.putFloat(value.min.y);
		out.putFloat(value.max.x);
		out.putFloat(value.max.y);
	}
}
