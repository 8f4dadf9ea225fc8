/*
 * A pull-to-refresh header that shows one refresh drawable, built in the constructor, and keeps it
 * in the header image. The pull fraction drives the drawable's level. Refreshing starts its
 * animation, and a reset stops that animation 300 ms later through the view's message queue. The
 * callbacks share the loadingDrawable field.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brivazo.hotpatch.BreakPreverified;

public class MoguLoadingLayout extends LoadingLayout{
    private com.handmark.pulltorefresh.library.internal.drawable.MoguRefreshDrawable loadingDrawable;
    public MoguLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
            TypedArray attrAry, PullToRefreshBase.LayoutOrientation style) {
        // Passes the BRIVAZO loading kind and false as the base class's last flag.
        super(context, mode, scrollDirection, attrAry, style, PullToRefreshBase.LoadingKind.BRIVAZO, false);
        // hotpatch marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        loadingDrawable = new com.handmark.pulltorefresh.library.internal.drawable.MoguRefreshDrawable(context);
        // Puts this drawable in place of whatever image the base constructor put in the header.
        mHeaderImage.setImageDrawable(loadingDrawable);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return 2130837604;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
        // When any other drawable is applied, the refresh drawable is put back, so callers cannot
        // swap out the header image.
        if (!(imageDrawable instanceof com.handmark.pulltorefresh.library.internal.drawable.MoguRefreshDrawable)) {
            mHeaderImage.setImageDrawable(loadingDrawable);
        }
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        Log.e(this.getClass().getName(), "scale of layout " + scaleOfLayout);
        // Maps the pull fraction onto Drawable's 0 to 10000 level range. For example, a scale of
        // 0.5 becomes level 5000, and 0.123 becomes 1230 because the cast truncates.
        loadingDrawable.setLevel((int)(scaleOfLayout * 10000));
    }

    @Override
    protected void onPullOffset(int offset) {
    }

    @Override
    protected void pullToRefreshImpl() {
        
    }

    @Override
    protected void refreshingImpl() {
        // Guarded because the field is read here without any other check.
        if (loadingDrawable != null) {
            loadingDrawable.startAnimation();

        }

    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected void resetImpl() {
        if (loadingDrawable != null) {
            // Delays the stop by 300 ms rather than stopping at once. The runnable reads the field
            // when it runs, not when it is posted.
            this.postDelayed(new Runnable() {
                {
                    // hotpatch marker, never executed
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void run() {
                    loadingDrawable.stopAnimation();
                }
            }, 300);
        }
    }

}
