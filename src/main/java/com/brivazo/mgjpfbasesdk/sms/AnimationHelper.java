/*
 * Plays fade-in and fade-out animations, loaded from resources, on one target view. show() and
 * hide() share the animating flag: hide() sets it and the wrapped fade-out listener clears it when
 * the fade-out ends, so repeated hide() calls during a running fade-out are ignored, while show()
 * always restarts the fade-in. Neither method changes the view's visibility.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfcommon.util.CheckUtils;

public class AnimationHelper {
	private final View mTarget;
	private final Animation showAnimation;
	private final Animation hideAnimation;
	/**
	 * Set only while a hide animation runs. It is cleared in the hide end callback, after the
	 * caller's hideListener, or when show() replaces the hide animation.
	 */
	private boolean animating;

	public AnimationHelper(Context context, View target) {
		this(context, target, null, null);
	}

	/**
	 * The fade-out listener is wrapped, not set directly, so the flag can be cleared after each
	 * callback is forwarded to hideListener, which may be null; showListener is attached as given.
	 */
	public AnimationHelper(Context context, final View target, Animation.AnimationListener showListener, final Animation.AnimationListener hideListener) {
		CheckUtils.check(target != null, "target == null!!!");
		mTarget = target;

		showAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		showAnimation.setAnimationListener(showListener);
		hideAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (hideListener != null) {
					hideListener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (hideListener != null) {
					hideListener.onAnimationEnd(animation);
				}
				// Because this runs after the forwarded callback, a hide() called from inside
				// hideListener.onAnimationEnd still sees the flag set and is ignored.
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (hideListener != null) {
					hideListener.onAnimationRepeat(animation);
				}
			}
		});
	}

	public void show() {
		// Resetting before starting means a later hide() is not blocked by a fade-out that this
		// fade-in cut short.
		animating = false;
		startAnimation(showAnimation);
	}

	public void hide() {
		if (animating) {
			return;
		}

		animating = true;
		startAnimation(hideAnimation);
	}

	private void startAnimation(Animation animation) {
		mTarget.startAnimation(animation);
	}
}
