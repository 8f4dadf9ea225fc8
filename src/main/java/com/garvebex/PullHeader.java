/*
 * Declares the callbacks a pullable header receives for pulling, offset changes, release and
 * loading.
 */
package com.garvebex;

public interface PullHeader {
    void onPrepare();

    void onRelease();

    void startLoading();

    void resetLoading();

    void onPulling(float offset);

    void onOffsetChanged(int offset);

    int getHeaderHeight();
}
