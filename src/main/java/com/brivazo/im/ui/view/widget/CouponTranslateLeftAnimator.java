/*
 * Slides the target left from where it is to translationX -(left + width), which puts its right
 * edge at the parent's left edge; left 20 and width 300 give -320.
 */
package com.brivazo.im.ui.view.widget;

import android.animation.ObjectAnimator;
import android.view.View;

import com.brivazo.im.libs.anim.BaseViewAnimator;

public class CouponTranslateLeftAnimator extends BaseViewAnimator {

    @Override
    protected void prepare(View target) {
        int left = target.getLeft();
        int width = target.getWidth();
        int widthALL = left + width;
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "translationX", 0, -widthALL));
    }
}
