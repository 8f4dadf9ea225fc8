/*
 * Callback that receives a PFObservableScrollView's new and previous scroll offsets.
 */
package com.brivazo.mgjpfbasesdk.widget;

public interface ScrollListener {
    void onScrolled(PFObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
