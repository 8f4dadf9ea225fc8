/*
 * Shows keyword search results inside the MGSearchIndexAct host. On creation it builds the search
 * API address from the "pathParam" argument and records a page view. Each time its view is
 * created, and whenever refreshData gets a non-empty path, it fetches facet data and, on success,
 * places a SubInfoWtfFragment child under a fixed tag in the cat_body container. Sort clicks,
 * price filter choices and recommended-keyword clicks do not fetch here: they look up that child
 * by tag, change its data helper's parameters and make it reload. The child calls back through the
 * three listener interfaces, which feed price ranges into a popup filter and append keywords to
 * the host's search box.
 */
package com.brivazo.search.index.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixronex.mgevent.MGEvent;
import com.ixronex.utils.AMUtils;
import com.ixronex.utils.ScreenTools;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.app.MGApp;
import com.bellano.fragment.MGBaseFragment;
import com.bellano.util.MG2Uri;
import com.brivazo.base.utils.mobileinfo.PerformanceCollecter;
import com.brivazo.businessbasic.R;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.search.index.act.MGSearchIndexAct;
import com.brivazo.search.view.MGCrazySearchBar;
import com.brivazo.search.waterfall.BookCateDataHelper;
import com.brivazo.search.waterfall.SubInfoWtfFragment;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.goodswaterfall.WaterfallPriceFilterView;
import com.brivazo.v2.waterfall.goodswaterfall.WaterfallSortBar;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;
import com.brivazo.woodpecker.PtpPage;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResultFragment
 * 在search/index页面中展示搜索结果的瀑布流，支持排序、价格区间过滤和关键词追加搜索。
 */
