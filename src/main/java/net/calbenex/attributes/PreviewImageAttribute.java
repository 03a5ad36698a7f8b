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
		return 4 * ((PreviewImage)value).width * ((PreviewImage)value).height + 8;
	}

	public void readValueFrom(ByteBuffer buffer, int size,
										  int version) {
		((PreviewImage)value).width = buffer.getInt();
		((PreviewImage)value).height = buffer.getInt();

		int width = ((PreviewImage)value).width;
		int height = ((PreviewImage)value).height;

		if (width < 0 || height < 0 || (long) width * height > buffer.remaining() / 4)
		{
			throw new BufferUnderflowException();
		}

		((PreviewImage)value).pixelData = new byte[4 * width * height];

		buffer.get(((PreviewImage)value).pixelData);
	}

	public String getTypeName() {
		return "preview";
	}

	public void writeValueTo(ByteBuffer buffer, int version) {
		buffer.putInt(((PreviewImage)value).width);
		buffer.putInt(((PreviewImage)value).height);

		buffer.put(((PreviewImage)value).pixelData);
	}

}
