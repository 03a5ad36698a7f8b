/*
 * Stores a three-component int vector as three 4-byte ints, x, y, then z.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.math.V3i;

public class V3iAttribute extends Attribute<V3i>
{
	public V3iAttribute()
	{
		super();
		value = new V3i();
	}

	public V3iAttribute(V3i value)
	{
		super();
		this.value = value;
	}

	public int getSize()
	{
		return 12;
	}

	public void readValueFrom(ByteBuffer is, int version, int size)
	{
		// Fills the existing vector in place, in the same x, y, z order that writeValueTo uses.
		V3i v = value;

		v.x = is.getInt();
		v.y = is.getInt();
		v.z = is.getInt();
	}

	public String getTypeName()
	{
		return "v3i";
	}

	public void writeValueTo(ByteBuffer os, int version)
	{
		V3i v = value;

		os.putInt(v.x);
		os.putInt(v.y);
		os.putInt(v.z);
	}
}
