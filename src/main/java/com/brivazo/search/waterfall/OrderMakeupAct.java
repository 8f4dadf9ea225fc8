/*
 * Shows a goods waterfall with a price-range filter bar and a bottom tips bar. putExtraParam reads
 * the title, price bounds and tips from the opening URI, adds them to the server request
 * parameters, creates both bars, fills them and builds the API URL from the URI path. An Otto
 * "coudan_add_cart" event asks the trade service for fresh values. It applies the non-empty ones,
 * redraws the bars and, unless the status is 2, reloads the list for the new price range. Both
 * bars stay hidden until showSortBar runs and are hidden again by hideSortBar.
 */
package com.brivazo.search.waterfall;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.businessbasic.R;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.goodswaterfall.WaterfallPriceFilterView;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMakeupAct extends MGWaterfallAct {

    /**
     * These start as the query parameters of the opening URI in putExtraParam. onEvent later
     * replaces each one only with a non-empty value from the trade service.
     */
    private String mTitle;
    private String mPriceMin;
    private String mPriceMax;
    private String mTip1;
    private String mTip2;

    /**
     * Query parameter names read from the opening URI; the title is sent to the server under both
     * "title" and "q".
     */
    public final static String KEY_TITLE = "title";
    public final static String KEY_TIP_1 = "tip1";
    public final static String KEY_TIP_2 = "tip2";
    public final static String KEY_MIN_PRICE = "minPrice";
    public final static String KEY_MAX_PRICE = "maxPrice";
    public final static String KEY_QUERY = "q";

    // 2 :只显示加入购物车按钮，不设置价格区间
    private int mCoudanStatus = 3;
    /**
     * Each view is created once, starts as GONE and is made visible only by showSortBar.
     */
    private WaterfallPriceFilterView mWaterfallPriceFilterView;
    private WaterfallTipsLayout mWaterfallTipsLayout;
    private RelativeLayout mRlContainer;

    // 刷新当前UI控件的显示
    private void refreshLayout() {
        // The two setters do nothing until addPriceFilterView and addBottomFloating have created
        // their views, so the first useful call is the one at the end of putExtraParam.
        mSearchBar.setSearchContent(mTitle);
        setPriceInterval(mPriceMin, mPriceMax);
        setBottomTips(mTip1, mTip2, mCoudanStatus);
    }

    @Subscribe
    public void onEvent(Intent event) {
        // Only an Intent whose action is "coudan_add_cart" is handled; the progress shown here is
        // hidden in both service callbacks.
        String action = event.getAction();
        if (!TextUtils.isEmpty(action) && action.equals("coudan_add_cart")) {
            showProgress();
            ITradeService commentService = (ITradeService) MGJComServiceManager.getComService("mgj_com_service_trade");
            commentService.getCoudanInfo(new ComServiceCallback() {
                @Override
                public void onSuccess(Map params) {
                    // An empty or missing value keeps the previous field, so a partial answer only
                    // overrides what it carries.
                    String title = (String) params.get("title");
                    if (!TextUtils.isEmpty(title)) {
                        mTitle = title;
                    }

                    String wallTip1 = (String) params.get("wallTip1");
                    if (!TextUtils.isEmpty(wallTip1)) {
                        mTip1 = wallTip1;
                    }

                    String wallTip2 = (String) params.get("wallTip2");
                    if (!TextUtils.isEmpty(wallTip2)) {
                        mTip2 = wallTip2;
                    }

                    if (params.containsKey("coudanStatus")) {
                        // The status changes only when the key is present, so a 2 set by an
                        // earlier event stays until the service sends another value.
                        mCoudanStatus = (Integer) params.get("coudanStatus");
                    }

                    // 如果补单状态为添加到购买车就不需要设置特规区间了
                    if (mCoudanStatus != 2) {
                        // If "from" or "to" is empty the status falls to 2. For example, from "50"
                        // and to "" stores min 50, sets the status to 2 and skips the reload
                        // below.
                        String minPrice = (String) params.get("from");
                        if (!TextUtils.isEmpty(minPrice)) {
                            mPriceMin = minPrice;
                        } else {
                            mCoudanStatus = 2;
                        }

                        String maxPrice = (String) params.get("to");
                        if (!TextUtils.isEmpty(maxPrice)) {
                            mPriceMax = maxPrice;
                        } else {
                            mCoudanStatus = 2;
                        }
                    }

                    // The views are refreshed before the reload, so the filter bar already shows
                    // the new bounds when the request starts.
                    refreshLayout();
                    if (mCoudanStatus != 2) {
                        requestPriceRangeSortData(mPriceMin, mPriceMax);
                    }
                    hideProgress();
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    // On failure the fields and views keep their earlier values.
                    hideProgress();
                }
            });
        }
    }

    @Override
    protected void initTitleLayout(boolean showSearchBar) {
        // The argument is ignored; the search bar is always requested because refreshLayout writes
        // the title into mSearchBar.
        showSearchBar = true;
        super.initTitleLayout(showSearchBar);
    }

    @Override
    protected void initSortBar(boolean hasCube) {
        // The argument is ignored and the base sort bar is always built with the cube option on.
        hasCube = true;
        super.initSortBar(hasCube);
    }

    private void addPriceFilterView() {
        // Runs once per activity; later calls keep the existing view and listener.
        if (mWaterfallPriceFilterView == null) {
            mWaterfallPriceFilterView = new WaterfallPriceFilterView(this);
            // 开始的时候一直隐藏 直到showSortBar时再显示
            mWaterfallPriceFilterView.setVisibility(View.GONE);
            mWaterfallPriceFilterView.setOnPriceRangeClickListener(new WaterfallPriceFilterView.OnPriceRangeListener() {
                @Override
                public void onPriceRange(String minPriceText, String maxPriceText) {
                    // The entered values are read back as ints from the view rather than taken
                    // from the text arguments.
                    hideKeyboard();
                    int minPrice = mWaterfallPriceFilterView.getMinPrice();
                    int maxPrice = mWaterfallPriceFilterView.getMaxPrice();
                    // 倒挂价格转换 minPrice不为0 而maxPrice为0 则不转换
                    if (minPrice > maxPrice && minPrice > 0 && maxPrice > 0) {
                        int temp = minPrice;
                        minPrice = maxPrice;
                        maxPrice = temp;
                    }
                    // A bound of 0 is sent as an empty string, meaning no bound on that side.
                    String minPriceStr = (minPrice == 0 ? "" : String.valueOf(minPrice));
                    String maxPriceStr = (maxPrice == 0 ? "" : String.valueOf(maxPrice));
                    requestPriceRangeSortData(minPriceStr, maxPriceStr);

                    // 输入栏目点击统计
                    Map<String, Object> vegetaParams = new HashMap<>();
                    // The statistics event carries the applied bounds and the type "input" as a
                    // single JSON string under "query".
                    JSONObject paramObj = new JSONObject();
                    try {
                        paramObj.put("minPrice", minPriceStr);
                        paramObj.put("maxPrice", maxPriceStr);
                        paramObj.put("type", "input");
                    } catch (JSONException e) {
                    }
                    vegetaParams.put("query", paramObj.toString());
                    MGVegetaGlass.instance().event("14023", vegetaParams);
                }
            });

            // 调整內边距
            View child = mWaterfallPriceFilterView.getChildAt(0);
            if (child != null) {
                // 10：上下边距10dp
                int padding = (int)(getResources().getDisplayMetrics().density * 10);
                child.setPadding(0, padding, 0, padding);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The filter view is placed in the extra_layout frame, full width and wrap-content
            // height.
            FrameLayout frameLayout = (FrameLayout)findViewById(R.id.extra_layout);
            frameLayout.addView(mWaterfallPriceFilterView, params);
        }
    }

    private void setPriceInterval(String minPrice, String maxPrice) {
        if (mWaterfallPriceFilterView != null) {
            // Only non-empty, digit-only strings are applied, so values such as "12.5" or "-1"
            // leave the view's current bound unchanged.
            if (!TextUtils.isEmpty(minPrice) && TextUtils.isDigitsOnly(minPrice)) {
                mWaterfallPriceFilterView.setMinPrice(Integer.parseInt(minPrice));
            }

            if (!TextUtils.isEmpty(maxPrice) && TextUtils.isDigitsOnly(maxPrice)) {
                mWaterfallPriceFilterView.setMaxPrice(Integer.parseInt(maxPrice));
            }
        }
    }

    private void addBottomFloating() {
        // Needs mRlContainer, which putExtraParam looks up just before calling this.
        if (mWaterfallTipsLayout == null) {
            mWaterfallTipsLayout = new WaterfallTipsLayout(this);
            // 开始的时候一直隐藏 直到showSortBar时再显示
            mWaterfallTipsLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // Pinned to the bottom of the container so it floats over the list.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRlContainer.addView(mWaterfallTipsLayout, params);
        }
    }

    private void setBottomTips(String tip1, String tip2, int coudanStatus) {
        if (mWaterfallTipsLayout != null) {
            mWaterfallTipsLayout.setTips(tip1, tip2);
            // The add-to-cart button is only switched on here, never off, so it stays visible once
            // the status has been 2.
            if (coudanStatus == 2) {
                mWaterfallTipsLayout.setButtonVisibility(true);
            }
        }
    }

    @Override
    protected void putExtraParam(Map<String, String> serverExtra) {
        // Starts a fresh map with the two fixed flags, so values from an earlier call are dropped.
        mServerExtra = new HashMap<String, String>();
        mServerExtra.put("lessactive", "1");
        mServerExtra.put("active", "1");
        // 获取url中参数
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            // A missing query parameter gives null, and that null is stored both in the field and
            // in the server map.
            mTitle = uri.getQueryParameter(KEY_TITLE);
            mServerExtra.put(KEY_TITLE, mTitle);
            mServerExtra.put(KEY_QUERY, mTitle);
            mPriceMin = uri.getQueryParameter(KEY_MIN_PRICE);
            mServerExtra.put(KEY_MIN_PRICE, mPriceMin);
            mPriceMax = uri.getQueryParameter(KEY_MAX_PRICE);
            mServerExtra.put(KEY_MAX_PRICE, mPriceMax);
            mTip1 = uri.getQueryParameter(KEY_TIP_1);
            mTip2 = uri.getQueryParameter(KEY_TIP_2);
        }

        // The title and price fields must be filled before the bars are created and refreshed
        // below.
        super.putExtraParam(serverExtra);
        mRlContainer = (RelativeLayout)findViewById(R.id.container);
        addPriceFilterView();
        addBottomFloating();
        refreshLayout();
        // Without a URI the API URL is the fixed base address plus the search path, with nothing
        // after it.
        mApiUrl = convert(uri);
    }

    public String convert(Uri openUri) {
        final String host = "/nmapi/search/v8/search/bao";
        // The URI path is appended after the fixed search path and gains a leading slash if it
        // lacks one; for example "a/b" becomes "/a/b", and a null URI adds nothing.
        String path = "";
        if (openUri != null) {
            path = openUri.getPath();
            if (!TextUtils.isEmpty(path) && !path.startsWith("/")) {
                path = '/' + path;
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append("http://www.shop.example");
        builder.append(host);
        builder.append(path);

        return builder.toString();
    }

    @Override
    protected void loadSuccess(MGBookData data) {
        super.loadSuccess(data);
        // Every successful load applies the current sort type and price bounds to the fragment's
        // data helper, so later requests use them.
        BookCateDataHelper dataHelper = (BookCateDataHelper)mFragment.initDataHelper(this, mApiUrl);
        dataHelper.setFilterParams("sort", mSortType);
        dataHelper.setPriceRange(mPriceMin, mPriceMax);
        // The fragment gets the same sort type, which its parseInitData compares against each
        // response.
        mFragment.setCurSortType(mSortType);
        // 禁掉返回顶部
        mFragment.setQuickTopEnable(false);
    }

    @Override
    public void showSortBar() {
        super.showSortBar();
        // Both bars appear and disappear together with the base sort bar.
        if (mWaterfallPriceFilterView != null) {
            mWaterfallPriceFilterView.setVisibility(View.VISIBLE);
        }
        if (mWaterfallTipsLayout != null) {
            mWaterfallTipsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSortBar() {
        super.hideSortBar();
        if (mWaterfallPriceFilterView != null) {
            mWaterfallPriceFilterView.setVisibility(View.GONE);
        }
        if (mWaterfallTipsLayout != null) {
            mWaterfallTipsLayout.setVisibility(View.GONE);
        }
    }
}
