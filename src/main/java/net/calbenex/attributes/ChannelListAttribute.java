/*
 * Encodes a channel list as a run of entries, each a zero-terminated name, a 4-byte pixel type, a
 * 1-byte linear flag, three zero bytes and two 4-byte sampling rates, closed by one zero byte.
 * Reading builds a Channel per entry from its type code and sampling, choosing the 1x1 classes
 * when both rates are 1; writing walks the list's names and emits the same layout.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;
import java.util.Set;

import net.calbenex.channels.Channel;
import net.calbenex.channels.ChannelList;
import net.calbenex.channels.FloatChannel;
import net.calbenex.channels.FloatChannel1x1;
import net.calbenex.channels.HalfChannel;
import net.calbenex.channels.HalfChannel1x1;
import net.calbenex.channels.UIntChannel;
import net.calbenex.channels.UIntChannel1x1;

/**
  The ChannelListAttribute class encapsulates the ChannelList class.
  
  ATTRIBUTE NAME: chlist
*/

public class ChannelListAttribute extends Attribute<ChannelList> {

	public ChannelListAttribute() {
		value = new ChannelList();
	}
	
	public ChannelListAttribute(ChannelList val) {
		value = val;
	}
	
	/**
	 * Each entry costs its name length plus 17 bytes (terminator 1, type 4, flag 1, reserved 3,
	 * sampling 8), and the starting 1 is the closing zero byte: channels "R" and "G" give 1 + 18 +
	 * 18 = 37.
	 */
	public int getSize() {
		int size = 1;
		Set<String> channelNames = value.getChannels();
		for (String name : channelNames) {
			size += name.length() + 17;
		}
		
		return size;
	}
	
	public void readValueFrom(ByteBuffer in, int exrVersion, int size) {
		byte stringByte;
		StringBuffer name = new StringBuffer();

		Channel channel;
		int pixelType, xSampling, ySampling;
		boolean pLinear;
		
		while (in.hasRemaining()) {
			while ((stringByte = in.get()) != 0) {
				name.append((char)stringByte);
			}
			
			// Reading an empty name ends the loop here, so any bytes after the closing zero stay
			// unread.
			if (name.length() == 0) {	//detect the 0 byte
				break;
			}
			
			String channelName = name.toString();
			
			pixelType = in.getInt();
			
			pLinear = (in.get() > 0) ? true : false;
			in.get(); in.get(); in.get();	//get reserved bytes
			
			xSampling = in.getInt();
			ySampling = in.getInt();
			
			switch(pixelType) {
			 case (0):
				 if (xSampling == 1 && ySampling == 1)
					 channel = new UIntChannel1x1(pLinear);
				 else
					 channel = new UIntChannel(pLinear, xSampling, ySampling);
				 break;
			 case (1): 
				 if (xSampling == 1 && ySampling == 1)
					 channel = new HalfChannel1x1(pLinear);
				 else
					 channel = new HalfChannel(pLinear, xSampling, ySampling);
				 break;
			 case (2):
			 // Any type code other than 0 and 1 is read as a float channel.
			 default: 
				 if (xSampling == 1 && ySampling == 1)
					 channel = new FloatChannel1x1(pLinear);
				 else
					 channel = new FloatChannel(pLinear, xSampling, ySampling);
				 
			}
			
			value.add(channelName, channel);
			
			// The builder is reused across entries, so it must be emptied before the next name is
			// collected.
			name.delete(0, name.length());
		}
	}
	
	public String getTypeName() {
		return "chlist";
	}

	public void writeValueTo(ByteBuffer out, int exrVersion) {
		Set<String> channelNames = value.getChannels();

		for (String channelName : channelNames) {
			out.put(channelName.getBytes());
			out.put((byte)0);

			Channel ch = value.get(channelName);
			switch (ch.type) {
			 case HALF: out.putInt(1); break;
			 case UINT: out.putInt(0); break;
			 case FLOAT: default: out.putInt(2);
			}

			if (ch.pLinear) {
				out.put((byte)1);
			} else {
				out.put((byte)0);
			}
			
			out.put((byte)0);
			out.put((byte)0);
			out.put((byte)0);

			out.putInt(ch.xSampling);
			out.putInt(ch.ySampling);
		}
		
		out.put((byte)0);
	}
}
