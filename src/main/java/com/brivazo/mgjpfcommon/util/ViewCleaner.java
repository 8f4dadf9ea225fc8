package com.brivazo.mgjpfcommon.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows, hides and takes away the views of a page; each call leaves a null view alone.
 */
public class ViewCleaner {

    /** Takes the view out of its parent. */
    public static void clean(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void show(View view) {
        setVisible(view, true);
    }

    public static void hide(View view) {
        setVisible(view, false);
    }

    public static void setGone(View view, boolean gone) {
        setVisible(view, !gone);
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
