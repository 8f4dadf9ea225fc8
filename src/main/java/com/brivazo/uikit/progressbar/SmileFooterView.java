package com.brivazo.uikit.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The loading mark at the foot of a list: it turns while more items load, and stands still when
 * the list asks for no animation.
 */
public class SmileFooterView extends ImageView {

    public SmileFooterView(Context context) {
        super(context);
    }

    public SmileFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedAnimator(boolean needAnimator) {
        if (needAnimator) {
            RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            turn.setDuration(800);
            turn.setRepeatCount(Animation.INFINITE);
            startAnimation(turn);
        } else {
            clearAnimation();
        }
    }
}
