/*
 * Pull-to-refresh header that inflates a title, an arrow image and a second image, then updates
 * them from PullHeader callbacks. Pulling maps the pull fraction onto the arrow drawable's level,
 * which sets its angle. The prepare, release and loading callbacks only swap the title text.
 * startAnim spins the arrow until the next pull or resetLoading cancels it. Every field is
 * assigned in initView, so the constructors must run it before any callback.
 */
package com.garvebex;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DefaultHeadView extends RelativeLayout implements PullHeader {
	private TextView mTitle;
	private ImageView arrowImage;
	private RotateDrawable arrowDrawable;
	private int progressLevel;
	private RotateAnimation rotateAnimation;
	private ImageView progressImage;
	/**
	 * Drawable levels span 0 to 10000, and a RotateDrawable turns proportionally between its start
	 * and end angles.
	 */
	private static final int MAX_PROGRESS = 10000;
	/**
	 * Integer.MIN_VALUE means no custom icon, so the layout's own arrow image is kept.
	 */
	private int iconId = Integer.MIN_VALUE;
	private static final int PROGRESS_STEP = 50;

	public DefaultHeadView(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		initView(ctx);
	}

	public DefaultHeadView(Context ctx) {
		this(ctx, null);
	}

	public DefaultHeadView(Context ctx, int iconId) {
		this(ctx, null);
		this.iconId = iconId;
		if(Integer.MIN_VALUE != this.iconId) {
			this.arrowImage.setImageResource(this.iconId);
		}

	}

	public void initView(Context ctx) {
		LayoutInflater.from(ctx).inflate(R.layout.layout_header_view, this);
		arrowImage = (ImageView) findViewById(R.id.header_arrow);
		// Throws ClassCastException unless the inflated arrow's drawable is a RotateDrawable.
		arrowDrawable = (RotateDrawable) arrowImage.getDrawable();
		mTitle = (TextView) findViewById(R.id.header_title);
		progressImage=(ImageView)findViewById(R.id.header_imageview);
		// One full turn about the view's centre each second, at constant speed, restarting
		// forever.
		rotateAnimation=new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f
			, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	@Override
	public void onPrepare() {
		mTitle.setText(getResources().getString(R.string.layout_header_prepare));
	}

	@Override
	public void onRelease() {
		mTitle.setText(getResources().getString(R.string.layout_header_release));
	}

	@Override
	public void startLoading() {
		mTitle.setText(getResources().getString(R.string.layout_header_loading));
	}

	@Override
	public void resetLoading() {
		mTitle.setText(getResources().getString(R.string.layout_header_prepare));
		progressLevel = 0;
		arrowDrawable.setLevel(progressLevel);
		// Cancelling alone leaves the animation attached, so it is also cleared from the view.
		rotateAnimation.cancel();
		arrowImage.clearAnimation();
	}

	@Override
	public void onPulling(float percent) {
		// Stops any loading spin so the level set below controls the arrow again.
		rotateAnimation.cancel();
		arrowImage.clearAnimation();
		// Drawable levels run from 0 to MAX_PROGRESS
		if (percent > 0) {
			// For example, a percent of 0.5 gives level 5000, which is half the rotation range.
			progressLevel = (int) (MAX_PROGRESS * percent);
		} else {
			progressLevel = 0;
		}
		arrowDrawable.setLevel(progressLevel);
	}

	@Override
	public void onOffsetChanged(int offset) {
	}

	@Override
	public int getHeaderHeight() {
		// The dimension resource is converted to pixels, and the fraction is truncated.
		return (int) getResources().getDimension(R.dimen.layout_header_height);
	}

	public void startAnim(){
		arrowImage.startAnimation(rotateAnimation);
	}

	public ImageView getImageView() {
		return progressImage;
	}
}
