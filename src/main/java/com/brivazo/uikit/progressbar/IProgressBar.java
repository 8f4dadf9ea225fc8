package com.brivazo.uikit.progressbar;

/**
 * The loading indicator that a screen shows over its content.
 */
public interface IProgressBar {

    void showProgress();

    void hideProgress();

    boolean isProgressShowing();

    /** Whether the indicator takes the touches, keeping them from the screen under it. */
    void setProgressClickable(boolean clickable);

    void setProgressMargin(int left, int top, int right, int bottom);
}
