package com.brivazo.uikit.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivazo.uikit.textview.a.AutoFitTextHelper;

/**
 * A TextView whose text shrinks to fit its width (AutoFitTextHelper, set from the AutofitTextView
 * attributes: sizeToFit, minTextSize, precision).
 */
public class AutofitTextView extends TextView {

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AutoFitTextHelper.createWithStyle(this, attrs, defStyle);
    }
}
