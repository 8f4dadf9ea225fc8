package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixronex.image.WebImageView;

/**
 * The header (or footer) that shows while a list is pulled: a picture and a label over an optional
 * background, told of each state by PullToRefreshBase. Subclasses draw the picture of each state.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;
    protected final PullToRefreshBase.LoadingKind mKind;
    protected final LinearLayout mInnerLayout;
    protected final ImageView mHeaderImage;
    protected final TextView mHeaderText;
    private WebImageView mHeaderBg;

    private CharSequence mPullLabel = "";
    private CharSequence mRefreshingLabel = "";
    private CharSequence mReleaseLabel = "";

    /**
     * style lays the picture beside the label (LAYOUT_HORIZONTAL) or above it; imageOnly leaves the
     * label out, for a header that is only its picture.
     */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
            TypedArray attrs, PullToRefreshBase.LayoutOrientation style, PullToRefreshBase.LoadingKind kind, boolean imageOnly) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        mKind = kind;
        mInnerLayout = new LinearLayout(context);
        mInnerLayout.setGravity(Gravity.CENTER);
        mInnerLayout.setOrientation(style == PullToRefreshBase.LayoutOrientation.LAYOUT_HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mHeaderImage = new ImageView(context);
        mInnerLayout.addView(mHeaderImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderText = new TextView(context);
        if (!imageOnly) {
            mInnerLayout.addView(mHeaderText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // the header's edge that meets the list: its bottom above the list, its top below it
        int gravity = scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL
                ? (mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.LEFT : Gravity.RIGHT)
                : (mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM);
        addView(mInnerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER));
    }

    /** Shows the style's own picture; called once the layout (and its subclass) is built. */
    public final void setDefaultLoadingDrawable() {
        setLoadingDrawable(getResources().getDrawable(getDefaultDrawableResId()));
    }

    /** Lets the picture take whatever size the pull gives it (onPullOffset sets it). */
    protected void makeImageResizable() {
        mHeaderImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mHeaderImage.setAdjustViewBounds(true);
    }

    /** Puts the picture back as it was before a pull changed it; called on reset. */
    protected void resetImage() {
    }

    /** How far the list must be pulled before a release refreshes it: the header's extent. */
    protected int getContentSizeImpl() {
        return mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL ? mInnerLayout.getWidth()
                : mInnerLayout.getHeight();
    }

    public final int getContentSize() {
        return getContentSizeImpl();
    }

    /** The pull moved: scaleOfLayout is the pulled distance over the header's extent, offset the distance. */
    public final void onPull(float scaleOfLayout, int offset) {
        onPullImpl(scaleOfLayout);
        onPullOffset(offset);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        refreshingImpl();
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        resetImage();
        resetImpl();
    }

    @Override
    public final void setLoadingDrawable(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        mHeaderText.setText(pullLabel);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setHeaderBgImage(String url, int reqW, int reqH) {
        if (mHeaderBg == null) {
            mHeaderBg = new WebImageView(getContext());
            mHeaderBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(mHeaderBg, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mHeaderBg.setResizeImageUrl(url, reqW, reqH);
    }

    @Override
    public void setHeaderBgColor(int color, int headerH, int headerIconH) {
        setBackgroundColor(color);
        mInnerLayout.setMinimumHeight(headerH);
        ViewGroup.LayoutParams params = mHeaderImage.getLayoutParams();
        params.height = headerIconH;
        mHeaderImage.setLayoutParams(params);
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    /** The pulled distance in pixels (negative when pulled from the start). */
    protected abstract void onPullOffset(int offset);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
