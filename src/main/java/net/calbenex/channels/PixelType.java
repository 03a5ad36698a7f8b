/*
 * The three sample formats, each with a readable name and a byte size per sample; HALF is the
 * default branch.
 */
package net.calbenex.channels;

public enum PixelType {
	FLOAT, HALF, UINT;

	public String toString() {
		switch (this) {
		case FLOAT:
			return "32-bit floating-point";
		case UINT:
			return "32-bit unsigned integer";
		default:
			return "16-bit floating-point";
		}
	}

	public int getSize() {
		switch (this) {
		case FLOAT:
			return 4;
		case UINT:
			return 4;
		default:
			return 2;
		}
	}
}
