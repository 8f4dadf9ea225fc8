/*
 * Holds an eleven-entry integer table for RangeSeekbar and index constants naming each of its
 * positions, filled once in the static initializer.
 */
package com.brivazo.widget.seekbar;

import com.brivazo.hotpatch.BreakPreverified;

final class styleable
{
	
	public static final int[] RangeSeekbar;
	/**
	 * The RangeSeekbar_ constants cover positions 0 to 10 with no repeats; for example,
	 * RangeSeekbar_autoMoveDuration is 10, the last entry.
	 */
	public static final int RangeSeekbar_autoMoveDuration = 10;
	public static final int RangeSeekbar_leftCursorBackground = 3;
	public static final int RangeSeekbar_markTextArray = 5;
	public static final int RangeSeekbar_rightCursorBackground = 4;
	public static final int RangeSeekbar_seekbarColorNormal = 8;
	public static final int RangeSeekbar_seekbarColorSelected = 9;
	public static final int RangeSeekbar_seekbarHeight = 0;
	public static final int RangeSeekbar_spaceBetween = 2;
	public static final int RangeSeekbar_textColorNormal = 6;
	public static final int RangeSeekbar_textColorSelected = 7;
	public static final int RangeSeekbar_textSize = 1;

	static
	{
		// Entry order must stay in step with the index constants above: moving an entry changes
		// what the constant naming that position selects.
		int rangeSeekbarAttrs[] = new int[11];
		rangeSeekbarAttrs[0] =  0x7f01011f;
		rangeSeekbarAttrs[1] =  0x7f010120;
		rangeSeekbarAttrs[2] =  0x7f010121;
		rangeSeekbarAttrs[3] =  0x7f010122;
		rangeSeekbarAttrs[4] =  0x7f010123;
		rangeSeekbarAttrs[5] =  0x7f010124;
		rangeSeekbarAttrs[6] =  0x7f010125;
		rangeSeekbarAttrs[7] =  0x7f010126;
		rangeSeekbarAttrs[8] =  0x7f010127;
		rangeSeekbarAttrs[9] =  0x7f010128;
		rangeSeekbarAttrs[10] = 0x7f010129;
		RangeSeekbar = rangeSeekbarAttrs;
	}

	public styleable()
	{
		if (Boolean.FALSE)
		{
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
	}
}
