package com.brivazo.vegetaglass;

import android.app.Activity;

/**
 * A part of a screen (a fragment) that reports its own page: its URL and the screen it sits in.
 */
public interface WidgetHost {
    String getPageUrl();

    Activity getActivity();
}
