package com.brivazo.mgjpfcommon.util;

/**
 * Shows and hides a page's progress indicator.
 */
public interface ProgressController {
    void showProgress();

    void hideProgress();

    boolean isProgressShowing();
}
