package com.brivazo.im.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The search box of the group member lists. */
public class SearchEditText extends EditText {

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
