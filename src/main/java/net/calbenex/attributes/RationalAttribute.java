/*
 * Stores a rational as a signed 32-bit numerator followed by an unsigned 32-bit denominator, 8
 * bytes in all.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.Rational;

public class RationalAttribute extends Attribute<Rational>
{
	public RationalAttribute()
	{
		super();
		value = new Rational();
	}

	public RationalAttribute(Rational value)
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
		// Reading overwrites the fields of the existing value object in place.
		Rational r = value;

		r.n = is.getInt();
		// the denominator is stored as an unsigned 32-bit value
		r.d = is.getInt() & 0xffffffffL;
	}

	public String getTypeName()
	{
		return "rational";
	}

	public void writeValueTo(ByteBuffer os, int version)
	{
		Rational r = value;

		os.putInt(r.n);
		// Only the low 32 bits are written, so a denominator read back as 4294967295 is written as
		// the bytes of -1.
		os.putInt((int)r.d);
	}
}
