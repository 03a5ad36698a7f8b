/*
 * Stores chromaticities as eight floats, 32 bytes, in the fixed order red, green, blue, white with
 * x before y for each; reading and writing share that order, so a value round-trips.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.color.Chromaticities;

/**
  The ChromaticitiesAttribute class encapsulates the Chromaticities class.
  
  ATTRIBUTE NAME: chromaticities
*/

public class ChromaticitiesAttribute extends Attribute<Chromaticities> {
	
	public ChromaticitiesAttribute() {
		value = new Chromaticities();
	}
	
	public ChromaticitiesAttribute(Chromaticities val) {
		value = val;
	}
	
	public int getSize() {
		return 32;
	}
	
	/**
	 * Overwrites the fields of the existing Chromaticities and ignores size.
	 */
	public void readValueFrom(ByteBuffer in, int exrVersion, int size) {
		value.red.x   = in.getFloat();
		value.red.y   = in.getFloat();
		value.green.x = in.getFloat();
		value.green.y = in.getFloat();
		value.blue.x  = in.getFloat();
		value.blue.y  = in.getFloat();
		value.white.x = in.getFloat();
		value.white.y = in.getFloat();
	}
	
	public String getTypeName() {
		return "chromaticities";
	}
	
	/**
	 * Emits exactly the 32 bytes that getSize reports.
	 */
	public void writeValueTo(ByteBuffer out, int exrVersion) {
		out.putFloat(value.red.x);
		out.putFloat(value.red.y);
		out.putFloat(value.green.x);
		out.putFloat(value.green.y);
		out.putFloat(value.blue.x);
		out.putFloat(value.blue.y);
		out.putFloat(value.white.x);
		out.putFloat(value.white.y);
	}
}
