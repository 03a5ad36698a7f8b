package net.calbenex.attributes;

import java.nio.ByteBuffer;

/**
 * Corresponds to the "timecode" attribute.  
 * <p>
 * The time code holds 32 bits of BCD encoded time and flags, and 32 bits of user data.
 */
public class TimeCode implements Attribute {

	public enum Packing {
		/** Moves the binary group flags and the field/phase flag into their TV50 bit positions. */
		TV50_PACKING,
		/** Clears the drop frame and color frame bits. */
		FILM24_PACKING,
		/** Leaves the time unchanged. */
		TV60_PACKING
	}
	
	public long time;
	public long user;
	
	public static TimeCode parse(ByteBuffer buffer) {
		TimeCode result = new TimeCode();
		
		// Masking keeps each value as an unsigned 32-bit number. For example, a raw -1 becomes
		// 4294967295.
		result.time = buffer.getInt() & 0xFFFFFFFFl;
		result.user = buffer.getInt() & 0xFFFFFFFFl;
		
		return result;
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer();
		
		result.append("time ");
		result.append(hours());
		result.append(":");
		result.append(minutes());
		result.append(":");
		result.append(seconds());
		result.append(":");
		result.append(frame());
		result.append("\n\t");
		
		result.append("drop frame ");
		result.append(dropFrame());
		result.append(", color frame ");
		result.append(colorFrame());
		result.append(", field/phase ");
		result.append(fieldPhase());
		result.append("\n\t");
		
		result.append("bgf0 ");
		result.append(bgf0());
		result.append(", bgf1 ");
		result.append(bgf1());
		result.append(", bgf2 ");
		result.append(bgf2());
		result.append("\n\t");
		
		result.append("user data 0x");
		result.append(Long.toHexString(userData()));
		
		return result.toString();
	}
	
	/**
	 * Gets the hours value of the time
	 * 
	 * @return the hours
	 */
	public int hours() {
		// The field holds two BCD digits, so 0x23 decodes to 23.
		return bcdToBinary(bitField(time, 24, 29));
	}
	
	/**
	 * Gets the minutes value of the time
	 * 
	 * @return the minutes
	 */
	public int minutes() {
		return bcdToBinary(bitField(time, 16, 22));
	}
	
	/**
	 * Gets the seconds value of the time
	 * 
	 * @return the seconds
	 */
	public int seconds() {
		return bcdToBinary(bitField(time, 8, 14));
	}
	
	/**
	 * Gets the frame value of the time
	 * 
	 * @return the frame
	 */
	public int frame() {
		return bcdToBinary(bitField(time, 0, 5));
	}
	
	/**
	 * Tells wether or not there is drop frame
	 * 
	 * @return the drop frame value
	 */
	public boolean dropFrame() {
		if (bitField(time, 6, 6) != 0)
			return true;
		return false;
	}
	
	/**
	 * Returns the color frame value
	 * 
	 * @return the color frame value
	 */
	public boolean colorFrame() {
		if (bitField(time, 7, 7) != 0)
			return true;
		return false;
	}
	
	/**
	 * Returns the field/phase value
	 * 
	 * @return the field/phase value
	 */
	public boolean fieldPhase() {
		if (bitField(time, 15, 15) != 0)
			return true;
		return false;
	}
	
	/**
	 * Returns first binary group flag
	 * 
	 * @return the binary group 0 flag
	 */
	public boolean bgf0() {
		if (bitField(time, 23, 23) != 0)
			return true;
		return false;
	}
	
	/**
	 * Returns second binary group flag
	 * 
	 * @return the binary group 1 flag
	 */
	public boolean bgf1() {
		if (bitField(time, 30, 30) != 0)
			return true;
		return false;
	}
	
	/**
	 * Returns third binary group flag
	 * 
	 * @return the binary group 2 flag
	 */
	public boolean bgf2() {
		if (bitField(time, 31, 31) != 0)
			return true;
		return false;
	}
	
	/**
	 * Extracts given binary group from time code user data
	 * 
	 * @param group the binary group to extract
	 * @return the binary group
	 */
	public int binaryGroup(int group) {
		// An out-of-range group returns -1 rather than throwing. Groups 1 to 8 are successive
		// 4-bit nibbles, so group 3 is bits 8 to 11.
		if (group < 1 || group > 8) {
			System.err.println("Cannot extract binary group from time code user data.  Group number is out of range.");
			return -1;
		}
		
		int shift = 4 * (group - 1);
		return bitField(user, shift, shift+3);
	}
	
	/**
	 * Gets the time, with various bits forced to zero or moved
	 * depending on the packing scheme used.
	 * 
	 * @param packing the packing scheme
	 * @return the altered time 
	 */
	public long timeAndFlags(Packing packing) {
		long result;
		
		switch(packing) {
		case TV50_PACKING:
			// The mask clears drop frame (bit 6) and bits 15, 23, 30 and 31. The flags are then
			// re-set in their new positions: bgf0 23→15, bgf2 31→23, bgf1 stays at 30, field/phase
			// 15→31.
			result = time & 0x3F7F7FBFl;
			if (bgf0())
				result = result | (0x1 << 15);
			if (bgf2())
				result = result | (0x1 << 23);
			if (bgf1())
				result = result | (0x1 << 30);
			// This needs a long shift, because int 1 << 31 is negative and would sign-extend into
			// bits 32 to 63.
			if (fieldPhase())
				result = result | (0x1L << 31);
			break;
		case FILM24_PACKING:
			// The int literal sign-extends, so only bits 6 and 7 are cleared. Bits above 31 keep
			// whatever time holds.
			result = time & 0xFFFFFF3F;
			break;
		default:
			result = time;
		}
		
		return result;
	}
	
	/**
	 * Reserved user data.
	 * 
	 * @return the user data
	 */
	public long userData() {
		return user;
	}
	
	/**
	 * Extract a section of bits from a bit/bytes field.
	 * 
	 * @param start the first bit of the field (little endian)
	 * @param end the last bit of the field (little endian)
	 * @return the integer value of the bit field.
	 */
	private int bitField(long value, int start, int end) {
		// Builds (end - start + 1) one-bits shifted to start. For example, 24 to 29 gives the mask
		// 0x3F << 24.
		long result = (value &  (~(0xFFFFFFFFFFFFFFFFL << ((end - start)+1)) << start)) >> start;
		return (int) result;
	}
	
	/**
	 * Convert a bcd value to a base-10 integer.
	 * 
	 * @param bcd the bcd value
	 * 
	 * @return the base 10 value.
	 */
	private int bcdToBinary(int bcd) {
		return (bcd & 0x0000000F) + 10 * ((bcd >> 4) & 0x0000000F);
	}

	public String typeString() {
		return "timecode";
	}

	public void write(ByteBuffer buffer) {
		buffer.put(typeString().getBytes());
		buffer.put((byte) 0);
		buffer.putInt(8);
		
		// Only the low 32 bits of each field are written.
		buffer.putInt((int) (time & 0xFFFFFFFFl));
		buffer.putInt((int) (user & 0xFFFFFFFFl));
	}

	public int getBufferSize() {
		// This is the name, NUL, 4-byte size and 8-byte payload. For "timecode", 8 + 13 = 21
		// bytes.
		return typeString().length() + 13;
	}
	
	
}
