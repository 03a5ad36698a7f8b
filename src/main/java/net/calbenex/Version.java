/*
 * Holds the format's constants and bit-mask helpers for a 32-bit version field, whose low byte is
 * the version number and whose upper 24 bits are flags, with TILED_FLAG the only flag known here.
 * Callers split a field with getVersion and getFlags, test or change tiling with the flag helpers,
 * and check the leading magic either as four raw bytes or as one int.
 */
package net.calbenex;

/**
 This is a static class that holds all the necessary constants about the library.
 It also contains few useful methods for checking various properties of the file
 versions.
*/

public class Version {
	
	public final static int MAGIC = 20000630;
	
	public final static int VERSION_NUMBER_FIELD = 0XFF;
	public final static int VERSION_FLAGS_FIELD = 0xFFFFFF00;
	
	public final static int EXR_VERSION = 2;
	
	public final static int TILED_FLAG = 0x200;
	public final static int ALL_FLAGS = TILED_FLAG;
	
	public static final boolean isTiled(int version) {
		return (version & TILED_FLAG) != 0;
	}
	
	public static final int makeTiled(int version) {
		return version | TILED_FLAG;
	}
	
	public static final int makeNotTiled(int version) {
		return version & ~TILED_FLAG;
	}
	
	/**
	 * For a field of 0x202 this returns 2, and isTiled gives true for the same field.
	 */
	public static final int getVersion(int version) {
		return version & VERSION_NUMBER_FIELD;
	}
	
	public static final int getFlags(int version) {
		return version & VERSION_FLAGS_FIELD;
	}
	
	/**
	 * Any set bit outside TILED_FLAG, the version-number byte included, gives false: 0x202 fails,
	 * while getFlags(0x202) = 0x200 passes.
	 */
	public static final boolean supportsFlags(int version) {
		return (version & ~ALL_FLAGS) == 0;
	}
	
	/**
	 * Indexes buf[0] to buf[3] without a length check, so buf must hold at least four bytes.
	 */
	public static final boolean isImfMagic(byte[] buf) {
		if (buf[0] != 0x76) return false;
		if (buf[1] != 0x2f) return false;
		if (buf[2] != 0x31) return false;
		if (buf[3] != 0x01) return false;

		return true;
	}
	
	public static final boolean isImfMagic(int magic) {
		if (magic == MAGIC) {
			return true;
		} else {
			return false;
		}
	}
	
	/* DEPRECATED STUFF */
	
	@Deprecated
	public final static int MAJOR = 0;
	@Deprecated
	public final static int MINOR = 7;
	@Deprecated
	public final static int REVISION = 2;
	@Deprecated
	public final static String BUILD = "23.08.2008";
	
	@Deprecated
	public static String info() {
		return "" + MAJOR + "." + MINOR + "." + REVISION;
	}
}
