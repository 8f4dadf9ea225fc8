/*
 * Adds nothing to EditText: both constructors pass straight to the platform's, so it inflates and
 * behaves like a plain EditText.
 */
package com.brivazo.im.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The chat's text input. */
public class CustomEditView extends EditText {

    public CustomEditView(Context context) {
        super(context);
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
