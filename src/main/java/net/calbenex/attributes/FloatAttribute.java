/*
 * Holds a float stored as 4 bytes in the buffer's byte order; toString keeps at most two decimals,
 * so 0.125f shows as 0.12 under DecimalFormat's default half-even rounding.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;

/**
 The FloatAttribute holds the float value.
 
 ATTRIBUTE NAME: float
*/

public class FloatAttribute extends Attribute<Float> {
	
	public FloatAttribute() {
		value = 0.0f;
	}
	
	public FloatAttribute(float val) {
		value = val;
	}
	
	public int getSize() {
		return 4;
	}
	
	public void readValueFrom(ByteBuffer in, int exrVersion, int size) {
		value = in.getFloat();
	}
	
	public String getTypeName() {
		return "float";
	}
	
	public void writeValueTo(ByteBuffer out, int exrVersion) {
		out.putFloat(value);
	}
	
	public String toString() {
		DecimalFormat df = new DecimalFormat("####0.##");
		return df.format(value);
	}
}
