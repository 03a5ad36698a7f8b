/*
 * Stores the environment-map kind as one byte: 1 reads as ENVMAP_CUBE and every other byte, 0
 * included, as ENVMAP_LATLONG. Writing emits 1 for cube and 0 otherwise, so whatever was read
 * writes back as 0 or 1.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.image.EnvMap;

/**
 The EnvmapAttribute holds the EnvMap type.
 
 ATTRIBUTE NAME: envmap
*/

public class EnvmapAttribute extends Attribute<EnvMap> {
	
	public EnvmapAttribute() {
		value = EnvMap.ENVMAP_LATLONG;
	}
	
	public EnvmapAttribute(EnvMap val) {
		value = val;
	}
	
	public int getSize() {
		return 1;
	}
	
	public void readValueFrom(ByteBuffer in, int exrVersion, int size) {
		byte b = in.get();

		switch (b) {
		 case 1:  value = EnvMap.ENVMAP_CUBE; break;
		 case 0:  
		 default: value = EnvMap.ENVMAP_LATLONG;
		}		
	}
	
	public String getTypeName() {
		return "envmap";
	}
	
	public void writeValueTo(ByteBuffer out, int exrVersion) {
		switch (value) {
		 case ENVMAP_CUBE: out.put((byte)1); break;
		 case ENVMAP_LATLONG:
		 default:          out.put((byte)0);
		}	}
}
