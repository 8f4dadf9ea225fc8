/*
 * Operations a screen helper offers for progress indication, soft keyboard control and short or
 * long toasts.
 */
package com.brivazo.mgjpfcommon.utils;

public interface PFContext {
    void showProgress();

    void hideProgress();

    boolean isProgressShowing();

    void hideKeyboard();

    void showKeyboard();

    void showToast(String message);

    void showToastLong(String message);
}
