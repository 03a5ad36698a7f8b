/*
 * Stores a three-component float vector as three 4-byte floats, x, y, then z.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.math.V3f;

public class V3fAttribute extends Attribute<V3f>
{
	public V3fAttribute()
	{
		super();
		value = new V3f();
	}

	public V3fAttribute(V3f vec)
	{
		super();
		this.value = vec;
	}

	public int getSize()
	{
		return 12;
	}

	public void readValueFrom(ByteBuffer is, int version, int size)
	{
		// Fills the existing vector in place, in the same x, y, z order that writeValueTo uses.
		V3f v = value;

		v.x = is.getFloat();
		v.y = is.getFloat();
		v.z = is.getFloat();
	}

	public String getTypeName()
	{
		return "v3f";
	}

	public void writeValueTo(ByteBuffer os, int version)
	{
		V3f v = value;

		os.putFloat(v.x);
		os.putFloat(v.y);
		os.putFloat(v.z);
	}
}
