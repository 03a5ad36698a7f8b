package net.calbenex.attributes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.calbenex.channels.Channel;
import net.calbenex.channels.FloatChannel;
import net.calbenex.channels.FloatChannel1x1;
import net.calbenex.channels.HalfChannel;
import net.calbenex.channels.HalfChannel1x1;
import net.calbenex.channels.UIntChannel;
import net.calbenex.channels.UIntChannel1x1;
import net.calbenex.io.FrameBuffer;

//! List of image channels
/**
    The attribute has the type `chlist`.  Image channels are listed by name.  The
    name must be zero-terminated.  Channel names are sorted in
    case-sensitive lexicographical order.  Two channels in the same list
    cannot have the same name.

    Channel names can be grouped into hierarchical layers by using
    the period as a separator in the channel name.
        <p>
            Example:
        </p>
        <ul>
            <li>
                Layer     Full Channel Name<br>
                color     color.R<br>
                color     color.G<br>
                color     color.B<br>
                normal    normal.N.x<br>
                normal    normal.N.y<br>
                normal    normal.N.z<br>
                albedo    albedo.R<br>
                albedo    albedo.G<br>
                albedo    albedo.B<br>
            </li>
        </ul>
    <p>
        Conventionally, channels for an RGB image are named R, G and B.
        The conventional names for a luminance/chroma image are Y, RY and
        BY.  Y is the luminance channel.  The names RY and BY designate
        the chroma channels.
    </p>
    @see Channel
*/
public class ChannelList implements Attribute {

    //------------
    // Parameters
    //------------

    protected Map<String, Channel> map = new TreeMap<String, Channel>();

    // Parameters that are not exposed
    protected Box2i dataWindow = new Box2i();


    //-------------
    // Constructor
    //-------------

    public ChannelList() {}


    //---------------------------------------
    // Creating a channel from buffered data
    //---------------------------------------

    public static ChannelList parse(ByteBuffer buffer) {
        // Reads entries until a name is empty or the buffer runs out. Each entry is the name, a 0
        // byte, an int pixel type, a p_linear byte, 3 reserved bytes and two int samplings. Byte
        // order is whatever the caller set on the buffer.
        ChannelList channelList = new ChannelList();

        // One builder serves every name and is cleared at the end of each entry.
        StringBuffer sb = new StringBuffer();
        while (buffer.hasRemaining()) {
            // Read name
            byte b;
            // Each byte becomes one char, so only single-byte characters come through unchanged.
            // If no 0 byte follows, buffer.get throws BufferUnderflowException.
            while ((b=buffer.get()) != 0) {
                sb.append((char)b);
            }
            // An empty name is the list's trailing 0 byte and ends the list.
            if (sb.length()==0) break;
            String name = sb.toString();

            // Read int value
            int pixelType  = buffer.getInt();

            // Read p_linear
            boolean pLinear = buffer.get()>0 ? true : false;
            // These bytes are skipped so the two sampling ints are read from the right offset.
            buffer.get(); buffer.get(); buffer.get(); // reserved (set to 0)
            int xSampling = buffer.getInt();
            int ySampling = buffer.getInt();

            Channel channel;
            // Type 0 is UINT and 1 is HALF. Any other value, including unknown codes, is read as
            // FLOAT.
            switch (pixelType) {
                case 0: // UINT
                        // Sampling of 1 in both directions gets its own channel class.
                        if (xSampling == 1 && ySampling == 1) {
                            channel = new UIntChannel1x1(pLinear);
                        } else {
                            channel = new UIntChannel(pLinear, xSampling, ySampling);
                        }
                        break;
                case 1: // HALF
                        if (xSampling == 1 && ySampling == 1) {
                            channel = new HalfChannel1x1(pLinear);
                        } else {
                            channel = new HalfChannel(pLinear, xSampling, ySampling);
                        }
                    break;
                default:// FLOAT
                        if (xSampling == 1 && ySampling == 1) {
                            channel = new FloatChannel1x1(pLinear);
                        } else {
                            channel = new FloatChannel(pLinear, xSampling, ySampling);
                        }
            }
            // The TreeMap keeps names sorted. A repeated name replaces the earlier channel.
            channelList.map.put(name, channel);

            // Reset buffer for the next name
            sb.delete(0,sb.length());
        }
        return channelList;
    }


