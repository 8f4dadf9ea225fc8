/*
 * Shows one product image with a round avatar dot placed at percentage coordinates, plus a text
 * bubble that tapping the dot shows or hides. setLimit and setWidthHeight must be called before
 * setData, because setData uses those pixel sizes to place the dot and clamp it vertically. The
 * dot plays a scale animation that restarts one second after each run until stopAnimListener
 * clears the listener. The dot view and its listener are created once and reused by later setData
 * calls.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.WebImageViewWithCover;
import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.util.DotContentLocationHelper;
import com.brivazo.detail.coreapi.data.DetailTopImage;
import com.brivazo.utils.MGVegetaGlass;

import java.util.HashMap;
import java.util.Map;

/**
 * 买家秀大头章View
 */
public class BuyerDotImageView extends RelativeLayout {
	private WebImageViewWithCover mImageView;
	private LayoutInflater mInflater;
	private int mTopLimit, mBottomLimit;
	private int mImageRealWidth, mImageRealHeight;
	private WebImageView mDotImage;
	private int mPositionTag = -1;

	public BuyerDotImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public BuyerDotImageView(Context context) {
		this(context, null);
	}

	public BuyerDotImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setLimit(int top, int bottom) {

		this.mTopLimit = top;
		this.mBottomLimit = bottom;

	}

	public void setWidthHeight(int width, int height) {
		mImageRealWidth = width;
		mImageRealHeight = height;
	}

	public void setData(DetailTopImage data) {
		// Removes the dot and bubble left by a previous call, then re-adds the image view that
		// initView found.
		if (getChildCount() > 0) {
			removeAllViews();
		}
		addView(mImageView);

		mImageView.setImageUrl(data.img);
		addBuyerDotInternal(BuyerDotImageView.this,
				data.getBuyerRecommend());
	}

	/**
	 * 停止动画监听
	 */
	public void stopAnimListener() {
		// 先停止动画再置空
		if (mListener != null)
			mListener.stop();
		// stop nulls the listener's view, so restarts that are already posted do nothing. The next
		// setData call then builds a new listener.
		mListener = null;
		if (null != mDotImage) {
			mDotImage.clearAnimation();
		}
	}

	public void setPositionTag(int tag) {
		this.mPositionTag = tag;
	}

	private void initView(Context context) {
		inflate(context, R.layout.detail_buyer_dot_image_view, this);
		mInflater = LayoutInflater.from(context);
		mImageView = (WebImageViewWithCover) findViewById(R.id.detail_top_image);
	}

	private void addBuyerDotInternal(RelativeLayout buyerDotRoot,
			DetailTopImage.BuyerDotData buyerDot) {
		/* 加入买家秀尺寸h w x y */
		if (buyerDot == null || TextUtils.isEmpty(buyerDot.avatar)) {
			return;
		}
		ScreenTools screenInstance = ScreenTools.instance(getContext());

		int dw = screenInstance.dip2px(40);
		// x and y are percentages of the real image size; for example, x = 50 on a 750px-wide
		// image gives 375.
		int xPos = (int) (buyerDot.x * mImageRealWidth / 100f);
		int yPos = (int) (buyerDot.y * mImageRealHeight / 100f);
		// Keeps the dot between the top limit and the bottom limit minus the dot size. For
		// example, height 1000, bottom limit 100 and a dot of 80px give a largest y of 820.
		if (yPos < mTopLimit)
			yPos = mTopLimit;
		else if (yPos > mImageRealHeight - mBottomLimit - dw)
			yPos = mImageRealHeight - mBottomLimit - dw;
		final TextView dotContent = (TextView) mInflater.inflate(
				R.layout.detail_buyer_dot_content, buyerDotRoot, false);
		dotContent.setText(buyerDot.content);

		Rect r = new Rect(0, mTopLimit, mImageRealWidth, mImageRealHeight
				- mBottomLimit);
		// Receives the dot's center, offset by half the dot size, and the allowed area. The
		// returned array gives the show animation at index 0 and the hide animation at index 1,
		// which the click handler uses.
		final ScaleAnimation[] animArray = DotContentLocationHelper
				.calculateLayout(r, dw / 2 + xPos, dw / 2 + yPos, dotContent);
		dotContent.setClickable(true);
		buyerDotRoot.addView(dotContent);
		// Inflating with the root but without attaching gives RelativeLayout.LayoutParams, so the
		// cast below holds. Rules and margins then place the dot from the top-left corner.
		if (null == mDotImage)
			mDotImage = (WebImageView) mInflater.inflate(
					R.layout.detail_buyer_dot_img, buyerDotRoot, false);
		mDotImage.setCircleImageUrl(buyerDot.avatar);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDotImage
				.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.topMargin = yPos;
		lp.leftMargin = xPos;
		buyerDotRoot.addView(mDotImage);

		final Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.detail_buyer_dot_scale_animation);
		// 防止listener多次赋值覆盖
		if (null == mListener) {
			mListener = new RepeatAnimationListener(mDotImage);
		}
		// Every animation shares the single listener, so one stop call ends the repeating loop.
		animation.setAnimationListener(mListener);
		// The first run is delayed by 200ms.
		mDotImage.postDelayed(new Runnable() {
			@Override
			public void run() {
				mDotImage.startAnimation(animation);
			}
		}, 200);

		mDotImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<>(2);
				map.put("index", "" + mPositionTag);
				// Each tap toggles the bubble from its current visibility and logs the event with
				// the position tag and "show" or "hide".
				if (dotContent.getVisibility() == View.GONE) {
					map.put("params", "show");
					MGVegetaGlass.instance().event("037001", map);
					dotContent.setVisibility(View.VISIBLE);
					dotContent.startAnimation(animArray[0]);
				} else {
					map.put("params", "hide");
					MGVegetaGlass.instance().event("037001", map);
					dotContent.startAnimation(animArray[1]);
				}
			}
		});
	}

	/**
	 * Stays null until the first setData call that has an avatar, and again after
	 * stopAnimListener.
	 */
	private RepeatAnimationListener mListener = null;

	/**
	 * 每次动画结束后延迟1秒重新开始，直到调用stop
	 */
	private static class RepeatAnimationListener implements Animation.AnimationListener {
		/**
		 * Set to null by stop, which ends the restart loop.
		 */
		private View view;

		public RepeatAnimationListener(View view) {
			this.view = view;
		}

		public void stop() {
			view = null;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(final Animation animation) {
			if (null == view)
				return;
			// The view is checked again after the one-second delay because stop may run while the
			// restart waits.
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (null != view)
						view.startAnimation(animation);
				}
			}, 1000);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

}
