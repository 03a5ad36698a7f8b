package net.calbenex.image;

public enum LineOrder
{
   /**
     * Tiles are stored starting at the top left corner of the image.
     * Moving down the rows of tiles from top to bottom, tiles within
     * each row are stored from left to right.  Only tile blocks
     * which intersect the data window are stored.
     **/
	INCREASING_Y,

   /**
     * Tiles are stored starting at the bottom left corner of the
     * image.  Moving up the rows of tiles from bottom to top, tiles
     * within each row are stored from left to right.  Only tile
     * blocks which intersect the data window are stored.
     **/
	DECREASING_Y,

   /**
     * The pixels are stored in arbitrary order.
     **/
	RANDOM_Y;

	@Override
	public String toString ()
	{
		StringBuffer buffer = new StringBuffer();

		// RANDOM_Y prints through the default branch, so any constant added later without its own
		// case would also print as "random y".
		switch (this)
		{
			case INCREASING_Y:
				buffer.append ("increasing y");
				break;

			case DECREASING_Y:
				buffer.append ("decreasing y");
				break;

			default:
				buffer.append ("random y");
				break;
		}

		return buffer.toString();
	}
}
