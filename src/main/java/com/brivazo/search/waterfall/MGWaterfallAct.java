/*
 * Shows a goods waterfall for a category, shop or search URI, and lets the user sort, filter by
 * price and refine a search. onCreate turns the URI into a path, a map of decoded query parameters
 * and an API URL, then picks a search or plain title bar and requests the first page. loadSuccess
 * hands the response and parameters to a SubInfoWtfFragment added under a fixed tag. Later sort,
 * price and search actions look that fragment up by tag, change its BookCateDataHelper filters and
 * reload it. The fragment calls back through three listener interfaces, and on finish the last
 * search state is posted on the event bus.
 */
package com.brivazo.search.waterfall;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.mgevent.MGEvent;
import com.ixronex.mgevent.intent.CinfoIntent;
import com.ixronex.utils.AMUtils;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.brivazo.base.utils.mobileinfo.PerformanceCollecter;
import com.brivazo.businessbasic.R;
import com.brivazo.manager.MGCartUnreadManager;
import com.brivazo.search.data.SearchBackData;
import com.brivazo.search.view.MGCrazySearchBar;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.goodswaterfall.WaterfallPriceFilterView;
import com.brivazo.v2.waterfall.goodswaterfall.WaterfallSortBar;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the fragment's three callbacks, so the fragment can trigger searches, link jumps and
 * price-popup building here without holding the activity's fields.
 */
