package net.calbenex.utilities;

import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Converts from an array of bytes, ints or floats to a BufferedImage. 
 *
 */
public class ImageFactory {
	
	/**
	 * Returns a BufferedImage where data is interpreted as banded premultiplied RGBA bytes
	 * @param bytes The byte data, one bank per band
	 * @param width Horizontal pixel count
	 * @param height Vertical pixel count
	 * @return The image created
	 */
	public static BufferedImage createByteRgbaImage(byte[][] bytes, int width, int height){
		// Both flags are true: the image has alpha and colour values are premultiplied, so colour
		// bytes must already be scaled by alpha.
		ColorModel colorModel = new ComponentColorModel(
				ColorSpace.getInstance(ColorSpace.CS_sRGB), new int[] {8,8,8,8}, true, true,
					Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		// Bank i holds band i, each width*height bytes with a row stride of width and no band
		// offset; the origin is (0, 0).
		WritableRaster raster = Raster.createBandedRaster(
				new DataBufferByte(bytes, width*height), width, height, width, new int[]{0, 1, 2, 3}, new int[]{0,0,0,0}, new Point());
		return new BufferedImage(colorModel, raster, true, null);	
	}
	
	/**
	 * Returns an RGB BufferedImage
	 * @param bytes The byte data
	 * @param width Horizontal pixel count
	 * @param height Vertical pixel count
	 * @return The image created
	 */
	public static BufferedImage createByteRgbImage(byte[] bytes, int width, int height){
		// Three 8-bit colour bands with no alpha and no premultiplication.
		ColorModel colorModel = new ComponentColorModel(
				ColorSpace.getInstance(ColorSpace.CS_sRGB),new int[] {8,8,8,0}, false, false,
					Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
		SampleModel sampleModel = colorModel.createCompatibleSampleModel(width, height);
		// The sample model reads bytes interleaved, three per pixel in R, G, B order, row after
		// row.
		WritableRaster raster = Raster.createWritableRaster(sampleModel, new DataBufferByte(bytes, width*height*3), new Point());
		return new BufferedImage(colorModel, raster, true, null);
	}
	
	/**
	 * Returns a BufferedImage where data is interpreted as interleaved premultiplied RGBA bytes
	 * @param bytes The byte data
	 * @param width Horizontal pixel count
	 * @param height Vertical pixel count
	 * @return The image created
	 */
	public static BufferedImage createByteRgbaImage(byte[] bytes, int width, int height){
		ColorModel colorModel = new ComponentColorModel(
				ColorSpace.getInstance(ColorSpace.CS_sRGB), new int[] {8,8,8,8}, true, true,
					Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		SampleModel sampleModel = colorModel.createCompatibleSampleModel(width, height);
		// Same layout as the RGB case but with four bytes per pixel in R, G, B, A order, colour
		// premultiplied by alpha.
		WritableRaster raster = Raster.createWritableRaster(sampleModel, new DataBufferByte(bytes, width*height*4), new Point());
		return new BufferedImage(colorModel, raster, true, null);	
	}
	
	/**
	 * Returns a BufferedImage where data is interpreted as interleaved premultiplied RGBA floats
	 * @param bytes The float data
	 * @param width Horizontal pixel count
	 * @param height Vertical pixel count
	 * @return The image created
	 */
	public static BufferedImage createFloatRgbaImage(float[] bytes, int width, int height){
		ColorModel colorModel = new ComponentColorModel(
				ColorSpace.getInstance(ColorSpace.CS_sRGB), new int[] {32,32,32,32}, true, true,
					Transparency.TRANSLUCENT, DataBuffer.TYPE_FLOAT);
		SampleModel sampleModel = colorModel.createCompatibleSampleModel(width, height);
		// Four floats per pixel in R, G, B, A order, colour premultiplied by alpha.
		WritableRaster raster = Raster.createWritableRaster(sampleModel, new DataBufferFloat(bytes, width*height*4), new Point());
		return new BufferedImage(colorModel, raster, true, null);	
	}
	
	/**
	 * Returns a BufferedImage where data is interpreted in the default ARGB int format
	 * @param bytes The int data
	 * @param width Horizontal pixel count
	 * @param height Vertical pixel count
	 * @return The image created
	 */
	public static BufferedImage createIntRgbaImage(int[] bytes, int width, int height){
		// One int per pixel packed as ARGB, 8 bits per component, in the default colour model.
		ColorModel colorModel = ColorModel.getRGBdefault();
		SampleModel sampleModel = colorModel.createCompatibleSampleModel(width, height);
		WritableRaster raster = Raster.createWritableRaster(sampleModel, new DataBufferInt(bytes, width*height), new Point());
		return new BufferedImage(colorModel, raster, true, null);	
	}
	
}
