package net.calbenex.io;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.calbenex.channels.Channel;
import net.calbenex.channels.FloatChannel;
import net.calbenex.channels.FloatChannel1x1;
import net.calbenex.channels.HalfChannel;
import net.calbenex.channels.HalfChannel1x1;
import net.calbenex.channels.UIntChannel;
import net.calbenex.channels.UIntChannel1x1;
import net.calbenex.math.Box2i;

/**
 * A framebuffer is a two dimensional array of pixels (floating point, or
 * unsigned int values)
 */
public class FrameBuffer {
	/**
	 * This holds the float data
	 */
	private Map<String, float[][]> floatChannels = new TreeMap<String, float[][]>();

	/**
	 * This holds the unsigned int data
	 */
	private Map<String, int[][]> intChannels = new TreeMap<String, int[][]>();

	protected Map<String, Channel> channelTypes;
	/**
	 * The alphabetically sorted channel names. No type information is stored
	 * here
	 */
	protected Set<String> channels = new TreeSet<String>();

	/**
	 * The area of interest in the image
	 */
	private Box2i dataWindow;

	/**
	 * The standard constructor.
	 * 
	 * @param _dataWindow
	 *            the dataWindow of the image
	 */
	public FrameBuffer(Box2i _dataWindow) {
		channelTypes = new TreeMap<String, Channel>();
		dataWindow = _dataWindow;
	}

	/**
	 * Get the float data associated to the given channelname
	 * 
	 * @param channelName
	 *            the name of the data to be accessed
	 * @return the data as a two dimensional float array
	 */
	public float[][] getFloatData(String channelName) {
		// search in the float channels
		return floatChannels.get(channelName);
	}

	/**
	 * Get the unsigned int data associated to the given channelname
	 * 
	 * @param channelName
	 *            the name of the data to be accessed
	 * @return the data as a two dimensional unsigned int array
	 */
	public int[][] getIntData(String channelName) {
		return intChannels.get(channelName);
	}

	/**
	 * Set the data of the given channelname
	 * 
	 * @param channelName
	 *            the name of the data to be set
	 * @param data
	 *            the float data as a two dimensional array
	 */
	public void setData(String channelName, float[][] data) {
		floatChannels.put(channelName, data);
		channels.add(channelName);
	}

	/**
	 * Set the data of the given channelname
	 * 
	 * @param channelName
	 *            the name of the data to be set
	 * @param data
	 *            the unsigned int data as a two dimensional array
	 */
	public void setData(String channelName, int[][] data) {
		intChannels.put(channelName, data);
		channels.add(channelName);
	}

	/**
	 * Does this data have the given channelname?
	 * 
	 * @param channelName
	 *            the channelname to be searched
	 * @return true if the channel exists
	 */
	public boolean hasChannel(String channelName) {
		return channels.contains(channelName);
	}

	/**
	 * Returns the Box2i describing the floatChannels data in this FrameBuffer
	 * 
	 * @return the datawindow of the float and int data
	 */
	public Box2i getWindow() {
		return dataWindow;
	}

	/**
	 * Are there any channels stored
	 * 
	 * @return true when there are no channels stored
	 */
	public boolean isEmpty() {
		return channels.isEmpty();
	}

	/**
	 * get a list of all channelnames
	 * 
	 * @return a set storing all channelnames
	 */
	public Set<String> getChannels() {
		return channels;
	}

	/**
	 * add a channel to the list of channels. No pixeldata is loaded
	 * 
	 * @param channelName
	 *            the name of the added channel
	 */
	public void setChannel(String channelName) {
		channels.add(channelName);
	}

	/**
	 * Set a layer. This simply adds the channelnames to the list of stored
	 * channels
	 * 
	 * @param layer
	 *            the list of channels to be added
	 */
	public void setLayer(Set<String> layer) {
		Iterator<String> channelIterator = layer.iterator();

		while (channelIterator.hasNext())
			channels.add(channelIterator.next());
	}

	/**
	 * Set the data of the specified channel.
	 * 
	 * @param channelName
	 *            the name of the channel
	 * @param data
	 *            the data to be passed
	 */
	public void setChannel(String channelName, float[][] data) {
		channels.add(channelName);
		channelTypes.put(channelName, new FloatChannel1x1(false));
		floatChannels.put(channelName, data);
	}

	public void setHalfChannel(String channelName, float[][] data) {
		channels.add(channelName);
		channelTypes.put(channelName, new HalfChannel1x1(false));
		floatChannels.put(channelName, data);
	}

	/**
	 * Set the data of the specified channel.
	 * 
	 * @param channelName
	 *            the name of the channel
	 * @param data
	 *            the data to be passed
	 */
	public void setChannel(String channelName, int[][] data) {
		channels.add(channelName);
		channelTypes.put(channelName, new UIntChannel1x1(false));
		intChannels.put(channelName, data);
	}