    //-----------------
    // Basic functions
    //-----------------

    public void write(ByteBuffer buffer) {
        // Write the type name to the buffer
        buffer.put(typeString().getBytes());

        // Add a terminating 0 byte
        buffer.put((byte)0);

        // Channel list
        int listSize = 0;
        // Each entry takes the name, its 0 byte, and 16 bytes: type 4, pLinear 1, reserved 3,
        // samplings 8. For R, G and B that is 3 * (1 + 1 + 16) + 1 = 55. The count equals the
        // bytes written only when each name character encodes to one byte.
        for (String key : map.keySet()) {
            // name length + trailing 0 byte + length of remaining data
            listSize += key.length() + 1 + 16;
        }
        listSize += 1; // byte for the list's trailing 0

        // Put the value size in the buffer
        buffer.putInt(listSize);

        // Write the channel list.
        for (String name : map.keySet()) {

            // Add the name bytes followed by a trailing 0 bytes
            buffer.put(name.getBytes());
            buffer.put((byte)0);

            // Add the channel value to the buffer
            Channel channel = map.get(name);
            // These codes mirror parse: UINT 0, HALF 1, everything else 2.
            switch (channel.type) {
                case HALF:  buffer.putInt(1); break;
                case UINT:  buffer.putInt(0); break;
                default:    buffer.putInt(2); // float
            }

            // Add pLinear to the buffer
            if (channel.pLinear) buffer.put((byte)1);
            else                 buffer.put((byte)0);

            // Add 3 reserved bytes(0) to the buffer
            buffer.put((byte)0);
            buffer.put((byte)0);
            buffer.put((byte)0);

            // Add x/y sampling to the buffer
            buffer.putInt(channel.xSampling);
            buffer.putInt(channel.ySampling);
        }

        // Write the trailing 0 byte
        buffer.put((byte)0);
    }

