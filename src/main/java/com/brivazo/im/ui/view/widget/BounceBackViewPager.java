/*
 * Adds an elastic overscroll to ViewPager. When a gesture starts on the first or last page, or the
 * adapter has a single page, dragging past the edge moves the whole view by half the finger's
 * travel through layout, and releasing slides it back. onInterceptTouchEvent records the start x
 * and page on ACTION_DOWN, and onTouchEvent measures each move from the previous x. dragBy saves
 * the original bounds on the first displacement, and animateBack restores them. mOriginalRect and
 * mIsReset carry the drag state between these calls; while the view is displaced, move events are
 * consumed so the pager does not page.
 */
package com.brivazo.im.ui.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

/**
 * ViewPager whose first and last pages can be dragged past the edge
 * and spring back to their original position on release.
 */
public class BounceBackViewPager extends ViewPager {

    /**
     * Minimum finger travel in pixels between two move events needed to start a bounce; smaller
     * steps leave the pager at rest.
     */
    private static final float DRAG_THRESHOLD = 10f;
    /**
     * Fraction of finger travel applied to the view: a 15px move shifts it by Math.round(7.5) =
     * 8px.
     */
    private static final float DRAG_RATIO = 0.5f;
    private static final int ANIMATION_DURATION = 400;

    /**
     * Page shown at the last ACTION_DOWN; decides whether a bounce is allowed for the whole
     * gesture.
     */
    private int currentPosition = 0;
    private float mLastX;
    /**
     * Bounds before the first bounce; empty means the view is not displaced.
     */
    private Rect mOriginalRect = new Rect();
    /**
     * True while the view is at rest; false once dragBy has moved it, until animateBack restores
     * it.
     */
    private boolean mIsReset = true;

    public BounceBackViewPager(Context context) {
        super(context);
        mLastX = 0;
    }

    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLastX = 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ACTION_DOWN reaches onInterceptTouchEvent before any child sees it, so the start point
        // and page are captured here for the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = event.getX();
            currentPosition = getCurrentItem();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onDragRelease();
                break;
            case MotionEvent.ACTION_MOVE:
                // With one page both edges bounce, so a move past the threshold in either
                // direction starts a drag.
                if (getAdapter().getCount() == 1) {
                    float x = event.getX();
                    float offsetX = x - mLastX;
                    mLastX = x;

                	if (offsetX > DRAG_THRESHOLD & mIsReset) {
                        dragBy(offsetX);
                    } else if (offsetX < -DRAG_THRESHOLD & mIsReset) {
                        dragBy(offsetX);
                    } else {
                        // Once displaced, each move follows the finger at half rate with no
                        // threshold, skipped only when it would land exactly on the original left.
                        if (!mIsReset){
                            int offsetXHalfInt = Math.round(offsetX*DRAG_RATIO);
                            if(this.getLeft()+offsetXHalfInt!=mOriginalRect.left){
                                layout(this.getLeft() + offsetXHalfInt, this.getTop(), this.getRight() + offsetXHalfInt, this.getBottom());
                            }
                        }
                    }
                } else if (currentPosition == 0 || currentPosition == getAdapter().getCount() - 1) {
                    float x = event.getX();
                    float offsetX = x - mLastX;
                    mLastX = x;
                    // First page: only a rightward move starts a drag, and while displaced the
                    // view moves only if its left edge stays right of the original, so it cannot
                    // pass its resting place.
                    if (currentPosition == 0) {
                        if (offsetX > DRAG_THRESHOLD && mIsReset) {
                            dragBy(offsetX);
                        } else {
                            if (!mIsReset){
                                int offsetXHalfInt = Math.round(offsetX*DRAG_RATIO);
                                if(this.getLeft()+offsetXHalfInt>mOriginalRect.left){
                                    layout(this.getLeft() + offsetXHalfInt, this.getTop(), this.getRight() + offsetXHalfInt, this.getBottom());
                                }
                            }
                        }
                    } else {
                        // Last page mirrors the first: leftward moves only, with the right edge
                        // kept left of the original right.
                        if (offsetX < -DRAG_THRESHOLD && mIsReset) {
                            dragBy(offsetX);
                        } else {
                            if (!mIsReset){
                                int offsetXHalfInt = Math.round(offsetX*DRAG_RATIO);
                                if(this.getRight()+offsetXHalfInt<mOriginalRect.right){
                                    layout(this.getLeft() + offsetXHalfInt, this.getTop(), this.getRight() + offsetXHalfInt, this.getBottom());
                                }
                            }
                        }
                    }
                } else {
                    // Middle pages never bounce; paging is left to ViewPager.
                    mIsReset = true;
                }
                if (!mIsReset) {
                    // Consumes the move so ViewPager does not scroll pages while the view is
                    // displaced.
                    return true;
                }
                break;
            default:
                break;
        }
        result = super.onTouchEvent(event);
        return result;
    }

    private void dragBy(float offsetX) {
        // Only the first displacement records bounds; later calls build on the current position.
        if (mOriginalRect.isEmpty()) {
            mOriginalRect.set(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
        }

        mIsReset = false;
        layout(this.getLeft() + Math.round(offsetX * DRAG_RATIO), this.getTop(), this.getRight()
                + Math.round(offsetX * DRAG_RATIO), this.getBottom());
    }

    private void onDragRelease() {
        if (!mOriginalRect.isEmpty()) {
            animateBack();
        }
    }

    private void animateBack() {
        // Starts at the current offset, e.g. 30px when left is 30 past the original, and ends at
        // 0. The layout call below moves the view back at once, so the animation draws the slide
        // from the dragged spot.
        TranslateAnimation animation = new TranslateAnimation(this.getLeft() - mOriginalRect.left, 0,
                0, 0);
        animation.setDuration(ANIMATION_DURATION);
        this.startAnimation(animation);
        layout(mOriginalRect.left, mOriginalRect.top, mOriginalRect.right, mOriginalRect.bottom);
        // Emptying the rect marks the view as not displaced, so a release does nothing until
        // dragBy runs again.
        mOriginalRect.setEmpty();

        mIsReset = true;
    }

}
