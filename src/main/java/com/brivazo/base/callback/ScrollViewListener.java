package com.brivazo.base.callback;

import com.brivazo.base.view.ObservableScrollView;

/**
 * Told each time an {@link ObservableScrollView} scrolls.
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
