/*
 * Checks how ChannelList splits a full channel name into layer and channel at the last dot, which
 * layers and names it reports, and how a bare channel name is looked up by its ending across
 * layers.
 */
package net.calbenex.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ChannelListTest {

	@Test
	public void layersAndChannelsAreSplitAtTheLastDot() {
		ChannelList list = new ChannelList();
		// Kept in a variable so the short-name lookup below can be checked to return this same
		// object.
		Channel red = new HalfChannel1x1(false);
		list.add("diffuse.R", red);
		list.add("diffuse.G", new HalfChannel1x1(false));
		list.add("light.key.Z", new FloatChannel1x1(false));
		// a name without a dot is in no layer
		list.add("Y", new HalfChannel1x1(false));

		assertEquals("light.key", ChannelList.getLayer("light.key.Z"));
		assertEquals("Z", ChannelList.getChannel("light.key.Z"));
		// The empty string stands for the dotless Y channel, and light.key keeps its inner dot
		// because only the last dot splits.
		assertEquals(new HashSet<String>(Arrays.asList("", "diffuse", "light.key")), list.getLayers());
		assertEquals(new HashSet<String>(Arrays.asList("R", "G")), list.getChannels("diffuse"));
		// a short name finds the channel that ends with it
		assertTrue(list.containsKey("R"));
		assertEquals(red, list.get("R"));
		assertFalse(list.containsKey("B"));
	}
}
