/*
 * Hosts a pullable view inside a LinearLayout between a header loading layout and a footer loading
 * layout, and turns drags past either edge into a refresh. The constructor wraps the subclass's
 * view in a frame, creates both loading layouts and places them by mode. Negative padding equal to
 * their measured size keeps them just out of sight. The touch handlers start a drag only when the
 * subclass reports the view at the pulled edge. They scroll this layout at half the finger's
 * travel and step the state through setState. Letting go past the loading layout's size enters
 * REFRESHING and calls the listener. onRefreshComplete resets the state and animates back to zero.
 */
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.MoguLoadingLayout;
import com.handmark.pulltorefresh.library.internal.ScaleLoadingLayout;

/**
 * A view (T, made by the subclass) that refreshes when pulled past its edge: a loading layout
 * shows at the pulled edge, and letting go beyond the layout's extent starts a refresh that the
 * screen ends with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which edges may be pulled. */
    public enum Mode {
        /**
         * BOTH lets either edge be pulled. The edge actually in use is kept separately in
         * mCurrentMode.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    enum State {
        /**
         * RESET is at rest. PULL_TO_REFRESH means the pull is within the loading layout's size,
         * and RELEASE_TO_REFRESH means it has gone beyond it. REFRESHING comes from a release and
         * MANUAL_REFRESHING from setRefreshing; isRefreshing counts both.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /** The loading layouts' look: BRIVAZO the drawn loading picture, SCALE a picture that grows with the pull. */
    public enum AnimationStyle {
        BRIVAZO, SCALE;

        /**
         * Any style other than SCALE gets a MoguLoadingLayout.
         */
        LoadingLayout createLoadingLayout(Context context, Mode mode, Orientation orientation, TypedArray attrs, LayoutOrientation style) {
            if (this == SCALE) {
                return new ScaleLoadingLayout(context, mode, orientation, attrs, style);
            }
            return new MoguLoadingLayout(context, mode, orientation, attrs, style);
        }
    }

    /** The kind of loading layout, as each one tells its base. */
    public enum LoadingKind {
        BRIVAZO, SCALE
    }

    /** How a loading layout sets its picture and label: side by side or one above the other. */
    public enum LayoutOrientation {
        LAYOUT_VERTICAL, LAYOUT_HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told which edge was pulled. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * pullEvent divides finger travel by this, so a drag of 100px moves the view 50px.
     */
    static final float FRICTION = 2.0f;
    /**
     * Length of each animated scroll, both back to rest and out to the refreshing position.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    private Mode mMode;
    /**
     * The edge of the pull or refresh under way. With BOTH it starts as PULL_FROM_START and each
     * drag sets it to the edge it pulls.
     */
    private Mode mCurrentMode;
    private State mState = State.RESET;
    private AnimationStyle mLoadingAnimationStyle;
    /**
     * Package-private, so the list subclass in this package uses it directly.
     */
    T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mOverScrollEnabled = true;
    /**
     * Cleared by disableLoadingLayoutVisibilityChanges and set again in onReset. While it is
     * false, setHeaderScroll leaves the layouts' visibility alone.
     */
    private boolean mLayoutVisibilityChangesEnabled = true;
    private boolean mIsBeingDragged;
    /**
     * The initial pair is where the pull began and the last pair is the latest position. pullEvent
     * measures from the initial pair, so the view follows the total travel.
     */
    private float mInitialMotionX, mInitialMotionY, mLastMotionX, mLastMotionY;
    private int mTouchSlop;
    /**
     * The running scroll animation. It is cancelled before a new one starts, so two never drive
     * the scroll at once.
     */
    private ValueAnimator mScroller;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START, AnimationStyle.BRIVAZO);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START, AnimationStyle.BRIVAZO);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, AnimationStyle.BRIVAZO);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode, animStyle);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle animStyle) {
        super(context, attrs);
        mMode = mode;
        mCurrentMode = mode;
        mLoadingAnimationStyle = animStyle;
        // The linear axis follows the pull direction, so header, view and footer stack along it.
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The wrapper fills the layout. Header and footer are placed around it later by
        // updateUIForMode.
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty attribute array asks for no styled values. The array is only passed on to the
        // loading layouts and to handleStyledAttributes, then recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[0]);
        mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        handleStyledAttributes(a);
        a.recycle();
        // Must run after both loading layouts exist, since it adds them as children.
        updateUIForMode();
    }

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = getAnimationStyle().createLoadingLayout(context, mode,
                getPullToRefreshScrollDirection(), attrs, getLayOritention());
        // Starts hidden. setHeaderScroll shows it only while the view is scrolled toward it.
        layout.setVisibility(View.INVISIBLE);
        layout.setDefaultLoadingDrawable();
        return layout;
    }

    /** Lets a subclass add its own parts once the view and the loading layouts are made. */
    protected void handleStyledAttributes(TypedArray a) {
    }

    /** Makes the view that is pulled (a list, a pager). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view is at its start, so a further pull there pulls the header out. */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when the view is at its end, so a further pull there pulls the footer out.
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Called from the constructor before any subclass field is set, so the answer cannot depend on
     * subclass state.
     */
    public abstract Orientation getPullToRefreshScrollDirection();

    /**
     * Passed to each loading layout when it is made. It is vertical unless a subclass overrides
     * it.
     */
    public LayoutOrientation getLayOritention() {
        return LayoutOrientation.LAYOUT_VERTICAL;
    }

    public AnimationStyle getAnimationStyle() {
        return mLoadingAnimationStyle;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * The frame holding the view. Subclasses add overlays such as the empty view to it.
     */
    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setMode(Mode mode) {
        // Setting the same mode does nothing. A new mode re-places the loading layouts and resets
        // mCurrentMode.
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final boolean isPullToRefreshEnabled() {
        return mMode.permitsPullToRefresh();
    }

    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mOverScrollEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        // The two listener kinds exclude each other. Setting one clears the other, so
        // callRefreshListener calls at most one.
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** The settings of both loading layouts at once. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // A new proxy on each call, holding only the chosen layouts. Settings go straight to the
        // layouts, so the caller need not keep the proxy.
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.addLayout(mHeaderLayout);
        }
        if (includeEnd) {
            proxy.addLayout(mFooterLayout);
        }
        return proxy;
    }

    public void setHeaderBgImage(String url, int reqW, int reqH) {
        // Sets the background on both the header and the footer loading layouts.
        getLoadingLayoutProxy().setHeaderBgImage(url, reqW, reqH);
    }

    /** Starts a refresh as if the start were pulled and let go, showing the header. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        // A call while already refreshing is ignored. Passing doScroll as false skips the scroll
        // to the loading layout.
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    /** The screen's refresh is done: the loading layout goes away. */
    public final void onRefreshComplete() {
        // Ignored unless refreshing, so a call during an ordinary pull does not reset it.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    protected final int getHeaderSize() {
        // The header's content size is the distance a pull must exceed before letting go
        // refreshes.
        return mHeaderLayout.getContentSize();
    }

    protected final int getFooterSize() {
        return mFooterLayout.getContentSize();
    }

    /** Keeps the loading layouts as they are while the view is moved by code (scrollToTop). */
    protected void disableLoadingLayoutVisibilityChanges() {
        mLayoutVisibilityChangesEnabled = false;
    }

    void setState(State state, boolean... params) {
        // params carries the optional doScroll flag for the refreshing states and counts as true
        // when absent. The state is stored before its handler runs, because onRefreshing reads it
        // to tell a manual refresh apart.
        mState = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                layoutFor(mCurrentMode).pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layoutFor(mCurrentMode).releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(params.length == 0 || params[0]);
                break;
        }
    }

    private LoadingLayout layoutFor(Mode mode) {
        // Any mode other than PULL_FROM_END, including BOTH, maps to the header.
        return mode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    protected void onReset() {
        // Ends any drag and re-enables visibility changes, then resets both layouts. It animates
        // back to scroll 0, which hides both layouts.
        mIsBeingDragged = false;
        mLayoutVisibilityChangesEnabled = true;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        smoothScrollTo(0);
    }

    protected void onRefreshing(boolean doScroll) {
        if (mState == State.MANUAL_REFRESHING) {
            // A manual refresh has no drag to pick the edge, so the header is used when the mode
            // shows one, otherwise the footer.
            mCurrentMode = mMode.showHeaderLoadingLayout() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
        }
        layoutFor(mCurrentMode).refreshing();
        if (doScroll) {
            // The scroll target is the layout's size: negative to reveal the header, positive to
            // reveal the footer. For example, a 120px header gives a scroll to -120.
            int size = mCurrentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize();
            smoothScrollTo(size);
        } else {
            // Without the animation the scroll is set straight to zero, which also hides both
            // layouts.
            setHeaderScroll(0);
        }
        // The listener is called at once, while the scroll animation may still be running.
        callRefreshListener();
    }

    private void callRefreshListener() {
        // OnRefreshListener is called when set. Otherwise OnRefreshListener2 is told which edge
        // was pulled, taken from mCurrentMode.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /** Moves the view by value pixels along the pull (negative shows the header, positive the footer). */
    protected final void setHeaderScroll(int value) {
        // At most one layout is shown: the header for a negative value, the footer for a positive
        // one, neither at zero.
        if (mLayoutVisibilityChangesEnabled) {
            mHeaderLayout.setVisibility(value < 0 ? View.VISIBLE : View.INVISIBLE);
            mFooterLayout.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        // Scrolls this whole LinearLayout, so header, view and footer move together.
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    protected final void smoothScrollTo(int scrollValue) {
        if (mScroller != null) {
            mScroller.cancel();
        }
        int from = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? getScrollX() : getScrollY();
        // When already at the target there is no animation, but visibility is still updated.
        if (from == scrollValue) {
            setHeaderScroll(scrollValue);
            return;
        }
        mScroller = ValueAnimator.ofInt(from, scrollValue);
        mScroller.setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame goes through setHeaderScroll, so the layouts' visibility follows the
                // position.
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        mScroller.start();
    }

    /** Puts the header before and the footer after the view, each as big as its content, out of sight. */
    private void updateUIForMode() {
        // Both layouts are removed first, so a mode change never adds a layout twice.
        if (mHeaderLayout.getParent() == this) {
            removeView(mHeaderLayout);
        }
        if (mFooterLayout.getParent() == this) {
            removeView(mFooterLayout);
        }
        // WRAP_CONTENT along the pull lets each layout take its measured size, which
        // updateLoadingLayoutPadding then hides.
        LinearLayout.LayoutParams lp = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mMode.showHeaderLoadingLayout()) {
            // Index 0 puts the header before the wrapper, and -1 appends the footer after it.
            super.addView(mHeaderLayout, 0, lp);
        }
        if (mMode.showFooterLoadingLayout()) {
            // The footer gets its own copy of the params, so a change to one layout's params does
            // not reach the other.
            super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(lp));
        }
        // With BOTH the current edge defaults to the start until a drag picks one.
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the view fills this layout; the loading layouts sit beyond its edges
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
        boolean horizontal = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL;
        // The wrapper is sized to exactly this layout's extent along the pull, for example 800px
        // high. The loading layouts then lie beyond the visible area instead of squeezing the
        // view.
        if (horizontal ? lp.width != w : lp.height != h) {
            if (horizontal) {
                lp.width = w;
            } else {
                lp.height = h;
            }
            // The layout request is posted rather than made during onSizeChanged, which runs
            // inside a layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
        // Measured sizes may have changed with the new size, so the hiding padding is recomputed.
        updateLoadingLayoutPadding();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // a mode set after the first layout adds or removes a loading layout without a size
        // change: the padding that hides them follows here, laid out again once it changes
        int left = getPaddingLeft(), top = getPaddingTop(), right = getPaddingRight(), bottom = getPaddingBottom();
        updateLoadingLayoutPadding();
        // A re-layout is posted only when the padding actually changed. Otherwise every layout
        // pass would post another one.
        if (left != getPaddingLeft() || top != getPaddingTop() || right != getPaddingRight() || bottom != getPaddingBottom()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Negative padding equal to each shown layout's measured size pushes it past the edge, so a
     * 120px header gives top padding -120. A layout the mode does not show gets 0.
     */
    private void updateLoadingLayoutPadding() {
        boolean horizontal = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL;
        int start = mMode.showHeaderLoadingLayout() ? -mHeaderLayout.getMeasuredHeight() : 0;
        int end = mMode.showFooterLoadingLayout() ? -mFooterLayout.getMeasuredHeight() : 0;
        if (horizontal) {
            // Horizontal pulls replace the heights with the layouts' widths and pad left and right
            // instead.
            start = mMode.showHeaderLoadingLayout() ? -mHeaderLayout.getMeasuredWidth() : 0;
            end = mMode.showFooterLoadingLayout() ? -mFooterLayout.getMeasuredWidth() : 0;
            setPadding(start, 0, end, 0);
        } else {
            setPadding(0, start, 0, end);
        }
    }

    private boolean isReadyForPull() {
        // With BOTH, either edge being ready is enough. startDragIfPulled then checks the edge
        // that matches the drag's direction.
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // When the mode is DISABLED, every touch goes to the child view.
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        int action = event.getAction();
        // A finished gesture ends any drag and is never intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has started, every later event of the gesture is taken from the child.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    // The start point is recorded only when a pull could begin; otherwise the
                    // earlier values stay.
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = mInitialMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // During a refresh, moves are taken from the child so it cannot scroll.
                // onTouchEvent then consumes them without moving anything.
                if (isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    startDragIfPulled(event);
                }
                break;
        }
        return mIsBeingDragged;
    }

    /** A move past the touch slop along the pull, toward an edge that may be pulled, starts a drag. */
    private void startDragIfPulled(MotionEvent event) {
        boolean horizontal = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL;
        float diff = horizontal ? event.getX() - mLastMotionX : event.getY() - mLastMotionY;
        float oppositeDiff = horizontal ? event.getY() - mLastMotionY : event.getX() - mLastMotionX;
        // The move must pass the touch slop and be more along the pull than across it. With a slop
        // of 8, dy 20 and dx 5 qualifies, while dy 20 and dx 25 does not.
        if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
            // Positive travel (down or right) pulls the start edge and negative travel the end
            // edge. Each is taken only if the mode shows that layout and the view is at that edge.
            if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                mCurrentMode = Mode.PULL_FROM_START;
                mIsBeingDragged = true;
            } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                mCurrentMode = Mode.PULL_FROM_END;
                mIsBeingDragged = true;
            }
            if (mIsBeingDragged) {
                // Only the last position moves here. The initial point stays at the down position,
                // so the first pullEvent already includes the slop travel.
                mLastMotionY = event.getY();
                mLastMotionX = event.getX();
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        // While refreshing, events are consumed so the view stays where it is.
        if (isRefreshing()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down event is claimed only if a pull could start, so later moves of the
                // gesture come here.
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = mInitialMotionX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && isReadyForPull()) {
                    startDragIfPulled(event);
                }
                // The last position is updated before pullEvent, which measures it against the
                // initial point.
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Letting go in RELEASE_TO_REFRESH starts a refresh with a scroll to the
                    // layout; an ACTION_CANCEL is handled the same way. Any other state resets and
                    // scrolls back to zero.
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING, true);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    /** Moves the view with the finger (at half its speed) and tells the loading layout how far it is out. */
    private void pullEvent() {
        boolean horizontal = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL;
        float initial = horizontal ? mInitialMotionX : mInitialMotionY;
        float last = horizontal ? mLastMotionX : mLastMotionY;
        int value;
        int itemDimension;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // For the end edge only upward travel counts. With initial 500 and last 300, the value
            // is 200 / 2 = 100. Moving back past the start clamps it to 0.
            value = Math.round(Math.max(initial - last, 0) / FRICTION);
            itemDimension = getFooterSize();
        } else {
            // For the start edge min keeps the value at or below zero. With initial 100 and last
            // 340, the value is -240 / 2 = -120, so the scroll is -120.
            value = Math.round(Math.min(initial - last, 0) / FRICTION);
            itemDimension = getHeaderSize();
        }
        setHeaderScroll(value);
        // At zero nothing is reported and the state stays as it was.
        if (value != 0) {
            // The pull fraction: 60 of a 120px layout is 0.5. A layout of size 0 reports 1.
            float scale = itemDimension > 0 ? Math.abs(value) / (float) itemDimension : 1f;
            layoutFor(mCurrentMode).onPull(scale, value);
            // A pull within the layout's size is PULL_TO_REFRESH; beyond it is RELEASE_TO_REFRESH.
            // With a 120px header, -120 stays in pull and -121 becomes release. A state is set
            // only when it changes, so the layout's handler runs once per crossing.
            if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(value)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState != State.RELEASE_TO_REFRESH && itemDimension < Math.abs(value)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }
}
