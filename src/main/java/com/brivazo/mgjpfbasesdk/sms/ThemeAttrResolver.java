/*
 * Resolves a theme attribute, following references, to its raw data value such as a color, and
 * returns the caller's default when the theme does not resolve it.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.content.res.Resources;
import android.util.TypedValue;

public class ThemeAttrResolver {
    public ThemeAttrResolver(Resources.Theme theme) {
        this.theme = theme;
    }

    private final TypedValue typedValue = new TypedValue();
    private final Resources.Theme theme;

    public int resolveAttrData(final int attr, final int defaultColor) {
        if (theme.resolveAttribute(attr, typedValue, true)) {
            return typedValue.data;
        }
        return defaultColor;
    }
}
