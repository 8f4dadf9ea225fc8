/*
 * Resolves a theme attribute, following references, to the resource id behind it, and either
 * returns that id or applies it as a view background or an image.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

public class ThemeResourceHelper {
    public static int getResourceId(Resources.Theme theme, int attr) {
        TypedValue typedValue = new TypedValue();
        if (theme.resolveAttribute(attr, typedValue, true)) {
            return typedValue.resourceId;
        }
        // Returns 0 when the theme does not resolve the attribute.
        return 0;
    }

    public static void setBackgroundFromAttr(Resources.Theme theme, int attr, View view) {
        TypedValue typedValue = new TypedValue();
        // When the attribute is unresolved, the view keeps its current background;
        // setImageFromAttr does the same for images.
        if (theme.resolveAttribute(attr, typedValue, true)) {
            view.setBackgroundResource(typedValue.resourceId);
        }
    }

    public static void setImageFromAttr(Resources.Theme theme, int attr, ImageView imageView) {
        TypedValue typedValue = new TypedValue();
        if (theme.resolveAttribute(attr, typedValue, true)) {
            imageView.setImageResource(typedValue.resourceId);
        }
    }
}
