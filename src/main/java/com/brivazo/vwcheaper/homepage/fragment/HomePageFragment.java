/*
 * Home page built on the waterfall base fragment. A header view sits above a waterfall list, and a
 * category tab strip is pinned over the list; FilterSyncController keeps that strip in step with
 * the tab list inside the header. HomePageLoader supplies the pages. onRefreshData binds the
 * header and the filters, attaches the header, adapter and listeners on the first load, and
 * replaces the list items, while onLoadMoreData appends to them. Picking a category in either
 * strip sets cateChanging and a cateId request parameter; this keeps the header from rebinding,
 * and it lasts for that one refresh. The view tree and the scroll position are kept when the view
 * is rebuilt, and a welcome pop-up is fetched only when the view is first built.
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
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.utils.EventTracker;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;
import com.brivazo.galberen.GalbeRen;
import com.brivazo.v2.waterfall.base.BaseWaterfallAdapter;
import com.brivazo.v2.waterfall.base.WaterfallBaseFragment;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.homepage.adapter.HomeWallAdapter;
import com.brivazo.vwcheaper.homepage.adapter.TabSelectAdapter;
import com.brivazo.vwcheaper.homepage.api.HomePageData;
import com.brivazo.vwcheaper.homepage.api.data.WelcomPopWinData;
import com.brivazo.vwcheaper.homepage.dualfilter.FilterSyncController;
import com.brivazo.vwcheaper.homepage.dualfilter.WelcomePopWindow;
import com.brivazo.vwcheaper.homepage.loader.HomePageLoader;
import com.brivazo.vwcheaper.homepage.view.HomePageHeadView;
import com.brivazo.vwcheaper.homepage.view.HorizonCenterRecycle;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageFragment extends WaterfallBaseFragment{
    /**
     * Created once in onCreateView and reused when the view is rebuilt; it is added to the list as
     * a header only on the first load.
     */
    private HomePageHeadView headView;
    private FilterSyncController filterController;
    /**
     * Root layout kept across view recreation. It is null only before the first onCreateView,
     * which is how onCreateView tells a first build from a rebuild.
     */
    RelativeLayout rootView2;
    /**
     * Scroll state saved in onStop and restored when onCreateView rebuilds the view.
     */
    private Parcelable layoutState;
    /**
     * 折叠高度
     */
    private int headHeight;
    private static String welcomeUrl = "http://www.shop.example/xmapi/system/v3/welcome/index";
    private WelcomePopWindow welcomeDialog;
    /**
     * Last dy and dx passed to onScroll; scrollToTopAndRefresh scrolls only when either of them is
     * non-zero.
     */
    private int scrollDy;
    private int scrollDx;
    /**
     * True from a category pick until its refresh result is handled. While it is set,
     * requestRefresh keeps cateId and onRefreshData skips rebinding the header and the filters.
     */
    private boolean cateChanging = false;
    /**
     * Set by scrollToTopAndRefresh so that the next idle scroll state hides the pinned strip and
     * clears this flag.
     */
    private boolean refreshOnTop = false;
    /**
     * Guards the one-time attachment of the header, adapter and listeners in onRefreshData;
     * nothing ever sets it back to true.
     */
    private boolean firstLoad = true;
    /**
     * Set when refer data came from saved state, so the next onCreateView uses that data instead
     * of reading the current path.
     */
    private boolean hasReferUrl = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refer data is restored only when a non-empty referuri was saved; otherwise onCreateView
        // rebuilds it from PathStatisticsProxy.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("referuri"))) {
            hasReferUrl = true;
            mReferUrl = savedInstanceState.getString("referuri");
            mReferUrls = savedInstanceState.getStringArrayList("referuris");
        }
        adapter.setTrackPageId("go://index");
        PathStatisticsProxy.getInstance().recordRefer("go://index", "000000007");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The first build creates the header, the root, the pinned strip and the pop-up; later
        // calls reuse them.
        if (rootView2 == null) {
            headView = new HomePageHeadView(getActivity());
            rootView2 = (RelativeLayout) inflater.inflate(R.layout.fragment_homepage, container, false);
            RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The list fills the root, and the strip added after it is drawn on top of the list.
            rootView2.addView(mContentView,params);
            // The strip is 45dp high; the same 45dp is subtracted from the header height and used
            // as the scroll offset when a category is picked.
            RelativeLayout.LayoutParams params1 =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenTools.getInstance().dipToPx(45.0F));
            HorizonCenterRecycle recycle = new HorizonCenterRecycle(inflater.getContext());
            // Starts hidden; onScroll shows it once the header has scrolled out.
            recycle.setVisibility(View.INVISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(inflater.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycle.setLayoutManager(manager);
            recycle.setBackgroundColor(getResources().getColor(R.color.white));
            rootView2.addView(recycle, params1);
            // Links the pinned strip with the header's tab list; later item updates, visibility
            // changes and listeners all go through this controller.
            filterController = new FilterSyncController(recycle, headView.getRecyclerView());
            welcomeDialog = new WelcomePopWindow(getActivity());
            loadWelcomePop();

        } else {
            // On a rebuild the strip is removed and added again, so it stays the last child and is
            // drawn above the list.
            rootView2.addView(mContentView);
            rootView2.removeView(filterController.getTopRecycler());
            rootView2.addView(filterController.getTopRecycler());
            // Restores the scroll position saved in onStop; each link of the chain is checked
            // because the list may not be set up yet.
            if (layoutState != null && waterfallFlow != null && waterfallFlow.getRefreshView()!= null && ((RecyclerView) waterfallFlow.getRefreshView()).getLayoutManager() != null)
            ((RecyclerView) waterfallFlow.getRefreshView()).getLayoutManager().onRestoreInstanceState(layoutState);
        }
        // Banner exposure is switched on again each time the view is shown; scrolling and onStop
        // turn it off.
        headView.setEnableBannerExpose(true);
        // Restored refer data is used only once, so later rebuilds read the current path again.
        if (hasReferUrl) {
            hasReferUrl = false;
        } else {
            mReferUrl = PathStatisticsProxy.getInstance().get("current_url");
            // Appends to a clone of the recorded refer list, not to the list itself.
            mReferUrls = (ArrayList) PathStatisticsProxy.getInstance().getRefs().clone();
            mReferUrls.add(mReferUrl);
            fillRefs();
        }

        pageEvent("go://index");
        return rootView2;
    }

    /**
     * Requests the system config once and hands its result to the welcome pop-up; a failure is
     * ignored, so no pop-up is shown.
     */
    private void loadWelcomePop() {
        UICallback api = new UICallback() {
            @Override
            public void onSuccess(Object response) {
                WelcomPopWinData data = (WelcomPopWinData) response;
                showWelcomePop(data);
            }

            @Override
            public void onFailure(int i, String s) {

            }

            public void showWelcomePop(WelcomPopWinData data){
                welcomeDialog.showResult(data.result);
            }
        };

        // Passing WelcomPopWinData.class as the response type is what makes the cast in onSuccess
        // hold.
        BaseApi.getInstance().getMWP("","mwp.tomato.systemConfig","1",false,null,WelcomPopWinData.class,api);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected BaseWaterfallAdapter createAdapter() {
        return new HomeWallAdapter(getActivity());
    }

    @Override
    protected WaterfallLoader createDataProvider() {
        return new HomePageLoader();
    }

    /**
     * Category picks set cateChanging before calling this method, which is what keeps their cateId
     * in the request.
     */
    @Override
    public void requestRefresh() {
        // 不是切换分类引起的刷新时去掉cateId
        if (!cateChanging && requestParams != null)
            requestParams.remove("cateId");
        super.requestRefresh();
    }

    /**
     * Handles a first-page result. A null result shows the empty view, and nothing happens at all
     * once the list or the activity is gone.
     */
    @Override
    public void onRefreshData(MGBaseData data) {
        if (waterfallFlow == null || getActivity() == null)
            return;

        if (data != null) {
            HomePageData homePageData = (HomePageData) data;
            HomePageData.HomePageResult result = homePageData.getResult();
            waterfallFlow.hideEmptyView();
            // A category refresh replaces only the wall; the header and the tabs keep their
            // current state.
            if (!cateChanging) {
                headView.bindData(result);
                filterController.setItemsAndResetScroll(result.filter);
            }
            // noMoreData and bookId are taken from the wall; when there is no wall they keep their
            // previous values.
            if (result.wall != null ) {
                noMoreData = result.wall.isEnd;
                bookId = result.wall.mbook;
            } else {
                waterfallFlow.showEndFooter();
            }
            // Measures the header unconstrained to get its full height before layout.
            headView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The collapse height leaves out the 45dp tab row. For example, a 600px header at 3x
            // density (45dp = 135px) gives 465; onScroll compares against this value.
            headHeight = headView.getMeasuredHeight() - ScreenTools.getInstance().dipToPx(45.0F);
            // On a normal refresh the adapter's cateId becomes the first filter's id, so the first
            // tab is the default.
            if (!cateChanging && result.getFilter().size() > 0)
                adapter.putParam("cateId", result.getFilter().get(0).cateId);

            // Runs once per fragment, so the header, the adapter and the listeners stay attached
            // across later refreshes and view rebuilds.
            if (firstLoad) {
                waterfallFlow.addHeaderView(headView);
                waterfallFlow.setAdapter(adapter);
                waterfallFlow.setOnScrollListener(new GalbeRen.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // When scrolling stops, banner exposure is allowed again, and after a
                        // scroll-to-top refresh the pinned strip is hidden.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            headView.setEnableBannerExpose(true);
                            if (refreshOnTop) {
                                filterController.setVisibilitySynced(View.INVISIBLE);
                                refreshOnTop = false;
                            }
                        }
                    }

                    @Override
                    public void onScroll(RecyclerView recyclerView, int dx, int dy) {
                        // 头部还没滚出屏幕时隐藏顶部筛选栏
                        if ((-dy < headHeight) && dx == 0) {
                            // Example: with headHeight 465, a dy of -200 gives 200 < 465 and hides
                            // the strip here; a dy of -500, or any non-zero dx, goes to the else
                            // branch and shows it.
                            filterController.setVisibilitySynced(View.INVISIBLE);
                        } else  {
                            filterController.setVisibilitySynced(View.VISIBLE);
                        }
                        // Kept so scrollToTopAndRefresh can tell whether the list has moved.
                        scrollDy = dy;
                        scrollDx = dx;
                        // Banner exposure pauses while the list scrolls and resumes when it goes
                        // idle.
                        headView.setEnableBannerExpose(false);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    }
                });
                firstLoad = false;
                // A pick in the pinned strip scrolls to position 1, just past the header, with a
                // 45dp offset that matches the strip's height, and then refreshes.
                filterController.addTopListener(new TabSelectAdapter.OnCateSelectedListener() {
                    @Override
                    public void onCateSelected(String cateId, String title,int position) {
                        if (requestParams == null)
                            requestParams = new HashMap<>();
                        // cateId and cateChanging must both be set before requestRefresh, or that
                        // call removes cateId.
                        requestParams.put("cateId", cateId);
                        cateChanging = true;
                        waterfallFlow.scrollToPosition(1, ScreenTools.getInstance().dipToPx(45.0F));
                        requestRefresh();
                        onCategorySelected(cateId,title);
                    }

                });
                // A pick in the header's own tab list does the same, but without scrolling.
                filterController.addBottomListener(new TabSelectAdapter.OnCateSelectedListener() {
                    @Override
                    public void onCateSelected(String cateId, String title,int position) {
                        if (requestParams == null)
                            requestParams = new HashMap<>();
                        requestParams.put("cateId", cateId);
                        cateChanging = true;
                        requestRefresh();
                        onCategorySelected(cateId,title);
                    }
                });
            }

            // setData replaces the list contents; onLoadMoreData appends to them instead.
            if (homePageData.getResult().wall != null) {
                adapter.setData(homePageData.getResult().wall.list);
            }
            if (noMoreData) {
                waterfallFlow.showEndFooter();
            } else {
                waterfallFlow.hideFooter();
            }
            // Cleared only after a result is handled. A null result leaves it set, so the next
            // refresh also keeps cateId and skips rebinding.
            if (cateChanging)
                cateChanging = false;
        } else {
            waterfallFlow.showEmptyView();
        }
    }


    /**
     * Reports the pick, records the page path, then gives the adapter the new cateId. The id is
     * sent as an Integer when it is numeric: "12" becomes 12, while "all" fails to parse and stays
     * a string.
     */
    private void onCategorySelected(String cateId, String title) {
        HashMap<String, Object> cateInfo = new HashMap<>(2);
        try {
            cateInfo.put("cateId", Integer.valueOf(cateId));
        } catch (Exception e) {
            cateInfo.put("cateId", cateId);
        }
        cateInfo.put("cateName", title);
        EventTracker.getInstance().event("000000005", cateInfo);
        PathStatisticsProxy.getInstance().submitPath(mPageUrl);
        adapter.putParam("cateId", cateId);
    }

    @Override
    public void onLoadEmpty() {

    }

    /**
     * Appends a later page. Unlike onRefreshData, it never hides the footer and it ignores a null
     * result.
     */
    @Override
    protected void onLoadMoreData(MGBaseData data) {
        if (waterfallFlow == null || getActivity() == null)
            return;

        if (data != null) {
            HomePageData homePageData = (HomePageData) data;
            HomePageData.HomePageResult result = homePageData.getResult();
            if (result.wall != null) {
                noMoreData = result.wall.isEnd;
                bookId = result.wall.mbook;
                adapter.appendData(result.wall.list);
            }
            if (noMoreData) {
                waterfallFlow.showEndFooter();
            }
        }
    }

    /**
     * Smooth-scrolls to the top only when the last scroll delta was non-zero. The refresh runs 500
     * ms after the post either way, and refreshOnTop makes the next idle state hide the pinned
     * strip.
     */
    public void scrollToTopAndRefresh() {
        if (scrollDy != 0 || scrollDx != 0)
            ((RecyclerView) waterfallFlow.getRefreshView()).smoothScrollToPosition(0);
        waterfallFlow.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 500);
        refreshOnTop = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the scroll position for the rebuild in onCreateView, pauses banner exposure, and
     * records the page's track id with its refer url.
     */
    @Override
    public void onStop() {
        if (waterfallFlow != null && waterfallFlow.getRefreshView()!= null && ((RecyclerView) waterfallFlow.getRefreshView()).getLayoutManager() != null)
            layoutState = ((RecyclerView) waterfallFlow.getRefreshView()).getLayoutManager().onSaveInstanceState();
        headView.setEnableBannerExpose(false);
        PathStatisticsProxy.getInstance().recordTrackId(mPageUrl, mReferUrl);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The header's countdown would otherwise tick on, holding the page, until it ends.
        if (headView != null) {
            headView.getPromotionView().cancelCountDown();
        }
    }
}
