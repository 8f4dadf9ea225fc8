package com.brivazo.xiaodian.uiframework;

/**
 * The shop page's scrolling, to which the title and other views listen.
 */
public interface ScrollListenerRegistry {
    void addListener(ScrollListener listener);

    void removeListener(ScrollListener listener);
}
