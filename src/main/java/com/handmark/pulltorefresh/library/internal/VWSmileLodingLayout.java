/*
 * A header that shows a ball drawable, built in the constructor, and drives its animations from
 * the pull state. The base class applying any other image puts the ball drawable back. A reset
 * clears the drawable and arms mAnimationStarted. The first pull reaching 95dp then consumes the
 * flag and starts the drop animation, so it runs once per cycle, and refreshing starts the bounce
 * animation.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.garvebex.indicator.BallLoadingDrawable;

public class VWSmileLodingLayout extends LoadingLayout {

    private View smileView;
    private BallLoadingDrawable smileDrawable;
    private Context mCtx;
    private boolean mAnimationStarted;

    public VWSmileLodingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
            TypedArray attrAry, PullToRefreshBase.LayoutOrientation style) {
        super(context, mode, scrollDirection, attrAry, style, PullToRefreshBase.LoadingKind.BRIVAZO, false);
        // hotpatch marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        mCtx = context;
        smileDrawable = new BallLoadingDrawable(context);
        mHeaderImage.setImageDrawable(smileDrawable);
        smileView = findViewById(2131691376);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return 2130837604;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
        if (!(imageDrawable instanceof BallLoadingDrawable)) {
            mHeaderImage.setImageDrawable(smileDrawable);
        }
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
    }

    @Override
    protected void onPullOffset(int offset) {
        // Negates the offset so that pulls arriving as negative values become positive distances.
        // For example, -200px becomes 200 and is compared with 95dp in pixels.
        offset = -offset;
        if (offset >= ScreenTools.instance(mCtx).dip2px(95)) {
         // The flag is false until the first reset, so no drop animation runs before one.
         if ( mAnimationStarted) {
             mAnimationStarted = false;
             smileDrawable.startDropAnimation();
        }
        }
        
    }

    @Override
    protected void pullToRefreshImpl() {

    }

    @Override
    protected void refreshingImpl() {
        smileDrawable.startBounceAnimation();
    }

    @Override
    protected void releaseToRefreshImpl() {

    }

    @Override
    protected void resetImpl() {
        if (smileDrawable != null) {
            smileDrawable.clearStatus();
        }
        // Set even when the drawable is null, which re-arms the drop animation for the next pull.
        mAnimationStarted = true;

    }

    @Override
    protected int getContentSizeImpl() {
        // A fixed 115dp converted to pixels, for example 230px at a density of 2, independent of
        // the drawable's size.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                115.0f, getResources().getDisplayMetrics());
    }

}