    /**
     * A name that is already present has its channel replaced.
     */
    public void add(String name, Channel image) {
        map.put(name, image);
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


    //----------------------
    // Accessing the pixels
    //----------------------

    public void init(Box2i dw) {
        // The data window's min corner is the origin for the row and column offsets in parse and
        // write.
        dataWindow = dw;
    }

    /**
     * Takes the window from the frame buffer before binding any channel.
     */
    public void init(FrameBuffer buffer) {
        dataWindow = buffer.getWindow();
        if (buffer.isEmpty()) {
            // Buffer is empty, initialise every channel from it.
            for (String name : map.keySet())
                map.get(name).init(buffer, name);
        } else {
            // Buffer isn't empty, only channels present in the buffer are
            // bound to it; the others are reset.
            for (String name : map.keySet()) {
                Channel channel = map.get(name);
                if (buffer.hasChannel(name))
                    channel.init(buffer, name);
                else
                    channel.init();
            }
        }
    }

    /**
     * Window coordinates become offsets from the data window's min. Both bounds are inclusive.
     * With dataWindow.min.y = 10 and a window of y 12..15, rows 2..5 are read. For each row, every
     * channel is read in map order, so the buffer must hold rows with channels interleaved in that
     * order.
     */
    public void parse(Box2i window, ByteBuffer buffer) {
        int y0      = window.min.y - dataWindow.min.y;
        int y1      = window.max.y - dataWindow.min.y;

        int minX    = window.min.x - dataWindow.min.x;
        int maxX    = window.max.x - dataWindow.min.x;

        for (int y=y0; y<=y1; y++) {
            for (String chName : map.keySet()) {

                // Get the channel and the number of bytes to parse for this portion of the channel
                Channel channel = map.get(chName);

                // Get the data out of the buffer.
                channel.parse(y, minX, maxX, buffer);
            }
        }
    }

    /**
     * Uses the same offsets and row-then-channel order as parse, so its output can be read back by
     * it.
     */
    public void write(Box2i window, byte[] array) {
        int y0      = window.min.y - dataWindow.min.y;
        int y1      = window.max.y - dataWindow.min.y;

        int minX    = window.min.x - dataWindow.min.x;
        int maxX    = window.max.x - dataWindow.min.x;

        ByteBuffer buffer = ByteBuffer.wrap(array);
        // Pixel data in the array is little-endian.
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        for (int y=y0; y<=y1; y++) {
            for (String chName : map.keySet()) {

                // Get the channel
                Channel channel = map.get(chName);
                channel.write(y, minX, maxX, buffer);
            }
        }
    }

    /**
     * RY and BY share bit 0x020, so either one sets it.
     */
    public int getChannelIds() {
        // Bit mask of the channels present
        // R, G, B, A, Y, RY/BY
        int chMask = 0;
            // containsKey also matches suffixes, so "color.R" or any name ending in R sets this
            // bit.
            if (containsKey("R"))  chMask |= 0x001;
            if (containsKey("G"))  chMask |= 0x002;
            if (containsKey("B"))  chMask |= 0x004;
            if (containsKey("A"))  chMask |= 0x008;
            if (containsKey("Y"))  chMask |= 0x010;
            if (containsKey("RY")) chMask |= 0x020;
            if (containsKey("BY")) chMask |= 0x020;
        return chMask;
    }

    /**
     * An exact name is tried first, then any name ending with the text.
     */
    public boolean containsKey(String channelName) {
        if (map.containsKey(channelName)) return true;
        for (String key : map.keySet()) {
            if (key.endsWith(channelName)) return true;
        }
        return false;
    }

    /**
     * A null name gives null. An exact name wins. Otherwise the first name ending with the text,
     * in map order, is returned.
     */
    public Channel get(String channelName) {
        if (channelName == null) return null;
        if (map.containsKey(channelName)) return map.get(channelName);
        for (String key : map.keySet()) {
            if (key.endsWith(channelName)) return map.get(key);
        }
        return null;
    }

    /**
     * This is the map's live key set, so removing a name through it removes that channel.
     */
    public Set<String> getChannels() {
        return map.keySet();
    }

    /**
    * The size of the channel list
    *
    * @return the size of the object
    */
    public int size() {
        return map.size();
    }


    //------------------
    // Serialized Value
    //------------------

    public String typeString() {
        return "chlist";
    }

    /**
     * The type name, its 0 byte, the 4-byte size and the list's trailing 0 give length + 6. For
     * "chlist" that is 12, plus 17 + name length per channel.
     */
    public int getBufferSize() {
        int size = typeString().length() + 6;
        for (String key : map.keySet()) {
            // name length + trailing 0 byte + length of remaining data
            size += key.length() + 16 + 1;
        }
        return size;
    }


    //-----------------------
    // All the layers stuff
    //-----------------------

    public Set<String> getLayers() {
        // Names without a period add the empty layer "".
        Set<String> set = new HashSet<String>();
        for (String channel : getChannels()) {
            set.add(getLayer(channel));
        }
        return set;
    }

    /**
     * The prefix test is plain startsWith, so layer "a" also matches "ab.R". Only leaf names are
     * returned: "normal.N.x" gives "x". Equal leaves under different sublayers collapse into one
     * entry.
     */
    public Set<String> getChannels(String layer) {
        Set<String> set = new HashSet<String>();
        for (String channel : getChannels()) {
            if (channel.startsWith(layer)) {
                set.add(getChannel(channel));
            }
        }
        return set;
    }

    /**
     * Returns everything before the last period: "normal.N.x" gives "normal.N" and "color.R" gives
     * "color".
     */
    public static String getLayer(String channel) {
        // A channel name without a period belongs to no layer
        if (channel.indexOf('.') < 0) return "";
        String[] sub = channel.split("\\.");
        // Drops the last component and the period before it.
        return channel.substring(0, channel.length() - sub[sub.length-1].length() - 1);
    }

    /**
     * Returns the text after the last period, or the whole name if it has none.
     */
    public static String getChannel(String channel) {
        String[] sub = channel.split("\\.");
        return sub[sub.length-1];
    }


    //-----------------
    // PartHeader Only
    //-----------------

    // Replaces the underlying channel map
    public void init(Map<String, Channel> channelList) {
        // The caller's map is used as is, not copied, so later changes show on both sides. Its
        // iteration order sets the order used by write and by the pixel loops.
        this.map = channelList;
    }
}
