package net.calbenex.utilities;

import net.calbenex.channels.Channel;
import net.calbenex.channels.ChannelList;
import net.calbenex.image.Header;
import net.calbenex.math.Box2i;

/**
 * 
 * Miscellaneous utility functions
 * Includes low level functions such as modp and divp.
 *  
 */
public class Misc 
{
	/**
	 * floor(x/y)
	 * @param x Shall be divided by y
	 * @param y Shall divide x
	 * @return Integer floor value as above
	 */
	public static int divp (int x, int y)
	{
		int ret;
		
		// Rounds toward negative infinity, unlike Java's /, e.g. divp(-7, 2) is -4 where -7/2 is
		// -3. A y of 0 throws ArithmeticException.
		if (x >= 0)
			ret = ((y >= 0)?  ((x)  /  y):-(( x)/(-y)));
		else
			ret = ((y >= 0)? -((y-1-x)/ y):(-y-1-x)/(-y));

		return ret;
	}
	
	/**
	 * Returns the number of samples in a line
	 * @param s Sampling
	 * @param min Min x of a 2D box
	 * @param max Max x of a 2D box
	 * @return The number of samples in a line
	 */
	public static int numSamples (int s, int min, int max)
	{
		// Counts multiples of s in [min, max]: s 2, min 1, max 6 gives 3-0+0=3 (2, 4, 6); min 0
		// gives 3-0+1=4.
		return    + Misc.divp (max    , s)
		- Misc.divp ( min    , s)
		+ (Misc.divp ( min    , s) * s >= min ?
				1:
					0);
	}
	
	/**
	 * Calculate the modulo of x w.r.t y
	 * @param x Modulo of x
	 * @param y Shall be divided by y
	 * @return Integer mod value as above
	 */
	public static int modp (int x, int y)
	{
		// The result takes the sign of y: modp(-7, 2) is 1 where -7 % 2 is -1.
		return x - y * divp(x,y);
	}
	
	/**
	 * Calculates the total number of bytes present in the image for each line. 
	 * @param h Header is needed for various parameters like dataWindow,channel etc.
	 * @param bytesForEachLine (Output parameter) In this array we put the value of total number of bytes present in each line.
	 * @return The maximum number of bytes in a line of the image
	 */
	public static int bytesPerLineTable(Header h,int[] bytesForEachLine) {
		// bytesForEachLine must hold at least the data window height and start at zero, since
		// counts are added rather than assigned.
		Box2i dataWindow=h.getDataWindow();
		
		ChannelList channelList=h.getChannels();
		Channel temp=null;
		
		for(String currentChannel : channelList.getChannels()){
			temp=channelList.get(currentChannel);			
			// Bytes for one sampled line of this channel, e.g. size 2 over 100 columns with
			// xSampling 2 gives 100.
			int byteCount = temp.type.getSize() * numSamples(temp.xSampling, dataWindow.min.x, dataWindow.max.x);
			
			// Only lines whose y is a multiple of ySampling carry this channel; output is y
			// relative to min.y.
			for (int y=dataWindow.min.y,output=0; y <= dataWindow.max.y; ++y,output++)
				if (Misc.modp( y, temp.ySampling) == 0) 
					bytesForEachLine[output]+=byteCount;
		}
		
		// Find largest num bytes per row
		int numBytes=0;
		for (int y=dataWindow.min.y,output=0; y <= dataWindow.max.y; ++y,output++)
			if(numBytes<bytesForEachLine[output])
				numBytes=bytesForEachLine[output];
		
		return numBytes;
	}
}
