/*
 * Implements those header callbacks with a RelativeLayout that inflates a layout holding a loading
 * image and a background image, and drives a BallLoadingDrawable set on the loading image. When
 * the reported offset first reaches 95dp, the drawable's drop animation runs once. startLoading
 * then starts its repeating bounce. resetLoading clears the drawable and rearms the drop. The
 * canStart flag is the only state linking these calls, so the drop plays again only after a reset.
 */
package com.garvebex;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivazo.hotpatch.BreakPreverified;
import com.garvebex.indicator.BallLoadingDrawable;

public class VWCheaperLoading extends RelativeLayout implements PullHeader {

    protected BallLoadingDrawable loadingDrawable;
    /**
     * Arms the drop animation; onOffsetChanged clears it after firing, and only resetLoading sets
     * it again.
     */
    private boolean canStart = true;

    private ImageView imageView;

    public VWCheaperLoading(Context context) {
        super(context);
        // Never runs; only references BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        initView(context);
    }

    public VWCheaperLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VWCheaperLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VWCheaperLoading(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The inflated layout must contain both looked-up ids, since their views are used without
        // null checks.
        inflate(context, R.layout.widget_vwcheaper_loading, this);
        final ImageView imageView1 = (ImageView) findViewById(R.id.cheaper_loading);
        loadingDrawable = new BallLoadingDrawable(getContext());
        imageView1.setImageDrawable(loadingDrawable);
        imageView = (ImageView) findViewById(R.id.iv_refresh_bg);

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void startLoading() {
        // A second call while the bounce is running leaves it alone, because the drawable only
        // starts stopped animators.
        loadingDrawable.startBounceAnimation();
    }

    @Override
    public void resetLoading() {
        canStart = true;
        loadingDrawable.clearStatus();
    }

    @Override
    public void onPulling(float offset) {

    }

    @Override
    public void onOffsetChanged(int offset) {
        // Converts 95dp to pixels for the current density, e.g. 190px at density 2; the flag makes
        // the drop fire once per pull.
        if (offset >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, getResources().getDisplayMetrics()) && canStart) {
            loadingDrawable.startDropAnimation();
            canStart = false;

        }
    }

    @Override
    public int getHeaderHeight() {
        // Reports the drawable's fixed 85dp height, e.g. 170px at density 2, not the inflated
        // layout's measured height.
        return loadingDrawable.getIntrinsicHeight();
    }

    public ImageView getImageView() {
        return imageView;
    }
}
