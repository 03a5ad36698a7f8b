/*
 * Turns raw preview pixels into a BufferedImage, reading four bytes per pixel in red, green, blue,
 * alpha order, row by row from the top.
 */
package net.calbenex.image;

import java.awt.image.BufferedImage;

public class PreviewImage
{
	public int				width;
	public int				height;
	/**
	 * Must hold at least width * height * 4 bytes.
	 */
	public byte[]			pixelData;


	public BufferedImage getImage (boolean hasAlpha)
	{
		BufferedImage image;
		int				n;

		if (hasAlpha)
			image = new BufferedImage (width, height, BufferedImage.TYPE_INT_ARGB);
		else
			image = new BufferedImage (width, height, BufferedImage.TYPE_INT_RGB);

		n = 0;

		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int			alpha;
				int			red;
				int			green;
				int			blue;
				byte		b;

				b = pixelData[n++];
				red = b & 0xff;

				b = pixelData[n++];
				green = b & 0xff;

				b = pixelData[n++];
				blue = b & 0xff;

				b = pixelData[n++];
				alpha = b & 0xff;

				// Packs the bytes as ARGB; a TYPE_INT_RGB image ignores the alpha byte.
				image.setRGB (x, y, alpha << 24 | red << 16 | green << 8 | blue);
			}
		}

		return image;
	}


	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append (width);
		buffer.append (" by ");
		buffer.append (height);
		buffer.append (" pixels");

		return buffer.toString();
	}
}