public class MGWaterfallAct extends MGBaseAct implements
        SubInfoWtfFragment.OnWaterfallRecommendClickListener,
        SubInfoWtfFragment.OnWaterfallRecommendClickJumpListener,
        SubInfoWtfFragment.OnPriceRangeRefreshListener {
    /**
     * Result of the last category load that passed checkData; it is assigned only in loadSuccess.
     */
    private MGBookData.BookWaterfallFlowData mWtfData = null;
    private ScreenTools mScreenTools;
    protected String mApiUrl;
    /**
     * Filter key handed to the data helper together with the sort value chosen on the sort bar.
     */
    protected static final String SORT_KEY = "sort";
    /**
     * The same tag is used when the fragment is added in loadSuccess and when the request methods
     * look it up, so the two must stay equal.
     */
    private static final String FRAG_TAG = "tag_sub_info_fragment";
    private String mShopId;
    /**
     * URI path without its leading slash; it is passed to the fragment as "cfrom" and is the only
     * value written in onSaveInstanceState.
     */
    private String mCfrom;
    private String mPath;

    private WaterfallSortBar mSortBar = null;
    private ImageView mRightFilter = null;
    private ImageView mRightCart = null;
    private ImageView mUnreadIcon = null;
    protected MGCrazySearchBar mSearchBar = null;
    private RelativeLayout mTitleLy = null;
    private ImageView mTransBg = null;
    protected SubInfoWtfFragment mFragment = null;
    private WaterfallPriceFilterView mPriceFilterView = null;
    private PopupWindow mPriceFilterPopupWindow = null;
    /**
     * Computed once, when the popup is first built, so later popups reuse the same vertical
     * position.
     */
    private int mPriceFilterPopupWindowOffsetY = 0;

    protected String mSortType = null;
    /**
     * mQueryKeywords, mTitleStr and mNavType hold the current search and are reported back in
     * finish.
     */
    private String mQueryKeywords = null;
    private String mTitleStr = null;
    private String mNavType = null;
    /**
     * True when the URI host is "search"; it is sent as onlyFacet "1" or "0" and copied into the
     * fragment.
     */
    private boolean mOnlyFacet = false;

    /**
     * Decoded URI query parameters; after onCreate it is never null, and it is copied into every
     * category request and fragment argument bundle.
     */
    protected Map<String, String> mServerExtra = null;

    /**
     * Set when navType is "shopgoods": it forces the search title bar, swaps the hint text, drops
     * categoryId on each search and stops finish from posting search data.
     */
    private boolean mIsShopSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Timing starts here under mPageUrl and is removed under the same key in onDestroy.
        PerformanceCollecter.instance().logPerformanceStart(mPageUrl);
        mScreenTools = ScreenTools.instance(this);
        if (null != savedInstanceState) {
            mCfrom = savedInstanceState.getString("cfrom");
            mShopId = savedInstanceState.getString("mShopId");
        }
        // Without a URI the path is empty and the map is empty rather than null, so the later get,
        // putAll and copy calls have a map to work on.
        if (null != mUri) {
            mPath = mUri.getPath();
            mServerExtra = AMUtils.parseUriDecode(mUri.toString());
        } else {
            mPath = "";
            mServerExtra = new HashMap<String, String>();
        }
        // Only the leading slash is removed: "/book/list" becomes "book/list".
        if (null != mPath && mPath.startsWith("/")) {
            mPath = mPath.replaceFirst("/", "");
        }
        mCfrom = mPath;
        // A non-empty shopId turns on the price sort item in the sort bar further down.
        mShopId = mServerExtra.get("shopId");
        // This URL serves the first request and is also passed to the fragment as "req_url" for
        // its own paging.
        mApiUrl = WaterfallUrlHelper.covert(mUri);
        
        if(null != mUri ){
            if("search".equals(mUri.getHost())){
                mOnlyFacet = true;
            }
        }

        // A plain "search" navType and shop search both get the search title bar.
        boolean showSearch = false;
        if (null != mUri && "search".equals(mUri.getQueryParameter("navType")))  {
            showSearch = true;
        }
        if (null != mUri && "shopgoods".equals(mUri.getQueryParameter("navType"))) {
            mIsShopSearch = true;
        }
        mSortType = "";
        // The content view must be set before the init methods below, because they all look up
        // views inside it.
        setContentView(R.layout.mg_wtf_layout);
        initTitleLayout(showSearch||mIsShopSearch);
        boolean isShowPrice = TextUtils.isEmpty(mShopId) ? false : true;
        initSortBar(isShowPrice);
        initNavLayout();

        // Registration happens before any request so CinfoIntent events reach onEvent; it is
        // undone in onDestroy.
        MGEvent.register(this);

        requestCategoryData();
        pageEvent();
        // Runs after initTitleLayout, because it needs the cart button and badge views that method
        // looks up.
        changeCartUnreadIcon();
    }

    /**
     * Inflates one of two title layouts into title_frame, then looks up the title views by id; an
     * id not present in the inflated layout comes back as null, which is why mSearchBar is
     * null-checked before use.
     */
    protected void initTitleLayout(boolean isSearch){
        int layoutId = isSearch ? R.layout.search_category_title_layout : R.layout.cate_normal_title;

        FrameLayout titleFrame = ((FrameLayout)findViewById(R.id.title_frame));
        LayoutInflater inflate = getLayoutInflater();
        // Inflated with the frame as parent but not attached, so the frame's layout params apply,
        // then added explicitly.
        View titleLayout = inflate.inflate(layoutId, titleFrame, false);
        titleFrame.addView(titleLayout);
        
        mTitleLy = (RelativeLayout) findViewById(R.id.cat_layout_title);
        ImageView mLeftButton = (ImageView) findViewById(R.id.cat_left_btn);
        TextView mTitleText = (TextView) findViewById(R.id.cat_middle_text);
        mRightCart = (ImageView) findViewById(R.id.cat_right_btn1);
        mUnreadIcon = (ImageView) findViewById(R.id.cat_unread_icon);
        mRightFilter = (ImageView) findViewById(R.id.cat_right_btn2);
        mSearchBar = (MGCrazySearchBar) findViewById(R.id.cat_search_keyword_layout);
        
        if(isSearch){
            initSearchBar();
        }else{
            mTitleText.setText(mServerExtra.get("title"));
        }
        
        // One shared listener handles both buttons and tells them apart by view id.
        mLeftButton.setOnClickListener(mTitleClickListener);
        mRightCart.setOnClickListener(mTitleClickListener);
    }

    /**
     * Adds a full-screen transparent overlay, hidden, only once; the same view is handed to the
     * fragment as mTransBgInner in loadSuccess.
     */
    private void initNavLayout() {
        if (null == mTransBg) {
            mTransBg = new ImageView(this);
            mTransBg.setImageResource(R.drawable.transparency);
            mTransBg.setVisibility(View.GONE);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.addContentView(mTransBg, params);
        }
    }

    private void initSearchBar() {
        if (null == mSearchBar || null == mUri) {
            return;
        }

        mTitleStr = mUri.getQueryParameter("title");
        mQueryKeywords = mUri.getQueryParameter("q");
        mNavType = mUri.getQueryParameter("navType");

        // The title parameter wins over q; q is shown only when title is empty, e.g. title "" and
        // q "dress" shows "dress".
        if (TextUtils.isEmpty(mTitleStr) && !TextUtils.isEmpty(mQueryKeywords)) {
            mSearchBar.setSearchContent(mQueryKeywords);
        } else if (!TextUtils.isEmpty(mTitleStr)) {
            mSearchBar.setSearchContent(mTitleStr);
        }

        // A missing navType defaults to "search" so finish always reports a value for search
        // screens.
        if (TextUtils.isEmpty(mNavType)) {
            mNavType = "search";
        }

        mSearchBar.setSearchListener(new MGCrazySearchBar.SearchListener() {
            @Override
            public void onSearch(String searchQuery) {
                // A typed search uses the same text as both title and query; an empty query sends
                // no request but is still stored.
                performSearch(searchQuery, searchQuery);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("query", (searchQuery == null ? "" : searchQuery));
                MGVegetaGlass.instance().event("14021", params);
            }
        });

        mSearchBar.setDeleteTagListener(new MGCrazySearchBar.DeleteTagListener() {
            @Override
            public void onDeleteTag(String remainSearchQuery) {
                // Removing a tag re-runs the search with the remaining text; if nothing remains,
                // performSearch stores the empty query without requesting.
                performSearch(remainSearchQuery, remainSearchQuery);
            }
        });

        if (mIsShopSearch) {
            mSearchBar.setSearchHintText(getString(R.string.search_bar_hint_inner_shop));
        }
    }

    /**
     * Looks up the sort bar, collapses it, and wires sort clicks either to the price popup or to a
     * sorted reload.
     */
    protected void initSortBar(boolean isShowPrice) {
        mSortBar = (WaterfallSortBar) findViewById(R.id.sort_bar);
        // The bar starts collapsed and is expanded only when loadSuccess sees hasSort equal to 1.
        hideSortBar();
        mSortBar.setUsePriceSort(isShowPrice);
        mSortBar.setOnSortItemClickListener(new WaterfallSortBar.OnSortItemClickListener() {
            @Override
            public void onSortItemClick(String sort, View v) {
                mSortType = sort;
                // The two price keys toggle the popup instead of requesting; every other key is
                // stored in mSortType and applied to the fragment at once.
                if ("price_open".equals(mSortType) || "price_closed".equals(mSortType)) {
                    showPriceRange();
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("query", mSortType);
                    MGVegetaGlass.instance().event("14022", params);
                    requestSortData(SORT_KEY, mSortType);
                }
            }
        });
    }

    /**
     * Called each time the fragment reports price ranges; the view and popup are built on the
     * first call and later calls only replace the range data.
     */
    private void initPriceFilter(List<MGBookData.PriceRangePair> priceRange) {
        if (null == mPriceFilterView) {
            mPriceFilterView = new WaterfallPriceFilterView(this);
            mPriceFilterView.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int minPrice = mPriceFilterView.getMinPrice();
                    int maxPrice = mPriceFilterView.getMaxPrice();
                    // A reversed input range is swapped when both bounds are positive: min 200 and
                    // max 50 become 50 to 200; a zero bound is left in place.
                    if (minPrice > maxPrice && minPrice > 0 && maxPrice > 0) {
                        int tmp = minPrice;
                        minPrice = maxPrice;
                        maxPrice = tmp;
                    }
                    if (null != mPriceFilterPopupWindow) {
                        mPriceFilterPopupWindow.dismiss();
                    }
                    // A zero bound means no bound and is sent as an empty string, e.g. 0 and 300
                    // give "" and "300".
                    String minPriceStr = minPrice == 0 ? "" : String.valueOf(minPrice);
                    String maxPriceStr = maxPrice == 0 ? "" : String.valueOf(maxPrice);
                    requestPriceRangeSortData(minPriceStr, maxPriceStr);

                    Map<String, Object> params = new HashMap<String, Object>();
                    JSONObject jsonObject = new JSONObject();
                    // A JSON error is ignored; the event is still sent with whatever fields were
                    // added.
                    try {
                        jsonObject.put("minPrice", minPriceStr);
                        jsonObject.put("maxPrice", maxPriceStr);
                        jsonObject.put("type", "input");
                    } catch (JSONException jsonException) {
                    }
                    params.put("query", jsonObject.toString());
                    MGVegetaGlass.instance().event("14023", params);
                }
            });
            mPriceFilterView.setOnPriceRangeClickListener(new WaterfallPriceFilterView.OnPriceRangeListener() {
                @Override
                public void onPriceRange(String minPriceStr, String maxPriceStr) {
                    if (null != mPriceFilterPopupWindow) {
                        mPriceFilterPopupWindow.dismiss();
                    }
                    int minPrice = 0;
                    int maxPrice = 0;
                    // Preset ranges arrive as strings and are parsed only to fill the input
                    // fields; a string that fails to parse leaves that bound, and any not yet
                    // parsed, at 0.
                    try {
                        minPrice = null == minPriceStr ? 0 : Integer.parseInt(minPriceStr);
                        maxPrice = null == maxPriceStr ? 0 : Integer.parseInt(maxPriceStr);
                    } catch (NumberFormatException nfe) {
                    }
                    mPriceFilterView.setMinPrice(minPrice);
                    mPriceFilterView.setMaxPrice(maxPrice);

                    // The request uses the original strings, not the parsed numbers.
                    requestPriceRangeSortData(minPriceStr, maxPriceStr);

                    Map<String, Object> params = new HashMap<String, Object>();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("minPrice", minPriceStr);
                        jsonObject.put("maxPrice", maxPriceStr);
                        jsonObject.put("type", "default");
                    } catch (JSONException jsonException) {
                    }
                    params.put("query", jsonObject.toString());
                    MGVegetaGlass.instance().event("14023", params);
                }
            });
        }

        mPriceFilterView.setData(priceRange);
        if (null == mPriceFilterPopupWindow) {
            mPriceFilterPopupWindow = new PopupWindow(this);
            mPriceFilterPopupWindow.setContentView(mPriceFilterView);
            mPriceFilterPopupWindow.setFocusable(true);
            mPriceFilterPopupWindow.setOutsideTouchable(true);
            mPriceFilterPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparency));
            mPriceFilterPopupWindow.setAnimationStyle(R.style.Base_Widget_AppCompat_Spinner_DropDown_ActionBar);
            // Any dismissal, including a touch outside the popup, resets the price item on the
            // sort bar.
            mPriceFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (null != mSortBar) {
                        mSortBar.resetPriceState();
                    }
                }
            });

            // Places the popup below the status bar, a 45dp title bar and the 41dp sort bar; with
            // a 72px status bar at density 3 this is 72 + 135 + 123 = 330px.
            ScreenTools st = ScreenTools.instance(this);
            int statusBarHeight = st.getStatusBarHeight();
            int titleBarHeight = st.dip2px(45);
            int sortBarHeight = st.dip2px(41);
            mPriceFilterPopupWindowOffsetY = statusBarHeight + titleBarHeight + sortBarHeight;
        }
    }

    /**
     * Toggles the popup: a showing popup is dismissed; otherwise it appears only after
     * initPriceFilter has built it, so clicks before price data arrives do nothing.
     */
    private void showPriceRange() {
        if (null != mPriceFilterPopupWindow && mPriceFilterPopupWindow.isShowing()) {
            mPriceFilterPopupWindow.dismiss();
        } else {
            if (null != mPriceFilterView && null != mPriceFilterPopupWindow) {
                // Measured at exact screen width and unbounded height, so the popup takes the
                // view's natural height.
                int metrics_width = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
                int metrics_height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                mPriceFilterView.measure(metrics_width, metrics_height);

                int w = mPriceFilterView.getMeasuredWidth();
                int h = mPriceFilterView.getMeasuredHeight();
                mPriceFilterPopupWindow.setWidth(w);
                mPriceFilterPopupWindow.setHeight(h);

                mPriceFilterPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, mPriceFilterPopupWindowOffsetY);
            }
        }
    }

    @Override
    public void onDestroy() {
        PerformanceCollecter.instance().logPerformanceRemove(mPageUrl);
        super.onDestroy();
        MGEvent.unregister(this);
    }

    public void hideSortBar() {
        if (mSortBar != null) {
            // Collapses the bar by giving it zero height rather than changing its visibility.
            mSortBar.getLayoutParams().height = 0;
        }
    }

    public void showSortBar() {
        if (mSortBar != null) {
            // Restores the 41dp height that the popup offset also assumes.
            mSortBar.getLayoutParams().height = mScreenTools.dip2px(41);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("cfrom", mCfrom);
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads the first page: onlyFacet is put before the URI extras, so an onlyFacet key in the URI
     * overrides it.
     */
    protected void requestCategoryData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("onlyFacet", mOnlyFacet?"1":"0");
        putExtraParam(params);
        showProgress();
        int id = BaseApi.getInstance().get(mApiUrl, params,
                MGBookData.class, new UICallback<MGBookData>() {
                    @Override
                    public void onSuccess(MGBookData bookData) {
                        // A result that arrives after the activity is destroyed is dropped; on
                        // failure the progress indicator is hidden and nothing else changes.
                        if (getCurrentStatus() != ACT_STATUS.DESTROY) {
                            hideProgress();
                            loadSuccess(bookData);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideProgress();
                    }
                });
        addIdToQueue(id);
    }
    
    /**
     * Copies the URI extras into request parameters; subclasses can override to add or change
     * them.
     */
    protected void putExtraParam(Map<String, String> params){
        if(null != mServerExtra){
            params.putAll(mServerExtra);
        }
    }

    protected void loadSuccess(MGBookData bookData) {
        // When checkData rejects the response no fragment is added and the sort bar stays
        // collapsed.
        if (BaseApi.checkData(bookData)) {
            mWtfData = bookData.getResult();
            MGBookData.Cate category = mWtfData.getCate();
            
            // The fragment gets its own copy of the extras, plus fcid when the response's category
            // has one.
            Map<String, String> params = new HashMap<String, String>();
            params.putAll(mServerExtra);
            if (!TextUtils.isEmpty(category.getFcid())) {
                params.put("fcid", category.getFcid());
            }
            
            Bundle args = new Bundle();
            args.putBoolean("first_req", false);
            args.putSerializable("parames", (Serializable) params);
            args.putString("req_url", mApiUrl);
            args.putString("cfrom", mCfrom);
            args.putString("key_self_url", mPageUrl);
            args.putBoolean("key_can_send_showed_items", true);

            SubInfoWtfFragment fragment = new SubInfoWtfFragment();
            mFragment = fragment;
            fragment.mOnlyFacet = mOnlyFacet;
            fragment.mTransBgInner = mTransBg;
            fragment.setArguments(args);
            fragment.setData(bookData);
            // The fragment replace is committed allowing state loss; if it still throws
            // IllegalStateException, the method returns before the sort bar is shown or hidden.
            try {
                FragmentTransaction ft = this.getFragmentManager().beginTransaction();
                ft.replace(R.id.cat_body, fragment, FRAG_TAG).commitAllowingStateLoss();
            }catch (IllegalStateException e){
                e.printStackTrace();
                return;
            }

            int hasSort = bookData.getResult().hasSort;
            if (hasSort != 1) {
                hideSortBar();
            } else {
                showSortBar();
            }
        }
    }

    /**
     * Looks up the waterfall fragment by tag, so before the first successful load this does
     * nothing.
     */
    private void requestSortData(String key, String sort) {
        Fragment tmp =  getFragmentManager().findFragmentByTag(FRAG_TAG);

        if (null != tmp && tmp instanceof SubInfoWtfFragment){
            SubInfoWtfFragment fragment = (SubInfoWtfFragment) tmp;
            BookCateDataHelper helper = (BookCateDataHelper) fragment.getDataHelper();
            helper.setFilterParams(key, sort);
            fragment.setCurSortType(sort);
            // A refresh already in progress is restarted with reqInitData; otherwise a normal
            // refresh runs with the new filter.
            if(fragment.isRefreshing()){
                fragment.reqInitData();
            }else{
                fragment.refresh();
            }
        }
    }
    
    /**
     * Applies a price range where an empty string means no bound, reloads the fragment and marks
     * the price item selected.
     */
    protected void requestPriceRangeSortData(String minPrice, String maxPrice) {
        Fragment tmp =  getFragmentManager().findFragmentByTag(FRAG_TAG);
        if (null != tmp && tmp instanceof SubInfoWtfFragment){
            SubInfoWtfFragment fragment = (SubInfoWtfFragment) tmp;
            BookCateDataHelper helper = (BookCateDataHelper) fragment.getDataHelper();
            helper.setPriceRange(minPrice, maxPrice);
            if(fragment.isRefreshing()){
                fragment.reqInitData();
            }else{
                fragment.refresh();
            }
            if (null != mSortBar) {
                mSortBar.setPriceSelected(true);
            }
        }
    }
    
    /**
     * A new search clears the price range, filter params and sort type, removes "fixopt" and sets
     * the tag, so no earlier filter carries over.
     */
    private void requestSearchData(String title, String query, String tag) {
        Fragment tmp =  getFragmentManager().findFragmentByTag(FRAG_TAG);

        if (null != tmp && tmp instanceof SubInfoWtfFragment){
            SubInfoWtfFragment fragment = (SubInfoWtfFragment) tmp;
            BookCateDataHelper helper = (BookCateDataHelper) fragment.getDataHelper();
            helper.setSearchTitle(title);
            helper.setSearchQuery(query);
            // reset price range
            helper.setPriceRange("", "");
            helper.resetFilterParams();
            fragment.setCurSortType("");
            fragment.removeServerExtraParam("fixopt");
            fragment.addServerExtraParam("tag", tag);
            if(mIsShopSearch){
                fragment.removeServerExtraParam("categoryId");
            }
            
            if(fragment.isRefreshing()){
                fragment.reqInitData();
            }else{
                fragment.refresh();
            }
            
            // The sort bar and price inputs are reset to match the cleared filters on the helper.
            if (null != mSortBar) {
                mSortBar.setPriceSelected(false);
                mSortBar.selectDefaultSort();
            }

            if (null != mPriceFilterView) {
                mPriceFilterView.clearMaxPrice();
                mPriceFilterView.clearMinPrice();
            }
        }
    }

    /**
     * The back button calls finish, which posts the search state; the cart button logs an event
     * and opens the cart URI with from_type 2.
     */
    private View.OnClickListener mTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cat_left_btn) {
                finish();
            } else if (id == R.id.cat_right_btn1) {
                MGVegetaGlass.instance().event("0x06000005");
                MG2Uri.toUriAct(MGWaterfallAct.this,
                        "mgj://cart?from_type=" + 2);
            }
        }
    };
    /**
     * The badge shows only when the cart button is visible and the unread manager reports unread
     * items; it returns early before the title views exist.
     */
    public void changeCartUnreadIcon(){
        if(null == mUnreadIcon){
            return;
        }
        
        boolean cardShow = (null != mRightCart && mRightCart.getVisibility() == View.VISIBLE);
        if (cardShow && MGCartUnreadManager.getInstance(this).ifShowUnread()) {
            mUnreadIcon.setVisibility(View.VISIBLE);
        } else {
            mUnreadIcon.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEvent(CinfoIntent intent) {
        String action = intent.getAction();
        // Only the "com.brivazo.cinfo" action refreshes the badge.
        if (action.equals("com.brivazo.cinfo")) {
            changeCartUnreadIcon();
        }
    }
    
    /**
     * The recommended query is appended to the current keywords with a space, e.g. "dress" and
     * "red" give "dress red", while the display title is the search bar text after appending the
     * recommended title.
     */
    @Override
    public void onWaterfallRecommendClick(String title, String query, String tag){
        if (null == mSearchBar) {
             return;
        }
        
        String searchQuery = TextUtils.isEmpty(mQueryKeywords) ? query : (mQueryKeywords + " " + query);
        mSearchBar.appendSearchContent(title); //modify the search box text.
        String searchTitle = mSearchBar.getSearchContent();
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("query", (query == null ? "" : query));
        MGVegetaGlass.instance().event("14024", params);
        
        performSearch(searchTitle, searchQuery);
    }

    @Override
    public void onWaterfallRecommendClickJump(String title, String link) {
        MG2Uri.toUriAct(this,link);
    }

    @Override
    public void onPriceRangeRefresh(List<MGBookData.PriceRangePair> priceRange) {
        initPriceFilter(priceRange);
    }

    /**
     * Searches from the bar and from recommendations pass an empty tag.
     */
    private void performSearch(String title, String query) {
        performSearch(title, query, "");
    }

    /**
     * Title and query are stored even when the query is empty, so finish reports the latest state,
     * but a request is made only for a non-empty query.
     */
    private void performSearch(String title, String query, String tag) {
        MGApp.sApp.putObjToKeeper("search_type", "search_type_query");
        mTitleStr = title;
        mQueryKeywords = query;
        
        if (!TextUtils.isEmpty(query)) {
            requestSearchData(title, query, tag);
        }
    }

    /**
     * Unless in shop-search mode, posts the current nav type, query and title on the event bus
     * before the activity closes.
     */
    @Override
    public void finish() {
        if (!mIsShopSearch) {
            SearchBackData resultData = new SearchBackData();
            resultData.navType = mNavType;
            resultData.query = mQueryKeywords;
            resultData.title = mTitleStr;

            MGEvent.getBus().post(resultData);
        }

        super.finish();
    }
}
