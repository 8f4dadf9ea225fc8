/*
 * Hosts a pull-to-refresh waterfall grid with an empty view and a back-to-top button, and drives
 * page loading through the subclass's data helper and adapter. Both are built in onCreate by the
 * factory methods. reqInitData runs from doInitData or the refresh listener; its reply returns
 * through mWaterfall.refreshOver to onRefreshOver and then parseInitData. Scrolling to the bottom
 * calls reqMoreData, whose reply goes to parseMoreData. mIsReqRefreshing and mIsReqMoreing allow
 * one request of each kind at a time, and mIsEnd stops paging.
 */
package com.brivazo.v2.waterfall.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.bellano.fragment.MGBaseFragment;
import com.bellano.model.MGBaseData;
import com.brivazo.galberen.BaseGalbeRenItem;
import com.brivazo.galberen.GalbeRen;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.waterfall.R;
import com.garvebex.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MGBaseWaterfallFlowFragment extends MGBaseFragment {
    public static final String WATERFALL_CONFIG_COLUMNCOUNT = "waterfall_config_columncount";
    public static final String WATERFALL_CONFIG_SCALE = "waterfall_config_scale";
    public static final String WATERFALL_CONFIG_LEFTMARGIN = "waterfall_config_leftMargin";
    public static final String WATERFALL_CONFIG_RIGHTMARGIN = "waterfall_config_rightMargin";
    public static final String WATERFALL_CONFIG_HORIZONTALSPACING = "waterfall_config_horizontalSpacing";
    public static final String WATERFALL_CONFIG_VERTICALSPACING = "waterfall_config_verticalSpacing";
    public static final String WATERFALL_CONFIG_CUSTOM = "waterfall_config_custom";

    public static final String WATERFALL_PARAMERS_KEY = "paramers";
    public static final String WATERFALL_REQ_URL_KEY = "req_url";

    protected MGWaterfallFlow mWaterfall;

    private View mEmptyView;

    /**
     * While true, neither reqMoreData nor the scroll-bottom listener asks for another page.
     */
    protected boolean mIsEnd;
    /**
     * Sent as the "mbook" parameter with every next-page request.
     */
    protected String mBook;

    private boolean mDisableToTop;

    private ImageView mToTopBtn;

    protected View mContentView;

    protected View mFooterView;

    protected AutoScrollBanner mBanner;

    protected MGBaseWaterfallDataHelper mDataHelper;

    protected String mReqUrl;
    /**
     * Copied into the parameters of every first-page and next-page request.
     */
    protected Map<String, String> mServerExtra;
    private int mResumeOffsetPos = 0;
    private String mCfrom;

    protected MGBaseWaterfallAdapter mAdapter;

    private View.OnTouchListener onTouchListener = null;
    private GalbeRen.OnScrollListener mScrollListener = null;

    /**
     * True when onCreateView returned the cached view, in which case onActivityCreated skips
     * listener setup and the first load.
     */
    protected boolean mIsUserOldView;

    protected boolean mIsReqMoreing = false;

    protected boolean mIsReqRefreshing = false;

    /**
     * When false, doInitData does nothing, so the first load waits for an explicit refresh.
     */
    protected boolean mNeedInitReqData = true;

    /**
     * Set by canSendShowedItems; onStop flushes the adapter's shown-item batch only when it is
     * true.
     */
    protected boolean mCanSendShowedItems;
    protected String mSelfUrl;
    protected String mUpdateReqAction;

    private boolean mNeedOverToast = true;

    // if request has been sent
    private boolean mHadReq = false;

    private PopupWindow mRefreshPopupWindow;

    protected boolean mNeedRemoveRepeat = true;

    List<ImageData> mHeadItems;

    boolean mCanPullDownRefresh = true;
    protected boolean mDetailIsSingle = false;
    private boolean mToTopVisibility = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before any view exists, so subclasses can use them as soon as super.onCreate
        // returns.
        mDataHelper = dataHelperFactory();
        mAdapter = adapterFactory();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    protected void setEmptyIcon(Drawable drawable) {
        if (mEmptyView != null && drawable != null) {
            ImageView iv = (ImageView) mEmptyView.findViewById(R.id.icon);
            iv.setImageDrawable(drawable);
        }
    }

    protected void setEmptyIcon(int id) {
        // Negative ids are skipped; the view must already exist, so this is a no-op before
        // onCreateView.
        if (mEmptyView != null && id >= 0 && getResources() != null) {
            ImageView iv = (ImageView) mEmptyView.findViewById(R.id.icon);
            iv.setImageResource(id);
        }
    }

    protected void setEmptyText(int id) {
        if (mEmptyView != null && id >= 0) {
            String str = getString(id);
            setEmptyText(str);
        }
    }

    protected void setEmptyText(String str) {
        if (mEmptyView != null && !TextUtils.isEmpty(str)) {
            TextView tv = (TextView) mEmptyView.findViewById(R.id.text);
            tv.setText(str);
        }
    }

    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // The content view is kept across view recreation; it must be detached from its old parent
        // before being returned, since a view can have only one parent.
        if (mContentView != null) {
            if (mContentView.getParent() != null) {
                ((ViewGroup) mContentView.getParent())
                        .removeView(mContentView);
            }
            mIsUserOldView = true;
            return mContentView;
        }
        mContentView = inflater.inflate(R.layout.waterfall_ly, container,
                false);
        mIsUserOldView = false;
        mWaterfall = new MGWaterfallFlow(getActivity());

        // 7dp is used for both gutters and both side margins.
        int divider = ScreenTools.instance(getActivity()).dip2px(7);
        mWaterfall.setHorizontalDividerLength(divider);
        mWaterfall.setVerticalDividerLength(divider);
        mWaterfall.setLeftRightMargin(divider, divider);
        ((ViewGroup) mContentView).addView(mWaterfall, 0);
        if (onTouchListener != null) {
            mWaterfall.setOnTouchListener(onTouchListener);
        }
        if (mScrollListener != null) {
            mWaterfall.setOnScrollListener(mScrollListener);
        }
        mToTopBtn = (ImageView) mContentView.findViewById(R.id.to_top);
        // set empty view
        mEmptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.mini_listview_empty_ly, null);
        mWaterfall.setEmptyView(mEmptyView);
        mEmptyView.setVisibility(View.GONE);
        mToTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mDisableToTop) {
                    mWaterfall.setSelection(0);
                }
            }
        });
        return mContentView;
    }

    protected void disableToTop() {
        mDisableToTop = true;
    }

    protected void enableTopTop() {
        mDisableToTop = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped for a reused view, which already has its listeners and data.
        if (!mIsUserOldView) {
            mWaterfall.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onPullDown(float offset) {
                }

                @Override
                public void onRefresh() {
                    reqInitData();
                }

                @Override
                public void onRefreshOver(Object result) {
                    // mIsReqRefreshing is cleared here, when the waterfall finishes a refresh.
                    // Both loader callbacks trigger this through refreshOver, which gets null on
                    // failure or a dropped reply, so parsing is skipped then.
                    mHadReq = true;
                    mIsReqRefreshing = false;
                    if (result != null) {
                        parseInitData((MGBaseData) result);
                    }
                }
            });

            mWaterfall.setOnScrollBottomListener(new GalbeRen.OnScrollBottomListener() {

                @Override
                public void onScrollBottom() {
                    // More than two items are needed before paging, so an empty or nearly empty
                    // grid does not request more.
                    if (mAdapter.getItemCount() > 2 && !mIsEnd) {
                        reqMoreData();
                    }
                }
            });

            mWaterfall.setOnPositionListener(new GalbeRen.OnPositionListener() {
                @Override
                public void onPosition(int position) {
                    // Past position 8 the button shows, at 8 or below it hides; the isShown checks
                    // avoid redundant visibility changes.
                    if (mDisableToTop) {
                        mToTopBtn.setVisibility(View.GONE);
                    } else if (position > 8) {
                        if (!mToTopBtn.isShown()) {
                            mToTopBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mToTopBtn.isShown()) {
                            mToTopBtn.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // Kept invisible, but laid out, until the first reply or failure makes it visible in
            // the reqInitData callbacks.
            mWaterfall.setVisibility(View.INVISIBLE);
            // load the initial data
            doInitData();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void doInitData() {
        if (mNeedInitReqData) {
            showProgress();
            reqInitData();
        }
    }

    public void reqInitDataWithProgress() {
        // The request itself starts through the waterfall's refresh; if the view is not created,
        // only the progress is shown.
        showProgress();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        // Flushes the pending shown-item batch before the fragment stops.
        if (mCanSendShowedItems) {
            mAdapter.sendOpenUpItems();
        }
        super.onStop();
    }

    public void canSendShowedItems() {
        mCanSendShowedItems = true;
    }

    protected int getIndexInWaterfall(int detailPos) {
        return detailPos;
    }

    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public boolean hadReq() {
        return mHadReq;
    }

    public void reqSuccess() {
        mHadReq = true;
    }

    public MGBaseWaterfallDataHelper getDataHelper() {
        return mDataHelper;
    }

    public void setNeedOverToast(boolean needOverToast) {
        mNeedOverToast = needOverToast;
    }

    public void refresh() {
        if (mWaterfall != null) {
            mWaterfall.setToRefreshing();
        }
    }

    public void reqInitData() {
        // A call while a first-page request is pending is ignored; the flag is cleared in
        // onRefreshOver or in the detached-reply branch below.
        if (!mIsReqRefreshing) {
            mIsReqRefreshing = true;
            Map<String, String> params = new HashMap<String, String>();
            if (mServerExtra != null) {
                params.putAll(mServerExtra);
            }
            // Recreated if missing, so a refresh still works if the helper was never built.
            if (mDataHelper == null)
                mDataHelper = dataHelperFactory();
            mDataHelper.reqInitData(params,
                    new MGBaseWaterfallDataHelper.OnLoadFinishListener() {
                        @Override
                        public void getData(MGBaseData wallData) {
                            // The reply may arrive after the fragment has left its activity. In
                            // that case the refresh is ended without parsing, so mIsReqRefreshing is
                            // cleared and the refresh indicator stops.
                            if (mWaterfall != null && getActivity() != null) {
                                hideProgress();
                                // The first reply reveals the waterfall hidden in
                                // onActivityCreated.
                                if (!mWaterfall.isShown()) {
                                    mWaterfall.setVisibility(View.VISIBLE);
                                }
                                mWaterfall.refreshOver(wallData);
                            } else {
                                mIsReqRefreshing = false;
                                if (mWaterfall != null) {
                                    mWaterfall.refreshOver(null);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int failedtype, String errorMsg) {
                            if (mWaterfall != null) {
                                hideProgress();
                                if (!mWaterfall.isShown()) {
                                    mWaterfall.setVisibility(View.VISIBLE);
                                    mWaterfall.hideFooter();
                                }
                                mWaterfall.refreshOver(null);
                                // The empty view and parseFailedData apply only when no items are
                                // loaded; a failed refresh over existing items keeps them on
                                // screen.
                                if (mAdapter.getListData() == null || mAdapter.getListData().size() == 0) {
                                    mWaterfall.showEmptyView();
                                    parseFailedData();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Unlike reqInitData, this uses mDataHelper directly, so it relies on onCreate having built
     * it.
     */
    public void reqMoreData() {
        if (!mIsReqMoreing && !mIsEnd) {
            mIsReqMoreing = true;
            Map<String, String> params = new HashMap<String, String>();
            if (mServerExtra != null) {
                params.putAll(mServerExtra);
            }
            params.put("mbook", mBook);

            mDataHelper.reqMoreData(params,
                    new MGBaseWaterfallDataHelper.OnLoadFinishListener() {
                        @Override
                        public void getData(MGBaseData wallData) {
                            // The flag is cleared even if the activity is gone, so this
                            // instance can request further pages later.
                            mIsReqMoreing = false;
                            if (getActivity() != null) {
                                parseMoreData(wallData);
                            }
                        }

                        @Override
                        public void onFailed(int failedtype, String errorMsg) {
                            // The flag is cleared so that a later scroll to the bottom can retry.
                            mIsReqMoreing = false;
                            mWaterfall.loadingFooter();
                        }
                    });
        }
    }

    protected void addOtherView(MGBaseData data) {

    }

    public MGBaseWaterfallAdapter getAdapter() {
        return mAdapter;
    }

    public void addHeader(View view) {
        mWaterfall.addHeaderView(view);
    }

    protected void formatData(List<? extends BaseGalbeRenItem> listData) {

    }

    public boolean hasWaterfallData() {
        // False while the adapter has not been created yet.
        boolean hasWaterfallData = false;
        if (mAdapter != null) {
            hasWaterfallData = mAdapter.getItemCount() > 0;
        }
        return hasWaterfallData;
    }

    /**
     * Receives the first page after each refresh ends with data.
     */
    public abstract void parseInitData(MGBaseData data);

    /**
     * Called only while the fragment is attached to an activity.
     */
    protected abstract void parseMoreData(MGBaseData data);

    /**
     * Called after a failed first-page load when the adapter holds no items.
     */
    public abstract void parseFailedData();

    protected abstract MGBaseWaterfallDataHelper dataHelperFactory();

    protected abstract MGBaseWaterfallAdapter adapterFactory();
}
