/*
 * Wraps one fresh animator from an AnimationType in a chain of setters that ends in into, which
 * prepares the animator on the view and starts it. If no duration is set, BaseViewAnimator's 1000
 * ms applies.
 */
package com.brivazo.im.libs.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import com.brivazo.im.libs.anim.BaseViewAnimator;

/** Plays an AnimationType on a view: ViewAnimator.with(type).duration(ms).interpolator(i).listener(l).into(view). */
public class ViewAnimator {

    private final BaseViewAnimator mAnimator;

    private ViewAnimator(AnimationType type) {
        mAnimator = type.getAnimator();
    }

    public static ViewAnimator with(AnimationType type) {
        return new ViewAnimator(type);
    }

    /**
     * Same as with: both make a new ViewAnimator.
     */
    public static ViewAnimator animate(AnimationType type) {
        return new ViewAnimator(type);
    }

    public ViewAnimator duration(long duration) {
        mAnimator.setDuration(duration);
        return this;
    }

    public ViewAnimator interpolator(Interpolator interpolator) {
        mAnimator.setInterpolator(interpolator);
        return this;
    }

    /**
     * Listeners add up, and each one given is kept on the set.
     */
    public ViewAnimator listener(Animator.AnimatorListener listener) {
        mAnimator.addAnimatorListener(listener);
        return this;
    }

    public void into(View target) {
        mAnimator.animate(target);
    }
}
