/*
 * A header whose image stretches along the scroll axis as the user pulls. The constructor sets
 * fixed 24dp side and top paddings on the inner layout, and onLoadingDrawableSet records the
 * drawable and its intrinsic size. onPullOffset takes those paddings off the pull distance and,
 * once the rest exceeds the drawable's size on that axis, stretches the image to it. resetImage
 * restores the intrinsic size. getContentSizeImpl reports the drawable size plus the same
 * paddings, so the header's resting size matches the point where stretching begins.
 */
package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;

@SuppressLint("ViewConstructor")
public class ScaleLoadingLayout extends LoadingLayout {

	private static final int DEFAULT_WIDTH_DP = 24;
	private static final int DEFAULT_HEIGHT_DP = 24;

	private Drawable mDrawable = null;

	private int drawableWidth = 0;
	private int drawableHeight = 0;

	private int mPaddingLeft = 0, paddingTop = 0, mPaddingRight = 0,
			paddingBottom = 0;

	public ScaleLoadingLayout(Context context, final PullToRefreshBase.Mode mode,
			final PullToRefreshBase.Orientation scrollDirection, TypedArray attrs, PullToRefreshBase.LayoutOrientation style) {
		super(context, mode, scrollDirection, attrs, style, PullToRefreshBase.LoadingKind.SCALE, true);
		// hotpatch marker, never executed
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
			} catch (Throwable e) {}
		}

		makeImageResizable();

		// These paddings are also subtracted in onPullOffset and added in getContentSizeImpl, so all three must stay
		// consistent.
		mPaddingLeft = ScreenTools.instance(getContext()).dip2px(DEFAULT_WIDTH_DP);
		mPaddingRight = mPaddingLeft;
		paddingTop = ScreenTools.instance(getContext()).dip2px(DEFAULT_HEIGHT_DP);
		// Bottom padding is zero, so the vertical case subtracts only the top padding.
		paddingBottom = 0;
		mInnerLayout
				.setPadding(mPaddingLeft, paddingTop, mPaddingRight,
						paddingBottom);
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
		if (imageDrawable != null) {
			this.mDrawable = imageDrawable;
			// Drawables with no intrinsic size report -1, so any positive remainder then triggers
			// a resize.
			drawableWidth = imageDrawable.getIntrinsicWidth();
			drawableHeight = imageDrawable.getIntrinsicHeight();
		}
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {

	}

	@Override
	protected void onPullOffset(int offset) {
		int size = 0;
		switch (mScrollDirection) {
		case HORIZONTAL:
			// At a density of 2, each 24dp padding is 48px, so an offset of -300 leaves 300 - 96 =
			// 204px of image width.
			size = Math.abs(offset) - mPaddingLeft - mPaddingRight;
			// Only growth past the intrinsic size is applied. Pulling back below it leaves the
			// last size in place until resetImage restores it.
			if (size > drawableWidth && mHeaderImage != null) {
				resizeView(size);
			}
			break;
		default:
			// Every direction other than HORIZONTAL is treated as vertical.
			size = Math.abs(offset) - paddingTop - paddingBottom;
			if (size > drawableHeight && mHeaderImage != null) {
				resizeView(size);
			}
		}

	}

	private void resizeView(int size) {
		if (null == mHeaderImage)
			return;
		ViewGroup.LayoutParams params = mHeaderImage.getLayoutParams();
		switch (mScrollDirection) {
		case HORIZONTAL:
			params.width = size;
			// The cross-axis size stays at the drawable's intrinsic size.
			params.height = drawableHeight;
			break;
		default:
			params.width = drawableWidth;
			params.height = size;
			break;
		}
		mHeaderImage.setLayoutParams(params);
	}

	@Override
	protected void pullToRefreshImpl() {

	}

	@Override
	protected void refreshingImpl() {

	}

	@Override
	protected void releaseToRefreshImpl() {

	}

	@Override
	protected void resetImpl() {

	}

	@Override
	protected int getDefaultDrawableResId() {
		return 2130837605;
	}

	@Override
	protected void resetImage() {
		if (null != mHeaderImage) {
			mHeaderImage.setBackgroundColor(Color.TRANSPARENT);
			if (mDrawable != null) {
				mHeaderImage.setImageDrawable(mDrawable);
				// Undoes any stretch from onPullOffset. Nothing happens before a drawable has been
				// recorded.
				ViewGroup.LayoutParams params = mHeaderImage.getLayoutParams();
				params.width = drawableWidth;
				params.height = drawableHeight;
				mHeaderImage.setLayoutParams(params);
			}
		}
	}

	@Override
	protected int getContentSizeImpl() {
		int drawableExtent = 0;
		switch (mScrollDirection) {
		case HORIZONTAL:
			// For a 40px-wide drawable with 48px side paddings, this gives 40 + 96 = 136px.
			drawableExtent = drawableWidth + mPaddingLeft + mPaddingRight;
			break;
		default:
			drawableExtent = drawableHeight + paddingTop + paddingBottom;
			break;
		}
		return drawableExtent;
	}

}
