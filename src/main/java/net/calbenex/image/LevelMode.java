package net.calbenex.image;

/**
 * The multiple translations of an image needed to support MIP-mapping
 * and RIP-mapping are referred to as "levels".
 **/
public enum LevelMode
{
	/**
	 * Single-resolution EXR files contain only one level of the
	 * image.  The dimensions of that level are not required to be
	 * powers of two.
	 **/
	ONE_LEVEL,

	/**
	 * MIPmap EXR files contain the original image at full
	 * resolution, plus coarser-resolution levels down to
	 * 1x1.  Each level's resolution in X and Y is half the
	 * resolution of the previous level, rounded up or rounded down
	 * according to the rounding mode in the header.
	 **/
	MIPMAP_LEVELS,

	/**
	 * RIPmap EXR files contain the original image at full
	 * resolution, plus coarser-resolution levels down to 1x1.
	 * Their are many more levels than in a MIPmap file, because
	 * there need to be levels in both the Y and the X direction.
	 * Therefore there is not a single valid dimension for the
	 * levels.
	 **/
	RIPMAP_LEVELS;

	@Override
	public String toString ()
	{
		// ONE_LEVEL has no case of its own and prints through the default, as would any constant
		// added later without a case here.
		switch (this)
		{
			case MIPMAP_LEVELS:
				return "mip-map";
			case RIPMAP_LEVELS:
				return "rip-map";
			default:
				return "single level";
		}
	}
}
