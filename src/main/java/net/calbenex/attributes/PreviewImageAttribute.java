/*
 * Serializes a preview image as two ints, width then height, followed by 4 bytes per pixel.
 */
package net.calbenex.attributes;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.calbenex.image.PreviewImage;

public class PreviewImageAttribute extends Attribute<PreviewImage> {
	public PreviewImageAttribute() {
		super();
		value = new PreviewImage();
	}

	public PreviewImageAttribute(PreviewImage value) {
		super();
		this.value = value;
	}

	public int getSize() {
		// The 8 covers the two int dimensions. For example, a 2 by 3 image takes 24 pixel bytes
		// plus 8, so 32.
		return 4 * value.width * value.height + 8;
	}

	public void readValueFrom(ByteBuffer buffer, int version,
										  int size) {
		value.width = buffer.getInt();
		value.height = buffer.getInt();

		int width = value.width;
		int height = value.height;

		// Multiplying in long, and comparing against remaining/4, rejects sizes the buffer cannot
		// hold before 4*width*height is allocated. Any product that passes fits in an int.
		if (width < 0 || height < 0 || (long) width * height > buffer.remaining() / 4)
		{
			throw new BufferUnderflowException();
		}

		value.pixelData = new byte[4 * width * height];

		buffer.get(value.pixelData);
	}

	public String getTypeName() {
		return "preview";
	}

	public void writeValueTo(ByteBuffer buffer, int version) {
		buffer.putInt(value.width);
		buffer.putInt(value.height);

		buffer.put(value.pixelData);
	}

}
