/*
 * Runs a search limited to one shop. The shop id, name and an optional starting query come from
 * the launching Uri or from saved state, and a SearchInnerFragment under FRAGMENT_TAG shows the
 * results. Submitted text goes through submitSearch into applySearch, sort bar taps go through
 * applySort, and both update the fragment's ShopBookLoader before reloading it. showSearchMode and
 * hideSearchMode toggle the keyboard, the nav layout's search mode and a fading mask, with
 * maskShown recording which ran last. The activity listens on the MgEventHelper bus between
 * onCreate and onDestroy, and clicks pass through AspectJ advice before dispatchClick handles
 * them.
 */
package com.brivazo.xiaodian.search.activities;

import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.goodswaterfall.WaterfallSortBar;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.net.api.impl.CollectManager;
import com.brivazo.xiaodian.search.fragment.SearchInnerFragment;
import com.brivazo.xiaodian.search.widget.ShopSearchNavLayout;
import com.brivazo.xiaodian.shop.data2.ShopBookLoader;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 小店二级搜索页面
 */
public class ShopInnerSearchActivity extends MGBaseAct implements View.OnClickListener {

    /**
     * Tag used both when adding the results fragment and when looking it up again in applySort,
     * applySearch and scrollAllToTop; those lookups do nothing when no fragment carries it.
     */
    private static final String FRAGMENT_TAG = "tag_fragment";
    /**
     * Filter key under which applySort stores the chosen sort value on the loader.
     */
    private static final String SORT_KEY = "sort";

    /**
     * Join point for onClick execution. It is built once by ajc$preClinit from the static block
     * and reused by every onClick call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    /**
     * Shop whose goods are searched. onCreate finishes the activity if this is still empty after
     * reading the Uri and saved state, and it is the only entry in the params map handed to the
     * fragment.
     */
    private String mShopId;
    private String mShopName;

    public static final String QUERY_PARAM_KEY = "query_param";

    private EditText searchInput;
    private WaterfallSortBar sortBar;

    private View clearButton;
    private View maskView;
    /**
     * True from showSearchMode until the next hideSearchMode. The fade-out listener rechecks it,
     * so a mask that was shown again during the fade stays visible.
     */
    private boolean maskShown;

    private ShopSearchNavLayout navLayout;

    /**
     * Starting query, run once when the bus delivers init_send_event; onHandleBusEvent then clears
     * it. When it is empty, onCreate opens the keyboard instead.
     */
    private String initialQuery;
    /**
     * Last value from the sort bar. It is overwritten on every tap, including the price toggles
     * that are never applied.
     */
    private String currentSort = null;
    /**
     * Both fields are set in onCreate before setupResultFragment copies them into the fragment
     * arguments as cfrom and req_url.
     */
    private String fromPage;
    private String requestUrl;

    /**
     * Makes the first applySearch call loadFirstPage; every later search calls refresh.
     */
    private boolean firstSearch = true;

