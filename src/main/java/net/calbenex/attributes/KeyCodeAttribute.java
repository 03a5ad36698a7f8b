/*
 * Stores a KeyCode as seven ints, 28 bytes, in a fixed field order from filmMfcCode to
 * perfsPerCount. Reading overwrites the fields of the existing KeyCode rather than replacing it,
 * and writing emits the same order, so a written value reads back unchanged.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.image.KeyCode;

/**
  The KeyCodeAttribute class encapsulates the KeyCode class.
  
  ATTRIBUTE NAME: keycode
*/

public class KeyCodeAttribute extends Attribute<KeyCode> {
	
	public KeyCodeAttribute() {
		value = new KeyCode();
	}
	
	public KeyCodeAttribute(KeyCode val) {
		value = val;
	}

	public int getSize() {
		return 28;
	}
	
	public void readValueFrom(ByteBuffer in, int exrVersion, int size) {
		value.filmMfcCode    = in.getInt();
		value.filmType       = in.getInt();
		value.prefix         = in.getInt();
		value.count          = in.getInt();
		value.perfOffset     = in.getInt();
		value.perfsPerFrame  = in.getInt();
		value.perfsPerCount  = in.getInt();
	}
	
	public String getTypeName() {
		return "keycode";
	}
	
	public void writeValueTo(ByteBuffer out, int exrVersion) {
		out.putInt(value.filmMfcCode);
		out.putInt(value.filmType);
		out.putInt(value.prefix);
		out.putInt(value.count);
		out.putInt(value.perfOffset);
		out.putInt(value.perfsPerFrame);
		out.putInt(value.perfsPerCount);	
	}
}
