package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the data-binding library's ViewBindingAdapter (the library is not served).
 */
public class ViewBindingAdapter {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