    private static void ajc$preClinit() {
        Factory factory = new Factory("ShopInnerSearchAct.java", ShopInnerSearchActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.search.activities.ShopInnerSearchAct",
                        "android.view.View", "v", "", "void"), 288);
    }

    public ShopInnerSearchActivity() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The order of steps matters. The shop identity is resolved before setContentView so the
     * method can finish early, and fromPage and requestUrl are set before setupResultFragment
     * because it reads them. A starting query is only written into the input here; the search
     * itself waits for the bus event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageEvent();
        MgEventHelper.getBus().register(this);
        // Saved state is read only when the Uri gave no shopId. An empty shopId from both sources
        // ends the activity before any view is inflated.
        if (!fetchBaseData()) {
            if (savedInstanceState != null) {
                mShopId = savedInstanceState.getString("shopId", "");
                mShopName = savedInstanceState.getString("shop_name", "");
                initialQuery = savedInstanceState.getString(QUERY_PARAM_KEY, "");
            }
            if (TextUtils.isEmpty(mShopId)) {
                this.finish();
                return;
            }
        }
        setContentView(R.layout.shop_inner_search_act_layout);

        TextView shopNameTv = (TextView) findViewById(R.id.shop_name_tv);
        shopNameTv.setText(mShopName);
        shopNameTv.setOnClickListener(this);

        navLayout = (ShopSearchNavLayout) findViewById(R.id.nav_layout);
        searchInput = (EditText) navLayout.findViewById(R.id.search_input);

        sortBar = (WaterfallSortBar) navLayout.findViewById(R.id.sort_bar);
        // INVISIBLE rather than GONE keeps the bar's space in the layout, and submitSearch uses
        // this state to detect the first search.
        sortBar.setVisibility(View.INVISIBLE);
        currentSort = "";
        setupSortBar();

        View returnShopHomeTv = findViewById(R.id.return_shop_home_tv);
        returnShopHomeTv.setOnClickListener(this);

        maskView = navLayout.findViewById(R.id.mask_view);
        // On the mask, a touch is consumed and lifting the finger leaves search mode.
        attachTouchInterceptor(maskView);

        clearButton = findViewById(R.id.clear_icon);
        clearButton.setOnClickListener(this);
        // Starts hidden; SearchTextWatcher shows it once the input holds text.
        clearButton.setVisibility(View.GONE);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search, send and done IME actions, or a hardware Enter key-down, all submit
                // the trimmed text. Returning the negation of submitSearch consumes an empty query
                // without searching. A real search returns false, so the editor's default handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    String query = searchInput.getText().toString().trim();
                    return !submitSearch(query);
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new SearchTextWatcher());
        attachSearchFocusListener(searchInput);

        fromPage = "moshop/goodsall";
        // The search endpoint comes from the CollectManager URL config, not from the intent.
        requestUrl = CollectManager.getInstance().getUrlConfig().getSearchUrl();
        setupResultFragment();

        // With no starting query the keyboard opens for typing. Otherwise the text is prefilled
        // with the cursor at its end, and setText also fires SearchTextWatcher, which shows the
        // clear button.
        if (TextUtils.isEmpty(initialQuery)) {
            showKeyboard();
        } else {
            searchInput.setText(initialQuery);
            searchInput.setSelection(initialQuery.length());
        }
    }

    /**
     * Price sort is enabled on the bar. Each tap stores the sort and, except for the two price
     * toggles, logs an event with the sort as query and reloads the results through applySort.
     */
    private void setupSortBar() {
        sortBar.setUsePriceSort(true);
        sortBar.setOnSortItemClickListener(new WaterfallSortBar.OnSortItemClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSortItemClick(String sort, View view) {
                currentSort = sort;
                // price_open and price_closed only update currentSort; no log entry and no reload
                // happen for them.
                if ("price_open".equals(currentSort) || "price_closed".equals(currentSort)) {
                    return;
                }

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("query", currentSort);
                MGVegetaGlass.instance().event("04030", params);

                applySort(SORT_KEY, currentSort);
            }
        });
    }

    /**
     * Stretches the container to the full screen height and passes the shop params, request url
     * and cfrom to a new fragment as arguments.
     */
    private void setupResultFragment() {
        View viewPagerContainer = navLayout.findViewById(R.id.view_pager_container);
        viewPagerContainer.getLayoutParams().height = ScreenTools
                .getInstanceWithContext(getApplicationContext()).getScreenHeight();

        // Only the shop id goes into these request params; the search text reaches the loader
        // later, in applySearch.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("shopId", mShopId);

        Bundle args = new Bundle();
        args.putSerializable("parames", (Serializable) paramsMap);
        args.putString("req_url", requestUrl);
        args.putString("cfrom", fromPage);
        SearchInnerFragment searchFragment = new SearchInnerFragment();
        searchFragment.onlyFacet = false;
        searchFragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // If a fragment with this tag already exists, such as one restored with the activity, it
        // is replaced rather than stacked, so the lookups by tag find the new one.
        if (getFragmentManager().findFragmentByTag(FRAGMENT_TAG) != null) {
            transaction.replace(R.id.fragment_container, searchFragment, FRAGMENT_TAG).commit();
        } else {
            transaction.add(R.id.fragment_container, searchFragment, FRAGMENT_TAG).commit();
        }
        // commit() runs asynchronously, so the top listener and the nav scroll hookup are set on
        // the fragment object before it is attached.
        searchFragment.setTopListener(new SearchInnerFragment.TopClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onTopClick() {
                scrollAllToTop();
            }
        });
        navLayout.setNavScroll(searchFragment);
    }

    /**
     * Stores the sort as a filter on the fragment's ShopBookLoader and tells the fragment the sort
     * type, then reloads. If a refresh is already running it loads the first page directly;
     * otherwise it starts a refresh. It does nothing when the tagged fragment is missing or of
     * another type, and the loader cast assumes a ShopBookLoader.
     */
    private void applySort(String key, String value) {
        Fragment resultFragment = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (resultFragment != null && resultFragment instanceof SearchInnerFragment) {
            SearchInnerFragment inner = (SearchInnerFragment) resultFragment;
            ShopBookLoader loader = (ShopBookLoader) inner.getDataLoader();
            loader.setFilter(key, value);
            inner.setSortType2(value);
            if (inner.isRefreshing()) {
                inner.loadFirstPage();
            } else {
                inner.refresh();
            }
        }
    }

    /**
     * Starts a fresh query. submitSearch passes the same text as title and query. The loader drops
     * all filters, including a previous sort, and the fragment's sort type and its fixopt and
     * categoryId params are cleared. The sort bar is then reset to its default, unpriced sort so
     * it matches the cleared filter.
     */
    private void applySearch(String title, String searchKey) {
        Fragment resultFragment = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (resultFragment != null && resultFragment instanceof SearchInnerFragment) {
            SearchInnerFragment inner = (SearchInnerFragment) resultFragment;
            ShopBookLoader loader = (ShopBookLoader) inner.getDataLoader();
            loader.setTitle(title);
            loader.setQuery(searchKey);
            loader.clearFilter();
            inner.setSortType2("");
            inner.removeParam("fixopt");
            inner.removeParam("categoryId");
            if (firstSearch) {
                inner.loadFirstPage();
                firstSearch = false;
            } else {
                inner.refresh();
            }
            if (null != sortBar) {
                sortBar.setPriceSelected(false);
                sortBar.selectDefaultSort();
            }
        }
    }

    /**
     * Returns false and does nothing for null or empty text. Otherwise it logs the query, leaves
     * search mode and runs applySearch. For example, submitting shoes on the first search fades
     * the sort bar in over 300 ms, loads the first page for shoes, hides the keyboard and fades
     * out the mask.
     */
    private boolean submitSearch(String query) {
        if (!TextUtils.isEmpty(query)) {
            MGVegetaGlass.instance().event("04015", "query", query);
            // Only the first submit animates: after it the bar stays VISIBLE, so later searches
            // skip the fade.
            if (sortBar.getVisibility() == View.INVISIBLE) {
                sortBar.setAlpha(0.0f);
                sortBar.animate().alpha(1f).setDuration(300);
                sortBar.setVisibility(View.VISIBLE);
            }
            navLayout.setSearchMode(false);
            sortBar.setVisibility(View.VISIBLE);
            applySearch(query, query);
            hideKeyboard();
            hideSearchMode();
            return true;
        } else
            return false;
    }

    /**
     * Reads shopId, shop_name and query_param from the launching Uri's query string, and returns
     * true only if shopId is non-empty. Absent parameters come back as null. Without an intent or
     * Uri the fields stay unchanged and the result is false.
     */
    private boolean fetchBaseData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                mShopId = uri.getQueryParameter("shopId");
                mShopName = uri.getQueryParameter("shop_name");
                initialQuery = uri.getQueryParameter(QUERY_PARAM_KEY);
                return !TextUtils.isEmpty(mShopId);
            }
        }
        return false;
    }

    /**
     * Saves the current input text, not the starting query, under query_param. When onCreate falls
     * back to saved state, that text becomes the new starting query and is searched again once
     * init_send_event arrives.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("shopId", mShopId);
        outState.putString("shop_name", mShopName);
        outState.putString(QUERY_PARAM_KEY, searchInput.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MgEventHelper.getBus().unregister(this);
    }

    /**
     * Receives every Intent posted on the bus, delete-feed events included, and acts only on
     * init_send_event. The inherited mIsDestroy flag stops work after destruction. The pending
     * query is submitted once and then cleared, so repeated init events do nothing.
     */
    @Subscribe
    public void onHandleBusEvent(Intent data) {
        if (mIsDestroy) {
            return;
        }

        if (data != null && !TextUtils.isEmpty(data.getAction())
                && data.getAction().equals("init_send_event")) {
            if (!TextUtils.isEmpty(initialQuery)) {
                submitSearch(initialQuery);
                initialQuery = "";
            }
        }
    }

    /**
     * Clicks on the shop name, the return text and the clear icon all land here. A JoinPoint is
     * built, the before advice runs, and then the around advice gets a closure holding this
     * activity, the view and the join point. Its run() calls dispatchClick, so the click is
     * handled only when the advice proceeds.
     */
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = {this, view, joinPoint};
        ppt.aroundClick(new ShopInnerSearchClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Click handling body, invoked through the click aspect's closure.
     */
    static final void dispatchClick(
      ShopInnerSearchActivity ajc$this,
      View view,
      JoinPoint joinPoint)
    {
      // The return text hides the keyboard and closes the page. The clear icon re-enters search
      // mode and empties the input, which also hides the icon through the watcher. The shop name
      // scrolls everything to top, and any other id is ignored.
      int id = view.getId();
      if (id == R.id.return_shop_home_tv) {
        ajc$this.hideKeyboard();
        ajc$this.finish();
      } else if (id == R.id.clear_icon) {
        ajc$this.showSearchMode();
        ajc$this.searchInput.setText("");
      } else if (id == R.id.shop_name_tv) {
        ajc$this.scrollAllToTop();
      }
    }

    /**
     * Called from the shop name click, from the fragment's top listener and from the first
     * showSearchMode; the cast assumes the tagged fragment is a SearchInnerFragment.
     */
    private void scrollAllToTop() {
        navLayout.scrollToTop();
        Fragment resultFragment = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (resultFragment != null) {
            ((SearchInnerFragment) resultFragment).scrollToTop();
        }
    }

    /**
     * Delegates to the CollectManager router. onCreate reads shopId, shop_name and query_param
     * only from the resulting intent's data Uri, or from saved state.
     */
    public static void launch(Activity activity, String shopId, String shopName, String searchWord) {
        CollectManager.getInstance().getRouter().jumpToSearch(activity, shopId, shopName, searchWord);
    }

    /**
     * Opens the keyboard, focuses the input and switches the nav layout into search mode. The
     * lists scroll to top and the mask fades in over 300 ms only when the mask was not already
     * shown. setListener(null) removes the fade-out listener that hideSearchMode installs.
     */
    private void showSearchMode() {
        showKeyboard();
        searchInput.requestFocus();
        searchInput.setCursorVisible(true);
        navLayout.setSearchMode(true);
        if (!maskShown) {
            maskShown = true;
            scrollAllToTop();

            maskView.setAlpha(0f);
            maskView.setVisibility(View.VISIBLE);
            maskView.animate().alpha(1f).setDuration(300).setListener(null);
        }
    }

    /**
     * Counterpart of showSearchMode: it leaves search mode and hides the keyboard and cursor. If
     * the mask is showing, it fades out over 300 ms and is set GONE on end or cancel, but only if
     * maskShown is still false by then.
     */
    private void hideSearchMode() {
        navLayout.setSearchMode(false);
        hideKeyboard();
        searchInput.setCursorVisible(false);
        if (maskShown) {
            maskShown = false;
            maskView.animate().alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!maskShown && null != maskView) {
                        maskView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (!maskShown && null != maskView) {
                        maskView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * A touch that goes down and then up on the input enters search mode. A cancel in between, as
     * when a parent takes over the gesture, resets canClick so nothing changes. Returning false
     * keeps the normal EditText touch handling.
     */
    private void attachSearchFocusListener(EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            private boolean canClick = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    Rect rect = new Rect();
                    v.getGlobalVisibleRect(rect, null);
                    canClick = true;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP && canClick) {
                    showSearchMode();
                    canClick = false;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    canClick = false;
                }
                return false;
            }
        });
    }

    /**
     * Used on the mask. Returning true consumes every event so nothing beneath reacts. Disallowing
     * parent interception on down keeps the up event coming here, where it closes search mode.
     */
    private void attachTouchInterceptor(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    ViewParent parent = v.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    hideSearchMode();
                }
                return true;
            }
        });
    }

    /**
     * Only afterTextChanged acts: the clear button is visible exactly while the input holds at
     * least one character, including after a programmatic setText.
     */
    private class SearchTextWatcher implements TextWatcher {

        private SearchTextWatcher() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

}
