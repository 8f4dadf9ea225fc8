/*
 * Helpers for view visibility, enabled state, EditText emptiness and alpha fades. The show-or-hide
 * helpers route through hide() and show(), so the null handling lives in those two: hide() and
 * setEnabled() skip a null view, while show() and the fades need a real one.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtil {
    public ViewUtil() {
    }

    /**
     * hide the view if the view is not null
     */
    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Requires a non-null view; setHidden and setVisible reach here when showing.
     */
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * A resource id of 0 hides the view instead of loading an image; for a nonzero id the view
     * must be non-null.
     */
    public static void setImageOrHide(ImageView view, int resId) {
        if (0 != resId) {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        } else {
            hide(view);
        }
    }

    /**
     * hide the view if text == null
     */
    public static void setTextOrHide(TextView view, String text) {
        // Only null text hides the view; an empty string still shows it, with no text.
        if (view != null) {
            if (text != null) {
                view.setVisibility(View.VISIBLE);
                view.setText(text);
            } else {
                hide(view);
            }
        }
    }

    /**
     * True for a null EditText or for one holding only whitespace.
     */
    public static boolean isEditTextEmpty(EditText et) {
        if (et == null || !allNotEmpty(et)) {
            return true;
        }
        return false;
    }

    /**
     * Whitespace-only text counts as empty; a null or empty array returns false, and each element
     * must be non-null.
     */
    public static boolean allNotEmpty(EditText... ets) {
        if (ets == null || ets.length == 0) {
            return false;
        }
        for (EditText et : ets) {
            if (getTrimmedText(et).length() == 0) {
                return false;
            }
        }
        return true;
    }

    public static String getTrimmedText(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * Set a view's visibility to {@link View#VISIBLE} or {@link View#GONE}.
     */
    public static void setHidden(final View view, final boolean hidden) {
        if (hidden) {
            hide(view);
        } else {
            show(view);
        }
    }

    /**
     * Set a view's visibility to {@link View#VISIBLE} or {@link View#GONE}.
     */
    public static void setVisible(final View view, final boolean show) {
        setHidden(view, !show);
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static void fadeIn(final View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300).start();
    }

    /**
     * Alpha drops to 0 at once, so the view stays invisible through the delay before the 300 ms
     * fade starts.
     */
    public static void fadeInDelayed(final View view, long delayInMilliseconds) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300).setStartDelay(delayInMilliseconds).start();
    }

    /**
     * Only alpha changes and visibility stays as it was, so a faded-out view still takes layout
     * space and can receive touches.
     */
    public static void fadeOut(final View view) {
        view.animate().alpha(0f).setDuration(300).start();
    }

    public static void fadeOutDelayed(final View view, long delayInMilliseconds) {
        view.animate().alpha(0f).setDuration(300).setStartDelay(delayInMilliseconds).start();
    }
}
