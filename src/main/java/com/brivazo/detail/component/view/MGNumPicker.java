/*
 * Provides a quantity stepper made of a decrement button, a text field showing the number and an
 * increment button. Clicks run onIncrement or onDecrement, which refuse a step past a bound, with
 * an optional toast. Otherwise they call setValue and then the registered listener with the
 * direction and the new value. setValue is the only place that writes mValue and the text, and it
 * also enables or disables each button against the current bounds. setMinValue and setMaxValue
 * only store the bounds, so button states reflect new bounds only after the next setValue.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.detail.component.R;
import com.brivazo.hotpatch.BreakPreverified;

/**
 * MGNumPickerView used for the goods detail page
 *
 */
public class MGNumPicker extends LinearLayout {
    public interface OnPickerNumberChangeListener {
        public void onNumberChanged(boolean isIncrease, int value);
    }

    private OnPickerNumberChangeListener mNumberChangeListener;

    private boolean mShowToast = true;
    private final ImageButton mDecrement;
    private final ImageButton mIncrement;
    private final TextView mPickerNum;

    /**
     * All three start at 1, so until setMaxValue raises the maximum an increment click is refused:
     * 1 + 1 = 2 exceeds 1.
     */
    private int mMaxValue = 1;
    private int mMinValue = 1;
    private int mValue = 1;

    public MGNumPicker(Context context) {
        this(context, null);
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    public MGNumPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MGNumPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.detail_num_picker_layout, this, true);
        mDecrement = (ImageButton) findViewById(R.id.picker_decrement);
        mIncrement = (ImageButton) findViewById(R.id.picker_increment);
        mPickerNum = (TextView) findViewById(R.id.picker_input);

        View.OnClickListener pickerClickListener = new View.OnClickListener() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onClick(View v) {
                // Clicks are ignored while the context or its resources are null, since either
                // step handler may need resources for the toast text.
                if (getContext() != null
                        && getContext().getResources() != null) {
                    if (v.getId() == R.id.picker_increment) {
                        onIncrement();
                    } else if (v.getId() == R.id.picker_decrement) {
                        onDecrement();
                    }
                }
            }
        };

        mDecrement.setOnClickListener(pickerClickListener);
        mIncrement.setOnClickListener(pickerClickListener);
    }

    /**
     * Steps up by one. Example with min 1 and max 3: at 2 the value becomes 3, the listener gets
     * (true, 3) and setValue disables increment; at 3 (clickable again after enableNumberPicker),
     * 4 > 3, so the value stays, increment is disabled and the toast shows if enabled.
     */
    private void onIncrement() {
        // Increment value
        int tmp = mValue + 1;
        if (tmp > mMaxValue) {
            disableNumberIncrement();
            if (mShowToast) {
                PinkToast.makeText(getContext(),
                        getResources().getString(R.string.detail_can_not_more),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            setValue(tmp);
            // Inform listener of number change
            if (mNumberChangeListener != null) {
                mNumberChangeListener
                        .onNumberChanged(true/* increased */, mValue);
            }
        }
        // In the refused branch setValue is not called, so this check is what re-enables decrement
        // when the value sits above the minimum.
        if (mValue > mMinValue) {
            enableNumberDecrement();
        }
    }

    /**
     * Mirror of onIncrement: a step below mMinValue is refused with the 'less' toast, and
     * afterwards increment is re-enabled whenever the value is under the maximum.
     */
    private void onDecrement() {
        // Decrement value
        int tmp = mValue - 1;
        if (tmp < mMinValue) {
            disableNumberDecrement();
            if (mShowToast) {
                PinkToast.makeText(getContext(),
                        getResources().getString(R.string.detail_can_not_less),
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            setValue(tmp);
            // Inform listener of number change
            if (mNumberChangeListener != null) {
                mNumberChangeListener.onNumberChanged(false/* !increased */,
                        mValue);
            }
        }
        if (mValue < mMaxValue) {
            enableNumberIncrement();
        }
    }

    public void setOnNumberChangeListener(OnPickerNumberChangeListener l) {
        mNumberChangeListener = l;
    }

    public void disableNumberPicker() {
        mIncrement.setEnabled(false);
        mDecrement.setEnabled(false);
    }

    public void enableNumberPicker() {
        mIncrement.setEnabled(true);
        mDecrement.setEnabled(true);
    }

    public void enableNumberIncrement() {
        mIncrement.setEnabled(true);
    }

    public void disableNumberIncrement() {
        mIncrement.setEnabled(false);
    }

    public void enableNumberDecrement() {
        mDecrement.setEnabled(true);
    }

    public void disableNumberDecrement() {
        mDecrement.setEnabled(false);
    }

    public void showToast(boolean show) {
        mShowToast = show;
    }

    public int getValue() {
        return mValue;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    /**
     * Values below 1 are raised to 1. The current value and the button states stay as they are
     * until setValue runs again.
     */
    public void setMinValue(int minValue) {
        if (mMinValue != minValue) {
            mMinValue = minValue < 1 ? 1 : minValue;
        }
    }

    /**
     * Negative maxima become 0; like setMinValue, this does not touch mValue or the buttons.
     */
    public void setMaxValue(int maxValue) {
        if (mMaxValue != maxValue) {
            mMaxValue = maxValue < 0 ? 0 : maxValue;
        }
    }

    /**
     * Only negatives are clamped, to 0. A value outside the min and max is stored and shown as
     * given, with the button that would move it further out disabled.
     */
    public void setValue(int value) {
        if (value < 0) {
            value = 0;
        }
        mValue = value;
        mPickerNum.setText(String.valueOf(value));

        // Each button is set from the comparison alone: with min 1 and max 5, value 1 disables
        // decrement and enables increment, and value 5 does the reverse.
        if (value <= mMinValue) {
            disableNumberDecrement();
        } else {
            enableNumberDecrement();
        }

        if (value >= mMaxValue) {
            disableNumberIncrement();
        } else {
            enableNumberIncrement();
        }

        invalidate();
    }

    public void setTextColor(int textColor) {
        mPickerNum.setTextColor(textColor);
    }
}
