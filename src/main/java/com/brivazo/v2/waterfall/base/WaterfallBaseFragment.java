/*
 * An abstract fragment that shows a pull-to-refresh waterfall list. The subclass supplies the
 * loader and adapter, along with the callbacks that consume each loaded page. onCreateView builds
 * the content view once and hands the same view back on later calls. onActivityCreated wires up
 * the listeners and starts the first load, but only for a freshly built view. A refresh runs
 * requestRefresh, then the loader's loadFirstPage, then the flow's refreshOver; the refresh
 * listener's onRefreshOver then passes non-null data to onRefreshData. Paging runs loadMore, then
 * loadNextPage, then onLoadMoreData. The refreshing and loadingMore flags stop a second request
 * from starting while one is still in flight.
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
import com.garvebex.RefreshLayout;
import com.brivazo.waterfall.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WaterfallBaseFragment extends MGBaseFragment {

    public static final String REQ_URL = "req_url";
    public static final String PARAMS_KEY = "paramers";

    public static final String CONFIG_COLUMN_COUNT = "waterfall_config_columncount";

    public static final String CONFIG_LEFT_MARGIN = "waterfall_config_leftMargin";
    public static final String CONFIG_RIGHT_MARGIN = "waterfall_config_rightMargin";

    public static final String CONFIG_H_SPACING = "waterfall_config_horizontalSpacing";
    public static final String CONFIG_V_SPACING = "waterfall_config_verticalSpacing";

    public static final String CONFIG_CUSTOM = "waterfall_config_custom";
    public static final String CONFIG_SCALE = "waterfall_config_scale";

    protected MGWaterfallFlow waterfallFlow;
    protected BaseWaterfallAdapter adapter;
    protected WaterfallLoader dataProvider;

    // banner（头图）支持变量
    protected AutoScrollBanner bannerView;
    List<ImageData> bannerImages;

    // 上拉回滚到顶部
    private ImageView backToTopView;

    // 请求参数
    protected Map<String, String> requestParams;

    protected String dataKey;

    protected String bookId;

    protected View headerView;

    protected View mContentView;

    /**
     * Set to true when onCreateView hands back the existing view, which makes onActivityCreated
     * skip registering listeners and loading again.
     */
    protected boolean contentViewReused;
    /**
     * Only read in this class: while it is true, neither loadMore nor the bottom-scroll listener
     * asks for another page.
     */
    protected boolean noMoreData;
    protected String contentTag;
    /**
     * Set by markVisible and never cleared in this class, so once it is set, every later onStop
     * flushes the adapter's tracking parameters.
     */
    protected boolean pageVisible;

    /**
     * Toggled by lockScroll and unlockScroll; while it is set, the back-to-top button is hidden
     * and its clicks are ignored.
     */
    private boolean scrollLocked;

    private PopupWindow popupWindow;

    // 无数据提示页面
    private View mEmptyView;

    private PullListener pullListener;

    private View.OnTouchListener touchListener = null;
    private GalbeRen.OnScrollListener scrollListener = null;

    /**
     * True from the moment a next-page request starts until either loader callback runs; it blocks
     * duplicate loadMore calls.
     */
    protected boolean loadingMore = false;
    /**
     * Set when requestRefresh starts; it is cleared only in onRefreshOver, not in the loader
     * callbacks.
     */
    protected boolean refreshing = false;
    /**
     * When false, startInitialLoad does nothing, so data appears only after an explicit refresh.
     */
    protected boolean autoLoadEnabled = true;
    // 是否已获取过数据
    private boolean dataRefreshed = false;
    protected boolean hasHeader = true;
    boolean showFooter = true;

    private String extraParam;
    private int columnIndex;
    protected boolean emptyShown = false;
    protected String sortType;
    private boolean firstShow = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the loader is still null when a refresh starts, requestRefresh creates it again.
        dataProvider = createDataProvider();
        adapter = createAdapter();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    protected void setEmptyIcon(Drawable drawable) {
        if (mEmptyView == null || drawable == null) {
            return;
        }
        ImageView imageView = (ImageView) mEmptyView.findViewById(R.id.no_data_icon);
        imageView.setImageDrawable(drawable);
    }

    protected void setEmptyIcon(int resId) {
        if (mEmptyView == null || resId < 0 || getResources() == null) {
            return;
        }
        ImageView imageView = (ImageView) mEmptyView.findViewById(R.id.no_data_icon);
        imageView.setImageResource(resId);
    }

    protected void setEmptyText(int resId) {
        if (mEmptyView == null || resId < 0) {
            return;
        }
        setEmptyText(getString(resId));
    }

    protected void setEmptyText(String str) {
        if (mEmptyView == null || TextUtils.isEmpty(str)) {
            return;
        }
        TextView textView = (TextView) mEmptyView.findViewById(R.id.no_data_text);
        textView.setText(str);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the reuse path, the view is detached from its old parent, because a view that still
        // has a parent cannot be added to the new container.
        if (null != mContentView) {
            if (mContentView.getParent() != null) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            contentViewReused = true;
        } else {
            mContentView = inflater.inflate(R.layout.waterfall_content_main, container, false);
            contentViewReused = false;

            waterfallFlow = new MGWaterfallFlow(getActivity());
            // The same 7dp value serves as the divider length in both directions and as each side
            // margin.
            int margin = ScreenTools.getInstance().dipToPx(7.0F);
            waterfallFlow.setHorizontalDividerLength(margin);
            waterfallFlow.setVerticalDividerLength(margin);
            waterfallFlow.setLeftRightMargin(margin, margin);

            ((ViewGroup) mContentView).addView(waterfallFlow, 0);

            if (null != touchListener) {
                waterfallFlow.setOnTouchListener(touchListener);
            }

            if (null != scrollListener) {
                waterfallFlow.setOnScrollListener(scrollListener);
            }

            backToTopView = (ImageView) mContentView.findViewById(R.id.to_top);
            
            // This must run after waterfallFlow exists, because the empty view is registered on
            // the flow.
            initEmptyView();

            // 「回到顶部」
            backToTopView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    if (!scrollLocked) {
                        waterfallFlow.setSelection(0);
                    }
                }
            });
        }

        return mContentView;
    }

    /**
     * 可重写此方法定制空状态页面
     */
    protected void initEmptyView() {
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.waterfall_no_data_layout, null);
        waterfallFlow.setEmptyView(mEmptyView);
        mEmptyView.setVisibility(View.GONE);
    }

    protected void lockScroll() {
        scrollLocked = true;
    }

    protected void unlockScroll() {
        scrollLocked = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A reused view keeps the listeners and data from its first pass, so this wiring and the
        // initial load happen only once.
        if (!contentViewReused) {
            waterfallFlow.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {

                @Override
                public void onPull(float dragRate) {
                    if (pullListener != null) {
                        pullListener.onPull(dragRate);
                    }

                }

                @Override
                public void onRefresh() {
                    // A pull gesture leads into requestRefresh, which does nothing while a refresh
                    // is already running.
                    requestRefresh();
                }

                @Override
                public void onRefreshOver(Object arg) {
                    // Only now can a new refresh start, since this is the one place the refreshing
                    // flag is reset.
                    dataRefreshed = true;
                    refreshing = false;
                    if (arg != null) {
                        onRefreshData((MGBaseData) arg);
                    }
                }
            });
    
            waterfallFlow.setOnScrollBottomListener(new GalbeRen.OnScrollBottomListener() {
                @Override
                public void onScrollBottom() {
                    // With two or fewer adapter items, reaching the bottom requests no further
                    // page.
                    if (adapter.getItemCount() > 2 && !noMoreData) {
                        loadMore();
                    }
                }
            });

            waterfallFlow.setOnPositionListener(new GalbeRen.OnPositionListener() {

                @Override
                public void onPosition(int pos) {
                    // A locked scroll always hides the button; otherwise position 9 or higher
                    // shows it and 8 or lower hides it, so at pos 12 it shows and at pos 3 it
                    // hides.
                    if (scrollLocked) {
                        backToTopView.setVisibility(View.GONE);
                    } else if (pos > 8) {
                        if (!backToTopView.isShown()) {
                            backToTopView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (backToTopView.isShown()) {
                            backToTopView.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // The flow stays hidden until the first load's success or failure callback makes it
            // visible.
            waterfallFlow.setVisibility(View.INVISIBLE);

            startInitialLoad();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);

    }

    public void startInitialLoad() {
        if (autoLoadEnabled) {
            showProgress();
            requestRefresh();
        }
    }

    /**
     * Progress is shown here and hidden again in requestRefresh's callbacks; refresh only puts the
     * flow into its refreshing state.
     */
    public void refreshWithProgress() {
        showProgress();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        if (pageVisible) {
            adapter.flushTrackParams();
        }
        super.onStop();
    }

    public void markVisible() {
        pageVisible = true;
    }

    /**
     * Returns the position unchanged by default; subclasses can map positions to their own
     * indexing.
     */
    protected int transformPosition(int position) {
        return position;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public boolean isDataRefreshed() {
        return dataRefreshed;
    }

    public void setDataRefreshed() {
        this.dataRefreshed = true;
    }

    protected abstract WaterfallLoader createDataProvider();

    protected abstract BaseWaterfallAdapter createAdapter();

    public WaterfallLoader getDataProvider() {
        return dataProvider;
    }

    @Deprecated
    public void setNeedOverToast(boolean need) {
    }

    // 刷新接口
    public void refresh() {
        // Before onCreateView has run, waterfallFlow is null and the call does nothing.
        if (null != waterfallFlow) {
            waterfallFlow.setToRefreshing();
        }
    }

    public void requestRefresh() {
        if (!refreshing) {
            refreshing = true;
            // Each request gets a fresh map, so the loader never receives the requestParams map
            // itself.
            Map<String, String> params = new HashMap<String, String>();
            if (null != requestParams) {
                params.putAll(requestParams);
            }

            if (dataProvider == null) {
                dataProvider = createDataProvider();
            }

            dataProvider.loadFirstPage(params, new WaterfallLoader.LoadCallback() {
                @Override
                public void onSuccess(MGBaseData result) {
                    if (null != waterfallFlow) {
                        // A result that arrives after the fragment has detached is dropped, and
                        // the refresh is ended without it.
                        if (getActivity() != null) {
                            // Progress is hidden before the first result becomes visible, so the
                            // spinner and the list are not shown together.
                            hideProgress();
                            if (!waterfallFlow.isShown()) {
                                waterfallFlow.setVisibility(View.VISIBLE);
                            }
                            waterfallFlow.refreshOver(result);
                        } else {
                            waterfallFlow.refreshOver(null);
                        }
                    }
                    
                }

                @Override
                public void onFailed(int code, String reason) {
                    if (null != waterfallFlow) {
                        hideProgress();
                        // A flow that is still hidden at this point marks the first refresh as the
                        // one that failed.
                        if (!waterfallFlow.isShown()) { // 首次刷新失败
                            waterfallFlow.setVisibility(View.VISIBLE);
                            waterfallFlow.onFirstRefreshFailed();
                        }
                        // refreshOver is passed null, so onRefreshOver ends the refresh without
                        // handing anything to onRefreshData.
                        waterfallFlow.refreshOver(null);

                        // The empty view appears only when the adapter has nothing to show, so a
                        // failure after an earlier success leaves the old items on screen.
                        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                            showEmptyView();

                            onLoadEmpty();
                        }
                    }
                }
            });
        }
    }

    protected void showEmptyView() {
        if (waterfallFlow != null) {
            waterfallFlow.showEmptyView();
        }
    }

    public abstract void onLoadEmpty();

    public abstract void onRefreshData(MGBaseData result);

    public void loadMore() {
        if (!loadingMore && !noMoreData) {
            loadingMore = true;
            Map<String, String> params = new HashMap<String, String>();
            if (null != requestParams) {
                params.putAll(requestParams);
            }
            // Next-page requests also carry mbook set to bookId; HashMap accepts a null value, so
            // the key is sent even when bookId was never set.
            params.put("mbook", bookId);

            dataProvider.loadNextPage(params, new WaterfallLoader.LoadCallback() {
                @Override
                public void onSuccess(MGBaseData result) {
                    // Cleared even if the fragment has detached, so later loadMore calls can
                    // request again.
                    loadingMore = false;
                    if (getActivity() != null) {
                        onLoadMoreData(result);
                    }
                }

                @Override
                public void onFailed(int code, String reason) {
                    loadingMore = false;
                    waterfallFlow.onLoadMoreFailed();
                }
            });
        }
    }

    protected void onDataReceived(MGBaseData result) {
        // hook method
    }

    protected abstract void onLoadMoreData(MGBaseData result);

    public BaseWaterfallAdapter getAdapter() {
        return adapter;
    }

    public void addHeader(View header) {
        // waterfallFlow exists only after onCreateView, so this must be called after the view is
        // created.
        waterfallFlow.addHeaderView(header);
    }

    protected void onItemsLoaded(final List<? extends BaseGalbeRenItem> datas) {
        // hook
    }
    
    public boolean hasItems() {
        // Returns false while the adapter is still null, that is, before onCreate has run.
        return adapter != null && adapter.getItemCount() > 0;
    }

    public void setPullListener(PullListener pullListener) {
        this.pullListener = pullListener;
    }

    public interface PullListener {
        public void onPull(float dragRate);
    }
}
