/*
 * Stores a time code as two unsigned 32-bit words, time then user data, 8 bytes in all.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.image.TimeCode;

public class TimeCodeAttribute extends Attribute<TimeCode>
{
	public TimeCodeAttribute()
	{
		super();
		value = new TimeCode();
	}

	public TimeCodeAttribute(TimeCode value)
	{
		super();
		this.value = value;
	}

	public int getSize()
	{
		return 8;
	}

	// both fields are stored as unsigned 32-bit values
	public void readValueFrom(ByteBuffer is, int version, int size)
	{
		TimeCode tc = value;

		tc.time = ((is.getInt()) & 0xffffffffL);
		tc.user = ((is.getInt()) & 0xffffffffL);
	}

	public String getTypeName()
	{
		return "timecode";
	}

	public void writeValueTo(ByteBuffer os, int version)
	{
		TimeCode tc = value;

		// The mask keeps the low 32 bits, so a value read as 4294967295 is written back as the
		// same four bytes.
		os.putInt((int) (tc.time & 0xffffffffL));
		os.putInt((int) (tc.user & 0xffffffffL));
	}
}
