/*
 * A shop page frame that stacks a header view and one content tab inside a content container.
 * Vertical drags collapse or reveal the header by scrolling this whole layout between 0 and the
 * header's measured height. Touch handling is split between two methods: onInterceptTouchEvent
 * decides when the layout claims a drag, and onTouchEvent applies it. Releases are either flung
 * through a Scroller, which computeScroll steps frame by frame, or settled with a final delta.
 * Every scroll step goes through scrollContentBy, which clamps the offset and reports it to
 * registered ScrollListeners. expand and collapse fade a dimming mask below the header; while the
 * mask is shown, drag handling is switched off.
 */
package com.brivazo.xiaodian.shop.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.shop.data.ShopHeaderData;
import com.brivazo.xiaodian.uiframework.HeaderCallback;
import com.brivazo.xiaodian.uiframework.HeaderLyBaseView;
import com.brivazo.xiaodian.uiframework.ScrollListener;
import com.brivazo.xiaodian.uiframework.ScrollListenerRegistry;
import com.brivazo.xiaodian.uiframework.factory.FactoryHolder;

import java.util.ArrayList;
import java.util.List;

public class ShopPageLayout extends FrameLayout implements HeaderCallback, ScrollListenerRegistry {
    /**
     * Upper bound in milliseconds for a fling animation started by flingScroll.
     */
    private static final int MAX_SCROLL_DURATION = 600;

    private ShopHeaderData mHeaderData;
    private ProfileTabShopView mProfileTabView;
    private ShopGoodsTabView mGoodsTabView;
    private MGBaseLyAct mActivity;
    private HeaderLyBaseView mHeaderView;
    private ViewGroup mContentContainer;

    /**
     * Created lazily by ensureMaskView. mMaskVisible is set by expand and cleared by collapse. It
     * also switches off drag interception and is the value isCollapsed reports.
     */
    private View mMaskView = null;
    private boolean mMaskVisible = false;
    private List<ScrollListener> mScrollListeners = new ArrayList<ScrollListener>();

    /**
     * -1 means no gesture baseline; ACTION_DOWN sets it, and ACTION_UP or ACTION_CANCEL resets it.
     */
    private float mLastY = -1;
    /**
     * True once this layout has claimed the current vertical drag, so later moves scroll the
     * header instead of reaching the children.
     */
    private boolean mDragging = false;

    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private Scroller mScroller;

