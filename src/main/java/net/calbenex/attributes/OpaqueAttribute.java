/*
 * Holds an attribute payload as raw bytes under a type name chosen by the caller, reading exactly
 * the declared size and writing the bytes back unchanged.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

/**
 * Attribute class where we have no opinion as to how the
 * data is encoded or decoded.
 *
 */
public class OpaqueAttribute extends Attribute<byte[]>
{
	/**
	 * Returned by both getTypeName and getName, so setName also changes the reported type name.
	 */
	private String typeName;

	public OpaqueAttribute()
	{
		super();
		value = new byte[0];
		typeName = "";
	}

	public OpaqueAttribute(String type)
	{
		super();
		typeName = type;
		value = new byte[0];
	}

	public OpaqueAttribute(String type, byte[] arr)
	{
		super();
		typeName = type;
		value = arr;
	}

	public int getSize()
	{
		return value.length;
	}

	public void readValueFrom(ByteBuffer is, int version, int size)
	{
		// Allocates exactly size bytes, so get fails with an underflow when fewer remain in the
		// buffer.
		value = new byte[size];
		is.get(value);
	}
	
	public String getTypeName()
	{
		return typeName;
	}

	public void writeValueTo(ByteBuffer os, int version)
	{
		os.put(value);
	}

	@Override
	public String toString()
	{
		return "";
	}

	public String getName()
	{
		return typeName;
	}

	public void setName(String name)
	{
		this.typeName = name;
	}
}
