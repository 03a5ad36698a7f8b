package net.calbenex.image;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

import net.calbenex.Version;
import net.calbenex.attributes.Attribute;
import net.calbenex.attributes.Box2fAttribute;
import net.calbenex.attributes.Box2iAttribute;
import net.calbenex.attributes.ChannelListAttribute;
import net.calbenex.attributes.ChromaticitiesAttribute;
import net.calbenex.attributes.CompressionAttribute;
import net.calbenex.attributes.DoubleAttribute;
import net.calbenex.attributes.EnvmapAttribute;
import net.calbenex.attributes.FloatAttribute;
import net.calbenex.attributes.IntAttribute;
import net.calbenex.attributes.KeyCodeAttribute;
import net.calbenex.attributes.LineOrderAttribute;
import net.calbenex.attributes.M33fAttribute;
import net.calbenex.attributes.M44fAttribute;
import net.calbenex.attributes.OpaqueAttribute;
import net.calbenex.attributes.PreviewImageAttribute;
import net.calbenex.attributes.RationalAttribute;
import net.calbenex.attributes.StringAttribute;
import net.calbenex.attributes.StringVectorAttribute;
import net.calbenex.attributes.TileDescriptionAttribute;
import net.calbenex.attributes.TimeCodeAttribute;
import net.calbenex.attributes.V2fAttribute;
import net.calbenex.attributes.V2iAttribute;
import net.calbenex.attributes.V3fAttribute;
import net.calbenex.attributes.V3iAttribute;
import net.calbenex.channels.ChannelList;
import net.calbenex.codec.Compression;
import net.calbenex.io.ExrIOException;
import net.calbenex.math.Box2i;
import net.calbenex.math.V2f;

/**
 * The header of an EXR file: its named attributes, followed on disk by the offset table of the
 * pixel blocks. Each attribute is stored as its name, a 0 byte, its type name, a 0 byte, a 4-byte
 * size and its value; an empty name ends the list.
 */
public class Header
{
	/**
	 * Made by prepareOffsets() from the data window and the tile description or compression.
	 */
	public OffsetTable				offsets;

	/**
	 * Kept in name order; the file format does not fix the order.
	 */
	private Map<String, Attribute>	attributes = new TreeMap<String, Attribute>();


	// Attribute.newAttribute only knows the registered types, so every attribute class is
	// registered before the first header is read.
	static
	{
		Attribute[] types = { new Box2fAttribute(), new Box2iAttribute(), new ChannelListAttribute(),
				new ChromaticitiesAttribute(), new CompressionAttribute(), new DoubleAttribute(),
				new EnvmapAttribute(), new FloatAttribute(), new IntAttribute(), new KeyCodeAttribute(),
				new LineOrderAttribute(), new M33fAttribute(), new M44fAttribute(),
				new PreviewImageAttribute(), new RationalAttribute(), new StringAttribute(),
				new StringVectorAttribute(), new TileDescriptionAttribute(), new TimeCodeAttribute(),
				new V2fAttribute(), new V2iAttribute(), new V3fAttribute(), new V3iAttribute() };

		for (Attribute type : types)
			type.registerAttributeType();
	}


	/**
	 * An empty header, to be filled by readFrom.
	 */
	public Header()
	{
	}


	/**
	 * A header for a width by height image at the origin, with the default line order,
	 * compression and an empty channel list.
	 */
	public Header (int width, int height)
	{
		insert ("displayWindow", new Box2iAttribute (new Box2i (0, 0, width - 1, height - 1)));
		insert ("dataWindow", new Box2iAttribute (new Box2i (0, 0, width - 1, height - 1)));
		insert ("pixelAspectRatio", new FloatAttribute (1));
		insert ("screenWindowCenter", new V2fAttribute (new V2f (0, 0)));
		insert ("screenWindowWidth", new FloatAttribute (1));
		insert ("lineOrder", new LineOrderAttribute());
		insert ("compression", new CompressionAttribute());
		insert ("channels", new ChannelListAttribute());
	}


	/**
	 * A second insert of the same name replaces the first.
	 */
	public void insert (String name, Attribute attribute)
	{
		attributes.put (name, attribute);
	}


	/**
	 * Returns null when the header has no attribute of that name.
	 */
	public Attribute findAttribute (String name)
	{
		return attributes.get (name);
	}


	public Box2i getDataWindow()
	{
		return (Box2i)findAttribute ("dataWindow").getValue();
	}


	public ChannelList getChannels()
	{
		return (ChannelList)findAttribute ("channels").getValue();
	}


	public Compression getCompression()
	{
		return (Compression)findAttribute ("compression").getValue();
	}


	public LineOrder getLineOrder()
	{
		return (LineOrder)findAttribute ("lineOrder").getValue();
	}


	public boolean hasTileDescription()
	{
		return findAttribute ("tiles") != null;
	}


	/**
	 * Returns null for a scanline header.
	 */
	public TileDescription getTileDescription()
	{
		if (!hasTileDescription())
			return null;

		return (TileDescription)findAttribute ("tiles").getValue();
	}


	public void prepareOffsets()
	{
		if (hasTileDescription())
			offsets = new OffsetTable (getDataWindow(), getTileDescription());
		else
			offsets = new OffsetTable (getDataWindow(), getCompression());
	}


	/**
	 * The number of bytes write() puts: the attributes, the 0 byte ending them, and 8 bytes per
	 * offset table entry.
	 */
	public int getBufferSize()
	{
		int size = 1;

		for (String name : attributes.keySet())
		{
			Attribute attribute = attributes.get (name);

			size += name.getBytes().length + 1 + attribute.getTypeName().getBytes().length + 1;
			size += 4 + attribute.getSize();
		}

		return size + 8 * offsets.getBufferSize();
	}


	/**
	 * position is the file position at which the buffer will be stored, so the offset table
	 * learns its own file position.
	 */
	public void write (ByteBuffer buffer, long position)
	{
		for (String name : attributes.keySet())
		{
			Attribute attribute = attributes.get (name);

			buffer.put (name.getBytes());
			buffer.put ((byte)0);
			buffer.put (attribute.getTypeName().getBytes());
			buffer.put ((byte)0);
			buffer.putInt (attribute.getSize());
			attribute.writeValueTo (buffer, Version.EXR_VERSION);
		}

		buffer.put ((byte)0);
		offsets.write (buffer, position + buffer.position());
	}


	/**
	 * Reads the header and the offset table of a whole file, from byte 0. Attributes of a type
	 * that no class knows are kept as OpaqueAttributes.
	 */
	public void readFrom (ByteBuffer buffer) throws IOException
	{
		if (!Version.isImfMagic (buffer.getInt()))
			throw new ExrIOException ("Not an EXR file: wrong magic number");

		int version = buffer.getInt();

		for (String name = readString (buffer); name.length() > 0; name = readString (buffer))
		{
			String typeName = readString (buffer);
			int size = buffer.getInt();
			int start = buffer.position();
			Attribute attribute = Attribute.newAttribute (typeName);

			if (attribute == null)
				attribute = new OpaqueAttribute (typeName);

			attribute.readValueFrom (buffer, version, size);
			buffer.position (start + size);
			insert (name, attribute);
		}

		prepareOffsets();
		offsets.parse (buffer);
	}


	private static String readString (ByteBuffer buffer)
	{
		StringBuffer result = new StringBuffer();
		byte b;

		while ((b = buffer.get()) != 0)
			result.append ((char)b);

		return result.toString();
	}
}
