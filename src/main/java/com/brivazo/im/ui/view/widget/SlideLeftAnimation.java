/*
 * Slides a view left out of sight: translationX goes from 0 to minus (left + width). For example,
 * left 20 and width 100 ends at -120.
 */
package com.brivazo.im.ui.view.widget;

import android.animation.ObjectAnimator;
import android.view.View;

import com.brivazo.im.libs.anim.SlideHideshowAnimation;

public class SlideLeftAnimation extends SlideHideshowAnimation {

	@Override
	protected void prepare(View view) {
		int measuredWidth = view.getLeft() + view.getWidth();
		getAnimatorSet().playTogether(
						ObjectAnimator.ofFloat(view, "translationX", new float[] {
										0.0F, -measuredWidth })
				);
	}
}
