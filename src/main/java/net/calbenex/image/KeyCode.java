package net.calbenex.image;

/**
 * Key code information printed along the edge of motion picture
 * film.  Part of a key code number changes from frame to frame; the
 * rest stays the same for every frame but is essential in deciding
 * whether two frames are really consecutive.
 **/
public class KeyCode
{
	/**
	 * Number designating the manufacturer of the film stock.
	 **/
	public int filmMfcCode;

	/**
	 * Number designating the type of film stock.
	 **/
	public int filmType;

	/**
	 * The part of the key number that doesn't change from one frame
	 * to the next.
	 **/
	public int prefix;

	/**
	 * The count part of the key number.
	 **/
	public int count;

	/**
	 * The number of perfs from the beginning of the frame to the
	 * beginning of the key number.
	 **/
	public int perfOffset;

	/**
	 * The number of perfs from the beginning of one frame to the
	 * beginning of the next frame.
	 **/
	public int perfsPerFrame;

	/**
	 * The number of perfs between successive key code frames.
	 **/
	public int perfsPerCount;

	/**
	 * Convert to human-readable text.
	 **/
	@Override
	public String toString ()
	{
		// Every field is printed as a raw integer on its own tab-indented line, and the text
		// starts with a newline, so it reads as a block under a label the caller has already
		// written.
		StringBuffer buffer = new StringBuffer();

		buffer.append ("\n\tfilm manufacturer code ");
		buffer.append (filmMfcCode);
		buffer.append ("\n\tfilm type code ");
		buffer.append (filmType);
		buffer.append ("\n\tprefix ");
		buffer.append (prefix);
		buffer.append ("\n\tcount ");
		buffer.append (count);
		buffer.append ("\n\tperf offset ");
		buffer.append (perfOffset);
		buffer.append ("\n\tperfs per frame ");
		buffer.append (perfsPerFrame);
		buffer.append ("\n\tperfs per count ");
		buffer.append (perfsPerCount);

		return buffer.toString ();
	}
}
