/*
 * Splits one gesture between interception and handling, which share the down point and the sliding
 * flags. onInterceptTouchEvent records where the finger went down and whether it landed on the
 * touch view. It claims the stream once a rightward drag clearly outweighs vertical movement.
 * onTouchEvent then moves the content with scrollTo and, on release, either finishes or springs
 * back.
 */
package com.brivazo.im.ui.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A screen's content that closes the screen when slid to the right from its touch view (the whole
 * content while none is set): a move to the right tells the listener it moved, a release past a
 * third of the width tells it the slide finished; a shorter slide springs back. Sliding can be
 * switched off.
 */
public class SildingFinishLayout extends FrameLayout {

    public interface SlidingFinishListener {
        void onSlideFinished();

        void onSlideMoved();
    }

    private SlidingFinishListener mListener;
    private View mTouchView;
    private boolean mAllowSlide = true;
    /**
     * The platform's scaled minimum drag distance; a rightward move must exceed it before the
     * gesture is taken from the children.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mSliding;
    private boolean mDownOnTouchView;

    public SildingFinishLayout(Context context) {
        this(context, null);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(SlidingFinishListener listener) {
        mListener = listener;
    }

    /** The view (the list) whose touches may start a slide. */
    public void setTouchView(View touchView) {
        mTouchView = touchView;
    }

    public void setAllowSlide(boolean allowSlide) {
        mAllowSlide = allowSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mAllowSlide) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSliding = false;
                Rect touchArea = new Rect();
                if (mTouchView != null) {
                    mTouchView.getDrawingRect(touchArea);
                    // getDrawingRect is in the touch view's own coordinates; offsetting maps it
                    // into this layout's coordinates, where the event's x and y are measured.
                    offsetDescendantRectToMyCoords(mTouchView, touchArea);
                }
                // With no touch view, every down counts, by short-circuit, before the empty Rect
                // is ever asked.
                mDownOnTouchView = mTouchView == null || touchArea.contains((int) mDownX, (int) mDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // The horizontal distance must pass the slop and exceed twice the vertical drift:
                // dx 40 with dy 15 (40 > 30) starts a slide, but with dy 25 (40 < 50) it doesn't.
                if (mDownOnTouchView && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY) * 2) {
                    mSliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that began off the touch view, or any touch while sliding is off, get
        // FrameLayout's normal handling.
        if (!mAllowSlide || !mDownOnTouchView) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // scrollTo(-dx, 0) shifts the content right by dx; a drag back to or left of the
                // start (dx <= 0) leaves the last offset in place.
                int dx = (int) (ev.getX() - mDownX);
                if (dx > 0) {
                    mSliding = true;
                    scrollTo(-dx, 0);
                    if (mListener != null) {
                        mListener.onSlideMoved();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before scrollTo(0, 0) clears the offset. Width 900 gives a threshold of 300
                // (integer division): release at scrollX -350 finishes, at -200 it springs back.
                boolean finished = mSliding && -getScrollX() > getWidth() / 3;
                scrollTo(0, 0);
                mSliding = false;
                if (finished && mListener != null) {
                    mListener.onSlideFinished();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
