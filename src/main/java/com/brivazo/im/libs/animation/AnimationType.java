/*
 * Lists the view animations the chat plays. Each constant's getAnimator builds a new
 * BaseViewAnimator whose prepare fills its own AnimatorSet for the target, so two plays of the
 * same type never share a set. ViewAnimator takes one per play and runs it.
 */
package com.brivazo.im.libs.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.brivazo.im.libs.anim.BaseViewAnimator;
import com.brivazo.im.ui.view.widget.CouponTranslateLeftAnimator;
import com.brivazo.im.ui.view.widget.CouponTranslateRightToLeftAnimator;

/** The view animations that the chat screens play, each making a fresh animator. */
public enum AnimationType {
    FlipInX {
        @Override
        public BaseViewAnimator getAnimator() {
            return new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    // Turns the view about its X axis from edge-on (90 degrees) to flat while it
                    // fades from a quarter to full opacity, both over the same duration.
                    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "rotationX", 90, 0),
                            ObjectAnimator.ofFloat(target, "alpha", 0.25f, 1));
                }
            };
        }
    },
    FlipOutX {
        @Override
        public BaseViewAnimator getAnimator() {
            return new BaseViewAnimator() {
                @Override
                protected void prepare(View target) {
                    // The reverse of FlipInX: from flat to edge-on, fading fully out, so the view
                    // ends invisible though it is still laid out.
                    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "rotationX", 0, 90),
                            ObjectAnimator.ofFloat(target, "alpha", 1, 0));
                }
            };
        }
    },
    CouponTranslateLeft {
        @Override
        public BaseViewAnimator getAnimator() {
            return new CouponTranslateLeftAnimator();
        }
    },
    CouponTranslateRightToLeft {
        @Override
        public BaseViewAnimator getAnimator() {
            return new CouponTranslateRightToLeftAnimator();
        }
    };

    public abstract BaseViewAnimator getAnimator();
}
