/*
 * Stores the scan-line order as one byte: 0 increasing, 1 decreasing, 2 random. Reading maps any
 * other byte to INCREASING_Y, while writing maps each value back to its own code, so an unknown
 * byte read from a file is written back as 0.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.image.LineOrder;

/**
 The LineOrderAttribute holds the LineOrder value.
 
 ATTRIBUTE NAME: lineOrder
*/

public class LineOrderAttribute extends Attribute<LineOrder> {

	public LineOrderAttribute() {
		value = LineOrder.INCREASING_Y;
	}
	
	public LineOrderAttribute(LineOrder val) {
		value = val;
	}
	
	public int getSize() {
		return 1;
	}
	
	public void readValueFrom(ByteBuffer in, int exrVersion, int size) {
		byte b = in.get();
		
		switch (b) {
		 case 1:  value = LineOrder.DECREASING_Y; break;
		 case 2:  value = LineOrder.RANDOM_Y; break;
		 case 0:  
		 default: value = LineOrder.INCREASING_Y;
		}
	}
	
	public String getTypeName() {
		return "lineOrder";
	}
	
	public void writeValueTo(ByteBuffer out, int exrVersion) {
		switch (value) {
		 case INCREASING_Y: out.put((byte)0); break;
		 case DECREASING_Y: out.put((byte)1); break;
		 case RANDOM_Y:
		 default:           out.put((byte)2);
		}
	}
}
