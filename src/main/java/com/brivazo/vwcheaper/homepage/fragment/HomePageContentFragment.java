/*
 * Hosts the home page waterfall, where a header view with its own tab row scrolls with the list
 * and a floating copy of that tab row appears over the top once the header has scrolled away.
 * Loads run through HomeDataHelper via the base class, and results arrive in parseInitData and
 * parseMoreData. Choosing a category in either tab row puts cateId into mServerExtra and sets
 * mNeedcateId, so the next first-page load is filtered and leaves the header alone.
 * fragmentContainer is kept across view re-creation and reused, and the list position saved in
 * onStop is restored in onCreateView.
 */
package com.brivazo.vwcheaper.homepage.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixronex.utils.ScreenTools;
import com.bellano.model.MGBaseData;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.collectionpipe.proxy.MGPathStatistics;
import com.brivazo.galberen.GalbeRen;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallAdapter;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallDataHelper;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallFlowFragment;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.homepage.adapter.TabSelectAdapter;
import com.brivazo.vwcheaper.homepage.api.HomePageData;
import com.brivazo.vwcheaper.homepage.datahelp.HomeDataHelper;
import com.brivazo.vwcheaper.homepage.view.HomePageHeadView;
import com.brivazo.vwcheaper.homepage.view.HorizonCenterRecycle;
import com.brivazo.vwcheaper.homepage.viewhelp.TabIndicatorHelper;
import com.brivazo.vwcheaper.waterfall.base.adapter.VWWaterfallAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageContentFragment extends MGBaseWaterfallFlowFragment {
    private static String HOME_PAGE_URL = "http://api.example/xmapi/system/v3/welcome/index";

    private HomePageHeadView mHeader;
    RelativeLayout fragmentContainer;
    private TabIndicatorHelper mTabHelper;
    /**
     * Scroll distance past which the header's own tab row is out of sight; parseInitData derives
     * it and onScroll compares against it.
     */
    private int mHeadHeigh;

    /**
     * True only while a category-filtered load is pending. It keeps cateId in the request and
     * skips rebinding the header, and parseInitData clears it after use.
     */
    private boolean mNeedcateId = false;
    /**
     * Set by scrollTopRefresh. The next time scrolling comes to rest, the floating tab row is
     * hidden and this flag is cleared.
     */
    private boolean mIsBottomFresh = false;
    /**
     * The header, adapter, scroll listener and both tab listeners are attached only on the first
     * non-null initial result.
     */
    private boolean isFistInit = true;
    /**
     * mOffSet and mItemPos record the last scroll offset and first visible item so that
     * scrollTopRefresh can skip scrolling when the list is already at the top.
     */
    private int mOffSet;
    private int mItemPos;
    /**
     * List position saved in onStop and restored when the kept view is reused.
     */
    private Parcelable mLayoutManagerPicked;
    /**
     * Set when restored state held a referrer, so onCreateView keeps those restored referrers once
     * instead of reading the current path.
     */
    private boolean mReOnCreate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a non-empty saved "referuri" counts as a restore; otherwise referrers are read
        // fresh in onCreateView.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("referuri"))) {
            mReOnCreate = true;
            mReferUrl = savedInstanceState.getString("referuri");
            mReferUrls = savedInstanceState.getStringArrayList("referuris");
        }
        mAdapter.setSelfUrl("go://index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A non-null container means this fragment's view has been built before and is reused
        // instead of inflated again.
        if (fragmentContainer != null) {
            fragmentContainer.addView(mContentView);
            // The floating row is already a child of this container, so it must be removed before
            // being added again. Adding it last also puts it above the waterfall in the
            // RelativeLayout.
            fragmentContainer.removeView(mTabHelper.getFloatRecycle());
            fragmentContainer.addView(mTabHelper.getFloatRecycle());
            if (mLayoutManagerPicked != null
                && mWaterfall != null
                && mWaterfall.getRefreshView() != null
                && ((RecyclerView)mWaterfall.getRefreshView()).getLayoutManager() != null
                && mLayoutManagerPicked != null) {
                ((RecyclerView)mWaterfall.getRefreshView()).getLayoutManager().onRestoreInstanceState(mLayoutManagerPicked);
            }
        } else {
            // First build: the waterfall fills the container, and a 45dp horizontal tab row is
            // laid over it, hidden until the header scrolls away.
            mHeader = new HomePageHeadView(getActivity());

            fragmentContainer = (RelativeLayout)inflater.inflate(R.layout.home_page_ly,container,false);
            RelativeLayout.LayoutParams waterLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            fragmentContainer.addView(mContentView,waterLp);

            // The same 45dp height is subtracted in mHeadHeigh and used as the scroll offset when
            // a floating tab is chosen.
            RelativeLayout.LayoutParams tabLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScreenTools.instance().dip2px(45));
            HorizonCenterRecycle floatFilter = new HorizonCenterRecycle(inflater.getContext());
            floatFilter.setVisibility(View.INVISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            floatFilter.setLayoutManager(layoutManager);
            floatFilter.setBackgroundColor(getResources().getColor(R.color.vw_white));
            fragmentContainer.addView(floatFilter, tabLp);
            mTabHelper = new TabIndicatorHelper(floatFilter, mHeader.getRecyclerView());
        }
        
        // Turned back on each time the view is created, matching the switch-off in onStop.
        mHeader.setEnableBannerExpose(true);
        if (mReOnCreate) {
            mReOnCreate = false;
        } else {
            mReferUrl = MGPathStatistics.getInstance().get("current_url");
            // The clone lets the current URL be appended without changing the list held by the
            // path statistics.
            mReferUrls = (ArrayList<String>) MGPathStatistics.getInstance().getRefs().clone();
            mReferUrls.add(mReferUrl);
            fillRefs();
        }
        pageEvent("go://index");
        return fragmentContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected MGBaseWaterfallAdapter adapterFactory() {
        return new VWWaterfallAdapter(getActivity());
    }

    @Override
    protected MGBaseWaterfallDataHelper dataHelperFactory() {
        return new HomeDataHelper();
    }

    @Override
    public void reqInitData() {
        // Unless a category load is pending, a leftover cateId is dropped so that a plain refresh
        // loads the unfiltered feed.
        if (!mNeedcateId && mServerExtra != null) {
            mServerExtra.remove("cateId");
        }
        super.reqInitData();
    }

    @Override
    public void parseInitData(MGBaseData data) {
        // Results that arrive after the view or activity is gone are ignored.
        if (mWaterfall == null || getActivity() == null) {
            return;
        }

        if (data != null) {
            HomePageData homePageData = (HomePageData) data;
            HomePageData.HomePageResult result = homePageData.getResult();
            mWaterfall.hideEmptyView();

            // Header and tab rows are rebound only for unfiltered loads, so picking a category
            // keeps the current header and tab selection.
            if (!mNeedcateId) {
                mHeader.bindData(result);
                mTabHelper.bindData(result.filter);
            }

            // With no wall, the footer is hidden, and mIsEnd and mBook keep their previous values.
            if (result.wall != null) {
                mIsEnd = result.wall.isEnd;
                mBook = result.wall.mbook;
            } else {
                mWaterfall.hideFooter();
            }
            // UNSPECIFIED specs give the header's natural height even before it has been laid out.
            mHeader.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // For example, a 600px header at density 2 (45dp is 90px) gives 600 - 90 + 1 = 511.
            mHeadHeigh = mHeader.getMeasuredHeight() - ScreenTools.instance().dip2px(45) + 1;
            
            if (isFistInit) {
                // The header is added before the adapter is set, and this runs only once, so
                // repeat loads do not add the header again.
                mWaterfall.addHeaderView(mHeader);
                mWaterfall.setAdapter(mAdapter);
                // 新版首页顶部filter位置。
                mWaterfall.setOnScrollListener(new GalbeRen.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // State 0 is RecyclerView's idle state, so the floating row is hidden only
                        // once the scroll to the top has stopped.
                        if (mIsBottomFresh) {
                            if (newState == 0) {
                                mTabHelper.setFloatVisible(View.INVISIBLE);
                                mIsBottomFresh = false;
                            }
                        }
                    }

                    @Override
                    public void onScroll(RecyclerView recyclerView, int firstVisibleItem, int y) {
                        // 控制顶部filter浮层显示于隐藏。
                        if (-y <= mHeadHeigh && firstVisibleItem == 0) {
                            mTabHelper.setFloatVisible(View.INVISIBLE);
                        } else {
                            mTabHelper.setFloatVisible(View.VISIBLE);
                        }
                        mOffSet = y;
                        mItemPos = firstVisibleItem;
                    }
                });
                isFistInit = false;

                // A tap in the floating row scrolls to position 1, offset by the 45dp row height,
                // before reloading. A tap in the header row (below) reloads without scrolling.
                mTabHelper.setFloatClickListener(new TabSelectAdapter.OnCateSelectedListener() {
                    @Override
                    public void onCateSelected(String cateId, String title, int pos) {
                        if (mServerExtra == null) {
                            mServerExtra = new HashMap();
                        }
                        mServerExtra.put("cateId", cateId);
                        // This must be set before reqInitData, whose override would otherwise
                        // remove the cateId just put.
                        mNeedcateId = true;
                        mWaterfall.scrollToPosition(1, ScreenTools.instance().dip2px(45));
                        MGVegetaGlass.instance().event("0001082", "cateId", cateId);
                        reqInitData();
                    }
                });

                mTabHelper.setFilterClickListener(new TabSelectAdapter.OnCateSelectedListener() {
                    @Override
                    public void onCateSelected(String cateId, String title, int pos) {
                        if (mServerExtra == null) {
                            mServerExtra = new HashMap();
                        }
                        mServerExtra.put("cateId", cateId);
                        mNeedcateId = true;
                        MGVegetaGlass.instance().event("0001082", "cateId", cateId);
                        reqInitData();
                    }
                });
            }

            if (result.wall != null) {
                // setData replaces the list, so a filtered load swaps in the new category's items.
                mAdapter.setData(result.wall.list);
            }

            if (mIsEnd) {
                mWaterfall.hideFooter();
            } else {
                mWaterfall.loadingFooter();
            }

            // Cleared so that the next plain refresh drops cateId again.
            if (mNeedcateId) {
                mNeedcateId = false;
            }
        } else {
            mWaterfall.showEmptyView();
        }
    }

    @Override
    public void parseFailedData() {

    }

    @Override
    protected void parseMoreData(MGBaseData data) {
        // Late results are ignored here too. When data or its wall is null, nothing is appended
        // and the end flag is unchanged.
        if (mWaterfall == null || getActivity() == null) {
            return;
        }
        if (data != null) {
            HomePageData homePageData = (HomePageData) data;
            HomePageData.HomePageResult result = homePageData.getResult();

            if (result.wall != null) {
                mIsEnd = result.wall.isEnd;
                mBook = result.wall.mbook;
                mAdapter.addData(result.wall.list);
            }

            // The footer changes only when the last page is reached; otherwise it is left as it
            // was.
            if (mIsEnd) {
                mWaterfall.noMoreFooter();
            }
        }
    }

    /**
     * Scrolls smoothly to the top only when not already there, then refreshes 500ms later. The
     * flag set below makes the next idle scroll state hide the floating row.
     */
    public void scrollTopRefresh() {
        if (mOffSet != 0 || mItemPos != 0) {
            ((RecyclerView)mWaterfall.getRefreshView()).smoothScrollToPosition(0);
        }
        mWaterfall.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 500);
        mIsBottomFresh = true;
    }

    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Saved before super.onStop so that onCreateView can restore the position if this view is
        // reused.
        if (mWaterfall != null
            && mWaterfall.getRefreshView() != null
            && ((RecyclerView)mWaterfall.getRefreshView()).getLayoutManager() != null) {
            mLayoutManagerPicked = ((RecyclerView)mWaterfall.getRefreshView()).getLayoutManager().onSaveInstanceState();
        }
        mHeader.setEnableBannerExpose(false);
        // Sends the exposure items gathered for this page's URL.
        MGPathStatistics.getInstance().sendOpenUpItems(mPageUrl);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The header's countdown would otherwise tick on, holding the page, until it ends.
        if (mHeader != null) {
            mHeader.getPromotionView().cancelCountDown();
        }
    }
}
