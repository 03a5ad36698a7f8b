/*
 * Writes an RGB image, optionally with alpha, as luminance and chroma channels. setFrameBuffer
 * builds a new frame buffer that carries the A channel over unchanged, a full-resolution Y channel
 * and RY/BY channels sampled every 2 pixels in each direction. It then registers those channels in
 * the header's channel list and writes the header. writePixels writes the scanline data
 * afterwards, so setFrameBuffer must be called first.
 */
package net.calbenex.io;

import java.io.IOException;

import net.calbenex.channels.Channel;
import net.calbenex.channels.ChannelList;
import net.calbenex.image.Header;
import net.calbenex.utilities.RgbaYc;

public class RgbaOutputFile extends OutputFile{
	
	public RgbaOutputFile(String fileName, Header header) throws IOException {
		super(fileName, header);
	}
	
	@Override
	public void setFrameBuffer(FrameBuffer fb) {
		ChannelList channels = header.getChannels();
		FrameBuffer nfb = new FrameBuffer(dataWindow);
		Channel c = fb.getChannelTypes().get("A");
		if (c != null) {
			switch(c.type) {
			case UINT:
				nfb.setChannel("A", c.xSampling, c.ySampling, c.pLinear, fb.getIntData("A"));
				break;
			case HALF:
				nfb.setHalfChannel("A", c.xSampling, c.ySampling, c.pLinear, fb.getFloatData("A"));
				break;
			default:
				nfb.setChannel("A", c.xSampling, c.ySampling, c.pLinear, fb.getFloatData("A"));
				break;
			}
		}
		
		float[][] r = fb.getFloatData("R");
		float[][] g = fb.getFloatData("G");
		float[][] b = fb.getFloatData("B");

		int w = dataWindow.getWidth();
		int h = dataWindow.getHeight();
		float[][] y = new float[h][w];
		// Integer division halves each chroma dimension, so a 5x3 data window gives 2x1 RY and BY
		// arrays.
		float[][] ry = new float[h/2][w/2];
		float[][] by = new float[h/2][w/2];

		RgbaYc.transformRGBToYC(r, g, b, y, ry, by, null, dataWindow);
		RgbaYc.roundYCA(y, 7);
		RgbaYc.roundYCA(ry, 5);
		RgbaYc.roundYCA(by, 5);
		
		nfb.setHalfChannel("Y", false, y);
		nfb.setHalfChannel("BY", 2, 2, true, by);
		nfb.setHalfChannel("RY", 2, 2, true, ry);
		channels.init(nfb.getChannelTypes());
		channels.init(nfb);

		this.writeHeader();
	}
	
	@Override
	public void writePixels() throws IOException {
		super.writeScanlineImage();
	}
}
