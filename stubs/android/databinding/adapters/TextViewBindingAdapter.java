package android.databinding.adapters;

import android.widget.TextView;

/**
 * Stand-in for the data-binding library's TextViewBindingAdapter (the library is not served): sets
 * a bound text, leaving the view alone when the text is unchanged.
 */
public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        if (text != null && text.toString().equals(old.toString())) {
            return;
        }
        view.setText(text);
    }
}
