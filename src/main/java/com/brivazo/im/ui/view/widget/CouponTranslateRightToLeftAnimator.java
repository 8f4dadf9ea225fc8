/*
 * Starts the target shifted right by translationX right + width and slides it back to its laid-out
 * place; right 320 and width 300 give a start of 620.
 */
package com.brivazo.im.ui.view.widget;

import android.animation.ObjectAnimator;
import android.view.View;

import com.brivazo.im.libs.anim.BaseViewAnimator;

public class CouponTranslateRightToLeftAnimator extends BaseViewAnimator {

    @Override
    protected void prepare(View target) {
        int right = target.getRight();
        int width = target.getWidth();
        int widthALL = right + width;
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "translationX", widthALL, 0));
    }
}
