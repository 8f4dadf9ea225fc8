/*
 * Builds its three children in code and keeps the count in one field. Every change goes through
 * updateView, which shows the count and sets each button's enabled state from the count and the
 * bounds. Taps go through step, which checks the button and the clickable listener, moves by one,
 * and only then tells the change listener. The setters of min, max and value neither clamp the
 * count nor call the listener.
 */
package com.brivazo.tradecomponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A count picker: "-", the count, "+". A tap moves the count by one within min and max and tells
 * the listener; a NumBtnClickable can hold the buttons while an operation runs.
 */
public class MGNumPicker extends LinearLayout {

    public interface OnNumberChangeListener {
        /** increase: the "+" button was tapped; value: the new count. */
        void onNumberChanged(boolean increase, int value);
    }

    /**
     * When this answers false, step ignores taps on both buttons, and the buttons' enabled state
     * stays as it is.
     */
    public interface OnNumBtnClickableListener {
        boolean isClickable();
    }

    public interface NumBtnClickable extends OnNumBtnClickableListener {
    }

    private final Button decreaseButton;
    private final Button increaseButton;
    private final TextView valueText;
    /**
     * The count starts at 0, below this default minimum, so until setValue is called "-" is
     * disabled and the first "+" gives 1.
     */
    private int minValue = 1;
    private int maxValue = Integer.MAX_VALUE;
    private int value;
    private OnNumberChangeListener numberChangeListener;
    private OnNumBtnClickableListener numBtnClickableListener;

    public MGNumPicker(Context context) {
        this(context, null);
    }

    public MGNumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        decreaseButton = new Button(context);
        decreaseButton.setText("-");
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        increaseButton = new Button(context);
        increaseButton.setText("+");
        addView(decreaseButton);
        addView(valueText);
        addView(increaseButton);
        decreaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(false);
            }
        });
        increaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(true);
            }
        });
        // Runs after all three views exist, since it writes to each of them.
        updateView();
    }

    private void step(boolean increase) {
        // Checking isEnabled here as well keeps taps out after disableAllButtons or
        // disableIncreaseButton.
        if (!(increase ? increaseButton : decreaseButton).isEnabled()
                || (numBtnClickableListener != null && !numBtnClickableListener.isClickable())) {
            return;
        }
        int next = increase ? value + 1 : value - 1;
        // The max is checked only on increase, so a count above max can still step down: with max
        // 5 and value 8, "-" gives 7 while "+" stays disabled.
        if (next < minValue || (increase && next > maxValue)) {
            return;
        }
        value = next;
        updateView();
        // The view is updated before the listener runs, so the new count is already on screen when
        // the listener sees it.
        if (numberChangeListener != null) {
            numberChangeListener.onNumberChanged(increase, value);
        }
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        numberChangeListener = listener;
    }

    public void setOnNumBtnClickableListener(OnNumBtnClickableListener listener) {
        numBtnClickableListener = listener;
    }

    /**
     * Does not clamp the current count; only the button states follow the new bound.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        updateView();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        updateView();
    }

    /** The count as given, also above max (a count beyond the stock can only go down). */
    public void setValue(int value) {
        this.value = value;
        updateView();
    }

    public int getValue() {
        return value;
    }

    /** Shows the count and enables each button that has room to move. */
    public void updateView() {
        valueText.setText(String.valueOf(value));
        decreaseButton.setEnabled(value > minValue);
        increaseButton.setEnabled(value < maxValue);
    }

    public void setTextColor(int color) {
        valueText.setTextColor(color);
    }

    /**
     * Holds only until the next updateView, which every setter of value or bounds calls, and which
     * re-enables the buttons by the bounds.
     */
    public void disableAllButtons() {
        decreaseButton.setEnabled(false);
        increaseButton.setEnabled(false);
    }

    public void enableDecreaseButton() {
        decreaseButton.setEnabled(value > minValue);
    }

    public void enableIncreaseButton() {
        increaseButton.setEnabled(value < maxValue);
    }

    public void disableIncreaseButton() {
        increaseButton.setEnabled(false);
    }
}
