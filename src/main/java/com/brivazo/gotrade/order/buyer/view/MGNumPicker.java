/*
 * A quantity stepper view: a number label between decrement and increment buttons, inflated from a
 * layout into this LinearLayout. Taps go through one shared click listener to onIncrement or
 * onDecrement. These step mValue by one inside the mMinValue..mMaxValue range and show a toast
 * when a limit is hit. setValue is the single place that stores the value, updates the label and
 * enables or disables each button against the limits. The min and max setters only store bounds,
 * so callers set them before calling setValue for the button states to match.
 */
package com.brivazo.gotrade.order.buyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.gotrade.R;

public class MGNumPicker extends LinearLayout {

    /**
     * isIncrement is true for a plus tap. num is the value after the change. The callback fires
     * only when a tap actually changes the value, never from a direct setValue call.
     */
    public interface OnPickerNumberChangeListener {
        void onNumberChanged(boolean isIncrement, int num);
    }

    private TextView mPickerNum;
    private ImageButton mDecrement;
    private ImageButton mIncrement;
    /**
     * When false, taps at a limit still disable the button but show no toast.
     */
    private boolean mShowToast = true;

    /**
     * All three start at 1, so until the setters run the picker is pinned at 1 with no room to
     * move either way.
     */
    private int mMaxValue = 1;
    private int mMinValue = 1;
    private int mValue = 1;

    private OnPickerNumberChangeListener mNumberChangeListener;

    public MGNumPicker(Context context) {
        this(context, null);
    }

    public MGNumPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MGNumPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gotrade_num_picker_layout, this, true);
        mDecrement = (ImageButton) findViewById(R.id.picker_decrement);
        mIncrement = (ImageButton) findViewById(R.id.picker_increment);
        mPickerNum = (TextView) findViewById(R.id.picker_input);

        final OnClickListener pickerClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap when there is no context or resources to read the toast strings
                // from.
                if (getContext() == null || getContext().getResources() == null) {
                    return;
                }
                if (v.getId() == R.id.picker_increment) {
                    onIncrement();
                } else if (v.getId() == R.id.picker_decrement) {
                    onDecrement();
                }
            }
        };

        mDecrement.setOnClickListener(pickerClickListener);
        mIncrement.setOnClickListener(pickerClickListener);
    }

    private void onIncrement() {

        // Example: min 1, max 3, value 3. tmp is 4, which is above 3, so the value stays 3, plus
        // is disabled and the "can not more" toast shows if enabled.
        int tmp = mValue + 1;
        if (tmp > mMaxValue) {
            disableNumberIncrement();
            if (mShowToast)
                PinkToast.makeText(getContext(), getResources().getString(R.string.mgtrade_can_not_more),
                        Toast.LENGTH_SHORT).show();
        } else {
            setValue(tmp);
            if (null != mNumberChangeListener) {
                mNumberChangeListener.onNumberChanged(true, mValue);
            }
        }
        // After a step up the value is above the minimum, so minus is re-enabled in case an
        // earlier limit hit had disabled it.
        if (mValue > mMinValue) {
            enableNumberDecrement();
        }
    }

    private void onDecrement() {

        // Mirror of onIncrement. With min 1 and value 1, tmp is 0, so the value stays 1 and minus
        // is disabled.
        int tmp = mValue - 1;
        if (tmp < mMinValue) {
            disableNumberDecrement();
            if (mShowToast)
                PinkToast.makeText(getContext(), getResources().getString(R.string.mgtrade_can_not_less),
                        Toast.LENGTH_SHORT).show();
        } else {
            setValue(tmp);
            if (null != mNumberChangeListener) {
                mNumberChangeListener.onNumberChanged(false, mValue);
            }
        }
        // Re-enables plus once the value is below the maximum again.
        if (mValue < mMaxValue) {
            enableNumberIncrement();
        }
    }

    public void setOnNumberChangeListener(OnPickerNumberChangeListener listener) {
        mNumberChangeListener = listener;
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
        this.mShowToast = show;
    }

    public int getValue() {
        return this.mValue;
    }

    public int getMinValue() {
        return this.mMinValue;
    }

    public int getMaxValue() {
        return this.mMaxValue;
    }

    /**
     * Values below 1 are raised to 1, so setMinValue(0) stores 1. Neither mValue nor the buttons
     * change here, so call setValue afterwards to refresh them.
     */
    public void setMinValue(int minValue) {

        if (mMinValue != minValue) {
            mMinValue = (minValue < 1) ? 1 : minValue;
        }
    }

    /**
     * Values below 0 are stored as 0. Like setMinValue, this leaves mValue and the button states
     * untouched.
     */
    public void setMaxValue(int maxValue) {

        if (mMaxValue != maxValue) {
            mMaxValue = (maxValue < 0) ? 0 : maxValue;
        }
    }

    /**
     * Only negatives are corrected, to 0. The value is not clamped to min or max. Example: min 1,
     * max 5, setValue(7) shows 7, disables plus because 7 >= 5, and enables minus.
     */
    public void setValue(int value) {

        if (value < 0)
            value = 0;
        this.mValue = value;
        mPickerNum.setText(String.valueOf(value));

        // A value at or below the bound disables that side, so a value equal to both bounds
        // disables both buttons.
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

    public void setTextColor(int color) {
        mPickerNum.setTextColor(color);
    }

}
