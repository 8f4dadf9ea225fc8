/*
 * Attribute index constants paired with attribute arrays; each index constant selects a position
 * in the array named by its prefix.
 */
package com.brivazo.mgjpfcommon;

public final class styleable {
    /**
     * For example, index 3 reads the last of the four entries in MGJToastStyle.
     */
    public static final int MGJToastStyle_android_background = 3;
    public static final int MGJToastStyle_android_textColor = 2;
    public static final int MGJToastTheme_mgjToastStyle = 0;
    public static final int WebImageViewWithCover_cover = 0;
    public static final int[] MGJToastStyle = {16842754, 16842901, 16842904, 16842964};
    public static final int[] MGJToastTheme = {2130772190};
    public static final int[] WebImageViewWithCover = {2130772509};

    public styleable() {
    }
}
