/*
 * Stacks a background TextView under a centered, single-line white TextView, both filling the
 * frame. Text changes only touch the top view. fadeOutText animates the background's alpha to 0,
 * and setTextAndShow snaps it back to 1.
 */
package com.brivazo.purse.baifumei;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VipView extends FrameLayout {
    private TextView mTextView;
    private TextView backgroundView;

    public VipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The background is added first, so it draws beneath the text view.
        backgroundView = new TextView(context);
        addView(backgroundView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mTextView = new TextView(context);
        addView(mTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTextView.setTextColor(getResources().getColor(R.color.main_white_ffffff));
        // setTextSize with one argument uses scaled pixel units.
        mTextView.setTextSize(16);
        mTextView.setSingleLine(true);
        mTextView.setGravity(Gravity.CENTER);

        backgroundView.setBackgroundResource(R.drawable.baifumei_vip_bg);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void fadeOutText(long duration, String text) {
        mTextView.setText(text);
        // Only the background fades; the text stays fully visible. The duration is in
        // milliseconds.
        backgroundView.animate().alpha(0).setDuration(duration).start();
    }

    public void setTextAndShow(String text) {
        mTextView.setText(text);
        // The alpha is restored at once, with no animation, so the background reappears
        // immediately.
        backgroundView.setAlpha(1f);
    }
}