    public ShopPageLayout(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    public ShopPageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.vw_shop_page_content, this);
        mContentContainer = (ViewGroup)findViewById(R.id.content_container);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Half the system slop, so the layout takes a vertical drag after a shorter move than the
        // platform default.
        mTouchSlop = configuration.getScaledTouchSlop() / 2;
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        mScroller = new Scroller(context);
    }

    /**
     * setData passes the stored activity to the header factory and to the tabs, so this should run
     * before the first setData.
     */
    public void setBaseContext(MGBaseLyAct activity, String moguShopId) {
        mActivity = activity;
    }

    /**
     * set shop data; the content tab is rebuilt when the decorated state changes.
     */
    public void setData(ShopHeaderData headerData, boolean resetScroll) {
        if (mHeaderData != null) {
            // Only one tab type exists at a time, so the else-if removes whichever is present.
            // Clearing both references makes the code below build the tab that matches the new
            // decorated flag.
            boolean changeTypes = mHeaderData.getResult().isDecorated() != headerData.getResult().isDecorated();
            if (changeTypes) {
                if (mGoodsTabView != null) {
                    mContentContainer.removeView(mGoodsTabView);
                } else if (mProfileTabView != null) {
                    mContentContainer.removeView(mProfileTabView);
                }
                mGoodsTabView = null;
                mProfileTabView = null;
            }
        }

        mHeaderData = headerData;
        // The header is built and added on the first call only; later calls pass new data through
        // assignShopData. Being added first, it sits above the tab in the container.
        if (mHeaderView == null) {
            mHeaderView = FactoryHolder.getFactory().createHeader(mActivity, mContentContainer, mHeaderData);
            mHeaderView.setBaseContext(mActivity, this, mHeaderData.getResult().getShopId());
            mHeaderView.setShopData(mHeaderData);
            mContentContainer.addView(mHeaderView);
        } else {
            mHeaderView.assignShopData(mHeaderData);
        }

        // A decorated shop gets a ProfileTabShopView, otherwise a ShopGoodsTabView. Each fills the
        // container and is reused across calls while the flag stays the same.
        if (mHeaderData.getResult().isDecorated()) {
            if (mProfileTabView == null) {
                mProfileTabView = new ProfileTabShopView(getContext());
                mContentContainer.addView(mProfileTabView, new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            mProfileTabView.setData(mActivity, headerData, resetScroll);
        } else {
            if (mGoodsTabView == null) {
                mGoodsTabView = new ShopGoodsTabView(getContext());
                mContentContainer.addView(mGoodsTabView, new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            mGoodsTabView.setDataContext(mActivity, headerData, resetScroll);
        }
    }

    /**
     * tells if content is at top
     */
    public boolean isContentAtTop() {
        // With no tab yet the content counts as at top, which lets a downward drag reveal the
        // header.
        return mProfileTabView != null ? mProfileTabView.isListAtTop() : (mGoodsTabView != null ? mGoodsTabView.isListAtTop() : true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;

        // While the mask is shown, interception falls back to FrameLayout's default, so the mask
        // receives the touches.
        if (!isTouchEnabled()) {
            intercept = super.onInterceptTouchEvent(ev);
        } else {
            float y = ev.getY();

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops any running fling so the finger takes over at the current
                    // offset.
                    mScroller.abortAnimation();
                    mDragging = false;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // A move with no recorded baseline only sets one; interception waits for the
                    // next move.
                    if (mLastY == -1) {
                        mLastY = y;
                        return intercept;
                    }

                    // UP -> DOWN ?, intercept if yUpDiff > mTouchSlop
                    int yUpDiff = (int)Math.abs(y - mLastY);
                    // mLastY is not updated on moves here, so the distance is measured from the
                    // touch-down point. A downward drag is claimed only when the list is already
                    // at its top and the header is partly hidden. Example: scrollY 120, list at
                    // top, 20 px past a 12 px slop, so the layout intercepts.
                    if (y > mLastY) {
                        if (isContentAtTop() && getScrollY() > 0 && yUpDiff > mTouchSlop) {
                            mDragging = true;
                            return true;
                        }
                        break;
                    }

                    // DOWN -> UP?
                    if (getScrollY() < getHeaderHeight() && yUpDiff > mTouchSlop) {
                        // Finger moving up while the header is not fully collapsed (scrollY below
                        // header height): the layout claims the drag so the header collapses
                        // before the list scrolls.
                        mDragging = true;
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mLastY = -1;
                    break;
            }
            intercept = super.onInterceptTouchEvent(ev);
        }

        return intercept;
    }

    private int getHeaderHeight() {
        // Uses the last measured height; it is 0 before the header exists, which leaves no range
        // to scroll.
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    private boolean isTouchEnabled() {
        return !mMaskVisible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Obtained on the first event of a gesture and recycled on ACTION_UP or ACTION_CANCEL.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The baseline is normally set by onInterceptTouchEvent's ACTION_DOWN; it is set
                // here only if that did not happen.
                if (mLastY == -1) {
                    mLastY = y;
                }
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE: {
                mVelocityTracker.addMovement(event);

                // A positive delta (finger moving up) collapses the header; scrollContentBy clamps
                // the result to the header range.
                if (mDragging) { // mDragging is true
                    scrollContentBy((int) (mLastY - y));
                    mLastY = y + y - (int) y;
                } else {
                    // UP -> DOWN ?, intercept if yUpDiff > mTouchSlop
                    int yUpDiff = (int)Math.abs(y - mLastY);
                    if (y > mLastY) {
                        // Applies the same claim rules as onInterceptTouchEvent for drags that
                        // reach this method without being intercepted, such as when no child took
                        // the touch-down.
                        if (isContentAtTop() && getScrollY() > 0 && yUpDiff > mTouchSlop) {
                            mDragging = true;
                            scrollContentBy((int) (mLastY - y));
                            mLastY = y + y - (int) y;
                        }
                        break;
                    }

                    // DOWN -> UP?
                    if (getScrollY() < getHeaderHeight() && yUpDiff > mTouchSlop) {
                        mDragging = true;
                        scrollContentBy((int) (mLastY - y));
                        mLastY = y + y - (int) y;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a claimed drag settles on release. computeCurrentVelocity(1000, max) gives
                // pixels per second, capped at the maximum fling speed. Above the minimum fling
                // speed the header animates to one end; otherwise the last finger delta is
                // applied.
                if (mDragging) {
                    mVelocityTracker.addMovement(event);
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float yVelocity = mVelocityTracker.getYVelocity();
                    if (Math.abs(yVelocity) > mMinFlingVelocity) {
                        flingScroll(yVelocity);
                    } else {
                        scrollContentBy((int) (mLastY - y));
                    }
                }

                // The tracker and the drag state are reset after every gesture end, whether or not
                // a drag happened.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mLastY = -1;
                mDragging = false;
                break;
        }
        // Every event that reaches here is consumed, so this layout stays the touch target for the
        // rest of the gesture.
        return true;
    }

    private void flingScroll(float velocityY) {
        if (Math.abs(velocityY) > 0) {
            int dy;
            // A downward fling (positive velocity) scrolls to 0, fully showing the header. An
            // upward fling scrolls to header height, fully hiding it.
            if (velocityY > 0) {
                dy = - getScrollY(); // from current to top
            } else {
                dy = getHeaderHeight() - getScrollY(); // from current to bottom
            }

            // The duration is twice the time the distance takes at the release speed, capped at
            // 600 ms. Example: header 300, scrollY 100, velocity -2000 gives dy 200, 100 ms,
            // doubled to 200 ms.
            int duration = Math.round(1000 * Math.abs(dy / velocityY)) * 2;
            duration = Math.min(duration, MAX_SCROLL_DURATION);
            mScroller.startScroll(getScrollX(), getScrollY(), 0, dy, duration);
            // Invalidating schedules the draw pass that calls computeScroll, which steps the
            // Scroller.
            invalidate();
        }
    }

    private void scrollContentBy(int dy) {
        ViewGroup.LayoutParams layoutParams = mContentContainer.getLayoutParams();
        // On the first scroll the container's height is fixed at its measured height plus the
        // header height plus 10. This lets the content still fill the frame when the header is
        // scrolled off. Example: 1000 measured and a 300 header give 1310. After that the height
        // is no longer MATCH_PARENT or WRAP_CONTENT, so the branch is skipped.
        if (layoutParams.height == LayoutParams.MATCH_PARENT || layoutParams.height == LayoutParams.WRAP_CONTENT) {
            layoutParams.height = mContentContainer.getMeasuredHeight() + getHeaderHeight() + 10;
            mContentContainer.setLayoutParams(layoutParams);
        }

        // Keeps scrollY within 0 to header height. Example: scrollY 250, header 300, dy 80 gives
        // scrollTo 300 rather than 330.
        if (dy > 0) {
            if (getScrollY() + dy >= getHeaderHeight()) {
                scrollTo(getScrollX(), getHeaderHeight());
            } else {
                scrollBy(0, dy);
            }
        } else {
            if (getScrollY() + dy <= 0) {
                scrollTo(getScrollX(), 0);
            } else {
                scrollBy(0, dy);
            }
        }
        // Setting the same params again requests a new layout pass for the container.
        mContentContainer.setLayoutParams(mContentContainer.getLayoutParams());
        // Listeners get the clamped offset after every step, even when the clamp left it
        // unchanged.
        notifyScrollChanged(getScrollY());
    }

    @Override
    public void setHeaderState(int state) {
        // Turns the absolute offset into a delta, so it is clamped and reported like a drag.
        scrollContentBy(state - getScrollY());
    }

    @Override
    public int getHeaderState() {
        return getScrollY();
    }

    @Override
    public void computeScroll() {
        // Each frame the fling's target position becomes a delta through scrollContentBy, so fling
        // steps are clamped and reported like drags.
        if (!mScroller.isFinished()) {
            if (mScroller.computeScrollOffset()) {
                int currY = getScrollY();
                scrollContentBy(mScroller.getCurrY() - currY);
            }
        }
    }

    public void updateHeaderData(ShopHeaderData info) {
        mHeaderData = info;
        // mHeaderView is created by setData, so this must not run before the first setData.
        mHeaderView.assignShopData(mHeaderData);
    }

    @Override
    public boolean isCollapsed() {
        // True from expand until the next collapse, that is, while the mask is shown.
        return mMaskVisible;
    }

    @Override
    public void collapse() {
        // The header's pin state is cleared even when the mask is already hidden.
        mHeaderView.onPinChanged(false);
        if (mMaskVisible) {
            mMaskVisible = false;
            // Fades the mask out over 300 ms. Both the end and cancel callbacks check mMaskVisible
            // again, so an expand during the fade keeps the mask visible.
            mMaskView.animate().alpha(0)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    Class<BreakPreverified> preverified = BreakPreverified.class;
                                } catch (Throwable ignored) {}
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (mMaskView != null && !mMaskVisible) {
                                mMaskView.setVisibility(GONE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (mMaskView != null && !mMaskVisible) {
                                mMaskView.setVisibility(GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    @Override
    public void expand() {
        // Builds the mask on first use, before the header is told it is pinned.
        ensureMaskView();
        mHeaderView.onPinChanged(true);
        if (!mMaskVisible) {
            mMaskVisible = true;
            // The fade starts from fully transparent. Clearing the listener keeps collapse's GONE
            // handler from running on this fade-in.
            mMaskView.setAlpha(0.0f);
            mMaskView.setVisibility(VISIBLE);
            mMaskView.animate().alpha(1).setDuration(300)
                    .setListener(null);
        }
    }


    private View ensureMaskView() {
        if (mMaskView == null) {
            mMaskView = new View(getContext());
            mMaskView.setAlpha(0.0f);
            mMaskView.setVisibility(View.GONE);
            // The mask is painted with the color resource mgs_50_000000.
            mMaskView.setBackgroundColor(getResources().getColor(R.color.mgs_50_000000));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Added as the last child of this frame, so it is drawn above the content container.
            addView(mMaskView, params);

            // The offset is the header height at the time the mask is created; it is not updated
            // if the header is remeasured later.
            mMaskView.setTranslationY(getHeaderHeight());
            mMaskView.setOnTouchListener(new OnTouchListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable ignored) {}
                    }
                }

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The parent is this layout; disallowing interception keeps
                    // onInterceptTouchEvent from taking the rest of the gesture.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        ViewParent parent = v.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }

                    // Lifting the finger on the mask hides the keyboard, if an activity is set,
                    // and then collapses.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        if(mActivity!=null){
                            mActivity.hideKeyboard();
                        }
                        collapse();
                    }
                    // Consuming every event keeps touches from reaching the content under the
                    // mask.
                    return true;
                }
            });
        }

        return mMaskView;
    }

    @Override
    public void addListener(ScrollListener listener) {
        // Null and duplicate listeners are ignored, so a listener is called at most once per
        // scroll step.
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    @Override
    public void removeListener(ScrollListener listener) {
        // Removing a listener that is not registered, or null, does nothing.
        if (listener != null && mScrollListeners.contains(listener)) {
            mScrollListeners.remove(listener);
        }
    }

    private void notifyScrollChanged(int scrollY) {
        if (mScrollListeners != null) {
            // Listeners are called in the order they were registered.
            for (ScrollListener listener : mScrollListeners) {
                listener.onScroll(scrollY);
            }
        }
    }
}
