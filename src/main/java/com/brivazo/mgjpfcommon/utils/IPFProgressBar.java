package com.brivazo.mgjpfcommon.utils;

/**
 * A progress view that AbstractPFContext puts over the page.
 */
public interface IPFProgressBar {
    void showProgress();

    void hideProgress();

    boolean isProgressShowing();
}
