package net.calbenex.image;

/**
 * time holds BCD fields and flag bits in its low 32 bits; user holds 32 bits of user data.
 */
public class TimeCode
{
	public long			time;
	public long			user;

	public enum Packing
	{
		TV50_PACKING,
		FILM24_PACKING,
		TV60_PACKING
	};


	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer ();

		buffer.append ("time ");
		buffer.append (hours());
		buffer.append (":");
		buffer.append (minutes());
		buffer.append (":");
		buffer.append (seconds());
		buffer.append (":");
		buffer.append (frame());

		buffer.append ("\n\t");

		buffer.append ("drop frame ");
		buffer.append (dropFrame());
		buffer.append (", color frame ");
		buffer.append (colorFrame());
		buffer.append (", field/phase ");
		buffer.append (fieldPhase());

		buffer.append ("\n\t");

		buffer.append ("bgf0 ");
		buffer.append (bgf0());
		buffer.append (", bgf1 ");
		buffer.append (bgf1());
		buffer.append (", bgf2 ");
		buffer.append (bgf2());

		buffer.append ("\n\t");

		buffer.append ("user data 0x");
		buffer.append (Long.toHexString (userData()));

		return buffer.toString();
	}


    public int hours()
    {
        // Each field is two BCD digits, e.g. bits 24-29 holding 0x23 give 23 hours.
        return bcdToBinary (bitField (time, 24, 29));
    }

    public int minutes()
    {
        return bcdToBinary (bitField (time, 16, 22));
    }

    public int seconds()
    {
        return bcdToBinary (bitField (time, 8, 14));
    }

    public int frame()
    {
        return bcdToBinary (bitField (time, 0, 5));
    }

	public boolean dropFrame()
	{
		if (bitField (time, 6, 6) != 0)
			return true;
		else
			return false;
	}


	public boolean colorFrame()
	{
		if (bitField (time, 7, 7) != 0)
			return true;
		else
			return false;
	}


	public boolean fieldPhase()
	{
		if (bitField (time, 15, 15) != 0)
			return true;
		else
			return false;
	}


	public boolean bgf0()
	{
		if (bitField (time, 23, 23) != 0)
			return true;
		else
			return false;
	}


	public boolean bgf1()
	{
		if (bitField (time, 30, 30) != 0)
			return true;
		else
			return false;
	}

	public boolean bgf2()
	{
		if (bitField (time, 31, 31) != 0)
			return true;
		else
			return false;
	}

	/**
	 * Extract a four-bit binary group from the user data portion of a
	 * time code.  groupNum should range from 1 to 8 inclusive; any
	 * other value yields -1.
	 */
	public int binaryGroup (int groupNum)
	{
		int	shiftCount;

		if (groupNum < 1 || groupNum > 8)
		{
			System.err.println ("Cannot extract binary group from time code user data.  " +
							"Group number is out of range.");
			return -1;
		}

		// Group 1 is bits 0-3 of user and group 8 is bits 28-31.
		shiftCount = 4 * (groupNum - 1);
		return bitField (user, shiftCount, shiftCount + 3);
	}


	/**
	 * Map time code to integer, assuming given packing method.
	 * TV50_PACKING keeps bits 0-5, 7-14, 16-22 and 24-29 and stores
	 * bgf0 in bit 15, bgf2 in bit 23, bgf1 in bit 30 and field/phase
	 * in bit 31.  FILM24_PACKING clears bits 6 and 7.  TV60_PACKING
	 * returns the time unchanged.
	 **/
	public long timeAndFlags (Packing packing)
	{
		long	packed;

		switch (packing)
		{
			case TV50_PACKING:
				packed = time & 0x3f7f7fbf;

				if (bgf0())
					packed |= 0x8000;

				if (bgf2())
					packed |= 0x800000;

				if (bgf1())
					packed |= 0x40000000;

				// The L suffix matters: an int literal here would sign-extend to a negative long
				// and set bits 32-63 as well.
				if (fieldPhase())
					packed |= 0x80000000L;

				break;

			case FILM24_PACKING:
				// bits 6 and 7 cleared
				packed = time & ~0xc0;
				break;

			case TV60_PACKING:
			default:
				packed = time;
				break;
		}

		return packed;
	}


	/**
	 * The user data field represent an arbitrary 32-bit quantity.
	 * One interpretation is eight groups of four bits.  To extract
	 * such a group, use binaryGroup().
	 *
	 * @return the 32-bit user data field of this time code
	 **/
	public long userData()
	{
		return user;
	}


	private int bitField (long n, int min, int max)
	{
		long	result;
		long	mask;

		// The bit range is inclusive, e.g. min 8 and max 14 give mask 0x7f << 8 = 0x7f00. A full
		// 64-bit range would give mask 0, since long shifts use the count modulo 64.
		mask = (~(-1L << (max - min + 1))) << min;
		result = (n & mask) >> min;

		return (int)result;
	}


	private int bcdToBinary (int bcd)
	{
		// Only two digits are decoded, and nibbles above 9 are not checked, e.g. 0x59 gives 59.
		return ((bcd >> 0) & 0xf) + 10 * ((bcd >> 4) & 0xf);
	}
}
