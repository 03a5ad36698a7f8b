/*
 * Stores a two-component int vector as two 4-byte ints, x then y.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.math.V2i;

public class V2iAttribute extends Attribute<V2i>
{
	public V2iAttribute()
	{
		super();
		value = new V2i();
	}

	public V2iAttribute(V2i value)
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
		V2i v = value;

		v.x = is.getInt();
		v.y = is.getInt();
	}

	public String getTypeName()
	{
		return "v2i";
	}

	public void writeValueTo(ByteBuffer os, int version)
	{
		V2i v = value;

		os.putInt(v.x);
		os.putInt(v.y);
	}
}
