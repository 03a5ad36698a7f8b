/*
 * Holds a double stored as 8 bytes in the buffer's byte order; toString keeps at most two
 * decimals, so 3.14159 prints as 3.14 and 2.0 as 2.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;

/**
 The DoubleAttribute holds the double value.
 
 ATTRIBUTE NAME: double
*/

public class DoubleAttribute extends Attribute<Double> {
	
	public DoubleAttribute() {
		value = 0.0;
	}
	
	public DoubleAttribute(double val) {
		value = val;
	}
	
	public int getSize() {
		return 8;
	}
	
	public void readValueFrom(ByteBuffer in, int exrVersion, int size) {
		value = in.getDouble();
	}
	
	public String getTypeName() {
		return "double";
	}
	
	public void writeValueTo(ByteBuffer out, int exrVersion) {
		out.putDouble(value);
	}
	
	public String toString() {
		DecimalFormat df = new DecimalFormat("####0.##");
		return df.format(value);
	}
}
