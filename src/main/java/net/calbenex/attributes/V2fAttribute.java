/*
 * Stores a two-component float vector as two 4-byte floats, x then y.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.math.V2f;

public class V2fAttribute extends Attribute<V2f>
{
	public V2fAttribute()
	{
		super();
		value = new V2f();
	}

	public V2fAttribute(V2f value)
	{
		super();
		this.value = value;
	}

	public int getSize()
	{
		return 8;
	}

	public void readValueFrom(ByteBuffer is, int version, int size)
	{
		// Fills the existing vector in place, in the same x-then-y order that writeValueTo uses.
		V2f v = value;

		v.x = is.getFloat();
		v.y = is.getFloat();
	}

	public String getTypeName()
	{
		return "v2f";
	}

	public void writeValueTo(ByteBuffer os, int version)
	{
		V2f v = value;

		os.putFloat(v.x);
		os.putFloat(v.y);
	}
}
