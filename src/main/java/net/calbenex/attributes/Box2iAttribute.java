/*
 * Wraps a Box2i as an attribute whose 16-byte value is four ints in the order min.x, min.y, max.x,
 * max.y, in the buffer's byte order.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.math.Box2i;

/**
  The Box2iAttribute class encapsulates the Box2i class.
  
  ATTRIBUTE NAME: box2i
*/

public class Box2iAttribute extends Attribute<Box2i> {
	
	public Box2iAttribute() {
		value = new Box2i();
	}
	
	public Box2iAttribute(Box2i val) {
		value = val;
	}
	
	public int getSize() {
		return 16;
	}
	
	/**
	 * Fills the existing Box2i in place and ignores size, so it always consumes 16 bytes.
	 */
	public void readValueFrom(ByteBuffer in, int exrVersion, int size) {
		value.min.x = in.getInt();
		value.min.y = in.getInt();
		value.max.x = in.getInt();
		value.max.y = in.getInt();
	}
	
	public String getTypeName() {
		return "box2i";
	}
	
	public void writeValueTo(ByteBuffer out, int exrVersion) {
		out.putInt(value.min.x);
		out.putInt(value.min.y);
		out.putInt(value.max.x);
		out.putInt(value.max.y);
	}
}
