/*
 * Stores a string as its raw bytes, with no length prefix or terminator. The size is supplied by
 * the enclosing record.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

public class StringAttribute extends Attribute<String>
{
	public StringAttribute()
	{
		super();
		value = "";
	}

	public StringAttribute(String value)
	{
		super();
		this.value = value;
	}

	public void readValueFrom(ByteBuffer is, int version, int size)
	{
		byte b[] = new byte[size];

		is.get(b);
		// Decodes with the platform default charset, the same one getBytes uses in writeValueTo
		// and getSize.
		value = new String(b);
	}

	public String getTypeName()
	{
		return "string";
	}

	public void writeValueTo(ByteBuffer os, int version)
	{
		os.put(value.getBytes());
	}

	public int getSize()
	{
		// Must match the byte count that writeValueTo emits.
		return value.getBytes().length;
	}

	@Override
	public String toString()
	{
		return "\"" + value + "\"";
	}
}
