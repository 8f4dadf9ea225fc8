/*
 * Slides a view in from the right: translationX starts at right + width and ends at 0. For
 * example, left 20 and width 100 starts at 220.
 */
package com.brivazo.im.ui.view.widget;

import android.animation.ObjectAnimator;
import android.view.View;

import com.brivazo.im.libs.anim.SlideHideshowAnimation;

public class SlideRightAnimation extends SlideHideshowAnimation {

	@Override
	protected void prepare(View view) {
			int measuredWidth = view.getRight() + view.getWidth();
			getAnimatorSet().playTogether(
							ObjectAnimator.ofFloat(view, "translationX",
											new float[] { measuredWidth, 0.0F }));
	}
}
