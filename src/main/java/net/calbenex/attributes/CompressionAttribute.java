/*
 * Stores the compression method as one byte, mapping codes 0 to 7 to the Compression constants and
 * back. Reading turns any other byte into UNKNOWN_COMPRESSION, and writing turns
 * UNKNOWN_COMPRESSION, like NO_COMPRESSION, into 0, so an unknown code read from a file is written
 * back as no compression.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.codec.Compression;

/**
 The CompressionAttribute holds the compression type (wrapped inside the 
 enum Compression). If a compression is not naturally supported by the 
 EXR image format, it is treated as UNKNOWN.
 
 ATTRIBUTE NAME: compression
*/

public class CompressionAttribute extends Attribute<Compression> {
	
	public CompressionAttribute() {
		value = Compression.NO_COMPRESSION;
	}
	
	public CompressionAttribute(Compression val) {
		value = val;
	}
	
	public int getSize() {
		return 1;
	}
	
	public void readValueFrom(ByteBuffer in, int exrVersion, int size) {
		// The byte is signed, so codes above 127 arrive negative and also fall to the default
		// case.
		byte b = in.get();

		switch (b) {
		 case 0:  value = Compression.NO_COMPRESSION; break;
		 case 1:  value = Compression.RLE_COMPRESSION; break;
		 case 2:  value = Compression.ZIPS_COMPRESSION; break;
		 case 3:  value = Compression.ZIP_COMPRESSION; break;
		 case 4:  value = Compression.PIZ_COMPRESSION; break;
		 case 5:  value = Compression.PXR24_COMPRESSION; break;
		 case 6:  value = Compression.B44_COMPRESSION; break;
		 case 7:  value = Compression.B44A_COMPRESSION; break;
		 default: value = Compression.UNKNOWN_COMPRESSION; break;
		}
	}
	
	public String getTypeName() {
		return "compression";
	}
	
	public void writeValueTo(ByteBuffer out, int exrVersion) {
		// These codes must stay the inverse of readValueFrom for 1 to 7, or a value would change
		// on a round trip.
		switch (value) {
		 case RLE_COMPRESSION:    out.put((byte)1); break;
		 case ZIPS_COMPRESSION:   out.put((byte)2); break;
		 case ZIP_COMPRESSION:    out.put((byte)3); break;
		 case PIZ_COMPRESSION:    out.put((byte)4); break;
		 case PXR24_COMPRESSION:  out.put((byte)5); break;
		 case B44_COMPRESSION:    out.put((byte)6); break;
		 case B44A_COMPRESSION:   out.put((byte)7); break;
		 case UNKNOWN_COMPRESSION:
		 case NO_COMPRESSION:
		 default:                 out.put((byte)0);
		}
	}	
}
