/*
 * Holds integer tables for three widgets, DolphinGridLayout, HorizontalScattered and SwitchButton,
 * along with named index constants that pick single entries from each table. The tables are filled
 * in the static initializer, which also assigns the two index constants declared without a value.
 * Every table entry has exactly one index constant naming its position.
 */
package com.brivazo.widget;

import com.brivazo.hotpatch.BreakPreverified;

final class styleable
{
	
	/**
	 * Eight entries; the DolphinGridLayout_ constants below are positions 0 to 7 in it, for
	 * example DolphinGridLayout_rowSpec is 0, the first entry.
	 */
	public static final int[] DolphinGridLayout;
	public static final int DolphinGridLayout_columnIndex = 3;
	public static final int DolphinGridLayout_columnSpec = 1;
	public static final int DolphinGridLayout_dglColumnCount = 5;
	public static final int DolphinGridLayout_dglRowCount = 4;
	public static final int DolphinGridLayout_itemSpaceHorizontal = 6;
	public static final int DolphinGridLayout_itemSpaceVertical = 7;
	public static final int DolphinGridLayout_rowIndex = 2;
	public static final int DolphinGridLayout_rowSpec = 0;
	/**
	 * Five entries, indexed 0 to 4 by the HorizontalScattered_ constants.
	 */
	public static final int[] HorizontalScattered;
	public static final int HorizontalScattered_item_bottom_margin = 3;
	/**
	 * Blank final, given the value 0 in the static initializer; Java requires it to be assigned
	 * exactly once there.
	 */
	public static final int HorizontalScattered_item_left_margin;
	public static final int HorizontalScattered_item_right_margin = 2;
	public static final int HorizontalScattered_item_top_margin = 1;
	public static final int HorizontalScattered_row_count_limited = 4;
	/**
	 * Twelve entries; SwitchButton_shadow, set to 11 below, picks the last one.
	 */
	public static final int[] SwitchButton;
	public static final int SwitchButton_cursor = 0;
	public static final int SwitchButton_cursorTouchExtend = 6;
	public static final int SwitchButton_moveDuration = 3;
	public static final int SwitchButton_selectedBG = 1;
	public static final int SwitchButton_shadow;
	public static final int SwitchButton_shadowExtend = 8;
	public static final int SwitchButton_shadowXDiff = 9;
	public static final int SwitchButton_shadowYDiff = 10;
	public static final int SwitchButton_status = 7;
	public static final int SwitchButton_trackPadding = 5;
	public static final int SwitchButton_trackWidth = 4;
	public static final int SwitchButton_unselectedBG = 2;

	static
	{
	    HorizontalScattered_item_left_margin = 0;
	    SwitchButton_shadow = 11;
	    
		// Each table is filled in a local array and then stored in its field. The order of entries
		// must match the index constants, since moving an entry changes what its constant selects.
		int dolphinGridAttrs[] = new int[8];
		dolphinGridAttrs[0] = 0x7f01008f;
		dolphinGridAttrs[1] = 0x7f010090;
		dolphinGridAttrs[2] = 0x7f010091;
		dolphinGridAttrs[3] = 0x7f010092;
		dolphinGridAttrs[4] = 0x7f010093;
		dolphinGridAttrs[5] = 0x7f010094;
		dolphinGridAttrs[6] = 0x7f010095;
		dolphinGridAttrs[7] = 0x7f010096;
		DolphinGridLayout = dolphinGridAttrs;
		int horizontalScatteredAttrs[] = new int[5];
		horizontalScatteredAttrs[0] = 0x7f0100a8;
		horizontalScatteredAttrs[1] = 0x7f0100a9;
		horizontalScatteredAttrs[2] = 0x7f0100aa;
		horizontalScatteredAttrs[3] = 0x7f0100ab;
		horizontalScatteredAttrs[4] = 0x7f0100ac;
		HorizontalScattered = horizontalScatteredAttrs;
		int switchButtonAttrs[] = new int[12];
		switchButtonAttrs[0] = 0x7f010161;
		switchButtonAttrs[1] = 0x7f010162;
		switchButtonAttrs[2] = 0x7f010163;
		switchButtonAttrs[3] = 0x7f010164;
		switchButtonAttrs[4] = 0x7f010165;
		switchButtonAttrs[5] = 0x7f010166;
		switchButtonAttrs[6] = 0x7f010167;
		switchButtonAttrs[7] = 0x7f010168;
		switchButtonAttrs[8] = 0x7f010169;
		switchButtonAttrs[9] = 0x7f01016a;
		switchButtonAttrs[10] = 0x7f01016b;
		switchButtonAttrs[11] = 0x7f01016c;
		SwitchButton = switchButtonAttrs;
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