	public void setHalfChannel(String channelName, int xSampling, int ySampling,
			float[][] data) {
		channels.add(channelName);
		channelTypes.put(channelName, new HalfChannel(false, xSampling, ySampling));
		floatChannels.put(channelName, data);
	}

	/**
	 * Set the data of the specified channel.
	 * 
	 * @param channelName
	 *            name of the channel
	 * @param data
	 *            the data to be passed
	 * @param xSampling
	 *            the sampling in x-Direction
	 * @param ySampling
	 *            the sampling in y-Direction
	 */
	public void setChannel(String channelName, int xSampling, int ySampling,
			float[][] data) {
		channels.add(channelName);
		channelTypes.put(channelName, new FloatChannel(false, xSampling, ySampling));
		floatChannels.put(channelName, data);
	}

	/**
	 * Set the data of the specified channel.
	 * 
	 * @param channelName
	 *            name of the channel
	 * @param data
	 *            the data to be passed
	 * @param xSampling
	 *            the sampling in x-Direction
	 * @param ySampling
	 *            the sampling in y-Direction
	 */
	public void setChannel(String channelName, int xSampling, int ySampling,
			int[][] data) {
		channels.add(channelName);
		channelTypes.put(channelName, new UIntChannel(false, xSampling, ySampling));
		intChannels.put(channelName, data);
	}

	/**
	 * Set the data of the specified channel.
	 * 
	 * @param channelName
	 *            the name of the channel
	 * @param data
	 *            the data to be passed
	 * @param xSampling
	 *            the sampling in x-Direction
	 * @param ySampling
	 *            the sampling in y-Direction
	 */
	public void setChannel(String channelName, int xSampling, int ySampling,
			boolean linear, float[][] data) {
		channels.add(channelName);
		channelTypes.put(channelName, new FloatChannel(linear, xSampling, ySampling));
		floatChannels.put(channelName, data);
	}

	public void setHalfChannel(String channelName, int xSampling, int ySampling,
			boolean linear, float[][] data) {
		channels.add(channelName);
		channelTypes.put(channelName, new HalfChannel(linear, xSampling, ySampling));
		floatChannels.put(channelName, data);
	}

	/**
	 * Set the data of the specified channel.
	 * 
	 * @param channelName
	 *            the name of the channel
	 * @param data
	 *            the data to be passed
	 * @param xSampling
	 *            the sampling in x-Direction
	 * @param ySampling
	 *            the sampling in y-Direction
	 */
	public void setChannel(String channelName, int xSampling, int ySampling,
			boolean linear, int[][] data) {
		channels.add(channelName);
		channelTypes.put(channelName, new UIntChannel(linear, xSampling, ySampling));
		intChannels.put(channelName, data);
	}

	/**
	 * Set the data of the specified channel.
	 * 
	 * @param channelName
	 *            name of the channel
	 * @param data
	 *            the data to be passed
	 */
	public void setChannel(String channelName, boolean linear, float[][] data) {
		channels.add(channelName);
		channelTypes.put(channelName, new FloatChannel1x1(linear));
		floatChannels.put(channelName, data);
	}

	public void setHalfChannel(String channelName, boolean linear, float[][] data) {
		channels.add(channelName);
		channelTypes.put(channelName, new HalfChannel1x1(linear));
		floatChannels.put(channelName, data);
	}

	/**
	 * Set the data of the specified channel.
	 * 
	 * @param channelName
	 *            the name of the channel
	 * @param data
	 *            the data to be passed
	 */
	public void setChannel(String channelName, boolean linear, int[][] data) {
		channels.add(channelName);
		channelTypes.put(channelName, new UIntChannel1x1(linear));
		intChannels.put(channelName, data);
	}

	/**
	 * Clear the frame buffer. Remove references to all image data and all
	 * channel names
	 * 
	 */
	public void clear() {
		channels.clear();
		channelTypes.clear();
		floatChannels.clear();
		intChannels.clear();
	}

	public Map<String, Channel> getChannelTypes() {
		return channelTypes;
	}

	/**
	 * @return a bit mask of the stored channel kinds: R=1, G=2, B=4, A=8,
	 *         Y=0x10, RY/BY=0x20
	 */
	public int getFrameBufferID() {
		int frameBufferID = 0;

		Iterator<String> channelIterator = channels.iterator();
		while (channelIterator.hasNext()) {
			String chName = channelIterator.next();
			if (chName.endsWith("R"))
				frameBufferID |= 1;
			else if (chName.endsWith("G"))
				frameBufferID |= 2;
			else if (chName.endsWith("B"))
				frameBufferID |= 4;
			else if (chName.endsWith("A"))
				frameBufferID |= 8;
			else if (chName.endsWith("RY"))
				frameBufferID |= 0x20;
			else if (chName.endsWith("BY"))
				frameBufferID |= 0x20;
			else if (chName.endsWith("Y"))
				frameBufferID |= 0x10;
		}
		return frameBufferID;
	}
}
