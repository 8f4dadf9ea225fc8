/*
 * Adds a clear icon in the right compound-drawable slot of a text field. It uses the right
 * drawable from XML if one is present, or a library default otherwise. The icon is shown only
 * while the field is focused and has text. The focus listener and the text watcher both switch it
 * through setClearIconVisible(). Releasing a touch over the icon's strip empties the field.
 */
package com.brivazo.mgjpfbasesdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.R;

public class PFClearableEditText extends EditText {
    private Drawable mClearDrawable;
    private boolean mShowClear;

    public PFClearableEditText(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }

        init();
    }

    public PFClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PFClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Compound drawables are ordered left, top, right, bottom, so index 2 is the right one.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.plain_flow_pf_clear_logo_icon);
        }
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
        // intrinsic size once here.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // mShowClear is set true first so that this call removes a right drawable from layout
        // until the field is focused with non-empty text.
        mShowClear = true;
        setClearIconVisible(false);

        // A View holds only one touch listener, so a later setOnTouchListener call on this field
        // replaces this one.
        super.setOnTouchListener(new OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A hit needs the icon to be showing and x to fall within the icon's width inside
                // the right padding. Example: width 500, padding 20 and icon 40 give x > 440.
                final boolean touchable = getCompoundDrawables()[2] != null
                        && event.getX() > (getWidth() - getPaddingRight()
                        - mClearDrawable.getIntrinsicWidth());
                if (touchable) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        setText("");
                    }

                    // Every action inside that strip is consumed, not just ACTION_UP, so the
                    // field's own touch handling never sees those events.
                    return true;
                }

                return false;
            }
        });

        // As with the touch listener, a later setOnFocusChangeListener call replaces this one.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On gaining focus, the icon appears only if the field already has text.
                    setClearIconVisible(!TextUtils.isEmpty(getText()));
                } else {
                    setClearIconVisible(false);
                }
            }
        });

        addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a focused field shows the icon, so text set while unfocused leaves it
                // hidden.
                if (isFocused()) {
                    setClearIconVisible(!TextUtils.isEmpty(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void setClearIconVisible(boolean show) {
        // The drawables are reset only when the visibility actually changes. The other three slots
        // are kept as they are.
        if (mShowClear != show) {
            mShowClear = show;
            final Drawable x = mShowClear ? mClearDrawable : null;
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], x,
                    getCompoundDrawables()[3]);
        }
    }
}
