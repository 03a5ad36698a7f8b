/*
 * Keeps named channels in a TreeMap, so loops visit them in sorted name order. parse and write
 * walk the window row by row and, within each row, hand the shared buffer to each channel in that
 * order, which fixes the byte layout. The window-taking init or init(FrameBuffer) should run
 * first, because parse and write turn absolute windows into offsets from the stored dataWindow.
 * Name lookups take an exact name or a dot-qualified suffix.
 */
package net.calbenex.channels;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.calbenex.io.FrameBuffer;
import net.calbenex.math.Box2i;

/**
 * A collection of named channels.
 */
public class ChannelList {

	/**
	 * The sorted order of this map decides the order in which channels read and write their bytes
	 * within each scanline.
	 */
	protected Map<String, Channel> map;
	protected Box2i dataWindow;

	public ChannelList() {
		map = new TreeMap<String, Channel>();
		dataWindow = new Box2i();
	}

	/**
	 * A second add with the same name replaces the earlier channel.
	 */
	public void add(String s, Channel c) {
		map.put(s, c);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (String key : map.keySet()) {
			sb.append("\n\t");
			sb.append(key);
			sb.append(", ");
			sb.append(map.get(key));
		}
		return sb.toString();
	}

	public void init(Box2i dataWindow) {
		this.dataWindow = dataWindow;
	}

	/**
	 * When the frame buffer is empty, each channel binds to it, which registers the channel's
	 * array there. Otherwise a channel whose name the frame buffer lacks gets init(), which drops
	 * its array so parse only skips its bytes.
	 */
	public void init(FrameBuffer frameBuffer) {
		dataWindow = frameBuffer.getWindow();
		if (frameBuffer.isEmpty())
			for (String s : map.keySet())
				map.get(s).init(frameBuffer, s);
		else
			for (String s : map.keySet()) {
				Channel c = map.get(s);
				if (frameBuffer.hasChannel(s))
					c.init(frameBuffer, s);
				else
					c.init();
			}

	}

	/**
	 * Read the data.
	 */
	public void parse(Box2i dataWindow, ByteBuffer b) {
		// Worked example: stored window min (10, 20) and a read window with y from 25 to 28 give
		// local rows 5 to 8.
		int yMin = dataWindow.min.y - this.dataWindow.min.y;
		int yMax = dataWindow.max.y - this.dataWindow.min.y;
		int xMin = dataWindow.min.x - this.dataWindow.min.x;
		int xMax = dataWindow.max.x - this.dataWindow.min.x;
		for (int y = yMin; y <= yMax; y++)
			for (String s : map.keySet())
				map.get(s).parse(y, xMin, xMax, b);
	}

	public void write(Box2i dataWindow, byte bb[]) {
		int yMin = dataWindow.min.y - this.dataWindow.min.y;
		int yMax = dataWindow.max.y - this.dataWindow.min.y;
		int xMin = dataWindow.min.x - this.dataWindow.min.x;
		int xMax = dataWindow.max.x - this.dataWindow.min.x;
		// Output is wrapped as little-endian; parse uses whatever order the caller set on its
		// buffer.
		ByteBuffer b = ByteBuffer.wrap(bb);
		b.order(ByteOrder.LITTLE_ENDIAN);
		for (int y = yMin; y <= yMax; y++)
			for (String s : map.keySet())
				map.get(s).write(y, xMin, xMax, b);
	}

	/**
	 * Bit mask of the standard channels present: R 1, G 2, B 4, A 8, Y 0x10, RY or BY 0x20; so R,
	 * G, B and A give 0xF. Lookup goes through containsKey, so "diffuse.R" also sets bit 1.
	 */
	public int getChannelIds() {
		int res = 0;
		if (containsKey("R"))
			res |= 1;
		if (containsKey("G"))
			res |= 2;
		if (containsKey("B"))
			res |= 4;
		if (containsKey("A"))
			res |= 8;
		if (containsKey("Y"))
			res |= 0x10;
		if (containsKey("RY"))
			res |= 0x20;
		if (containsKey("BY"))
			res |= 0x20;

		return res;
	}

	/**
	 * Exact name first, else the first sorted name ending with a dot and s, so "R" also finds
	 * "diffuse.R" but "Y" does not find "RY".
	 */
	public boolean containsKey(String s) {
		if (map.containsKey(s))
			return true;
		for (String k : map.keySet()) {
			if (k.endsWith("." + s))
				return true;
		}
		return false;
	}

	/**
	 * Same exact-then-suffix search as containsKey, but it returns the channel, or null for a null
	 * or unmatched name.
	 */
	public Channel get(String s) {
		if (s == null)
			return null;
		if (map.containsKey(s))
			return map.get(s);
		for (String k : map.keySet()) {
			if (k.endsWith("." + s))
				return map.get(k);
		}
		return null;
	}

	/**
	 * Returns the map's own key view, not a copy.
	 */
	public Set<String> getChannels() {
		return map.keySet();
	}

	public int size() {
		return map.size();
	}

	/**
	 * The empty string stands for channels without a dot; the HashSet keeps no order.
	 */
	public Set<String> getLayers() {
		Set<String> s = new HashSet<String>();
		for (String key : getChannels())
			s.add(getLayer(key));
		return s;
	}

	/**
	 * Matches by leading text and returns only the last dotted part, e.g. layer "diffuse" with
	 * "diffuse.R" yields "R"; an empty layer matches every key.
	 */
	public Set<String> getChannels(String layer) {
		Set<String> set = new HashSet<String>();
		for (String key : getChannels())
			if (key.startsWith(layer))
				set.add(getChannel(key));
		return set;
	}

	/**
	 * Returns the text before the last dot, e.g. "diffuse.R" gives "diffuse", and "" for a name without a dot.
	 */
	public static String getLayer(String key) {
		if (key.indexOf('.') < 0)
			return "";
		String s[] = key.split("\\.");
		// Cuts off the last dotted part plus its dot: "a.b.G" has length 5, minus 1 for "G" and 1
		// for the dot, gives "a.b".
		return key.substring(0, key.length() - s[s.length - 1].length() - 1);
	}

	/**
	 * Last dotted part, e.g. "diffuse.R" gives "R"; a name without a dot comes back whole.
	 */
	public static String getChannel(String name) {
		String s[] = name.split("\\.");
		return s[s.length - 1];
	}

	/**
	 * Replaces the whole map; iteration is sorted only if the given map keeps its keys sorted.
	 */
	public void init(Map<String, Channel> map) {
		this.map = map;
	}
}
