/*
 * Hosts a pull-to-refresh waterfall list whose pages come from a loader the subclass supplies, and
 * passes each result to subclass hooks. onCreate reads the request URL and params from the
 * arguments. onCreateView builds the view once and hands back the same view on later calls.
 * onActivityCreated wires the refresh, last-item and scroll listeners, then starts the first load,
 * but only for a newly built view. The refreshing and loadingMore flags allow one request of each
 * kind at a time, and cursor is sent with each next-page request.
 */
package com.brivazo.v2.waterfall.list;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.fragment.MGBaseFragment;
import com.bellano.model.MGBaseData;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.waterfall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public abstract class BaseWaterfallFragment extends MGBaseFragment {

    /**
     * Starts true, so loadMore returns at once until this flag is cleared.
     */
    protected boolean noMore = true;
    /**
     * Sent under the "mbook" key by loadMore to ask for the page after the current one.
     */
    protected String cursor = "";
    protected boolean refreshing = false;
    protected boolean loadingMore = false;

    protected String reqUrl = null;
    protected String cacheKey = null;
    protected Map<String, String> params = null;
    protected boolean autoLoad = true;
    protected String initialKey = null;
    protected boolean saveOnStop = false;
    /**
     * True when onCreateView handed back the cached view; onActivityCreated then skips wiring the
     * listeners and loading again.
     */
    protected boolean viewRecreated = false;

    protected View mContentView = null;
    protected BaseWaterfallListView listView = null;

    protected WaterfallAdapter adapter = null;
    protected WaterfallDataLoader loader  = null;


    protected AutoScrollBanner banner;

    public final static String reqUrlKey = "key_waterfall_req_url";
    public final static String paramsKey = "key_waterfall_params";

    private View mEmptyView = null;
    private View backToTopButton = null;
    private boolean dataLoaded = false;
    private boolean scrollLocked = false;

    public BaseWaterfallFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, reqUrl and params stay null; refreshData and loadMore both accept a
        // null params map.
        if (getArguments() != null) {
            String tmp = getArguments().getString(reqUrlKey, "");
            // An empty or missing URL leaves reqUrl at its earlier value instead of storing "".
            if (!TextUtils.isEmpty(tmp)) {
                reqUrl = tmp;
            }
            params = (HashMap<String, String>) getArguments().getSerializable(paramsKey);
        }
        adapter = createAdapter();
        loader = createLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned to be added again.
        if (mContentView != null) {
            ViewParent parent = mContentView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mContentView);
            }
            view = mContentView;
            viewRecreated = true;
        } else {
          RelativeLayout root = (RelativeLayout)inflater.inflate(R.layout.fragment_base_waterfall, container, false);
          view = root;
          mContentView = view;
          viewRecreated = false;

          listView = new BaseWaterfallListView(getActivity());

          mEmptyView = inflater.inflate(R.layout.base_waterfall_empty, container, false);
          // Converts 60dp to pixels for the top padding of the empty view, for example 120 px at a
          // density of 2.
          int offset = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                  .getDisplayMetrics()));
          mEmptyView.setPadding(0, offset, 0, 0);
          listView.setEmptyView(mEmptyView);
          View loadingView = inflater.inflate(R.layout.base_loading_progress, container, false);
          TextView footView = (TextView) loadingView.findViewById(R.id.content);
          footView.setText(R.string.base_loading_text);
          listView.setLoadingFootView(loadingView);
          View endFootView = inflater.inflate(R.layout.base_end_foot_layout, container, false);
          listView.setEndFootView(endFootView);
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT);
          // Index 0 puts the list below the other children of the layout, so the back-to-top
          // button is drawn over it.
          root.addView(listView, 0, params);

          backToTopButton = root.findViewById(R.id.list_back_to_top);
          backToTopButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
              // The lock is checked at click time, and the scroll to the top runs 100 ms later on
              // the list's own queue.
              if (!scrollLocked && listView != null) {
                listView.postDelayed(new Runnable(){
                  public void run(){
                    listView.scrollToTop();
                  }
                }, 100);
              }
            }
          });
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only for a new view; a reused view already has its listeners and data, so a second
        // load is avoided.
        if (!viewRecreated) {
            adapter.setInitialKey(initialKey);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
                    refreshData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
                    loadMore();
                }
            });
            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
                public void onLastItemVisible(){
                    loadMore();
                }
            });
            listView.setOnScrollListener(new BaseWaterfallListView.OnScrollListener(){
                public void onScroll(AbsListView absView, int firstVisibleItem, int visibleCount, int totalCount){
                    // show the back-to-top button once the list is scrolled past 40 items
                    if (firstVisibleItem > 40 && !scrollLocked) {
                      backToTopButton.setVisibility(View.VISIBLE);
                    } else {
                        // Reached when firstVisibleItem is 40 or less, or while scrolling is
                        // locked: 41 shows the button, 40 hides it.
                        backToTopButton.setVisibility(View.GONE);
                    }
                }
            });
            // The list stays hidden until the first refresh succeeds or fails, and both paths make
            // it visible again.
            listView.setVisibility(View.INVISIBLE);
            loadInitialData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only true after enableCacheSave has been called.
        if (saveOnStop) {
            PathStatisticsProxy.getInstance().submitPath(cacheKey);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected abstract WaterfallAdapter createAdapter();

    protected abstract WaterfallDataLoader createLoader();

    protected abstract void onRefreshData(MGBaseData data);

    protected abstract void onMoreData(MGBaseData data);

    protected abstract void showEmptyState();

    public void enableCacheSave() {
        saveOnStop = true;
    }



    /**
     * When autoLoad is false nothing is fetched here, and the list stays invisible until a refresh
     * completes.
     */
    public void loadInitialData() {
        if (autoLoad) {
            showProgress();
            refreshData();
        }
    }

    public boolean getDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean flag) {
        dataLoaded = flag;
    }


    /**
     * Jumps to the first row, then puts the pull-to-refresh view into its refreshing state; a
     * refresh already in flight makes this a no-op.
     */
    public void refresh() {
        if (listView != null && (!refreshing)) {
            listView.getRefreshableView().setSelection(0);
            listView.setRefreshing();
        }
    }

    public void addHeaderView(View headerView) {
        if (null != listView) {
            listView.getRefreshableView().addHeaderView(headerView);
        }
    }

    /**
     * Only one refresh runs at a time, and refreshing stays true until the success or failure path
     * clears it.
     */
    public final void refreshData() {

        if (refreshing) {
            return;
        }
        refreshing = true;
        // The request gets its own copy of params, so the loader and the fragment never share one
        // map.
        Map<String, String> tmpParams = new HashMap<String, String>();

        if (params != null) {
            tmpParams.putAll(params);
        }
        // Builds the loader again if it is missing, so a refresh always has a loader to use.
        if (loader == null) {
            loader = createLoader();
        }

        addIdToQueue(loader.requestFirstPage(tmpParams, new WaterfallDataLoader.DataCallback() {
            @Override
            public void onSuccess(final MGBaseData obj) {
                // If the fragment is detached or has no list, only the flag is cleared, so a later
                // refresh is not blocked.
                if (isAdded() && listView != null) {
                    // Posts to the main looper so that view updates run on the UI thread, whatever
                    // thread calls onSuccess.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    });

                    // The data is applied 300 ms after the refresh indicator closes; refreshing
                    // stays true until then, so a pull during that gap is ignored.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            if (!listView.isShown()) {
                                listView.setVisibility(View.VISIBLE);
                            }
                            onRefreshData(obj);
                            dataLoaded = true;
                            refreshing = false;
                        }
                    }, 300L);
                } else {
                    refreshing = false;
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                // Cleared before the attached check, so a failure never leaves refreshing stuck.
                refreshing = false;
                if (isAdded() && listView != null) {
                    hideProgress();
                    if (!listView.isShown()) {
                        listView.setVisibility(View.VISIBLE);
                        listView.showEndFootView();
                    }
                    listView.onRefreshComplete();
                    // Existing items are kept when a refresh fails; the empty state is shown only
                    // when the adapter has nothing to display.
                    if (adapter.isEmpty()) {
                        adapter.resetData();
                        listView.setAdapter(adapter);
                        showEmptyState();
                    }
                }

            }
        }));
    }

    public final void loadMore() {
        // Skipped while a next-page request is in flight or while noMore is set.
        if (loadingMore || noMore) {
            return;
        }
        loadingMore = true;
        Map<String, String> tmpParams = new HashMap<String, String>();
        if (params != null) {
            tmpParams.putAll(params);
        }
        // paging cursor for the next page
        tmpParams.put("mbook", cursor);

        // Uses the loader created in onCreate; unlike refreshData, this method does not create a
        // loader when it is missing.
        addIdToQueue(loader.requestNextPage(tmpParams, new WaterfallDataLoader.DataCallback() {
            @Override
            public void onSuccess(MGBaseData data) {
                loadingMore = false;
                // The flag is cleared first, so a detached fragment still allows later requests;
                // the list and hook are touched only when the fragment is attached.
                if (isAdded()) {
                    listView.onRefreshComplete();
                    onMoreData(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Clears the flag and closes the indicator, so the next time the last item becomes
                // visible a retry is made with the same cursor.
                loadingMore = false;
                listView.onRefreshComplete();
            }
        }));
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    protected void setEmptyIcon(Drawable iconDrawable) {
        if (mEmptyView != null && iconDrawable != null) {
            TextView tv = (TextView)mEmptyView.findViewById(R.id.empty_text);
            // setCompoundDrawables draws nothing useful unless the drawable's bounds are already
            // set; the resource-id version uses intrinsic bounds instead.
            tv.setCompoundDrawables(null, iconDrawable, null, null);
        }
    }

    protected void setEmptyIcon(int resId) {
        // Zero or negative ids are ignored, and so are calls made before the empty view has been
        // inflated.
        if (mEmptyView != null && resId > 0 && getResources() != null) {
            Drawable iconDrawable = getResources().getDrawable(resId);
            TextView tv = (TextView)mEmptyView.findViewById(R.id.empty_text);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);
        }
    }

    protected void setEmptyText(String resStr) {
        if (mEmptyView != null && !TextUtils.isEmpty(resStr)) {
            TextView tv = (TextView)mEmptyView.findViewById(R.id.empty_text);
            tv.setText(resStr);
        }
    }

    protected void setEmptyText(int resId) {
        if (mEmptyView != null && resId > 0 && getResources() != null) {
            String resStr = getResources().getString(resId);
            TextView tv = (TextView)mEmptyView.findViewById(R.id.empty_text);
            tv.setText(resStr);
        }
    }

    /**
     * While locked, the next scroll event hides the back-to-top button and clicks on it do
     * nothing.
     */
    protected void lockScroll() {
        scrollLocked = true;
    }

    protected void unlockScroll() {
        scrollLocked = false;
    }

    protected List<GoodsWaterfallData> mergeGoodsLists(List<GoodsWaterfallData> original,
                                                       List<GoodsWaterfallData> comming) {
        // Builds a new list, so neither input is changed: 3 original items and 2 incoming items
        // give 5, originals first.
        List<GoodsWaterfallData> merge = new ArrayList<GoodsWaterfallData>();

        if (original != null && original.size() > 0) {
            merge.addAll(original);
        }

        if (comming != null && comming.size() > 0) {
            merge.addAll(comming);
        }
        return merge;
    }
}
