package net.calbenex.image;

/**
 * TileDescription uses ROUND_DOWN unless a constructor is given another mode.
 */
public enum RoundingMode
{
	/**
	 * The width of a coarser level is computed by taking the maximum
	 * integer less than or equal to the fine one's width divided by
	 * two, and last row/column are thrown away during
	 * scale-down-by-two.
	 */
	ROUND_DOWN,
	
	/**
	 * The width of a coarser level is computed by taking the minumum
	 * integer greater than or equal to the fine one's width divided
	 * by two, and width-1 wide pieces are correctly scaled-up-by-two
	 * during scale-up-by-two.
	 */
	ROUND_UP
};
