package com.brivazo.im.libs.anim;

import android.animation.AnimatorSet;
import android.view.View;

/** A slide that hides or shows a view: subclasses put their animators into the set in prepare. */
public abstract class SlideHideshowAnimation {

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void prepare(View view);

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    public void animate(View view, long duration) {
        prepare(view);
        mAnimatorSet.setDuration(duration);
        mAnimatorSet.start();
    }
}
