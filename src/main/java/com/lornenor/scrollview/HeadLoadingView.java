/*
 * Pull-to-refresh header that shows a tip text for each PullHeader state, turns an arrow drawable
 * by level as the header is dragged, and spins the arrow while refreshing. The parent moves it by
 * calling offsetHeader, which shifts the top margin but never lets it go below the negative header
 * height, where the header sits fully hidden. reset returns the text, the arrow level and the
 * animation to the idle state.
 */
package com.lornenor.scrollview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;

public class HeadLoadingView extends FrameLayout implements PullHeader {

    private static final int MAX_LEVEL = 10000;
    /**
     * Works out to 50, so 200 offsetHeader calls in one direction sweep the level across the
     * drawable's full 0 to 10000 range, whatever the size of each offset.
     */
    private static final int LEVEL_STEP = MAX_LEVEL / 200;

    public HeadLoadingView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public HeadLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_list_head, this);
        this.tipText = (TextView) findViewById(R.id.headTip);
        this.arrowImage = (ImageView) findViewById(R.id.headImage);
        // The layout's headImage must carry a RotateDrawable, or this cast throws
        // ClassCastException.
        this.arrowDrawable = (RotateDrawable) this.arrowImage.getDrawable();
        this.minTopMargin = -(int)getResources().getDimension(R.dimen.head_height);

        // One full turn per second around the view's centre, repeating indefinitely until reset
        // cancels it.
        this.rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateAnimation.setDuration(1000L);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
        this.rotateAnimation.setRepeatCount(-1);
        this.rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void onIdle() {
        this.tipText.setText(R.string.pull_refresh_pull_down);
    }

    @Override
    public void onReleased() {
        this.tipText.setText(R.string.pull_refresh_release);
    }

    @Override
    public void onRefreshing() {
        this.tipText.setText(R.string.pull_refresh_loading);
        this.arrowImage.startAnimation(this.rotateAnimation);
    }

    @Override
    @TargetApi(8)
    public void reset() {
        this.tipText.setText(R.string.pull_refresh_pull_down);
        this.level = 0;
        this.arrowDrawable.setLevel(this.level);
        this.rotateAnimation.cancel();
        this.arrowImage.clearAnimation();
    }

    /**
     * Needs MarginLayoutParams from the parent. A negative offset pulls the header down: with a
     * 100-pixel head height, a topMargin of -100 and an offset of -30 give -70, and the level
     * rises by 50. A positive offset of 20 from -90 would give -110, which is clamped to -100.
     */
    public void offsetHeader(int offset) {
        if (offset != 0) {
            MarginLayoutParams mlp = (MarginLayoutParams) getLayoutParams();
            if (offset < 0) {
                this.level += LEVEL_STEP;
                if (this.level > MAX_LEVEL) {
                    this.level = MAX_LEVEL;
                }
            } else {
                this.level -= LEVEL_STEP;
                if (this.level < 0) {
                    this.level = 0;
                }
            }
            this.arrowDrawable.setLevel(this.level);
            mlp.topMargin -= offset;
            if (mlp.topMargin <= this.minTopMargin) {
                mlp.topMargin = this.minTopMargin;
            }
            setLayoutParams(mlp);
        }
    }

    private RotateDrawable arrowDrawable;
    private ImageView arrowImage;
    private int level;
    private int minTopMargin;
    private RotateAnimation rotateAnimation;
    private TextView tipText;
}
