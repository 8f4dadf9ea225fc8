/*
 * A GalbeRenWithoutPTR subclass that registers itself as its own scroll listener, tracks whether
 * the first item's top is in view, and owns a ProfileEmptyView1 set as its empty view. Scroll
 * state changes and position changes are passed on to an optional RecyclerScrollListener.
 */
package com.brivazo.xiaodian.shop.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.galberen.GalbeRenWithoutPTR;

public class ProfileRecycleView extends GalbeRenWithoutPTR implements GalbeRenWithoutPTR.OnGalbeRenScrollListener {
    private View mParent;
    private int mLastY;

    private boolean firstItemVisible ;
    private ProfileEmptyView1 emptyView;
    private int scrollOffset = 0;


    public ProfileRecycleView(Context context) {
        super(context);
        // Never runs; only references BreakPreverified for the hotpatch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        // Starts true, so isFirstItemVisible reports true before the first position callback
        // arrives.
        firstItemVisible = true;
        mLastY = -1;
        init();
    }

    public ProfileRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstItemVisible = true;
        mLastY = -1;
        init();
    }


    private void init() {
        setOnScrollListener(this);
        // Built from this view's context and passed to setEmptyView, after which hideEmptyView is
        // called; setmEmptyData fills it in later.
        emptyView = new ProfileEmptyView1(getContext());
        setEmptyView(emptyView);
        hideEmptyView();


    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        if (scrollListener != null){
            scrollListener.onScrollStateChanged(state);
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    private ProfileRecycleView.RecyclerScrollListener scrollListener;

    @Override
    public void onScrollPositionChanged(RecyclerView recyclerView, int firstVisibleItem, int top) {
        View firstItem = recyclerView.getChildAt(0);
        // Same test as in the list version: position 0 with its top at or below the view's top,
        // and a null child counts as visible.
        this.firstItemVisible = firstVisibleItem == 0 && (firstItem == null || firstItem.getTop() >= 0);
        if (scrollListener != null){
            scrollListener.onContentScrolled();
        }
    }


    public boolean isFirstItemVisible() {
        return this.firstItemVisible;
    }


    public void setmEmptyData(boolean hasData){
        // Always uses the same drawable and tip string; only hasData differs between calls.
        emptyView.setEmptyData(R.drawable.empty_content_img, R.string.profile_none_content_tips, hasData);
    }

    public boolean isEmpty(){
        // isShown is true only when the empty view and all its ancestors are visible, so this
        // reports what is on screen, not the adapter's item count.
        return emptyView.isShown();
    }

    public void setmRecyclerScrollListener(RecyclerScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    public static abstract interface RecyclerScrollListener {

        public abstract void onContentScrolled();
        
        public abstract void onScrollStateChanged(int scrollState);
    }
}