public class ResultWaterfallFragment extends MGBaseFragment
        implements SubInfoWtfFragment.OnWaterfallRecommendClickListener,
        SubInfoWtfFragment.OnWaterfallRecommendClickJumpListener,
        SubInfoWtfFragment.OnPriceRangeRefreshListener {
    /**
     * Tag that loadSuccess uses to add the child waterfall and that the three request methods use
     * to find it again; both sides must use the same value.
     */
    private static final String FRAG_TAG = "tag_sub_info_fragment";
    /**
     * Filter key passed to the child's data helper together with the chosen sort value.
     */
    private static final String SORT_KEY = "sort";

    /**
     * Path suffix from the "pathParam" argument or from refreshData; it is appended to both the
     * API address and the page URL.
     */
    private String mPathParams;
    /**
     * Search API address, rebuilt whenever mPathParams changes; loadSuccess parses its path and
     * query parameters back out.
     */
    private String mApiUrl;
    private View mContentView;
    private String mPath;
    private WaterfallSortBar mSortBar;
    private ImageView mRightFilter;
    private ImageView mUnreadIcon;
    private MGCrazySearchBar mSearchBar;
    private RelativeLayout mTitleLy;
    private WaterfallPriceFilterView mPriceFilterView;
    private PopupWindow mPriceFilterPopupWindow;
    //调整价格过滤器popupWindow到标题栏下方
    private int mPriceFilterPopupWindowOffsetY;
    private ScreenTools mScreenTools;
    /**
     * Last value picked on the sort bar; it stays empty until a sort item is clicked.
     */
    private String mSortType;
    /**
     * Set by performSearch from the latest keyword search, together with mTitleStr.
     */
    private String mQueryKeywords;
    private String mTitleStr;
    private String mNavType;
    private MGBookData.BookWaterfallFlowData mWtfData;
    /**
     * Set to true in onCreate and not changed in this class, so the request sends onlyFacet=1 and
     * the child receives true.
     */
    private boolean mOnlyFacet;
    // 从请求地址中解析出的参数
    private Map<String, String> mServerExtra;

    /**
     * 从search/index页点击搜索，搜索回来的fragment结果页
     */
    public ResultWaterfallFragment() {
        super();
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {
        }
    }

    /**
     * Records a page transition. It stores the page and referrer and appends the referrer to
     * mReferUrls, which is created lazily, so repeated refreshes keep lengthening the chain. It
     * then calls fillRefs and, unless mNoPageEvent is set, creates a new PtpPage and reports the
     * view to both statistics services.
     */
    private void stepPageEvent(String pageUrl, String referUrl) {
        mPageUrl = pageUrl;
        mReferUrl = referUrl;

        if (mReferUrls == null) {
            mReferUrls = new ArrayList<String>();
        }
        mReferUrls.add(mReferUrl);

        fillRefs();
        if (!mNoPageEvent) {
            mPtpPage = new PtpPage(mPageUrl);
            MGStatisticsManager.getInstance().submitPage(mPageUrl, mReferUrl, mReferUrls);
            MGVegetaGlass.instance().page(mPageUrl, mReferUrl, mReferUrls, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Performance timing is keyed by mPageUrl; onDestroy removes the entry.
        PerformanceCollecter.instance().logPerformanceStart(mPageUrl);
        mScreenTools = ScreenTools.instance(getActivity());
        // The arguments must be non-null. If the "pathParam" key is missing, the value is null and
        // string concatenation turns it into the text "null".
        mPathParams = getArguments().getString("pathParam");
        mApiUrl = "http://www.shop.example/nmapi/search/v8/search/" + mPathParams;
        mOnlyFacet = true;

        mSortType = "";
        // Registration on the MGEvent bus is paired with the unregister call in onDestroy.
        MGEvent.register(this);

        // The referrer is whatever the statistics manager holds as "current_url" at this moment.
        stepPageEvent("mgj://search/search/" + mPathParams, MGStatisticsManager.getInstance().get("current_url"));
    }

    /**
     * Switches to a new path parameter; null or empty input is ignored. Otherwise it resets the
     * sort bar to its default with price unselected, rebuilds the API address, logs a new page
     * event and fetches again, and a successful fetch replaces the child fragment.
     */
    public void refreshData(String newPathParam) {
        if (!TextUtils.isEmpty(newPathParam)) {
            mPathParams = newPathParam;

            if (mSortBar != null) {
                mSortBar.setPriceSelected(false);
                mSortBar.selectDefaultSort();
            }

            mApiUrl = "http://www.shop.example/nmapi/search/v8/search/" + newPathParam;

            stepPageEvent("mgj://search/search/" + newPathParam, MGStatisticsManager.getInstance().get("current_url"));
            requestCategoryData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Re-reports the current page with the stored referrer chain, without appending to the chain
     * as stepPageEvent does.
     */
    public void resetUrlParams() {
        MGStatisticsManager.getInstance().submitPage(mPageUrl, mReferUrl, mReferUrls);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across view destruction and reused. It must first be removed from its
        // old parent, because Android throws IllegalStateException when a view that still has a
        // parent is added to another container.
        if (mContentView != null) {
            if (mContentView.getParent() != null) {
                ((ViewGroup)mContentView.getParent()).removeView(mContentView);
            }
            if (mSortBar != null) {
                mSortBar.setPriceSelected(false);
                mSortBar.selectDefaultSort();
            }
            // Even a reused view resets the sort bar and fetches again, so every view creation
            // sends one request.
            requestCategoryData(); // when fragment has created..request maybe once the data.
            return  mContentView;
        }

        mContentView = inflater.inflate(R.layout.result_waterfall_fragment_ly,
                container, false);
        // initSortBar must run before requestCategoryData, since loadSuccess later shows or hides
        // mSortBar by height.
        initSortBar();

        if (mSortBar != null) {
            mSortBar.setPriceSelected(false);
            mSortBar.selectDefaultSort();
        }

        requestCategoryData(); // when fragment has created..request maybe once the data.

        return mContentView;
    }

    /**
     * 隐藏时恢复宿主页面的tab栏和页面参数
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When hidden, the host activity restores its tab bar and URL parameters; the cast
        // requires the host to be MGSearchIndexAct.
        if (hidden) {
            ((MGSearchIndexAct) getActivity()).showTabHost();
            ((MGSearchIndexAct) getActivity()).resetActUrlParams();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // On pause, the host's tab bar and parameters are restored only when the host reports that
        // the result is not showing.
        if (!((MGSearchIndexAct) getActivity()).isResultShowing()) {
            ((MGSearchIndexAct) getActivity()).showTabHost();
            ((MGSearchIndexAct) getActivity()).resetActUrlParams();
        }

        super.onPause();
    }

    /**
     * The sort bar starts at zero height until loadSuccess sees hasSort equal to 1. Built-in price
     * sorting is turned off, so the "price_open" and "price_closed" values are routed to the price
     * popup instead of a sort request.
     */
    private void initSortBar() {
        mSortBar = (WaterfallSortBar) mContentView.findViewById(R.id.sort_bar);

        hideSortBar();
        // 取消价格排序，重写自定义排序按钮点击事件
        mSortBar.setUsePriceSort(false);
        mSortBar.setOnSortItemClickListener(new WaterfallSortBar.OnSortItemClickListener() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }

            @Override
            public void onSortItemClick(String sort, View v) {
                ResultWaterfallFragment.this.mSortType = sort;
                // Price items only toggle the popup and send no request, although mSortType still
                // records the price value.
                if ("price_open".equals(ResultWaterfallFragment.this.mSortType) || "price_closed".equals(ResultWaterfallFragment.this.mSortType)) {
                    showPriceRange();
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("query", mSortType);
                    // Analytics event that carries the sort value under "query".
                    MGVegetaGlass.instance().event("14022", params);
                    // For a sort value s, the child's helper receives the filter sort=s, and the
                    // child is also told the current sort type is s.
                    requestSortData(SORT_KEY, mSortType);
                }
            }
        });
    }

    /**
     * 初始化价格过滤器
     * @param priceRange
     */
    private void initPriceFilter(List<MGBookData.PriceRangePair> priceRange) {
        // Called on every price-range callback from the child. The view, its listeners and the
        // popup are built once and reused; only setData runs each time, with the new ranges.
        if (mPriceFilterView == null) {
            mPriceFilterView = new WaterfallPriceFilterView(getActivity());
            mPriceFilterView.setOnButtonClickListener(new View.OnClickListener() {
                {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onClick(View v) {
                    int minPrice = ResultWaterfallFragment.this.mPriceFilterView.getMinPrice();
                    int maxPrice = ResultWaterfallFragment.this.mPriceFilterView.getMaxPrice();
                    // The bounds are swapped only when both are set and reversed: min 200 and max
                    // 50 become 50 to 200. If either is 0 they are left alone, so min 200 with max
                    // 0 means 200 and up.
                    if (minPrice > maxPrice && minPrice > 0 && maxPrice > 0) {
                        int tmp = minPrice;
                        minPrice = maxPrice;
                        maxPrice = tmp;
                    }
                    if (mPriceFilterPopupWindow != null) {
                        mPriceFilterPopupWindow.dismiss();
                    }

                    // Zero means no bound and is sent as an empty string, so 0 and 0 clear the
                    // price filter.
                    String minPriceStr = (minPrice == 0) ? "" : String.valueOf(minPrice);
                    String maxPriceStr = (maxPrice == 0) ? "" : String.valueOf(maxPrice);
                    requestPriceRangeSortData(minPriceStr, maxPriceStr);
                    Map<String, Object> params = new HashMap<>();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("minPrice", minPriceStr);
                        jsonObject.put("maxPrice", maxPriceStr);
                        // "input" marks bounds typed by the user; the preset listener below sends
                        // "default" instead.
                        jsonObject.put("type", "input");
                    } catch (JSONException e) {
                    }
                    params.put("query", jsonObject.toString());

                    MGVegetaGlass.instance().event("14023", params);
                }
            });

            mPriceFilterView.setOnPriceRangeClickListener(new WaterfallPriceFilterView.OnPriceRangeListener() {
                {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onPriceRange(String minPriceStr, String maxPriceStr) {
                    if (mPriceFilterPopupWindow != null) {
                        mPriceFilterPopupWindow.dismiss();
                    }

                    // Preset strings are parsed only to fill the input fields, and null or
                    // non-numeric text leaves 0 there. The request still receives the original
                    // strings, not the parsed numbers.
                    int minPrice = 0;
                    int maxPrice = 0;
                    try {
                        minPrice = (minPriceStr == null) ? 0 : Integer.parseInt(minPriceStr);
                        maxPrice = (maxPriceStr == null) ? 0 : Integer.parseInt(maxPriceStr);
                    } catch (NumberFormatException e) {
                    }

                    ResultWaterfallFragment.this.mPriceFilterView.setMinPrice(minPrice);
                    ResultWaterfallFragment.this.mPriceFilterView.setMaxPrice(maxPrice);
                    requestPriceRangeSortData(minPriceStr, maxPriceStr);
                    Map<String, Object> params = new HashMap<>();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("minPrice", minPriceStr);
                        jsonObject.put("maxPrice", maxPriceStr);
                        jsonObject.put("type", "default");
                    } catch (JSONException e) {
                    }
                    params.put("query", jsonObject.toString());

                    MGVegetaGlass.instance().event("14023", params);
                }
            });
        }

        mPriceFilterView.setData(priceRange);

        if (mPriceFilterPopupWindow == null) {
            mPriceFilterPopupWindow = new PopupWindow(getActivity());
            mPriceFilterPopupWindow.setContentView(mPriceFilterView);
            // Focusable and outside-touchable, together with the background drawable set below,
            // let a touch outside the popup dismiss it.
            mPriceFilterPopupWindow.setFocusable(true);
            mPriceFilterPopupWindow.setOutsideTouchable(true);
            mPriceFilterPopupWindow.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.transparency));
            mPriceFilterPopupWindow.setAnimationStyle(
                    R.style.Base_Widget_AppCompat_Spinner_DropDown_ActionBar);

            mPriceFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onDismiss() {
                    // Every dismissal, including the one after a price is applied, resets the
                    // price item's state on the sort bar.
                    if (mSortBar != null) {
                        mSortBar.resetPriceState();
                    }
                }
            });

            ScreenTools st = ScreenTools.instance(getActivity());
            int statusBarHeight = st.getStatusBarHeight();
            int titleBarHeight = st.dip2px(45);
            int sortBarHeight = st.dip2px(41);
            // For example, a 50px status bar at density 2 gives 50 + 90 + 82 = 222px, which places
            // the popup just under the title and sort bars.
            mPriceFilterPopupWindowOffsetY = statusBarHeight + titleBarHeight + sortBarHeight;
        }
    }

    /**
     * Works as a toggle: it dismisses the popup if it is showing. Otherwise it does nothing until
     * initPriceFilter has created the view and popup, which happens on the child's first price
     * callback.
     */
    private void showPriceRange() {
        if (mPriceFilterPopupWindow != null && mPriceFilterPopupWindow.isShowing()) {
            mPriceFilterPopupWindow.dismiss();
        } else {
            if (mPriceFilterView == null || mPriceFilterPopupWindow == null) {
                return;
            }
            // The width spec is fixed at the full screen width in pixels.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    getResources().getDisplayMetrics().widthPixels,
                    View.MeasureSpec.EXACTLY
            );
            // UNSPECIFIED lets the view measure to its natural height, while the width
            // is forced to the full screen width.
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            // The popup's width and height are taken from this measurement before it is shown.
            mPriceFilterView.measure(widthMeasureSpec, heightMeasureSpec);
            int filterViewWidth = mPriceFilterView.getMeasuredWidth();
            int filterViewHeight = mPriceFilterView.getMeasuredHeight();

            mPriceFilterPopupWindow.setWidth(filterViewWidth);
            mPriceFilterPopupWindow.setHeight(filterViewHeight);

            // Anchored to the decor view at the top and shifted down by the precomputed offset.
            mPriceFilterPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                    Gravity.TOP, 0, mPriceFilterPopupWindowOffsetY);
        }
    }


    @Override
    public void onDestroy() {
        PerformanceCollecter.instance().logPerformanceRemove(mPageUrl);
        super.onDestroy();
        // Unregistered from the event bus after the base class has finished destroying.
        MGEvent.unregister(this);
    }

    /**
     * Collapses the bar by setting its existing layout height to 0. Nothing requests a layout
     * here, so the change takes effect on the next layout pass.
     */
    public void hideSortBar() {
        if (mSortBar != null) {
            mSortBar.getLayoutParams().height = 0;
        }
    }

    public void showSortBar() {
        if (mSortBar != null) {
            // Restores the bar to 41dp, the same height used in the popup offset.
            mSortBar.getLayoutParams().height = mScreenTools.dip2px(41);
        }
    }

    /**
     * Requires mContentView to be set, which is why it is only called after view creation. It
     * schedules a host reset, shows progress, sends a GET with onlyFacet, and queues the request
     * id through addIdToQueue.
     */
    private void requestCategoryData() {
        Map<String, String> params = new HashMap<>();
        params.put("onlyFacet", mOnlyFacet ? "1" : "0");
        mContentView.postDelayed(new Runnable() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }

            @Override
            public void run() {
                // The activity may be gone by the time the 200 ms delay ends, hence the null
                // check.
                if (ResultWaterfallFragment.this.getActivity() != null) {
                    ((MGSearchIndexAct) ResultWaterfallFragment.this.getActivity()).resetFromEditorAction();
                }
            }
        }, 200);
        showProgress();
        int id = BaseApi.getInstance().get(mApiUrl, params, MGBookData.class, new UICallback<MGBookData>() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }

            @Override
            public void onSuccess(MGBookData bookData) {
                // Results that arrive while this fragment is not visible are discarded.
                if (ResultWaterfallFragment.this.isVisible()) {
                    ResultWaterfallFragment.this.hideProgress();
                    ResultWaterfallFragment.this.loadSuccess(bookData);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure only hides the progress indicator; nothing is retried.
                ResultWaterfallFragment.this.hideProgress();
            }
        });
        addIdToQueue(id);
    }

    /**
     * 分类数据请求成功后，创建并装载瀑布流子fragment
     *
     * @param bookData
     */
    private void loadSuccess(MGBookData bookData) {
        // If checkData rejects the response, nothing below runs: no child is placed and the sort
        // bar is left as it was.
        if (BaseApi.checkData(bookData)) {
            Uri uri = Uri.parse(mApiUrl);
            mPath = uri.getPath();
            String cfrom = null;
            // The decoded query parameters of the API address; they are added after fcid, so a
            // query parameter named fcid would override the category value.
            mServerExtra = AMUtils.parseUriDecode(uri.toString());
            // Strips the leading slash. For example, path "/nmapi/search/v8/search/x" gives cfrom
            // "nmapi/search/v8/search/x", and req_url is the site root followed by that text.
            if (mPath != null && mPath.startsWith("/")) {
                mPath = mPath.replaceFirst("/", "");
            }
            cfrom = mPath;
            mPath = "http://www.shop.example/" + mPath;
            mWtfData = bookData.getResult();
            MGBookData.Cate category = mWtfData.getCate();

            Map<String, String> params = new HashMap<>();
            // getCate is used without a null check, so the response must include a category.
            if (!TextUtils.isEmpty(category.getFcid())) {
                params.put("fcid", category.getFcid());
            }
            params.putAll(mServerExtra);

            Bundle args = new Bundle();
            // These argument keys, including the spelling "parames", are what SubInfoWtfFragment
            // reads back.
            args.putBoolean("first_req", false);
            args.putSerializable("parames", (Serializable) params);
            args.putString("req_url", mPath);
            args.putString("cfrom", cfrom);
            args.putString("key_self_url", mPageUrl);
            args.putBoolean("key_can_send_showed_items", true);
            SubInfoWtfFragment fragment = new SubInfoWtfFragment();
            // This fragment receives the child's keyword, jump and price callbacks.
            fragment.setmCallback(this);
            fragment.setmJumpCallback(this);
            fragment.setmPriceCallback(this);
            fragment.mOnlyFacet = mOnlyFacet;
            fragment.setArguments(args);
            fragment.setData(bookData);
            // The transaction is skipped once this fragment is detached.
            if (!isDetached()) {
                FragmentTransaction ft = null;
                try {
                    // From KitKat the child is nested in the child manager; earlier versions use
                    // the enclosing manager. If the child manager throws IllegalStateException,
                    // the enclosing manager is used instead. The request methods apply the same
                    // rule so they look in the same manager.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ft = getChildFragmentManager().beginTransaction();
                    } else {
                        ft = getFragmentManager().beginTransaction();
                    }
                } catch (IllegalStateException exception) {
                    exception.printStackTrace();
                    ft = getFragmentManager().beginTransaction();
                } finally {
                    // replace drops any previous child under the tag, and commitAllowingStateLoss
                    // lets the commit run even after the state has been saved.
                    ft.replace(R.id.cat_body, fragment, FRAG_TAG)
                            .commitAllowingStateLoss();
                }
            }

            // The sort bar is shown only when hasSort equals exactly 1.
            int hasSort = bookData.getResult().hasSort;
            if (hasSort != 1) {
                hideSortBar();
            } else {
                showSortBar();
            }
        }
    }

    /**
     * 当用户点击了排序项，需要对商品数据重新进行排序刷新
     * @param sortKey
     * @param sortValue
     */
    private void requestSortData(String sortKey, String sortValue) {
        // Does nothing when no child is found, for example before the first load succeeds.
        Fragment tmp;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                tmp = getChildFragmentManager().findFragmentByTag(FRAG_TAG);
            } else {
                tmp = getFragmentManager().findFragmentByTag(FRAG_TAG);
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            tmp = getFragmentManager().findFragmentByTag(FRAG_TAG);
        }
        if (tmp != null && tmp instanceof SubInfoWtfFragment) {
            SubInfoWtfFragment fragment = (SubInfoWtfFragment) tmp;
            BookCateDataHelper helper = (BookCateDataHelper) fragment.getDataHelper();
            helper.setFilterParams(sortKey, sortValue);
            fragment.setCurSortType(sortValue);
            // If the child is already refreshing it is asked to request its initial data;
            // otherwise it is refreshed.
            if (fragment.isRefreshing()) {
                fragment.reqInitData();
            } else {
                fragment.refresh();
            }
        }

    }

    private void requestPriceRangeSortData(String minPrice, String maxPrice) {
        Fragment tmp;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                tmp = getChildFragmentManager().findFragmentByTag(FRAG_TAG);
            } else {
                tmp = getFragmentManager().findFragmentByTag(FRAG_TAG);
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            tmp = getFragmentManager().findFragmentByTag(FRAG_TAG);
        }
        if (tmp != null && tmp instanceof SubInfoWtfFragment) {
            SubInfoWtfFragment fragment = (SubInfoWtfFragment) tmp;
            BookCateDataHelper helper = (BookCateDataHelper) fragment.getDataHelper();
            // Empty strings mean no bound on that side.
            helper.setPriceRange(minPrice, maxPrice);
            if (fragment.isRefreshing()) {
                fragment.reqInitData();
            } else {
                fragment.refresh();
            }

            // 设置标题为价格区间或者代表价格区间范围的图标
            if (mSortBar != null) {
                // The price item is marked selected even when both bounds are empty.
                mSortBar.setPriceSelected(true);
            }
        }
    }

    private void requestSearchData(String title, String query, String tag) {
        Fragment tmp;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                tmp = getChildFragmentManager().findFragmentByTag(FRAG_TAG);
            } else {
                tmp = getFragmentManager().findFragmentByTag(FRAG_TAG);
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            tmp = getFragmentManager().findFragmentByTag(FRAG_TAG);
        }
        if (tmp != null && tmp instanceof SubInfoWtfFragment) {
            SubInfoWtfFragment fragment = (SubInfoWtfFragment) tmp;
            BookCateDataHelper helper = (BookCateDataHelper) fragment.getDataHelper();
            helper.setSearchTitle(title);
            helper.setSearchQuery(query);
            // A keyword search clears the price range, the filter parameters and the sort type,
            // drops the "fixopt" server parameter and sets "tag", so the new query starts
            // unfiltered.
            helper.setPriceRange("", "");
            helper.resetFilterParams();
            fragment.setCurSortType("");
            fragment.removeServerExtraParam("fixopt");
            fragment.addServerExtraParam("tag", tag);
            if (fragment.isRefreshing()) {
                fragment.reqInitData();
            } else {
                fragment.refresh();
            }

            // 当点击关键词的时候，需要重新排序，然后刷新价格标记位
            if (mSortBar != null) {
                mSortBar.setPriceSelected(false);
                mSortBar.selectDefaultSort();
            }

            // Clears the popup's inputs so the next time it opens it shows no bounds.
            if (mPriceFilterView != null) {
                mPriceFilterView.clearMaxPrice();
                mPriceFilterView.clearMinPrice();
            }
        }
    }

    @Override
    public void onWaterfallRecommendClick(String title, String query, String tag) {
        if (getActivity() != null) {
            // 点击关键词以后，累加关键词到搜索输入框
            EditText searchEt = ((MGSearchIndexAct) getActivity()).getSearchEt();
            if (searchEt != null) {
                String currentWord = searchEt.getText().toString();
                if (TextUtils.isEmpty(currentWord)) {
                    currentWord = query;
                } else {
                    currentWord += " " + query;
                }

                searchEt.setText(currentWord);
                // The title is read back from the field after setText rather than taken from
                // currentWord.
                title = searchEt.getText().toString();

                Map<String, Object> params = new HashMap<>();
                params.put("query", query == null ? "" : query);
                params.put("tag", tag == null ? "" : tag);
                MGVegetaGlass.instance().event("14024", params);
                performSearch(title, currentWord, tag);
            }
        }
    }

    @Override
    public void onWaterfallRecommendClickJump(String title, String link) {
        // Opens the link through the app's URI router.
        MG2Uri.toUriAct(getActivity(), link);
    }

    @Override
    public void onPriceRangeRefresh(List<MGBookData.PriceRangePair> priceRange) {
        // Each new range list from the child rebuilds the popup's choices.
        initPriceFilter(priceRange);
    }

    private void performSearch(String title, String query) {
        // The two-argument form searches with an empty tag.
        performSearch(title, query, "");
    }

    private void performSearch(String title, String query, String tag) {
        // Records the search type in the app keeper before any request is made.
        MGApp.sApp.putObjToKeeper("search_type", "search_type_query");
        mTitleStr = title;
        mQueryKeywords = query;
        // With an empty query the title and keywords are still stored, but no request is sent.
        if (!TextUtils.isEmpty(query)) {
            requestSearchData(title, query, tag);
        }
    }

    // 通过反射访问Fragment的mChildFragmentManager，在onDetach时将其清空
    private static final Field sChildFragmentManagerField;

    /**
     * Stays null if the platform Fragment has no such field, and onDetach then skips clearing.
     */
    static
    {
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            /* ignore */
        }
        sChildFragmentManagerField = f;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        if (sChildFragmentManagerField != null) {
            try {
                // The platform getChildFragmentManager creates a new manager when this field is
                // null, so a later attach does not reuse the one tied to the old activity. Any
                // reflection failure is ignored.
                sChildFragmentManagerField.set(this, null);
            } catch (Exception e) {
                /* ignore */
            }
        }
    }
}
