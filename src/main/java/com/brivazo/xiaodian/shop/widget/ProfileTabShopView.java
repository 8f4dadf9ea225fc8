/*
 * A shop profile view with three tabs: TAB_MAIN shows a list of decoration modules, TAB_NEW shows
 * a sortable goods waterfall, and TAB_HOT shows a goods waterfall filtered by shop category.
 * setData stores the header and activity and starts the first load. Tab clicks go through onClick
 * to the show*Tab methods, which call switchTab to swap the visible views and then reuse cached
 * items or request them. Both waterfall tabs share one RecyclerView and one ImageWaterfallAdapter,
 * so each tab keeps its own items, paging cursor, end flag and saved scroll position. Category
 * chips appear in a horizontal strip and in an animated expandable panel, and the two keep their
 * selected positions in step.
 */
package com.brivazo.xiaodian.shop.widget;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.base.utils.timetrace.TimeTrace;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.v2.waterfall.goodswaterfall.WaterfallSortBar;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;
import com.brivazo.widget.scatteredview.HorizontalScatteredLayout;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.sdk.config.ShopApiConfig;
import com.brivazo.xiaodian.net.api.impl.CollectManager;
import com.brivazo.dy.shop.adapter.ModuleAdapter;
import com.brivazo.xiaodian.shop.adapter.ImageWaterfallAdapter;
import com.brivazo.xiaodian.shop.adapter.ShopCateFilterCoAdapter;
import com.brivazo.xiaodian.shop.adapter.ShopCateFilterExAdapter;
import com.brivazo.xiaodian.shop.api.ShopApi;
import com.brivazo.xiaodian.shop.data.MGDecorateWallsData;
import com.brivazo.xiaodian.shop.data.ShopCategoryData;
import com.brivazo.xiaodian.shop.data.ShopHeaderData;
import com.brivazo.xiaodian.shop.data2.ShopBookLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileTabShopView extends ShopTabView {

    /**
     * Tab ids stored in mSelectedIndex. They are compared only with each other, not with view ids,
     * and each one picks a branch in the per-tab switches below.
     */
    private static final int TAB_MAIN = 1001;

    private static final int TAB_NEW = 1002;

    private static final int TAB_HOT = 1003;


    /**
     * Cached height of the expanded category panel. Zero means it has not been measured yet; see
     * getCategoryHeight.
     */
    private int mHeight;

    private TextView tabMain;
    private TextView tabNew;
    private TextView tabHot;

    /**
     * Tab background from the theme, set only when a background style is configured. The sort
     * listener reuses it for the commission sort view, so the sort arrows change only when it is
     * non-null.
     */
    private Drawable tabBackground;
    private Drawable drawableAsc;
    private Drawable drawableDesc;

    private boolean viewsReady = false;
    /**
     * When true, the next showNewTab opens the waterfall already sorted by the "new" key. setData
     * clears it right after that call.
     */
    private boolean showNewSort = false;
    private String mShopId;
    /**
     * Category id sent with the decoration request; it starts empty.
     */
    private String cateId = "";
    /**
     * 是否正在加载装修数据
     */
    private boolean decorateLoading = false;
    /**
     * -1 means the theme supplied no style. Both values are read in init before initViews hands
     * them to the category adapters, so that order must be kept.
     */
    private int cateBackgroundRes = -1;
    private int cateExpandRes = -1;

    private ModuleAdapter decorateAdapter;
    private String requestUrl;

    /**
     * Query parameters parsed out of the current category URL. They are sent with the first page
     * and with every later page of the category waterfall.
     */
    private Map<String, String> extraParams = null;

    /**
     * True until the first expandCategories after setData. That first expansion keeps the panel
     * invisible, so the panel does not pop open on screen when categories first arrive.
     */
    private boolean isFirst = true;
    private WaterfallSortBar sortBar;
    private ShopBookLoader waterfallLoader;
    private MGBookData bookData;
    private MGBookData.BookWaterfallFlowData waterfallData;
    /**
     * Holds the sort value, not the key, of the current TAB_NEW filter, or null for the default
     * order. loadMoreNew re-applies it under SORT_KEY so that later pages keep the same order.
     */
    private String currentSortKey;
    // 瀑布流相关
    private String mbookCursor;
    private String mbookNew;
    /**
     * Stops load-more requests for the category waterfall from overlapping. The callbacks clear
     * it, and so does each fresh first-page load.
     */
    private boolean loadingWaterfall = false;
    private boolean endReached;
    private boolean endReachedNew;
    private ImageWaterfallAdapter waterfallAdapter;
    private boolean refreshing = false;
    /**
     * Last first-page items of each waterfall tab. Null means the tab was never loaded and
     * triggers a request when it is shown; an empty list shows the empty view instead.
     */
    private List<GoodsWaterfallData> sortItems, newItems;

    private View expandButton, collapseArea, moreButton;
    private View cateContainer;
    private HorizontalScatteredLayout scatteredLayout;
    /**
     * Upper bound in pixels for the expanded panel height, set from 214dp in initViews.
     */
    private int maxCateHeight;
    private ShopCateFilterCoAdapter cateAdapter;
    private ShopCateFilterExAdapter scatteredAdapter;
    private int screenHalfWidth;
    /**
     * Optional property filter. A non-empty ppathMap is merged as it is and takes precedence;
     * otherwise ppathKey and ppathValue are sent as a one-entry JSON object under "ppath".
     */
    private String ppathKey = null;
    private String ppathValue = null;
    private Map<String, String> ppathMap = null;
    private boolean loadingNewTab = false;
    private boolean loadingSortTab = false;
    private Context mCtx;

    private RecyclerView cateRecycler;

    /**
     * Saved state for each tab: the …Offset fields hold the first visible position and the …Top
     * fields hold the first child's top pixel offset. resetPaging and loadFirstPage write them,
     * and getPositionForIndex and getOffsetForIndex read them back when a tab is restored.
     */
    protected int mainScrollOffset = 0;

    protected int mainScrollTop = 0;

    protected int newScrollOffset = 0;

    protected int newScrollTop = 0;

    protected int sortScrollOffset = 0;

    protected int sortScrollTop = 0;

    private static final String SORT_KEY = "sort";

    /**
     * Lets endTrace close the timing trace only once per view instance; nothing sets it back to
     * true.
     */
    private boolean traceActive = true;

    private void endTrace() {
        if (traceActive) {
            traceActive = false;
            TimeTrace.EventTimeTrace().end(mActivity, "04013");
        }
    }

    // toggles the expanded category panel
    private View.OnClickListener cateToggleListener = new ProfileTabShopViewClickListener(this);

    /**
     * Shared by both category adapters. A pick in the expanded panel collapses the panel first,
     * and a pick in the strip centres the tapped chip; either way the chosen URL reloads the
     * category waterfall.
     */
    private TabCallback cateListener = new TabCallback() {
        @Override
        public void onSubUrlSelected(String subUrl) {
            collapseCategories();
            applyShopUrl(subUrl);
        }

        @Override
        public void onCateSelected(int position, String cateUrl) {
            centerCateItem(position);
            applyShopUrl(cateUrl);
        }
    };

    /**
     * Replaces the request URL and its parameters, then reloads page one. A fresh map goes to
     * parseUrl each time, so parameters from the previous category do not carry over.
     */
    public void applyShopUrl(String baseUrl) {
        extraParams = new HashMap<String, String>();
        requestUrl = CollectManager.getInstance().getApiConfig().parseUrl(baseUrl, extraParams);
        loadMainWaterfall();
    }

    /**
     * Fetches the next page of the category waterfall. It runs only when no page load is pending,
     * the last response was not the end, the shop id is known and categories exist. Otherwise it
     * does nothing and the list's load-more state is left as it was.
     */
    public void loadMoreMain() {
        if (!loadingWaterfall && !endReached
                && !TextUtils.isEmpty(mHeaderData.getResult().getShopId())
                && hasCategories) {
            MGVegetaGlass.instance().event("0x06000004");
            loadingWaterfall = true;
            // The order of puts decides clashes: mbook goes in first, then the URL parameters,
            // then the property filter. A later put overwrites an earlier key of the same name.
            Map<String, String> params = new HashMap<String, String>();
            params.put("mbook", mbookCursor);
            if (extraParams != null) {
                params.putAll(extraParams);
            }
            if (ppathMap != null && ppathMap.size() > 0) {
                params.putAll(ppathMap);
            } else if (!TextUtils.isEmpty(ppathKey) && !TextUtils.isEmpty(ppathValue)) {
                // Example: ppathKey "color" with ppathValue "red" gives the value {"color":"red"}.
                params.put("ppath", "{\"" + ppathKey + "\":\"" + ppathValue + "\"}");
            }

            // Each page gets a new loader bound to the current requestUrl. Assigning it to the
            // field replaces any loader another tab created.
            waterfallLoader = new ShopBookLoader(mCtx, requestUrl);
            waterfallLoader.loadNext(params, new WaterfallLoader.LoadCallback() {

                @Override
                public void onSuccess(MGBaseData result) {
                    loadingWaterfall = false;
                    onMoreMainLoaded(result);
                }

                @Override
                public void onFailed(int code, String msg) {
                    loadingWaterfall = false;
                    // On failure only the load-more indicator is reset. The cursor stays the same,
                    // so the next attempt asks for the same page.
                    mRecycleView.loadMoreFinished();
                }
            });
        }
    }

    /**
     * Next page of the TAB_NEW waterfall, guarded by its own flag and end marker. It posts to the
     * fixed waterfall URL with the shop id and re-applies the current sort value, and unlike the
     * category waterfall it does not require categories.
     */
    public void loadMoreNew() {
        if (!loadingNewTab && !endReachedNew
                && !TextUtils.isEmpty(mHeaderData.getResult().getShopId())) {
            MGVegetaGlass.instance().event("0x06000004");
            loadingNewTab = true;
            Map<String, String> params = new HashMap<String, String>();
            params.put("mbook", mbookNew);
            params.put("shopId", mHeaderData.getResult().getShopId());
            params.put("onlyFacet", "0");

            ShopApiConfig config = CollectManager.getInstance().getApiConfig();
            waterfallLoader = new ShopBookLoader(mCtx, config.getWaterfallUrl());
            if (!TextUtils.isEmpty(currentSortKey)) {
                waterfallLoader.setFilter(SORT_KEY, currentSortKey);
            }
            waterfallLoader.loadNext(params, new WaterfallLoader.LoadCallback() {

                @Override
                public void onSuccess(MGBaseData result) {
                    loadingNewTab = false;
                    onMoreNewLoaded(result);
                }

                @Override
                public void onFailed(int code, String msg) {
                    loadingNewTab = false;
                    mRecycleView.loadMoreFinished();
                }
            });
        }
    }

    /**
     * Advances the cursor and the end flag, then appends the items. They go into the shared
     * adapter whichever tab is visible.
     */
    private void onMoreMainLoaded(MGBaseData result) {
        MGBookData data = (MGBookData) result;
        mbookCursor = data.getResult().mbook;
        endReached = data.getResult().isEnd;
        if (endReached) {
            mRecycleView.loadAllFinished();
        }

        List<GoodsWaterfallData> moreWaterfall = data.getResult().getList();
        waterfallAdapter.appendData(moreWaterfall);
    }

    /**
     * Same steps as onMoreMainLoaded, but using TAB_NEW's cursor and end flag.
     */
    private void onMoreNewLoaded(MGBaseData result) {
        MGBookData data = (MGBookData) result;
        mbookNew = data.getResult().mbook;
        endReachedNew = data.getResult().isEnd;
        if (endReachedNew) {
            mRecycleView.loadAllFinished();
        }

        List<GoodsWaterfallData> moreWaterfall = data.getResult().getList();
        waterfallAdapter.appendData(moreWaterfall);
    }

    /**
     * Callback that both category adapters receive; cateListener implements it.
     */
    public interface TabCallback {
        /**
         * when a subUrl been selected
         */
        void onSubUrlSelected(String string);

        /**
         * when a category type item is selected
         */
        void onCateSelected(int position, String string);
    }

    /**
     * Every constructor ends with init, so the layout and listeners exist however the view is
     * created.
     */
    public ProfileTabShopView(Context context) {
        super(context);
        init(context);
    }

    public ProfileTabShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProfileTabShopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public View getContentView() {
        return mListView;
    }

    /**
     * Order matters here. The layout must be inflated before any findViewById. The theme values
     * must be read before initViews passes them to the category adapters. The start tab is marked
     * before the scroll listener is attached.
     */
    private void init(Context context) {
        this.mCtx = context;
        inflate(mCtx, R.layout.xd_shop_profile_tab_shop_view_layout, this);
        initViews(context, this);

        tabMain = (TextView) findViewById(R.id.tab_shop_main);
        tabNew = (TextView) findViewById(R.id.tab_shop_new);
        tabHot = (TextView) findViewById(R.id.tab_shop_hot);
        sortBar = (WaterfallSortBar) findViewById(R.id.shop_sort_bar);
        TextView view_total_sale = (TextView) sortBar.findViewById(R.id.tab_total_sale);
        TextView view_total_price = (TextView) sortBar.findViewById(R.id.tab_total_price);
        TextView view_highest_collect = (TextView) sortBar.findViewById(R.id.tab_highest_collect);
        TextView view_total_commission = (TextView) sortBar
                .findViewById(R.id.tab_total_commission);

        // Null when the theme defines no shopSdkStyle; all views then keep their layout styling.
        TypedArray typedArray = obtainThemeArray();
        if (typedArray != null) {
            drawableAsc = typedArray
                    .getDrawable(R.styleable.shop_sdk_theme_attrs_shop_sort_bar_asc);
            drawableDesc = typedArray
                    .getDrawable(R.styleable.shop_sdk_theme_attrs_shop_sort_bar_desc);
            cateBackgroundRes = typedArray
                    .getResourceId(R.styleable.shop_sdk_theme_attrs_shopCateStyle, -1);
            cateExpandRes = typedArray
                    .getResourceId(R.styleable.shop_sdk_theme_attrs_shopCateExpStyle, -1);

            int styleRes = typedArray.getResourceId(R.styleable.shop_sdk_theme_attrs_shop_tab_background, -1);
            ColorStateList textColor = typedArray.getColorStateList(R.styleable.shop_sdk_theme_attrs_shop_tab_color);
            if (styleRes != -1) {
                tabMain.setBackgroundResource(styleRes);
                tabNew.setBackgroundResource(styleRes);
                tabHot.setBackgroundResource(styleRes);
                // Left and right padding are read once from the sale view before any background is
                // replaced. They are then reapplied to all four sort views with zero top and
                // bottom, because a new background can change a view's padding.
                int left = view_total_sale.getPaddingLeft();
                int right = view_total_sale.getPaddingRight();
                view_total_sale.setBackgroundResource(styleRes);
                view_total_sale.setPadding(left, 0, right, 0);
                view_total_price.setBackgroundResource(styleRes);
                view_total_price.setPadding(left, 0, right, 0);
                view_highest_collect.setBackgroundResource(styleRes);
                view_highest_collect.setPadding(left, 0, right, 0);
                // The commission view gets its own drawable instance, kept in tabBackground so the
                // sort listener can set it again later.
                tabBackground = typedArray.getDrawable(R.styleable.shop_sdk_theme_attrs_shop_tab_background);
                view_total_commission.setBackgroundDrawable(tabBackground);
                view_total_commission.setPadding(left, 0, right, 0);
            }
            if (textColor != null) {
                tabMain.setTextColor(textColor);
                tabNew.setTextColor(textColor);
                tabHot.setTextColor(textColor);
                view_total_sale.setTextColor(textColor);
                view_total_price.setTextColor(textColor);
                view_highest_collect.setTextColor(textColor);
                view_total_commission.setTextColor(textColor);
            }
            // A non-negative theme height overrides the category strip's layout height; -1 means
            // the theme left it unset.
            int cateHeight = typedArray
                    .getDimensionPixelOffset(R.styleable.shop_sdk_theme_attrs_shopCateHeight, -1);
            if (cateHeight >= 0) {
                cateRecycler = (RecyclerView) findViewById(R.id.shop_filter_cates);
                ViewGroup.LayoutParams params = cateRecycler.getLayoutParams();
                if (params != null) {
                    params.height = cateHeight;
                    cateRecycler.setLayoutParams(params);
                }
            }
            // Recycled only here, after every attribute has been read.
            typedArray.recycle();
        }
        tabMain.setOnClickListener(this);
        tabNew.setOnClickListener(this);
        tabHot.setOnClickListener(this);
        // The main tab starts selected. mScrollPosition mirrors it, because the show*Tab methods
        // pass mScrollPosition to switchTab as the tab being left.
        tabMain.setSelected(true);
        mSelectedIndex = TAB_MAIN;
        mScrollPosition = mSelectedIndex;
        mRecycleView.resetLoadState();
        mRecycleView.setmRecyclerScrollListener(new ProfileRecycleView.RecyclerScrollListener() {
            @Override
            public void onScrollStateChanged(int newState) {
                // Any drag or fling by the user closes the expanded category panel.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || newState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    collapseCategories();
                }
            }

            @Override
            public void onContentScrolled() {
                // Saves the current tab's first visible position, then its first child's top
                // offset, so that returning to the tab can restore both.
                resetPaging();
                loadFirstPage();
            }
        });
        initViews();

        initWaterfall();
    }

    /**
     * Resolves the shopSdkStyle theme attribute to a style and reads the shop_sdk_theme_attrs set
     * from it. It returns null when the attribute has no resource or the style cannot be found.
     * The caller must recycle a non-null result.
     */
    private TypedArray obtainThemeArray() {
        TypedValue typedValue = new TypedValue();
        mCtx.getTheme().resolveAttribute(R.attr.shopSdkStyle, typedValue, true);
        TypedArray typedArray = null;
        if (0 != typedValue.resourceId) {
            try {
                typedArray = mCtx.obtainStyledAttributes(
                        typedValue.resourceId,
                        R.styleable.shop_sdk_theme_attrs);
            } catch (Resources.NotFoundException exception) {
                // do nothing
            }
        }
        return typedArray;
    }

    /**
     * Entry point once the shop header is known. It resets isFirst so that the first category
     * expansion stays hidden. With showNewSort the new tab opens sorted by "new"; otherwise
     * loadData loads whichever tab is selected.
     */
    public void setData(MGBaseLyAct activity, ShopHeaderData result, boolean showNewSort) {
        this.mHeaderData = result;
        this.mActivity = activity;
        this.isFirst = true;
        this.showNewSort = showNewSort;
        if (showNewSort) {
            showNewTab();
            // Cleared after one use, so later visits to the tab load the default order.
            this.showNewSort = false;
        } else {
            loadData();
        }
    }

    @Override
    protected void onIndexChanged(int index) {
        collapseCategories();
    }

    /**
     * Despite its name, this method saves the pixel top of the first child of the view that backs
     * the current tab. It returns without saving when that view has no first child, so the
     * previous value is kept.
     */
    @Override
    protected void loadFirstPage() {
        switch (mSelectedIndex) {
            case TAB_NEW:
            case TAB_HOT:
                if (mRecycleView == null || mRecycleView.getChildAt(0) == null) {
                    return;
                }
                // For the waterfall tabs the child comes from the inner RecyclerView, and a
                // missing child gives 0.
                mLoadedCount = mRecycleView.getRecyclerView().getChildCount() > 0 ? mRecycleView.getRecyclerView()
                        .getChildAt(0).getTop() : 0;
                break;

            default:
                if (mListView == null || mListView.getChildAt(0) == null) {
                    return;
                }
                mLoadedCount = mListView.getChildAt(0).getTop();
                break;
        }
        switch (mSelectedIndex) {
            case TAB_MAIN:
                mainScrollTop = mLoadedCount;
                break;

            case TAB_NEW:
                newScrollTop = mLoadedCount;
                break;

            case TAB_HOT:
                sortScrollTop = mLoadedCount;
                break;

            default:
                break;
        }
    }

    /**
     * Saves the current tab's first visible position. The waterfall tabs and the main list each
     * pass their own argument to getFirstVisiblePosition.
     */
    @Override
    protected void resetPaging() {
        switch (mSelectedIndex) {
            case TAB_HOT:
            case TAB_NEW:
                mFirstLoadCount = getFirstVisiblePosition(3002);
                break;

            case TAB_MAIN:
            default:
                mFirstLoadCount = getFirstVisiblePosition(3001);
        }
        switch (mSelectedIndex) {
            case TAB_MAIN:
                mainScrollOffset = mFirstLoadCount;
                break;

            case TAB_NEW:
                newScrollOffset = mFirstLoadCount;
                break;

            case TAB_HOT:
                sortScrollOffset = mFirstLoadCount;
                break;

            default:
                break;
        }
    }

    /**
     * Starts the first load for the selected tab. That is the decoration modules, the
     * default-order waterfall, or the category list, which in turn loads the first category's
     * goods.
     */
    @Override
    protected void loadData() {
        switch (mSelectedIndex) {
            case TAB_MAIN:
                loadDecorateWalls();
                break;

            case TAB_NEW:
                loadSortedWaterfall("", "");
                break;

            case TAB_HOT:
                loadCategories();
                break;
        }
    }

    /**
     * Both getters return the saved value of the currently selected tab, and the index argument is
     * not consulted. Any other selection yields 0.
     */
    @Override
    protected int getOffsetForIndex(int index) {
        int scrollOffset = 0;
        switch (mSelectedIndex) {
            case TAB_MAIN:
                scrollOffset = mainScrollTop;
                break;

            case TAB_NEW:
                scrollOffset = newScrollTop;
                break;

            case TAB_HOT:
                scrollOffset = sortScrollTop;
                break;
        }
        return scrollOffset;
    }

    @Override
    protected int getPositionForIndex(int index) {
        int scrollOffset = 0;
        switch (mSelectedIndex) {
            case TAB_MAIN:
                scrollOffset = mainScrollOffset;
                break;

            case TAB_NEW:
                scrollOffset = newScrollOffset;
                break;

            case TAB_HOT:
                scrollOffset = sortScrollOffset;
                break;
        }
        return scrollOffset;
    }

    /**
     * The main tab restores the ListView position, while the two waterfall tabs share the
     * RecyclerView.
     */
    @Override
    protected void onPageReset() {
        switch (mSelectedIndex) {
            case TAB_MAIN:
                restoreListPosition();
                break;

            case TAB_NEW:
            case TAB_HOT:
                restoreRecyclePosition();
                break;

            default:
                restoreListPosition();
                break;
        }
    }

    /**
     * Only the waterfall tabs page; TAB_MAIN has no load-more.
     */
    @Override
    protected void loadMore() {
        switch (mSelectedIndex) {
            case TAB_NEW:
                loadMoreNew();
                break;

            case TAB_HOT:
                loadMoreMain();
                break;
        }
    }

    /**
     * Reports whether the first item of the view behind the selected tab is visible. It gives true
     * when that view is null or the selection is unknown.
     */
    public boolean isListAtTop() {
        boolean isTop = true;
        switch (mSelectedIndex) {
            case TAB_MAIN:
                if (mListView != null) {
                    isTop = mListView.isFirstItemVisible();
                }
                break;
            case TAB_NEW:
            case TAB_HOT:
                if (mRecycleView != null) {
                    isTop = mRecycleView.isFirstItemVisible();
                }
                break;
        }
        return isTop;
    }

    /**
     * Only clears the other tabs; each caller then selects the target tab itself.
     */
    private void updateTabSelection(int id) {
        if (TAB_MAIN != id) {
            tabMain.setSelected(false);
        }
        if (TAB_NEW != id) {
            tabNew.setSelected(false);
        }
        if (TAB_HOT != id) {
            tabHot.setSelected(false);
        }
    }

    /**
     * Clicking the tab that is already selected returns before the listener is told, so
     * mTabSelectedListener fires only when the tab actually changes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_shop_main) {
            if (mSelectedIndex == TAB_MAIN) {
                return;
            }
            MGVegetaGlass.instance().event("04010");
            showMainTab();
        } else if (id == R.id.tab_shop_new) {
            if (mSelectedIndex == TAB_NEW) {
                return;
            }
            MGVegetaGlass.instance().event("04011");
            showNewTab();
        } else if (id == R.id.tab_shop_hot) {
            if (mSelectedIndex == TAB_HOT) {
                return;
            }
            MGVegetaGlass.instance().event("04012");
            showSortTab();
        }
        if (mTabSelectedListener != null) {
            mTabSelectedListener.onTabSelected(mSelectedIndex);
        }
    }

    /**
     * from is the tab being left, and leaving TAB_HOT hides and collapses the category bar.
     * mSelectedIndex is updated before the visibility switch and holds the new tab afterwards.
     */
    private void switchTab(int from, int to) {
        switch (from) {
            case TAB_HOT:
                resetCategoryBar();
                break;

            default:
                break;
        }
        mSelectedIndex = to;
        switch (mSelectedIndex) {
            case TAB_MAIN:
                mRecycleView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // For the main tab the empty view is shown only when decorations have loaded and
                // came back empty. A null adapter means they are still loading.
                if (decorateAdapter != null && decorateAdapter.isEmpty()) {
                    mEmptyProfileView.setVisibility(View.VISIBLE);
                }
                sortBar.setVisibility(View.GONE);

                break;
            case TAB_NEW:
                mRecycleView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyProfileView.setVisibility(View.GONE);
                sortBar.setVisibility(View.VISIBLE);
                cateContainer.setVisibility(View.GONE);
                expandButton.setVisibility(View.GONE);
                if (mScrollView.isShown()) {
                    collapseCategories();
                }
                break;
            case TAB_HOT:
                mListView.setVisibility(View.GONE);
                mEmptyProfileView.setVisibility(View.GONE);
                mRecycleView.setVisibility(View.VISIBLE);
                // TAB_HOT leaves the category container as it was, since showSortTab has already
                // made it visible when categories exist.
                sortBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Displays the waterfall list, loads the list datas if necessary.
     */
    private void showNewTab() {
        // Cached newItems are cropped into the shared adapter when present. A null list means this
        // is the first visit and triggers a request, with the "new" sort pre-selected when
        // showNewSort is set.
        updateTabSelection(TAB_NEW);
        tabNew.setSelected(true);
        mScrollPosition = mSelectedIndex;
        switchTab(mScrollPosition, TAB_NEW);
        if (newItems == null) {
            if (showNewSort) {
                sortBar.selectByKey("new");
                loadSortedWaterfall(SORT_KEY, "new");
            } else {
                loadSortedWaterfall("", "");
            }
        } else {
            if (newItems.isEmpty()) {
                mRecycleView.showEmptyView();
            } else {
                mRecycleView.hideEmptyView();
                waterfallAdapter.setDataAndCrop(newItems, true);

            }
        }
        // Restores the saved scroll position for the tab, even while a request is still running.
        onPageReset();
    }

    /**
     * Starts page one of TAB_NEW with a fresh loader. A filter is set only when both key and value
     * are non-empty. For example, ("", "") gives the default order and leaves currentSortKey null,
     * while (SORT_KEY, "new") sets the filter and records "new".
     */
    private void loadSortedWaterfall(String key, String value) {
        ShopApiConfig config = CollectManager.getInstance().getApiConfig();
        waterfallLoader = new ShopBookLoader(mCtx, config.getWaterfallUrl());
        currentSortKey = null;
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
            waterfallLoader.setFilter(key, value);
            currentSortKey = value;
        }
        loadNewTab();
    }

    /**
     * Displays the category list, loads the list datas if necessary.
     */
    private void showSortTab() {
        // The category bar is shown before the switch, and switchTab resets the bar only when
        // leaving TAB_HOT, so it stays visible. A null sortItems triggers a category load, which
        // then loads the first category's goods.
        showCategoryBar();
        updateTabSelection(TAB_HOT);
        tabHot.setSelected(true);
        mScrollPosition = mSelectedIndex;
        switchTab(mScrollPosition, TAB_HOT);
        if (sortItems == null) {
            loadCategories();
        } else {
            if (sortItems.isEmpty()) {
                mRecycleView.showEmptyView();
            } else {
                mRecycleView.hideEmptyView();
                waterfallAdapter.setDataAndCrop(sortItems, false);
            }
        }
        onPageReset();
    }

    /**
     * Set once a non-empty category list has been applied to the strip; loadMoreMain and
     * showCategoryBar both require it.
     */
    private boolean hasCategories = false;

    private void showMainTab() {
        updateTabSelection(TAB_MAIN);
        tabMain.setSelected(true);
        mScrollPosition = mSelectedIndex;
        switchTab(mScrollPosition, TAB_MAIN);
        if (decorateAdapter == null || decorateAdapter.isEmpty()) {
            loadDecorateWalls();
        } else {
            mListView.setAdapter(decorateAdapter);
            mEmptyProfileView.setVisibility(View.GONE);
        }
        onPageReset();
    }

    /**
     * Hides the strip and closes the panel when leaving the category tab.
     */
    private void resetCategoryBar() {
        cateContainer.setVisibility(View.GONE);
        collapseCategories();
    }

    /**
     * The strip is only shown once categories are known to exist.
     */
    private void showCategoryBar() {
        if (hasCategories) {
            cateContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the shop's categories behind a progress indicator, and is skipped when the shop id
     * is empty or the activity is closing. On success the strip and panel get the list and the
     * first category's URL loads the waterfall. On failure the empty view is shown.
     */
    private void loadCategories() {
        // The context is expected to be an MGBaseAct; the cast throws ClassCastException
        // otherwise.
        final MGBaseAct baseAct = (MGBaseAct) mCtx;
        if (TextUtils.isEmpty(mHeaderData.getResult().getShopId()) || isActivityGone()) {
            return;
        }
        baseAct.showProgress();
        int request = ShopApi.getShopCategories(mHeaderData.getResult().getShopId(),
                false, new UICallback() {
                    @Override
                    public void onSuccess(Object result) {
                        ShopCategoryData data = (ShopCategoryData) result;
                        handleCategories(data);
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        endTrace();
                        baseAct.hideProgress();
                        if (!isActivityGone()) {
                            mRecycleView.showEmptyView();
                        }
                    }

                    void handleCategories(ShopCategoryData data) {
                        List<ShopCategoryData.ShopCategoryItem> cateItems = data.getResult().getList();
                        // Progress is hidden only while the activity is alive. A finished activity
                        // returns here without touching any views.
                        if (!isActivityGone()) {
                            baseAct.hideProgress();
                        } else {
                            return;
                        }
                        // sortItems is set to an empty list when there are no categories. An empty
                        // category result is therefore remembered, and the tab shows the empty
                        // view instead of requesting again.
                        if (cateItems.size() == 0) {
                            sortItems = new ArrayList<GoodsWaterfallData>();
                            hasCategories = false;
                            mRecycleView.showEmptyView();
                        } else {
                            if (cateAdapter != null) {
                                hasCategories = true;
                                cateContainer.setVisibility(View.VISIBLE);
                                cateAdapter.setData(cateItems);
                            }
                            if (scatteredAdapter != null) {
                                scatteredAdapter.setItems(cateItems, true);
                                // When this is the first expansion since setData, isFirst is still
                                // true, so the panel is laid out but kept invisible.
                                expandCategories();
                            }
                            // The first category is selected by default.
                            applyShopUrl(cateItems.get(0).url);
                        }
                    }
                });
        // The request id is queued with mRequestTracker, as is the decoration request's.
        mRequestTracker.addIdToQueue(request);
    }

    /**
     * Wires the category strip and the expandable panel. Both adapters take their style resources
     * when created, so this must run after init has read the theme.
     */
    private void initViews() {
        // screenHalfWidth is the target x position for centring chips, and maxCateHeight caps the
        // panel height.
        screenHalfWidth = ScreenTools.instance(mCtx).getScreenWidth() / 2;
        maxCateHeight = ScreenTools.instance(mCtx).dip2px(214);
        mScrollView = (ScrollView) findViewById(R.id.shop_cate_scroll_view);
        collapseArea = findViewById(R.id.shop_cate_collapse_area);
        scatteredLayout = (HorizontalScatteredLayout) findViewById(R.id.shop_cate_scattered_layout);
        scatteredAdapter = new ShopCateFilterExAdapter(mCtx, cateListener);
        scatteredAdapter.setItemStyle(cateExpandRes);
        scatteredLayout.setAdapter(scatteredAdapter);
        expandButton = findViewById(R.id.shop_cate_expand_btn);
        expandButton.setOnClickListener(cateToggleListener);
        cateContainer = findViewById(R.id.shop_filter_container);
        cateRecycler = (RecyclerView) findViewById(R.id.shop_filter_cates);
        LinearLayoutManager manager = new LinearLayoutManager(mCtx);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cateRecycler.setLayoutManager(manager);
        cateRecycler.setHasFixedSize(true);
        cateAdapter = new ShopCateFilterCoAdapter(mCtx, cateListener);
        cateAdapter.setCateBackgroundRes(cateBackgroundRes);
        cateRecycler.setAdapter(cateAdapter);
        moreButton = findViewById(R.id.shop_cate_more_btn);
        moreButton.setOnClickListener(cateToggleListener);
        viewsReady = true;
        mRecycleView.setmEmptyData(false);
    }

    /**
     * The adapter is created here but attached to mRecycleView only when the first waterfall page
     * arrives.
     */
    private void initWaterfall() {
        sortBar = (WaterfallSortBar) findViewById(R.id.shop_sort_bar);
        bindSortListener();
        waterfallAdapter = new ImageWaterfallAdapter(mCtx);
    }

    /**
     * Price sorting is switched on in the sort bar before its click listener is bound.
     */
    private void bindSortListener() {
        sortBar.setUsePriceSort(true);
        sortBar.setOnSortItemClickListener(new WaterfallSortBar.OnSortItemClickListener() {
            @Override
            public void onSortItemClick(String key, View v) {
                // The price_open and price_closed keys cause no reload; every other key reloads
                // TAB_NEW with that sort value. priceasc and pricedesc also put the matching arrow
                // on the commission view when the theme supplied one.
                if (!("price_open".equals(key) || "price_closed".equals(key))) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("query", key);
                    MGVegetaGlass.instance().event("04031", map);
                    loadSortedWaterfall(SORT_KEY, key);

                    // 修改排序选择状态
                    if (tabBackground != null) {
                        TextView v2 = (TextView) sortBar.findViewById(R.id.tab_total_commission);
                        if (key.equals("priceasc")) {
                            v2.setBackgroundDrawable(tabBackground);
                            if (drawableAsc != null) {
                                v2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableAsc, null);
                            }
                        } else if (key.equals("pricedesc")) {
                            v2.setBackgroundDrawable(tabBackground);
                            if (drawableDesc != null) {
                                v2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDesc, null);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads page one of TAB_NEW with the loader and filter that loadSortedWaterfall prepared.
     * loadingNewTab is cleared so that load-more can start once the first page arrives.
     */
    private void loadNewTab() {
        loadingSortTab = true;
        loadingNewTab = false;
        Map<String, String> params = new HashMap<>();
        params.put("shopId", mHeaderData.getResult().getShopId());
        params.put("onlyFacet", "0");
        // Like loadCategories, this assumes the context is an MGBaseAct.
        final MGBaseAct baseAct = (MGBaseAct) mCtx;
        baseAct.showProgress();
        waterfallLoader.loadFirst(params, new WaterfallLoader.LoadCallback() {

            @Override
            public void onSuccess(MGBaseData result) {
                endTrace();
                baseAct.hideProgress();
                if (mRecycleView != null) {
                    // The recycler is made visible only if TAB_NEW is still selected, while
                    // onNewLoaded caches the result either way.
                    if (mSelectedIndex == TAB_NEW && !mRecycleView.isShown()) {
                        mRecycleView.setVisibility(View.VISIBLE);
                    }
                    onNewLoaded(result);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                endTrace();
                baseAct.hideProgress();
                if (mRecycleView != null) {
                    // On failure the recycler is shown and reset if it was hidden. The empty view
                    // appears only when the shared adapter holds no items at all, and those items
                    // may belong to the other waterfall tab.
                    if (!mRecycleView.isShown()) {
                        mRecycleView.setVisibility(View.VISIBLE);
                        mRecycleView.resetLoadState();
                    }
                    if (waterfallAdapter.getItems() == null
                            || waterfallAdapter.getItems().size() == 0) {
                        mRecycleView.showEmptyView();
                    }
                    loadingSortTab = false;
                }
            }
        });
    }

    /**
     * Loads page one of the category waterfall from requestUrl. loadingWaterfall is cleared first
     * so a pending load-more cannot block paging after this reload. Parameters merge the same way
     * as in loadMoreMain, minus the cursor.
     */
    private void loadMainWaterfall() {
        refreshing = true;
        loadingWaterfall = false;
        Map<String, String> params = new HashMap<String, String>();
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        if (ppathMap != null && ppathMap.size() > 0) {
            params.putAll(ppathMap);
        } else if (!TextUtils.isEmpty(ppathKey) && !TextUtils.isEmpty(ppathValue)) {
            params.put("ppath", "{\"" + ppathKey + "\":\"" + ppathValue + "\"}");
        }
        final MGBaseAct baseAct = (MGBaseAct) mCtx;
        baseAct.showProgress();
        waterfallLoader = new ShopBookLoader(mCtx, requestUrl);
        waterfallLoader.loadFirst(params, new WaterfallLoader.LoadCallback() {

            @Override
            public void onSuccess(MGBaseData result) {
                endTrace();
                baseAct.hideProgress();
                if (mRecycleView != null) {
                    if (mSelectedIndex == TAB_HOT && !mRecycleView.isShown()) {
                        mRecycleView.setVisibility(View.VISIBLE);
                    }
                    onMainLoaded(result);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                endTrace();
                baseAct.hideProgress();
                if (mRecycleView != null) {
                    if (!mRecycleView.isShown()) {
                        mRecycleView.setVisibility(View.VISIBLE);
                        mRecycleView.resetLoadState();
                    }
                    if (waterfallAdapter.getItems() == null
                            || waterfallAdapter.getItems().size() == 0) {
                        mRecycleView.showEmptyView();
                    }
                    refreshing = false;
                }
            }
        });
    }

    /**
     * Caches the page in sortItems and pushes it into the shared adapter only while TAB_HOT is
     * selected; otherwise showSortTab uses it later. The cursor and end flag are updated either
     * way, and isEnd true switches the indicator to all-loaded.
     */
    private void onMainLoaded(MGBaseData result) {
        refreshing = false;
        MGBookData data = (MGBookData) result;
        String sortType = data.getResult().getSortType();
        waterfallAdapter.setSortType(sortType);
        if (mRecycleView != null) {
            if (mSelectedIndex == TAB_HOT && !mRecycleView.isShown()) {
                mRecycleView.setVisibility(View.VISIBLE);
            }
            if (data != null) {

                endReached = data.getResult().isEnd;
                if (endReached) {
                    mRecycleView.loadAllFinished();
                } else {
                    mRecycleView.loadMoreFinished();
                }
                mbookCursor = data.getResult().mbook;
                // Attaches the shared adapter on the first response from either waterfall tab.
                if (mRecycleView.getAdapter() == null) {
                    mRecycleView.setAdapter(waterfallAdapter);
                }
                sortItems = data.getResult().getList();
                if (mSelectedIndex == TAB_HOT) {
                    waterfallAdapter.setDataAndCrop(sortItems, false);
                    onPageReset();
                }

                // The empty-view choice follows what the adapter currently holds, not just the new
                // page.
                if (waterfallAdapter.getItems() != null && waterfallAdapter.getItems().size() != 0) {
                    mRecycleView.hideEmptyView();
                } else {
                    mRecycleView.showEmptyView();
                }
            } else {
                mRecycleView.showEmptyView();
            }
        }
    }

    /**
     * Counterpart of onMainLoaded for TAB_NEW, using newItems, mbookNew and endReachedNew. Items
     * are set with the crop flag true, and the list jumps to the top so a new sort starts at its
     * first item.
     */
    private void onNewLoaded(MGBaseData result) {
        loadingSortTab = false;
        MGBookData data = (MGBookData) result;
        String sortType = data.getResult().getSortType();
        waterfallAdapter.setSortType(sortType);
        if (mRecycleView != null) {
            if (mSelectedIndex == TAB_NEW && !mRecycleView.isShown()) {
                mRecycleView.setVisibility(View.VISIBLE);
            }
            if (data != null) {
                endReachedNew = data.getResult().isEnd;
                if (endReachedNew) {
                    mRecycleView.loadAllFinished();
                } else {
                    mRecycleView.loadMoreFinished();
                }
                mbookNew = data.getResult().mbook;
                if (mRecycleView.getAdapter() == null) {
                    mRecycleView.setAdapter(waterfallAdapter);
                }
                newItems = data.getResult().getList();
                if (mSelectedIndex == TAB_NEW) {
                    waterfallAdapter.setDataAndCrop(newItems, true);
                    mRecycleView.setSelection(0);
                }
                if (waterfallAdapter.getItems() != null && waterfallAdapter.getItems().size() != 0) {
                    mRecycleView.hideEmptyView();
                } else {
                    mRecycleView.showEmptyView();
                }
            } else {
                mRecycleView.showEmptyView();
            }
        }
    }

    /**
     * Scroll container of the expanded category panel. Whether it is shown is how the toggle
     * listener chooses between expanding and collapsing.
     */
    ScrollView mScrollView;

    /**
     * expand the category
     */
    void expandCategories() {

        //update category current position
        if (cateAdapter != null && scatteredAdapter != null) {
            // Copies the strip's selected position into the panel before opening, so both show the
            // same category.
            if (cateAdapter.getCurrentPos() != scatteredAdapter.getCurrentPos()) {
                scatteredAdapter.notifyData(cateAdapter.getCurrentPos());
            }
        }

        // On the first expansion after setData the panel views are made INVISIBLE rather than
        // VISIBLE, so layout and the height animation run without the panel appearing.
        if (isFirst) {
            expandButton.setVisibility(INVISIBLE);
            mScrollView.setVisibility(INVISIBLE);
            collapseArea.setVisibility(INVISIBLE);
        } else {
            expandButton.setVisibility(VISIBLE);
            mScrollView.setVisibility(VISIBLE);
            collapseArea.setVisibility(VISIBLE);
        }
        isFirst = false;
        // Animates the height from 0 up to the panel height over 100 ms, with the animator
        // counting from 1 to 100. For example, value 50 gives fraction 0.5, and for a 300 px panel
        // IntEvaluator returns 0 + 0.5 × 300 = 150 px.
        final int height = getCategoryHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator evaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Integer) animation.getAnimatedValue() / 100f;
                mScrollView.getLayoutParams().height = evaluator.evaluate(fraction, 0,
                        height);
                mScrollView.requestLayout();
            }
        });
        valueAnimator.setDuration(100).start();
    }

    public void collapseCategories() {
        // Runs only while the panel is on screen. The panel's selected position is copied back to
        // the strip, which is then scrolled to centre that chip.
        if (mScrollView.isShown()) {

            final int height = getCategoryHeight();
            int pos = scatteredAdapter.getCurrentPos();
            //update category current position
            if (cateAdapter != null && scatteredAdapter != null) {
                if (cateAdapter.getCurrentPos() != pos) {
                    cateAdapter.notifyData(pos);
                    scrollCateTo(pos);
                }
            }

            // The height drops to 0 at once and is then animated down from the panel height. At
            // value 100 the fraction is 1.0 and the height evaluates to 0, so the panel, expand
            // button and collapse area are all set to GONE.
            mScrollView.getLayoutParams().height = 0;
            mScrollView.requestLayout();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private IntEvaluator evaluator = new IntEvaluator();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (Integer) animation.getAnimatedValue() / 100f;
                    mScrollView.getLayoutParams().height = evaluator.evaluate(fraction,
                            height, 0);
                    mScrollView.requestLayout();
                    if (mScrollView.getLayoutParams().height == 0) {
                        mScrollView.setVisibility(GONE);
                        expandButton.setVisibility(GONE);
                        collapseArea.setVisibility(GONE);
                    }
                }
            });
            valueAnimator.setDuration(100).start();
        }
    }

    /**
     * Returns the scattered layout's measured height, capped at maxCateHeight and cached in
     * mHeight. A measured 0 is not cached, so the next call measures again; once non-zero, the
     * value is reused for every later expansion.
     */
    private int getCategoryHeight() {
        if (mHeight != 0) {
            return mHeight;
        } else {
            mHeight = scatteredLayout.getMeasuredHeight();
            if (mHeight > maxCateHeight) {
                mHeight = maxCateHeight;
            }
            return mHeight;
        }
    }

    /**
     * Scrolls the strip so the chip at position sits in the centre of the screen. The chip is
     * found among the attached children by its offset from the first visible position. A chip
     * before that position, or one not attached, is left alone.
     */
    public void centerCateItem(int position) {
        LinearLayoutManager lm = (LinearLayoutManager) cateRecycler.getLayoutManager();
        int min = lm.findFirstVisibleItemPosition();
        int index = position - min;
        if (index >= 0) {
            View v = cateRecycler.getChildAt(index);
            if (v != null) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // make sure the center of the view is the center of the screen
                int delta = location[0] - screenHalfWidth + v.getWidth() / 2;
                cateRecycler.smoothScrollBy(delta, 0);
            }
        }
    }

    /**
     * Scrolls the chip into the attached range first, then centres it 200 ms later once the strip
     * has laid it out. Centring at once could find no child for a position that was off screen.
     */
    public void scrollCateTo(final int position) {
        cateRecycler.scrollToPosition(position);
        cateRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                centerCateItem(position);
            }
        }, 200);
    }

    /**
     * Start loading decorate datas, mainly the decorate wall lists.
     */
    private void loadDecorateWalls() {
        // decorateLoading blocks a second request while one is pending. A failure or a null result
        // clears it so the tab can try again.
        if (decorateLoading) {
            return;
        }
        decorateLoading = true;
        mActivity.showProgress();
        int request = ShopApi.getDecorateWalls(mHeaderData.getResult().getShopId(), cateId,
                new UICallback() {
                    @Override
                    public void onSuccess(Object result) {
                        MGDecorateWallsData data = (MGDecorateWallsData) result;
                        handleDecorateWalls(data);
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        endTrace();
                        decorateLoading = false;
                        mActivity.hideProgress();
                    }

                    void handleDecorateWalls(MGDecorateWallsData data) {
                        endTrace();
                        mActivity.hideProgress();
                        if (data != null) {
                            if (isActivityGone()) {
                                MGVegetaGlass.instance().event("cancel_request_failed_tag");
                            } else {
                                decorateLoading = false;
                                // Each response builds a new adapter that replaces the old one.
                                // The empty view is only changed while TAB_MAIN is selected.
                                decorateAdapter = new ModuleAdapter(mCtx,
                                        data.getResult().getModuleList());
                                decorateAdapter.setPageUrl(mActivity.getPageUrl());
                                mListView.setAdapter(decorateAdapter);
                                if (mSelectedIndex == TAB_MAIN) {
                                    if (decorateAdapter.isEmpty()) {
                                        mEmptyProfileView.setVisibility(View.VISIBLE);
                                    } else {
                                        mEmptyProfileView.setVisibility(View.GONE);
                                        mListView.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Restores the main list's saved scroll position once the new
                                // adapter is set.
                                onPageReset();
                            }
                        } else {
                            decorateLoading = false;
                        }
                    }
                });
        mRequestTracker.addIdToQueue(request);
    }

    /**
     * True once the activity is finishing or destroyed; the callbacks check it before updating
     * views.
     */
    private boolean isActivityGone() {
        return mActivity.isFinishing() || mActivity.isDestory();
    }
}
