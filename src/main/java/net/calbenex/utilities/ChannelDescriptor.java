package net.calbenex.utilities;

import net.calbenex.channels.Channel;
import net.calbenex.channels.ChannelList;

/**
 * Maps a channel name to the names of its alpha, red, green and blue components.
 *
 */
public class ChannelDescriptor {

	/** The alpha name of the channel, can contain more letters. */
	private String alphaName=null;
	/** The blue name of the channel */
	private String blueName=null;
	/** The green name of the channel */
	private String greenName=null;
	/** The red name of the channel */
	private String redName=null;

	/**
	 * Remembers the name of the chanel.
	 * @param name The name of the channel.
	 */
	public ChannelDescriptor(String name){
		this.name=name;
		/**
		 * Simple property. The ending letters of the string have this property.
		 * BGR: Then separate into alphaName, redName, greenName, blueName and assign appropriate letters.
		 */
		String []temp = name.split("\\.");
		// Only the text after the last dot decides the mapping; cutName keeps the prefix with its
		// dot, e.g. diffuse.BGR gives cutName diffuse. and redName diffuse.R.
		String lastLevelChannelName = temp[temp.length-1];
		String cutName = name.substring(0, name.length()-lastLevelChannelName.length());

		// Matched with endsWith on the last part, so a name like fooBGR with no dot leaves cutName
		// empty and maps to plain A, R, G and B.
		if(lastLevelChannelName.endsWith("BGR")){
			alphaName=(cutName+"A");
			redName=(cutName+"R");
			greenName=(cutName+"G");
			blueName=(cutName+"B");
		}else if(lastLevelChannelName.endsWith("XYZ")){
			// X, Y and Z take the red, green and blue slots and W takes the alpha slot.
			alphaName=(cutName+"W");
			redName=(cutName+"X");
			greenName=(cutName+"Y");
			blueName=(cutName+"Z");
		}else if(lastLevelChannelName.endsWith("UV")){	
			alphaName=(cutName+"A");
			redName=(cutName+"U");
			greenName=(cutName+"V");
			// UV has only two components, so the blue slot is null.
			blueName=null;
		}else{
			// Any other name fills all three colour slots, and alpha is an empty string.
			redName=name;
			greenName=name;
			blueName=name;
			alphaName="";
		}
	}

	/**
	 * Get the channel according to the colour passed in identifier.
	 * @param identifier The colour to be returned
	 * @param channelList The channel list to look the channel up in
	 * @return The channel
	 */
	public Channel get(String identifier, ChannelList channelList){
		Channel temp = null;
		// Identifiers are case-sensitive single letters; any other value returns null without a
		// lookup.
		if(identifier.equals("A"))
			temp = channelList.get(alphaName);
		else if(identifier.equals("R"))
			temp = channelList.get(redName);
		else if(identifier.equals("G"))
			temp = channelList.get(greenName);
		else if(identifier.equals("B"))
			temp = channelList.get(blueName);
		return temp;
	}

	/**
	 * Get the channel name according to the colour passed in identifier.
	 * @param identifier The colour to be get.
	 * @return The name of the channel.
	 */
	public String getChannelName(String identifier){
		// Same letters as get; any other identifier returns null.
		if(identifier.equals("A"))
			return alphaName;
		else if(identifier.equals("R"))
			return redName;
		else if(identifier.equals("G"))
			return greenName;
		else if(identifier.equals("B"))
			return blueName;
		return null;
	}
	
	/** The top level name of the descriptor */
	public String name;
	
}
