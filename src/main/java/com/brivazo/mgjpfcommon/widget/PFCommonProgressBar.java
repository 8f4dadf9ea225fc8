/*
 * A ProgressBar that implements IPFProgressBar by toggling its own visibility: showing makes it
 * VISIBLE, hiding makes it GONE, and it reports showing only while it is VISIBLE.
 */
package com.brivazo.mgjpfcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.brivazo.mgjpfcommon.utils.IPFProgressBar;

/**
 * The pay platform's default spinner (layout mgjpf_common_progressbar).
 */
public class PFCommonProgressBar extends ProgressBar implements IPFProgressBar {
    public PFCommonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showProgress() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean isProgressShowing() {
        // INVISIBLE, if set by other code, also counts as not showing.
        return getVisibility() == View.VISIBLE;
    }
}
