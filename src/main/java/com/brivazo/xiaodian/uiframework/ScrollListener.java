package com.brivazo.xiaodian.uiframework;

/**
 * Told how far the shop page has scrolled its header away (the page's scrollY).
 */
public interface ScrollListener {
    void onScroll(int scrollY);
}
