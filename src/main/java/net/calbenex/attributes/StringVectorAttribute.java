/*
 * Serializes a list of strings, each as a 4-byte length followed by its bytes, and reads entries
 * until the declared size is used up.
 */
package net.calbenex.attributes;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class StringVectorAttribute extends Attribute<List<String>>
{
	public StringVectorAttribute()
	{
		super();
		value = new ArrayList<String>();
	}

	public StringVectorAttribute(List<String> value)
	{
		super();
		this.value = value;
	}

	public int getSize()
	{
		int size = 0;

		for (String s : value)
		{
			size += 4 + s.getBytes().length;
		}

		return size;
	}

	// each entry is a 4-byte length followed by the string bytes
	public void readValueFrom(ByteBuffer is, int version, int size)
	{
		// Counts both prefix and payload bytes. With size 11, "ab" adds 6 and "c" adds 5, so the
		// loop stops after two entries.
		int cumulSize = 0;

		while (cumulSize < size)
		{
			int strSize = is.getInt();

			// A negative length or one past the remaining bytes is rejected before the array is
			// allocated.
			if (strSize < 0 || strSize > is.remaining())
			{
				throw new BufferUnderflowException();
			}

			cumulSize += 4 + strSize;

			byte b[] = new byte[strSize];

			is.get(b);

			// Appends to the current list, so reading into a list that is not empty keeps its
			// earlier entries.
			value.add(new String(b));
		}
	}

	public String getTypeName()
	{
		return "stringvector";
	}

	public void writeValueTo(ByteBuffer os, int version)
	{
		for (String s : value)
		{
			byte b[] = s.getBytes();
			os.putInt(b.length);
			os.put(b);
		}
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		for (String s : value)
		{
			buf.append(s).append("\n");
		}
		return buf.toString();
	}
}
