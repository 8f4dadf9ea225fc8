/*
 * Exposes the MGProgressbar widget as an IPFProgressBar, adding only the two inherited
 * constructors and no behaviour of its own.
 */
package com.brivazo.vwcheaper.view;

import android.content.Context;
import android.util.AttributeSet;

import com.brivazo.mgjpfcommon.utils.IPFProgressBar;
import com.brivazo.uikit.progressbar.MGProgressbar;

public class PFloding extends MGProgressbar implements IPFProgressBar {

    public PFloding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PFloding(Context context) {
        super(context);
    }
}
