/*
 * Index constants paired with int arrays of attribute ids for several styleables. Each constant
 * with a styleable's prefix gives a position within the array of that name; for example,
 * MGJToastStyle_android_background picks element 3 of the four-entry MGJToastStyle array. Values
 * must match the array order exactly.
 */
package com.brivazo.transformersdk;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * Holds only static constants; instances carry no state.
 */
final class styleable {
    public static final int MGFileImageView_fileImageView_heightBased = 0;
    public static final int MGFileImageView_fileImageView_proportion = 1;
    public static final int[] MGFileImageView = new int[] { 0x7f0100d3, 0x7f0100d4 };
    public static final int MGJToastStyle_android_background = 3;
    public static final int MGJToastStyle_android_textColor = 2;
    public static final int[] MGJToastStyle = new int[] { 0x01010002, 0x01010095, 0x01010098, 0x010100d4 };
    public static final int MGJToastTheme_mgjToastStyle = 0;
    public static final int[] MGJToastTheme = new int[] { 0x7f0100de };
    public static final int Stage_stage_editable = 0;
    public static final int[] Stage = new int[] { 0x7f01015b };
    public static final int Sticker_sticker_close_background = 1;
    public static final int Sticker_sticker_hflip_background = 2;
    public static final int Sticker_sticker_transform_background = 0;
    public static final int[] Sticker = new int[] { 0x7f01015e, 0x7f01015f, 0x7f010160 };
    public static final int WebImageViewWithCover_cover = 0;
    public static final int[] WebImageViewWithCover = new int[] { 0x7f01021d };

    public styleable() {
        // Boolean.FALSE unboxes to false, so the class reference inside is never executed.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
}
