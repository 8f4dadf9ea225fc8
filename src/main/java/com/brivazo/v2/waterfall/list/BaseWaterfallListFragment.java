/*
 * Base for a pull-to-refresh waterfall list fragment whose adapter, data helper and response
 * parsing come from subclasses. onCreate reads the request URL and extra params from the arguments
 * and creates the adapter and helper. onCreateView builds the content view once and hands back the
 * same view on later calls. onActivityCreated, only for a freshly built view, attaches the scroll
 * and refresh listeners and starts the first load. reqInitData and reqMoreData send a copy of the
 * extra params through the helper, guard against overlapping loads with flags, and pass responses
 * to the parse methods.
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
import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.waterfall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public abstract class BaseWaterfallListFragment extends MGBaseFragment {
    public static final String KEY_WATERFALL_REQ_URL = "key_waterfall_req_url";
    public static final String KEY_WATERFALL_PARAMS = "key_waterfall_params";

    /**
     * Starts true, so reqMoreData does nothing until a subclass sets it to false.
     */
    protected boolean mIsEnd = true;
    /**
     * Sent with every load-more request under the "mbook" key.
     */
    protected String mBook = "";

    /**
     * Each flag is set when its request starts and cleared in every callback path, so at most one
     * init load and one more load run at a time.
     */
    protected boolean mLoadingInit = false;
    protected boolean mLoadingMore = false;

    protected String mReqUrl = null;
    protected String mSelfUrl = null;

    protected AutoScrollBanner mBanner;

    /**
     * Copied into a fresh map for each request, so helpers can add keys without changing it.
     */
    protected Map<String, String> mServerExtra = null;

    // 是否需要在onActivityCreated中调用reqInitData
    protected boolean mNeedInitRequestData = true;

    // 请求更新数据的action，不一定每个页面都需要，即为null; be careful!
    protected String mUpdateRequestAction = null;

    // 在onStop发送展示过的sourceid；默认false，不需要发送
    protected boolean mCanSendShowedItems = false;

    // 是否是复用的view，若是则不需要重新添加adapter，取消listener等操作
    protected boolean mIsReuseView = false;

    /**
     * Survives view destruction and is returned again by the next onCreateView.
     */
    protected View mContentView = null;

    protected BaseWaterfallListView mListView = null;
    protected BaseWaterfallListAdapter mAdapter = null;
    protected BaseWaterfallListDataHelper mDataHelper = null;
    private View mEmptyView = null;
    private View mToTopButton = null;

    // 请求是否成功
    private boolean mHadRequest = false;
    // 是否禁用回到顶部
    private boolean mDisableToTop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. An empty URL leaves mReqUrl null.
        if(getArguments() != null){
            String reqUrl = getArguments().getString(KEY_WATERFALL_REQ_URL, "");
            if(!TextUtils.isEmpty(reqUrl)){
                mReqUrl = reqUrl;
            }

            // getSerializable returns null when the key is absent, which reqInitData and
            // reqMoreData handle. A value that is not a HashMap fails this cast.
            @SuppressWarnings("unchecked")
            Map<String, String> serverExtra = (HashMap<String, String>) getArguments()
                    .getSerializable(KEY_WATERFALL_PARAMS);
            mServerExtra = serverExtra;
        }

        // Created before any view exists, so onActivityCreated and the request methods can use
        // them.
        mAdapter = createAdapter();
        mDataHelper = createDataHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned. Otherwise adding it again would throw.
        if (mContentView != null) {
            ViewParent parent = mContentView.getParent();
            if (parent != null) {
                ViewGroup parentView = (ViewGroup) parent;
                parentView.removeView(mContentView);
            }

            // Tells onActivityCreated to skip listener setup and the first load, which the cached
            // view already had.
            mIsReuseView = true;
        } else {
            ViewGroup ly = (ViewGroup) inflater
                    .inflate(R.layout.waterfall_ly, container, false);
            mContentView = ly;

            mIsReuseView = false;
            mListView = new BaseWaterfallListView(getActivity());

            // 空view
            mEmptyView = inflater.inflate(R.layout.empty_ly, container, false);
            // 60dp in pixels for this screen, e.g. 120 px at density 2.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());
            mEmptyView.setPadding(0, padding, 0, 0);
            mListView.setEmptyView(mEmptyView);

            View loadingView = inflater.inflate(R.layout.ptr_list_foot_layout, container, false);
            TextView loadingTextView = (TextView) loadingView.findViewById(R.id.foot_layout_text);
            loadingTextView.setText(R.string.loading);
            mListView.setLoadingFootView(loadingView);

            // 空footer
            View footerView = inflater.inflate(R.layout.no_more_layout, container, false);
            mListView.setEndFootView(footerView);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Index 0 places the list under the layout's other children, such as the to-top
            // button.
            ly.addView(mListView, 0, layoutParams);
            mToTopButton = ly.findViewById(R.id.to_top);
            mToTopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mDisableToTop && mListView != null) {
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.scrollToTop();
                            }
                        }, 100);
                    }
                }
            });
        }
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A reused view keeps its listeners and data, so none of this runs twice.
        if (!mIsReuseView) {
            mAdapter.setUpdateRequestAction(mUpdateRequestAction);
            // Pulling up and reaching the last item both call reqMoreData; the loading flag keeps
            // them from sending two requests.
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> ptrListView) {
                    reqInitData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> ptrListView) {
                    reqMoreData();
                }
            });
            mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    reqMoreData();
                }
            });
            mListView.setOnScrollListener(new BaseWaterfallListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    // 滑过40项后显示按钮
                    if (firstVisibleItem > 4 * 10 && !mDisableToTop) {
                        mToTopButton.setVisibility(View.VISIBLE);
                    } else {
                        mToTopButton.setVisibility(View.GONE);
                    }
                }
            });
            // Hidden until the first init request finishes; both callbacks make it visible.
            mListView.setVisibility(View.INVISIBLE);
            doInitData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs only after canSendShowedItems has been called.
        if (mCanSendShowedItems) {
            MGStatisticsManager.getInstance().sendOpenUpItems(mSelfUrl);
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

    public void canSendShowedItems() {
        mCanSendShowedItems = true;
    }

    public void doInitData() {
        // When a subclass clears mNeedInitRequestData, nothing is loaded here and it must start
        // the load itself.
        if (mNeedInitRequestData) {
            showProgress();
            reqInitData();
        }
    }

    /**
     * 是否已经请求数据，用于 该页面被切换时，判断是否已经请求了数据
     */
    public boolean hadRequest() {
        return mHadRequest;
    }

    /**
     * 设置是否已经请求数据
     */
    public void requestSuccess(boolean success) {
        // Overwrites the flag that a successful init load sets to true.
        mHadRequest = success;
    }

    public void refresh() {
        if (mListView != null) {
            // Ignored while an init load is running. It jumps to the first row before showing the
            // refreshing state.
            if (!mLoadingInit) {
                mListView.getRefreshableView().setSelection(0);
                mListView.setRefreshing();
            }
        }
    }

    public void addHeaderView(View view) {
        if (mListView != null) {
            mListView.getRefreshableView().addHeaderView(view);
        }
    }

    public final void reqInitData() {
        // A call while an init load is in flight is dropped.
        if (!mLoadingInit) {

            mLoadingInit = true;

            Map<String, String> paramsMap = new HashMap<>();
            if (mServerExtra != null) {
                paramsMap.putAll(mServerExtra);
            }

            // Recreated here if missing; reqMoreData has no such check.
            if (null == mDataHelper)
                mDataHelper = createDataHelper();

            int reqId = mDataHelper.reqInitData(paramsMap, new BaseWaterfallListDataHelper.OnRequestFinishListener() {
                @Override
                public void onSuccess(MGBaseData rsp) {
                    // If the fragment is detached or has no list, the response is dropped and only
                    // the flag is cleared.
                    if (isAdded() && mListView != null) {
                        // UI work is posted to the main thread, so the callback may arrive on any
                        // thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        final MGBaseData wallData = rsp;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onRefreshComplete();
                            }
                        });
                        // The flag is cleared only after this 300 ms delayed parse, so a new init
                        // load cannot start before the previous data is applied.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                if (!mListView.isShown()) {
                                    mListView.setVisibility(View.VISIBLE);
                                }
                                parseInitData(wallData);
                                mHadRequest = true;
                                mLoadingInit = false;
                            }
                        }, 300);
                    } else {
                        mLoadingInit = false;
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    // Cleared before the isAdded check, so a failure while detached still allows
                    // later loads.
                    mLoadingInit = false;
                    if (isAdded() && mListView != null) {
                        hideProgress();
                        // On a first failure the list is shown with the end footer so the user
                        // sees an end state instead of a blank screen.
                        if (!mListView.isShown()) {
                            mListView.setVisibility(View.VISIBLE);
                            mListView.showEndFootView();
                        }
                        mListView.onRefreshComplete();
                        // Only when no rows exist: the empty adapter is attached and
                        // parseFailedData lets the subclass show its failure state; existing rows
                        // are kept.
                        if (mAdapter.isEmpty()) {
                            mAdapter.cleanItems();
                            mListView.setAdapter(mAdapter);
                            parseFailedData();
                        }
                    }
                }
            });
            addIdToQueue(reqId);
        }
    }

    public final void reqMoreData() {
        // No request is sent while one is in flight or while mIsEnd is true.
        if (mLoadingMore == false && mIsEnd == false) {
            mLoadingMore = true;
            Map<String, String> paramsMap = new HashMap<>();
            if (mServerExtra != null) {
                paramsMap.putAll(mServerExtra);
            }
            // Put after the extras, so it replaces any "mbook" key they carry.
            paramsMap.put("mbook", mBook);

            int reqId = mDataHelper.reqMoreData(paramsMap, new BaseWaterfallListDataHelper.OnRequestFinishListener() {
                @Override
                public void onSuccess(MGBaseData rsp) {
                    // Cleared before the isAdded check so that detaching cannot leave loading
                    // stuck.
                    mLoadingMore = false;
                    if (isAdded()) {
                        mListView.onRefreshComplete();
                        parseMoreData(rsp);
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    mLoadingMore = false;
                    mListView.onRefreshComplete();
                }
            });
            addIdToQueue(reqId);
        }
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    protected void setEmptyIcon(Drawable icon) {
        // setCompoundDrawables uses the drawable's bounds as given, so the caller must set them
        // first. A null icon is ignored.
        if (mEmptyView != null && icon != null) {
            TextView text = (TextView) mEmptyView.findViewById(R.id.text);
            text.setCompoundDrawables(null, icon, null, null);
        }
    }

    protected void setEmptyIcon(int iconRes) {
        // Resource ids of 0 or below are ignored.
        if (mEmptyView != null && iconRes > 0 && getResources() != null) {
            Drawable icon = getResources().getDrawable(iconRes);
            TextView text = (TextView) mEmptyView.findViewById(R.id.text);
            // the loaded drawable has no bounds yet, so use its intrinsic size
            text.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
    }

    protected void setEmptyText(String msg) {
        // A null or empty message leaves the current text in place.
        if (mEmptyView != null && !TextUtils.isEmpty(msg)) {
            TextView text = (TextView) mEmptyView.findViewById(R.id.text);
            text.setText(msg);
        }
    }

    protected void setEmptyText(int msgRes) {
        if (mEmptyView != null && msgRes > 0 && getResources() != null) {
            String msg = getResources().getString(msgRes);
            TextView text = (TextView) mEmptyView.findViewById(R.id.text);
            text.setText(msg);
        }
    }

    /**
     * Hides the button on the next scroll callback and makes clicks do nothing.
     */
    protected void disableToTop() {
        mDisableToTop = true;
    }

    /**
     * Lets the button show again once the scroll position passes the threshold.
     */
    protected void enableTopTop() {
        mDisableToTop = false;
    }

    /**
     * Returns a new list with the favor feeds first, then the goods. Null or empty inputs are
     * skipped, so two nulls give an empty list.
     */
    protected List<GoodsWaterfallData> formatData(List<GoodsWaterfallData> favorFeeds,
                                                  List<GoodsWaterfallData> goods) {
        List<GoodsWaterfallData> res = new ArrayList<GoodsWaterfallData>();
        if (favorFeeds != null && favorFeeds.size() > 0) {
            res.addAll(favorFeeds);
        }
        if (goods != null && goods.size() > 0) {
            res.addAll(goods);
        }
        return res;
    }

    /**
     * @return adapter
     */
    protected abstract BaseWaterfallListAdapter createAdapter();

    /**
     * Called in onCreate and again by reqInitData if the helper is null.
     */
    protected abstract BaseWaterfallListDataHelper createDataHelper();

    /**
     * Runs on the main thread after the 300 ms delay, with the list already visible.
     */
    protected abstract void parseInitData(MGBaseData wallData);

    protected abstract void parseMoreData(MGBaseData wallData);

    /**
     * Called only when an init load fails and the adapter has no rows.
     */
    protected abstract void parseFailedData();
}
