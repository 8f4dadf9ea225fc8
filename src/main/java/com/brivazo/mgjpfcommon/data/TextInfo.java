/*
 * Holds a text label with its colour and size strings exactly as received. Both strings are parsed
 * lazily: getFontSizeAsSp turns the size into a float, and getColor delegates to ColorUtils with a
 * caller-supplied fallback.
 */
package com.brivazo.mgjpfcommon.data;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.util.ColorUtils;
import com.brivazo.mgjpfcommon.util.ErrorLogger;

public class TextInfo {
    public final String title;
    public final String color;
    private final String font;

    public TextInfo() {
        // references BreakPreverified for hot patching
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

        this.title = null;
        this.color = null;
        this.font = null;
    }

    /**
     * textSize is stored in the private font field and is read only through getFontSizeAsSp.
     */
    public TextInfo(String label, String textColor, String textSize) {
        this.title = label;
        this.color = textColor;
        font = textSize;
    }

    /**
     * Any parse failure is logged and returns -1, including a null font from the no-arg
     * constructor. For example, "14" gives 14.0f and "abc" gives -1, so callers must treat a
     * negative value as unset.
     */
    public float getFontSizeAsSp() {
        float size;
        try {
            size = Float.parseFloat(font);
        } catch (Exception e) {
            size = -1;
            ErrorLogger.log(e);
        }
        return size;
    }

    public int getColor(int defaultColor) {
        int color = ColorUtils.parseColor(this.color, defaultColor);
        return color;
    }
}
