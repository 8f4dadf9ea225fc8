/*
 * Abstract base for the shop's content tabs. initViews finds a required list view and an optional
 * staggered recycler view, and wires their bottom-of-content callbacks to loadMore. A
 * content-scrolled callback resets paging and then reloads the first page. Subclasses supply the
 * content view and the paging hooks. They also map a selected index to a list position and offset,
 * which the restore methods use to return to a saved scroll place.
 */
package com.brivazo.xiaodian.shop.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.RequestTracker;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.galberen.GalbeRenWithoutPTR;
import com.brivazo.galberen.SmoothScrollStaggeredLayoutManager;
import com.brivazo.xiaodian.shop.data.ShopHeaderData;

public abstract  class ShopTabView extends LinearLayout implements  View.OnClickListener{
    protected Context mCtx;
    protected ProfileListView mListView;
    protected ProfileRecycleView mRecycleView;
    protected MGBaseLyAct mActivity;
    protected BaseAdapter mAdapter;
    protected ProfileEmptyView1 mEmptyProfileView;
    /**
     * Read by restoreListPosition and restoreRecyclePosition to pick the position and offset to
     * restore.
     */
    protected int mSelectedIndex;
    protected int mScrollPosition;
    protected ShopHeaderData mHeaderData;
    protected TabSelectedListener mTabSelectedListener;
    protected View mEmptyView;
    protected RequestTracker mRequestTracker;
    protected String mUid = "";
    protected boolean mLoading;
    private  boolean mInitialized = false;
    private boolean mPaused = false;
    private boolean mNeedRefresh = true;
    private String mCacheKey = "";
    private boolean mHasMore = false;
    protected int mFirstLoadCount = 0;
    protected int mLoadedCount = 0;

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Callback registered through setmTabSelectedListener; it receives the index of the chosen
     * tab.
     */
    public interface TabSelectedListener{
        void onTabSelected(int selectedIndex);
    }

    public ShopTabView(Context context){
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    public ShopTabView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ShopTabView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public void setmTabSelectedListener(TabSelectedListener tabSelectedListener) {
        mTabSelectedListener = tabSelectedListener;
    }

    protected void initViews(Context context,View view){
        mCtx = context;
        // The context must implement RequestTracker, or initViews throws IllegalStateException
        // before any view is looked up.
        if (mCtx instanceof RequestTracker) {
            mRequestTracker = (RequestTracker) mCtx;
        } else {
            throw new IllegalStateException("Fragment's Activity not implements RequestTracker");
        }
        // The list view is required: a listener is set on it right away, so a layout without
        // content_list_view fails here.
        mListView = (ProfileListView) view.findViewById(R.id.content_list_view);
        mListView.setOnLastItemVisibleListener(new ProfileListView.LastItemVisibleListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onScrollIdleAtBottom() {

                loadMore();
            }

            @Override
            public void onContentScrolled() {
                // Paging is reset before the first page loads, so that load starts from a cleared
                // state.
                resetPaging();
                loadFirstPage();
            }
        });
        // The empty view is looked up on this tab rather than on the passed view, so it must
        // already be in this LinearLayout's hierarchy.
        mEmptyProfileView = (ProfileEmptyView1) findViewById(R.id.vw_no_collect_view);
        mEmptyProfileView.setEmptyData(R.drawable.profile_nodata_sort, R.string.ui_empty_ccid_getdefault, false);
        mRecycleView = (ProfileRecycleView)view.findViewById(R.id.staggeredRecyclerView);
        // The staggered recycler view is optional; without it, only the list view triggers
        // loadMore.
        if (mRecycleView!=null){
            mRecycleView.setOnScrollBottomListener(new GalbeRenWithoutPTR.OnScrollBottomListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable ignored) {}
                    }
                }

                @Override
                public void onScrollBottom() {
                    // Reaching the bottom of an empty recycler does not load more.
                    if(!mRecycleView.isEmpty()) {

                        loadMore();
                    }
                }
            });
        }
    }
    public abstract View getContentView();
    public void scrollToTop(){
        // When both views are visible, the list view is scrolled and the recycler is left alone.
        if (mListView!=null&&mListView.getVisibility()==View.VISIBLE){
            mListView.smoothScrollToPositionFromTop(0, 0);
        }else if (mRecycleView!=null&&mRecycleView.getVisibility()==View.VISIBLE){
            mRecycleView.smoothScrollToPosition(0);
        }
    }
    protected void onIndexChanged(int index){

    }

    private SmoothScrollStaggeredLayoutManager mLayoutManager;
    protected int getFirstVisiblePosition(int type){
        // The layout manager is cached on the first call that has a recycler view. The cast
        // requires the recycler to use SmoothScrollStaggeredLayoutManager.
        if (mRecycleView!=null&&mLayoutManager==null){
            mLayoutManager=(SmoothScrollStaggeredLayoutManager)mRecycleView.getRecyclerView().getLayoutManager();
        }
        int position=0;
        // Type 3001 reads the list view and 3002 the recycler's layout manager. Any other type, or
        // a missing view, gives 0.
        if (type == 3001&&mListView!=null){

            position = mListView.getFirstVisiblePosition();
        }
       else if (type == 3002&&mRecycleView!=null)
            position=mLayoutManager.getFirstChildPosition();

        return position;
    }
    protected abstract int getPositionForIndex(int index);
    protected abstract int getOffsetForIndex(int index);

    protected void restoreListPosition(){
        if (mListView!=null){
            // From Lollipop on, both position and pixel offset are restored; earlier versions
            // restore only the position.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mListView.setSelectionFromTop(getPositionForIndex(mSelectedIndex), getOffsetForIndex(mSelectedIndex));
            } else {
                mListView.setSelection(getPositionForIndex(mSelectedIndex));
            }
        }
    }

    protected void restoreRecyclePosition(){
        if (mRecycleView!=null){
            // The recycler path always restores both position and offset for mSelectedIndex.
            mRecycleView.scrollToPosition(getPositionForIndex(mSelectedIndex),getOffsetForIndex(mSelectedIndex));
        }
    }

    /**
     * The paging hooks are supplied by subclasses. The content-scrolled callback calls resetPaging
     * and then loadFirstPage; both bottom-of-content callbacks call loadMore.
     */
    protected abstract void loadData();
    protected abstract void loadFirstPage();
    protected abstract void loadMore();
    protected abstract void onPageReset();
    protected abstract void resetPaging();
}
