/*
 * Runs a looping animation over one scaling dot and a set of spreading dots. The scale animation
 * plays twice, then every spread dot animates with a 500 ms stagger. When the last spread
 * animation ends, a restart is posted 1500 ms later, which begins the scale phase again. The
 * listeners and start()/stop() share mStop, mScaleCount and the restart runnable.
 */
package com.brivazo.transformersdk.anim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivazo.transformersdk.R;

public class LightlyTagDotAnimator {
	/**
	 * Static and bound to the main looper, so all instances share it; removeCallbacks with this
	 * instance's runnable leaves other instances' pending restarts in place.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	private View mScaleDot;
	private View[] mSpreadDots;
	
	private Animation mScaleDotAnim;
	private Animation[] mSpreadDotAnims;
	
	/**
	 * Counts scale plays in the current cycle: start() sets 0 and each startScaleAnim raises it.
	 * The end listener sees 1 and replays, then sees 2 and switches to the spread phase, which
	 * resets it to 0.
	 */
	private int mScaleCount;
	private boolean mStop;
	private final Runnable mRestartRunnable = new Runnable(){

		@Override
		public void run() {
			startScaleAnim();
		}
	};
	public LightlyTagDotAnimator(View scaleDot, View[] spreadDots) {
		mScaleDot = scaleDot;
		mSpreadDots = spreadDots;
		
		Context context = scaleDot.getContext();
		mScaleDotAnim = AnimationUtils.loadAnimation(context, R.anim.light_dot_scale_anim);
		mScaleDotAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
								
			}

			@Override
			public void onAnimationEnd(Animation animation) {
						
				if(mStop){
					return;
				}
				if(mScaleCount == 2){
					startSpreadAnim();
				}
				else{
					startScaleAnim();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
		});
		
		final int spreadCount = spreadDots.length;
		mSpreadDotAnims = new Animation[spreadCount];
		for(int i=0; i<spreadCount; i++){
			final int index = i;
			final View spreadDot = mSpreadDots[i];
			final Animation spreadAnim = AnimationUtils.loadAnimation(context, R.anim.lightly_dot_spread_anim);
			spreadAnim.setStartOffset(i * 500);
			spreadAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					spreadDot.setBackgroundResource(R.drawable.lightly_tag_spread_dot);				
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					spreadDot.setBackgroundDrawable(null);
					
					if(index == spreadCount - 1 && !mStop){
						mHandler.postDelayed(mRestartRunnable, 1500);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
									
				}	
			});
			mSpreadDotAnims[i] = spreadAnim;
		}
	}
	
	public void stop(){
		// Set before the animations are cleared, so any end callback that runs afterwards returns
		// instead of chaining the next phase.
		mStop = true;
		mHandler.removeCallbacks(mRestartRunnable);
		mScaleDot.clearAnimation();
		for(View v : mSpreadDots){
			v.clearAnimation();
		}
	}
	
	public void start(){
		mStop = false;
		mHandler.removeCallbacks(mRestartRunnable);
		mScaleCount = 0;
		startScaleAnim();
	}
	
	private void startScaleAnim(){
		mScaleCount++;
		mScaleDot.startAnimation(mScaleDotAnim);
	}
	private void startSpreadAnim(){
		mScaleCount = 0;
		for(int i=0; i<mSpreadDots.length;i++){
			View spreadDot = mSpreadDots[i];
			spreadDot.startAnimation(mSpreadDotAnims[i]);
		}
	}
}
