/*
 * Stores tiling parameters as 9 bytes: x tile size, y tile size, and one byte that combines the
 * level mode and the rounding mode.
 */
package net.calbenex.attributes;

import java.nio.ByteBuffer;

import net.calbenex.image.LevelMode;
import net.calbenex.image.RoundingMode;
import net.calbenex.image.TileDescription;

public class TileDescriptionAttribute extends Attribute<TileDescription>
{
	public TileDescriptionAttribute()
	{
		super();
		value = new TileDescription();
	}

	public TileDescriptionAttribute(TileDescription value)
	{
		super();
		this.value = value;
	}

	public int getSize()
	{
		// Two 4-byte ints plus the single mode byte.
		return 2 * 4 + 1;
	}

	// the mode byte holds the level mode in the low nibble
	// and the rounding mode in the high nibble
	public void readValueFrom(ByteBuffer is, int version, int size)
	{
		TileDescription t = value;

		t.xSize = is.getInt();
		t.ySize = is.getInt();

		byte b = is.get();

		// Only the six combinations are recognized. For example, 17 (hex 0x11) means round up with
		// the high nibble and mipmap levels with the low nibble.
		switch (b)
		{
		case 0:
			t.roundingMode = RoundingMode.ROUND_DOWN;
			t.levelMode = LevelMode.ONE_LEVEL;
			break;

		case 1:
			t.roundingMode = RoundingMode.ROUND_DOWN;
			t.levelMode = LevelMode.MIPMAP_LEVELS;
			break;

		case 2:
			t.roundingMode = RoundingMode.ROUND_DOWN;
			t.levelMode = LevelMode.RIPMAP_LEVELS;
			break;

		case 16:
			t.roundingMode = RoundingMode.ROUND_UP;
			t.levelMode = LevelMode.ONE_LEVEL;
			break;

		case 17:
			t.roundingMode = RoundingMode.ROUND_UP;
			t.levelMode = LevelMode.MIPMAP_LEVELS;

			break;

		case 18:
			t.roundingMode = RoundingMode.ROUND_UP;
			t.levelMode = LevelMode.RIPMAP_LEVELS;
			break;

		// Any other byte, including an unknown nibble, falls back to round down with one level,
		// the same as 0.
		default:
			t.roundingMode = RoundingMode.ROUND_DOWN;
			t.levelMode = LevelMode.ONE_LEVEL;
			break;
		}
	}

	public String getTypeName()
	{
		return "tiledesc";
	}

	public void writeValueTo(ByteBuffer os, int version)
	{
		TileDescription t = value;

		os.putInt(t.xSize);
		os.putInt(t.ySize);

		// Any rounding mode other than ROUND_DOWN writes the 16 to 18 range, and any level mode
		// other than mipmap or ripmap writes the one-level code. So the six recognized pairs
		// round-trip through readValueFrom.
		if (t.roundingMode == RoundingMode.ROUND_DOWN)
		{
			if (t.levelMode == LevelMode.MIPMAP_LEVELS)
			{
				os.put((byte) 1);
			}
			else if (t.levelMode == LevelMode.RIPMAP_LEVELS)
			{
				os.put((byte) 2);
			}
			else
			{
				os.put((byte) 0);
			}
		}
		else
		{
			if (t.levelMode == LevelMode.MIPMAP_LEVELS)
			{
				os.put((byte) 17);
			}
			else if (t.levelMode == LevelMode.RIPMAP_LEVELS)
			{
				os.put((byte) 18);
			}
			else
			{
				os.put((byte) 16);
			}
		}
	}
}
