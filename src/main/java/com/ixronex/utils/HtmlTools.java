package com.ixronex.utils;

import android.text.Spanned;

/**
 * Coloured text in HTML, as HtmlUtils writes it.
 */
public class HtmlTools {

    /** prefix, then target in color, then suffix. */
    public static Spanned getColorfulString(String color, String target, String prefix, String suffix) {
        return HtmlUtils.fromHtmlColored(color, target, prefix, suffix);
    }

    /** text in the colour colorInt, as HTML. */
    public static String makeHtmlStr(String text, int colorInt) {
        return HtmlUtils.wrapWithColor(text, String.format("#%06X", 0xFFFFFF & colorInt));
    }
}
