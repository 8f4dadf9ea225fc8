/*
 * Shows and hides a spinner laid over the host's content. The spinner is created on the first show
 * and reused afterwards. host comes from ProgressHelper, and without one showProgress does
 * nothing.
 */
package com.brivazo.mgjpfcommon.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a spinner over the middle of the host's content.
 */
public class DefaultProgressHelper extends ProgressHelper {
    private ProgressBar progressBar;

    @Override
    public void showProgress() {
        if (host == null) {
            return;
        }
        // Created and added to the content only once; later shows just make the same spinner
        // visible again.
        if (progressBar == null) {
            progressBar = new ProgressBar(host);
            // Wrap-content size with center gravity places the spinner in the middle of the
            // content frame.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            host.addContentView(progressBar, lp);
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // A hide before any show finds no spinner and does nothing.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isProgressShowing() {
        return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
    }
}
