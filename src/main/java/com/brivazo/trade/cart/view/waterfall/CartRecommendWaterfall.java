/*
 * Shows a paged goods waterfall, sized to the screen, with a back-to-top button, an empty view and
 * an optional auto-scrolling banner header. init creates the loader and adapter, builds the
 * MGWaterfallFlow and wires its refresh, bottom-scroll and position listeners. A pull to refresh,
 * autoRefresh or setUrlAndRefresh calls loadFirstPage; the refresh listener's onRefreshOver then
 * passes non-null data to showResult, which replaces the list and records reachedEnd and pageKey.
 * Reaching the bottom calls loadNextPage, which sends pageKey as "mbook", and appendPage adds the
 * returned items. The refreshing and loadingMore flags allow one first-page request and one
 * next-page request in flight at a time.
 */
package com.brivazo.trade.cart.view.waterfall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.brivazo.R;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.logupload.CollectionPipeProxy;
import com.brivazo.galberen.BaseGalbeRenItem;
import com.brivazo.galberen.GalbeRen;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.base.BaseWaterfallAdapter;
import com.brivazo.v2.waterfall.base.MGWaterfallFlow;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.v2.waterfall.goodswaterfall.GoodsWaterfallAdapter;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;
import com.garvebex.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartRecommendWaterfall extends FrameLayout {
    public static final String CLICK_EVENT_ID = "0x01000001";
    public static final String KEY_URL = "url";
    public static final String COLUMN_COUNT_KEY = "waterfall_config_columncount";
    public static final String LEFT_MARGIN_KEY = "waterfall_config_leftMargin";
    public static final String RIGHT_MARGIN_KEY = "waterfall_config_rightMargin";
    public static final String HORIZONTAL_SPACING_KEY = "waterfall_config_horizontalSpacing";
    public static final String VERTICAL_SPACING_KEY = "waterfall_config_verticalSpacing";
    public static final String CUSTOM_KEY = "waterfall_config_custom";
    public static final String SCALE_KEY = "waterfall_config_scale";

    // 引入其他的banner
    protected AutoScrollBanner banner;
    /**
     * Holds the list last given to setBanner. Banner clicks look up their index here, so it must
     * always match the data the banner shows.
     */
    List<ImageData> bannerItems;
    private Context mCtx;

    /**
     * Used as the loader's URL, as the adapter's tracking page id and as the key that clearCache
     * removes.
     */
    protected String baseUrl;
    protected String extraParam;
    protected View topView;
    private PopupWindow popupWindow;

    private View.OnTouchListener touchListener = null;
    private GalbeRen.OnScrollListener scrollListener = null;

    /**
     * Its identity is compared inside loadFirstPage's callbacks. A response from a loader that has
     * since been replaced is ignored.
     */
    protected WaterfallLoader dataSource;
    protected BaseWaterfallAdapter adapter;
    protected MGWaterfallFlow waterfallView;
    /**
     * 到顶部
     */
    private ImageView backToTopView;
    /**
     * 上拉加载更多的mbook
     */
    protected String pageKey;
    /**
     * 请求网络的连接汇总
     */
    protected Map<String, String> extraParams;
    /**
     * 是否正在加载更多
     */
    protected boolean loadingMore = false;
    /**
     * 是否正在刷新
     */
    protected boolean refreshing = false;
    /**
     * 是否已加载到最后一页
     */
    protected boolean reachedEnd;
    /**
     * 是否可以加载数据
     */
    protected boolean autoLoad = true;
    private boolean needOverToast = true;
    private String sortKey;
    /**
     * 数据已经加载过
     */
    private boolean dataLoaded = false;
    private View mEmptyView;
    protected boolean pullEnabled = true;

    boolean visibleFlag = true;
    protected boolean cacheEnabled = false;

    private boolean bannerEnabled = true;

    protected View mContentView;

    private int mTouch;
    private int mTouchSlop;


    /**
     * 构造器
     *
     * @param context
     * @param baseUrl
     * @param extraParams
     */
    public CartRecommendWaterfall(Context context, String baseUrl, Map<String, String> extraParams) {
        // The two shorter constructors delegate down to the full one, with a null AttributeSet and
        // a default style of 0.
        this(context, null, baseUrl, extraParams);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public CartRecommendWaterfall(Context context, AttributeSet attrs, String baseUrl, Map<String, String> extraParams) {
        this(context, attrs, 0, baseUrl, extraParams);
    }

    public CartRecommendWaterfall(Context context, AttributeSet attrs, int defStyle,
                                  String baseUrl, Map<String, String> extraParams) {
        super(context, attrs, defStyle);

        this.baseUrl = baseUrl;
        this.extraParams = extraParams;
        mCtx = context;
        // init runs after baseUrl and mCtx are assigned, because createAdapter and
        // createDataSource both read them.
        init();
    }


    private void init() {
        mTouchSlop = ViewConfiguration.get(mCtx).getScaledTouchSlop();
        int w = ScreenTools.getInstanceWithContext(mCtx).getScreenWidth();
        int h = ScreenTools.getInstanceWithContext(mCtx).getScreenHeight();
        int padding = (int) getResources().getDimension(R.dimen.mgj_space_step36);
        int padding2 = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(65);
        int statusBar = ScreenTools.getInstanceWithContext(mCtx).getStatusBarHeight();
        // Takes the screen height minus a dimension resource, the status bar and 65dp. For
        // example, a 1920px screen with a 72px status bar, 195px for 65dp at density 3 and a 108px
        // dimension gives h = 1545.
        h = h - padding - statusBar - padding2;
        // Sets a fixed pixel size in AbsListView layout params rather than measuring from the
        // content.
        setLayoutParams(new AbsListView.LayoutParams(w, h));

        dataSource = createDataSource();
        adapter = createAdapter();

        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // With attachToRoot true, inflate returns the root, so mContentView is this layout itself.
        // The white background and the addView below apply to it.
        mContentView = inflater.inflate(R.layout.cart_recommend_waterfall, this, true);
        mContentView.setBackgroundColor(Color.WHITE);
        waterfallView = new MGWaterfallFlow(mCtx);
        waterfallView.setOverScrollMode(waterfallView.OVER_SCROLL_NEVER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setNestedScrollingEnabled exists only from API 21, hence the version check. It turns
            // off nested scrolling on the inner scrolling view.
            waterfallView.getRefreshView().setNestedScrollingEnabled(false);
        }
        // The same 7dp value sets both divider lengths and the left and right margins, so gaps
        // between cells match the outer edges.
        int dividerLength = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(7);
        View layout = LayoutInflater.from(mCtx).inflate(R.layout.cart_recommend_head, waterfallView, false);
        // This header is added before any banner, so a banner added later by setBanner comes after
        // it among the headers.
        waterfallView.addHeaderView(layout);
        waterfallView.setHorizontalDividerLength(dividerLength);
        waterfallView.setVerticalDividerLength(dividerLength);
        waterfallView.setLeftRightMargin(dividerLength, dividerLength);

        // 初始化控件后需要增加在特定位置
        // 初始化瀑布流控件
        ((ViewGroup) mContentView).addView(waterfallView, 0);

        if (touchListener != null) {
            waterfallView.setOnTouchListener(touchListener);
        }
        if (scrollListener != null) {
            waterfallView.setOnScrollListener(scrollListener);
        }


        // The button comes from the inflated layout. waterfallView was inserted at index 0, so the
        // FrameLayout draws the button above the list.
        backToTopView = (ImageView) mContentView.findViewById(R.id.goTopView);

        // Inflated without a parent and kept hidden. It is only shown through the waterfall's
        // showEmptyView calls.
        mEmptyView = LayoutInflater.from(mCtx).inflate(R.layout.refresh_empty_layout, null);
        waterfallView.setEmptyView(mEmptyView);
        mEmptyView.setVisibility(GONE);

        backToTopView.setOnClickListener(new CartRecommendWaterfall$1(this));


        waterfallView.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float v) {
            }

            @Override
            public void onRefresh() {
                // If a first-page request is already pending, loadFirstPage does nothing.
                loadFirstPage();
            }

            @Override
            public void onRefreshOver(Object d) {
                // refreshing is cleared only here and in setUrlAndRefresh, so loadFirstPage stays
                // blocked until one of them runs. On a failed load the data is null and showResult
                // is skipped.
                dataLoaded = true;
                refreshing = false;
                if (d != null) {
                    showResult((MGBaseData) d);
                }
            }
        });
        // 加载更多数据处理
        waterfallView.setOnScrollBottomListener(new GalbeRen.OnScrollBottomListener() {
            @Override
            public void onScrollBottom() {
                // Needs at least three adapter items and a last page not yet reached. For example,
                // with 2 items, scrolling to the bottom loads nothing.
                if (adapter.getItemCount() > 2 && !reachedEnd) {
                    loadNextPage();
                }
            }
        });
        waterfallView.setOnPositionListener(new GalbeRen.OnPositionListener() {
            @Override
            public void onPosition(int firstVisibleItemPos) {
                // While scrolling is locked the button is always hidden. Otherwise it shows once
                // the first visible position passes 40 (41 shows it, 40 hides it). The isShown
                // checks avoid setting a visibility the button already has.
                if (scrollLocked) {
                    backToTopView.setVisibility(View.GONE);
                } else if (firstVisibleItemPos > 40) {
                    if (!backToTopView.isShown()) {
                        backToTopView.setVisibility(View.VISIBLE);
                    }
                } else if (backToTopView.isShown()) {
                    backToTopView.setVisibility(View.GONE);
                }
            }
        });
        // The list stays invisible until a first-page callback or showResult makes it visible.
        waterfallView.setVisibility(View.INVISIBLE);

        setEmptyText(R.string.data_empty_hint);


    }

    private boolean attached;

    /**
     * Mirrors window attachment: it becomes true in onAttachedToWindow and false in
     * onDetachedFromWindow.
     */
    public boolean isAttached() {
        return attached;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    protected void setEmptyIcon(Drawable drawable) {
        // A null drawable or a missing empty view leaves the current icon unchanged.
        if (mEmptyView != null && drawable != null) {
            ImageView emptyImageView =
                    (ImageView) mEmptyView.findViewById(R.id.emptyImageView);
            emptyImageView.setImageDrawable(drawable);
        }
    }

    protected void setEmptyIcon(int resId) {
        if (mEmptyView != null && resId >= 0 && getResources() != null) {
            ImageView emptyImageView =
                    (ImageView) mEmptyView.findViewById(R.id.emptyImageView);
            emptyImageView.setImageResource(resId);
        }
    }

    protected void setEmptyText(int resId) {
        // Negative ids are ignored. Valid ids are resolved to a string and passed to the String
        // overload.
        if (mEmptyView != null && resId >= 0) {
            String emptyText = mCtx.getString(resId);
            setEmptyText(emptyText);
        }
    }

    protected void setEmptyText(String emptyInfo) {
        // A null or empty text keeps the existing hint.
        if (mEmptyView != null && !TextUtils.isEmpty(emptyInfo)) {
            TextView hintInfoView = (TextView) mEmptyView.findViewById(R.id.emptyHintInfoView);
            hintInfoView.setText(emptyInfo);
        }
    }

    /**
     * Package-private so the back-to-top click listener can read it. The position listener also
     * checks it to keep the button hidden while it is set.
     */
    boolean scrollLocked;

    protected void lockScroll() {
        scrollLocked = true;
    }

    protected void unlockScroll() {
        scrollLocked = false;
    }

    /**
     * Does nothing when autoLoad is false. The progress indicator shown here is hidden in
     * loadFirstPage's success and failure callbacks.
     */
    public void autoRefresh() {
        if (autoLoad) {
            if (mCtx instanceof MGBaseAct) {
                ((MGBaseAct) mCtx).showProgress();
            }
            loadFirstPage();
        }
    }

    public void refreshWithProgress() {
        if (mCtx instanceof MGBaseAct) {
            ((MGBaseAct) mCtx).showProgress();
        }
        refresh();
    }

    public void clearCache() {
        // Drops the references stored under the current baseUrl, so it must be called before
        // baseUrl changes.
        CollectionPipeProxy.getInstance().removeRefs(baseUrl);
    }

    /**
     * 图片index调整
     *
     * @param index
     * @return
     */
    protected int adjustIndex(int index) {
        return index;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void markDataLoaded() {
        this.dataLoaded = true;
    }

    public WaterfallLoader getDataSource() {
        return dataSource;
    }

    /**
     * 创建适配器
     *
     * @return
     */
    protected BaseWaterfallAdapter createAdapter() {
        // Tracks against baseUrl. setUrlAndRefresh later updates the tracking id whenever the URL
        // changes.
        CartAdapter adapter = new CartAdapter(mCtx);
        adapter.setTrackPageId(baseUrl);
        return adapter;
    }

    private class CartAdapter extends GoodsWaterfallAdapter {

        public CartAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Items without an iid are not tracked. Each other item records its iid with its
            // cparam under "iids" and its position as a string under "indexs".
            GoodsWaterfallData item = (GoodsWaterfallData) getItem(position);
            String iid = item.iid;
            if (!TextUtils.isEmpty(iid)) {
                recordTrackWithParams(iid, "iids", item.cparam);
                recordUniqueTrack(position + "", "indexs");
            }
        }
    }

    public void setUrlAndRefresh(String baseUrl, Map<String, String> extraParams) {
        // A null or empty URL only hides the view. The old URL, loader and items are all kept.
        if (TextUtils.isEmpty(baseUrl)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            this.baseUrl = baseUrl;
            if (null != adapter) {
                adapter.setTrackPageId(this.baseUrl);
            }
            this.extraParams = extraParams;
            // A new source is built for the new URL. Any earlier refresh still in flight belongs
            // to the old source, so its response is dropped and the new load starts now.
            dataSource = createDataSource();
            refreshing = false;
            loadFirstPage();
        }
    }

    /**
     * 创建数据源
     *
     * @return
     */
    protected WaterfallLoader createDataSource() {
        return new com.brivazo.v2.waterfall.goodswaterfall.GoodsWaterfallLoader(baseUrl);
    }

    public void setNeedOverToast(boolean needOverToast) {
        this.needOverToast = needOverToast;
    }

    public void refresh() {
        if (waterfallView != null) {
            waterfallView.setToRefreshing();
        }
    }

    public void loadFirstPage() {
        // This guard drops the call entirely while a first-page request is pending; the request is
        // not queued.
        if (!refreshing) {
            refreshing = true;
            // A new map is built for each request, so the loader receives a copy of extraParams
            // rather than the caller's map.
            Map<String, String> params = new HashMap<>();
            if (extraParams != null) {
                params.putAll(extraParams);
            }
            // 初始化数据源
            if (dataSource == null) {
                dataSource = createDataSource();
            }
            // Captures the loader this request belongs to. Both callbacks compare it with
            // dataSource to detect a replacement made in the meantime.
            final WaterfallLoader loader = dataSource;
            dataSource.loadFirstPage(params, new WaterfallLoader.LoadCallback() {

                @Override
                public void onSuccess(final MGBaseData data) {
                    if (loader != dataSource) {
                        return;
                    }
                    if (waterfallView != null) {
                        if (mCtx instanceof MGBaseAct) {
                            ((MGBaseAct) mCtx).hideProgress();
                        }
                        if (!waterfallView.isShown()) {
                            waterfallView.setVisibility(View.VISIBLE);
                        }
                        // Passes the data to the waterfall. The refresh listener's onRefreshOver
                        // then clears refreshing and shows the data.
                        waterfallView.refreshOver(data);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (loader != dataSource) {
                        return;
                    }
                    if (waterfallView != null) {
                        if (mCtx instanceof MGBaseAct) {
                            ((MGBaseAct) mCtx).hideProgress();
                        }
                        // A hidden list means nothing has been shown yet, so onFirstRefreshFailed
                        // runs only when the very first load fails.
                        if (!waterfallView.isShown()) {
                            waterfallView.setVisibility(View.VISIBLE);
                            waterfallView.onFirstRefreshFailed();
                        }
                        waterfallView.refreshOver(null);
                        // 空页面显示
                        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                            waterfallView.showEmptyView();
                            onEmpty();
                        }
                    }
                }

            });
        }
    }

    public void loadNextPage() {
        // Skipped while a next-page request is pending or after the last page. pageKey, as set by
        // the previous page, is sent as "mbook".
        if (!loadingMore && !reachedEnd) {
            loadingMore = true;
            Map<String, String> params = new HashMap<>();
            if (extraParams != null) {
                params.putAll(extraParams);
            }
            params.put("mbook", pageKey);
            dataSource.loadNextPage(params, new WaterfallLoader.LoadCallback() {
                @Override
                public void onSuccess(MGBaseData data) {
                    loadingMore = false;
                    appendPage(data);
                }

                @Override
                public void onFailed(int code, String msg) {
                    loadingMore = false;
                    // Clears loadingMore and shows the loading footer again, so the next scroll to
                    // the bottom can retry the same page.
                    waterfallView.showLoadingFooter();
                }
            });
        }
    }

    /**
     * Replaces the list with a new first page. A null result only shows the empty view and leaves
     * reachedEnd and pageKey unchanged.
     */
    public void showResult(MGBaseData returnData) {
        if (waterfallView != null) {
            if (!waterfallView.isShown()) {
                waterfallView.setVisibility(View.VISIBLE);
            }

            // 显示到瀑布流中
            MGBookData mappCollect = (MGBookData) returnData;
            if (mappCollect != null) {
                onItemsLoaded(mappCollect.getResult().getList());
                if (mappCollect.getResult().getHead().size() != 0) {
                    // Only a non-empty head list reaches setBanner, which reads the first entry to
                    // size the banner.
                    setBanner(mappCollect.getResult().getHead());
                }

                // 出发数据加载完成
                onPageLoaded(returnData);

                // 设置是否可以继续加载
                reachedEnd = mappCollect.getResult().isEnd;
                if (reachedEnd) {
                    waterfallView.showEndFooter();
                } else {
                    waterfallView.showLoadingFooter();
                }
                pageKey = mappCollect.getResult().mbook;
                // The adapter is attached to the waterfall when the first result arrives. Later
                // results reuse it.
                if (waterfallView.getAdapter() == null) {
                    waterfallView.setAdapter(adapter);
                }
                adapter.setData(mappCollect.getResult().getList());
                // Returns the view to the top after the items are replaced, so a refresh never
                // keeps the old scroll offset.
                waterfallView.setSelection(0);
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    waterfallView.showEmptyView();
                } else {
                    waterfallView.hideEmptyView();
                }
            } else {
                waterfallView.showEmptyView();
            }
        }
    }

    public void onEmpty() {
    }

    protected void onPageLoaded(MGBaseData data) {

    }

    /**
     * Appends items to the list without clearing it. The end footer is shown only when this page
     * is the last one; otherwise the current footer is kept.
     */
    protected void appendPage(MGBaseData data) {
        MGBookData book = (MGBookData) data;
        onItemsLoaded(book.getResult().getList());
        pageKey = book.getResult().mbook;
        // 设置是否可以继续加载
        reachedEnd = book.getResult().isEnd;
        if (reachedEnd) {
            waterfallView.showEndFooter();
        }
        List<GoodsWaterfallData> items = book.getResult().getList();
        adapter.appendData(items);
    }

    public BaseWaterfallAdapter getAdapter() {
        return adapter;
    }

    /**
     * 加载完新的数据后, 里面是新的数据对象, 子类可重写做数据处理
     *
     * @param items
     */
    protected void onItemsLoaded(List<? extends BaseGalbeRenItem> items) {

    }

    /**
     * Creates and sizes the banner only on the first call, using the first item's aspect ratio;
     * later calls only swap the data. For example, a 750x300 item on a 1080px-wide screen gives
     * 300 * 1080 / 750 = 432px. The multiplication runs before the division, so truncation happens
     * once.
     */
    public void setBanner(List<ImageData> items) {
        this.bannerItems = items;
        if (banner == null) {
            banner = new AutoScrollBanner(mCtx);
            ImageData data = bannerItems.get(0);
            int bannerH = data.getH();
            int bannerW = data.getW();
            int imgHeight = bannerH * ScreenTools.getInstanceWithContext(mCtx).getScreenWidth() / bannerW;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight);
            banner.setLayoutParams(layoutParams);
            banner.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener2() {
                @Override
                public void onItemClick(int index) {
                    // Reads bannerItems when the click happens, so clicks use the latest list. The
                    // link is logged under CLICK_EVENT_ID with the key "url" and then opened.
                    ImageData data = bannerItems.get(index);
                    String uri = data.getLink();
                    MGVegetaGlass.instance().event(CLICK_EVENT_ID, KEY_URL, uri);
                    MG2Uri.toUriAct(mCtx, uri);
                }
            });
            banner.setIndicatorLayoutBG(getResources().getDrawable(R.drawable.underline));
            banner.setIndicatorDrawable(R.drawable.black_row_normal_oval);
            waterfallView.addHeaderView(banner);
        }
        banner.setBannerData(bannerItems);
    }


    public boolean hasItems() {
        // Returns false when the adapter is null or reports zero items.
        return adapter != null && adapter.getItemCount() > 0;
    }

    /**
     * 判断子值是否已经在最顶
     *
     * @return 是否在最顶
     */
    public boolean childIsOnTop() {
        // Defaults to true when there is no waterfall or no inner view. If the inner view has no
        // children, the result is false.
        boolean flag = true;
        if (null != waterfallView && null != waterfallView.getRefreshView()) {
            View cView = ((RecyclerView) waterfallView.getRefreshView()).getChildAt(0);
            flag = null != cView && cView.getTop() >= 0;
        }
        return flag;
    }
}
