/*
 * Runs an in-shop goods search screen. It reads a shop id, shop name and optional initial query
 * from the launching Intent's URI, or from saved state if that fails, then builds one
 * SearchInnerFragment under a fixed tag that loads results from the configured goods-all URL.
 * Query submission and sort-bar clicks find that fragment by tag, set the query or a filter on its
 * ShopBookLoader, then refresh it or load its first page. A search-status flag, shared by the
 * enter and exit helpers and the overlay's animation callbacks, decides whether the overlay fades
 * in, fades out or is hidden. An initial query is put into the box at creation but is only
 * submitted when an "init_send_event" bus event arrives.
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

import com.ixronex.mgevent.MGEvent;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.goodswaterfall.WaterfallSortBar;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.sdk.config.IShopJumpBus;
import com.brivazo.xiaodian.sdk.config.IShopNetRequestApi;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;
import com.brivazo.xiaodian.search.fragment.SearchInnerFragment;
import com.brivazo.xiaodian.search.widget.ShopSearchNavLayout;
import com.brivazo.xiaodian.shop.data2.ShopBookLoader;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShopInnerSearchAct extends MGBaseAct implements View.OnClickListener{

    /**
     * Used both as a URI query parameter name and as the saved-state key for the query text.
     */
    public static final String QUERY_PARAM = "query_param";
    /**
     * The sort, search and scroll helpers look the fragment up with the literal "tag_fragment", so
     * that string and this value must stay equal.
     */
    private static final String FRAG_TAG = "tag_fragment";
    private static final String SORT_KEY = "sort";

    private ShopSearchNavLayout mShopSearchNavLayout;
    private WaterfallSortBar mWaterfallSortBar;
    private String mApiUrl;
    /**
     * Set to "" in onCreate and replaced by every sort-bar click; only non-price types reach the
     * loader.
     */
    private String mSortType = null;

    private EditText mSearchEt;
    private View mClearBtn;
    private String mShopId;
    private String mShopName;
    private String mInitQuery;
    private String mCfrom;
    private View mSearchLayer;

    /**
     * True until the first submitted search, which loads the first page instead of refreshing.
     */
    private boolean mFirstLoad = true;
    /**
     * Whether the search overlay is meant to be showing; it stops repeated fade-ins and fade-outs
     * and is checked again when a fade-out ends.
     */
    private boolean mIsSerchStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        pageEvent();

        MGEvent.getBus().register(this);

        // The URI wins over saved state: saved values are read only when the Intent has no URI or
        // no non-empty shopId there, and the activity finishes if neither source gives a shop id.
        if (!fetchBaseData()) {
            if (savedInstanceState != null) {
                mShopId = savedInstanceState.getString("shopId", "");
                mShopName = savedInstanceState.getString("shop_name", "");
                mInitQuery = savedInstanceState.getString(QUERY_PARAM, "");
            }

            if (TextUtils.isEmpty(mShopId)) {
                finish();
                return;
            }
        }

        setContentView(R.layout.shop_search_inner_ly);


        TextView title = ((TextView) findViewById(R.id.shop_search_inner_title));
        title.setText(mShopName);
        title.setOnClickListener(this);

        mShopSearchNavLayout = (ShopSearchNavLayout)findViewById(R.id.shop_inner_container);
        mSearchEt = (EditText)mShopSearchNavLayout.findViewById(R.id.search_et);
        mWaterfallSortBar = (WaterfallSortBar) mShopSearchNavLayout.findViewById(R.id.sort_bar);
        // INVISIBLE keeps the bar's layout space; directSearch reveals it on the first non-empty
        // query.
        mWaterfallSortBar.setVisibility(View.INVISIBLE);
        mSortType = "";
        initSortBar();
        findViewById(R.id.shop_backbtn).setOnClickListener(this);

        mSearchLayer = mShopSearchNavLayout.findViewById(R.id.shop_innder_search_layer);
        makeSearchLayer(mSearchLayer);

        mClearBtn = findViewById(R.id.clear_iv);
        mClearBtn.setOnClickListener(this);
        mClearBtn.setVisibility(View.GONE);

        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of the done, search or send IME actions, or a key-down of key code 66,
                // counts as a submit.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND || ((event != null && 66 == event.getKeyCode()) &&
                          event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String query = mSearchEt.getText().toString().trim();
                    // A non-empty query starts a search and returns false, so the action is not
                    // consumed; an empty query returns true, swallowing the action without
                    // searching.
                    return !directSearch(query);
                }

                return false;
            }
        });
        mSearchEt.addTextChangedListener(new CustomTextWatcher());

        makeEditTextClick(mSearchEt);

        mCfrom = "moshop/goodsall";

        IShopNetRequestApi api = ShopSdkConfiger.getShopSdkConfigFactory().getShopNetRequestApi();
        mApiUrl = api.getGoodsAllRequestUrl();

        // Must follow the assignments of mApiUrl and mCfrom, because initFragment copies both into
        // the fragment's arguments.
        initFragment();

        // With no initial query the keyboard opens at once; otherwise the text is filled, which
        // makes the watcher show the clear button, and the caret goes to the end, but the search
        // waits for the bus event.
        if (TextUtils.isEmpty(mInitQuery)) {
            showKeyboard();
        } else {
            mSearchEt.setText(mInitQuery);
            mSearchEt.setSelection(mInitQuery.length());
        }
    }

    private void initSortBar() {
        mWaterfallSortBar.setUsePriceSort(true);
        mWaterfallSortBar.setOnSortItemClickListener(new WaterfallSortBar.OnSortItemClickListener() {
            @Override
            public void onSortItemClick(String sortType, View v) {
                // The type is stored on every click, but the two price types send no event and
                // request nothing here.
                mSortType = sortType;
                if ("price_open".equals(mSortType) || "price_closed".equals(mSortType)){
                }else{
                    Map<String, Object> param = new HashMap<>();
                    param.put("query", mSortType);
                    MGVegetaGlass.instance().event("04030",param);
                    // For example a click with type X sets the loader filter sort=X and reloads
                    // the fragment.
                    requestSortData(SORT_KEY, mSortType);
                }
            }

        });
    }

    private void initFragment(){

        View fragView = mShopSearchNavLayout.findViewById(R.id.shop_inner_content);
        fragView.getLayoutParams().height = ScreenTools.instance(getApplicationContext()).getScreenHeight();

        Map<String, String> params = new HashMap<String, String>();
        params.put("shopId", mShopId);
        Bundle data = new Bundle();
        // The shop id travels inside the "parames" map under "shopId", beside the request URL and
        // cfrom.
        data.putSerializable("parames", (Serializable) params);
        data.putString("req_url", mApiUrl);
        data.putString("cfrom", mCfrom);

        SearchInnerFragment fragment = new SearchInnerFragment();
        fragment.onlyFacet = false;
        fragment.setArguments(data);
        FragmentTransaction makeup = getFragmentManager().beginTransaction();
        // A fragment already present under the tag, such as one restored after recreation, is
        // replaced; otherwise the new one is added.
        if(getFragmentManager().findFragmentByTag(FRAG_TAG) != null){
            makeup.replace(R.id.cat_body, fragment, FRAG_TAG).commit();
        }else{
            makeup.add(R.id.cat_body, fragment, FRAG_TAG).commit();
        }

        // Top clicks in the fragment go through scrollTop, which scrolls both the nav layout and
        // the fragment's list.
        fragment.setTopListener(new SearchInnerFragment.TopClickListener() {
            @Override
            public void onTopClick() {
                scrollTop();
            }
        });

        mShopSearchNavLayout.setNavScroll(fragment);
    }

    /**
     * Puts one key/value filter on the fragment's loader and reloads; if a refresh is already
     * running it loads the first page rather than starting another refresh. Nothing happens if no
     * fragment is found.
     */
    private void requestSortData(String key, String value) {
        Fragment fragment = getFragmentManager().findFragmentByTag("tag_fragment");
        if (fragment != null && fragment instanceof SearchInnerFragment) {

            SearchInnerFragment sf = (SearchInnerFragment) fragment;
            ShopBookLoader helper = (ShopBookLoader) sf.getDataLoader();
            helper.setFilter(key, value);
            sf.setSortType2(value);
            if (sf.isRefreshing()) {
                sf.loadFirstPage();
            } else {
                sf.refresh();
            }
        }
    }

    /**
     * Clears the previous filter, sort, "fixopt" and "categoryId" so each new query starts
     * unfiltered, then resets the sort bar to its default with price deselected to match.
     */
    private void requestSearchData(String title, String query) {
        Fragment fragment = getFragmentManager().findFragmentByTag("tag_fragment");
        if (fragment != null && fragment instanceof SearchInnerFragment) {

            SearchInnerFragment sf = (SearchInnerFragment) fragment;
            ShopBookLoader helper = (ShopBookLoader) sf.getDataLoader();
            helper.setTitle(title);
            helper.setQuery(query);
            helper.clearFilter();
            sf.setSortType2("");
            sf.removeParam("fixopt");
            sf.removeParam("categoryId");

            // Nothing has loaded before the first search, so it uses loadFirstPage; every later
            // search refreshes.
            if (mFirstLoad) {
                sf.loadFirstPage();
                mFirstLoad = false;
            } else {
                sf.refresh();
            }

            if (mWaterfallSortBar != null) {
                mWaterfallSortBar.setPriceSelected(false);
                mWaterfallSortBar.selectDefaultSort();
            }
        }
    }

    /**
     * Returns true only for a non-empty query, after starting the search; an empty query changes
     * nothing.
     */
    private boolean directSearch(String query) {
        if (!TextUtils.isEmpty(query)) {
            MGVegetaGlass.instance().event("04015", "query", query);

            // The fade-in runs only on the first reveal; later calls find the bar already visible
            // and skip it.
            if (mWaterfallSortBar.getVisibility() == View.INVISIBLE) {
                mWaterfallSortBar.setAlpha(0);
                mWaterfallSortBar.animate().alpha(1).setDuration(300);
                mWaterfallSortBar.setVisibility(View.VISIBLE);
            }
            mShopSearchNavLayout.setSearchMode(false);
            mWaterfallSortBar.setVisibility(View.VISIBLE);
            // The same text serves as both the loader's title and its query.
            requestSearchData(query, query);

            hideKeyboard();

            exitSearchStatus();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the Intent's data URI holds a non-empty shopId; the name and query
     * are taken as found and may be null when absent.
     */
    private boolean fetchBaseData() {
        boolean result = false;
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                mShopId = uri.getQueryParameter("shopId");
                mShopName = uri.getQueryParameter("shop_name");
                mInitQuery = uri.getQueryParameter(QUERY_PARAM);
                if (!TextUtils.isEmpty(mShopId)) {
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putString("shopId",mShopId);
        outState.putString("shop_name",mShopName);
        // Saves the box's current text rather than the initial query, so a recreated activity
        // without a URI shop id restores what was typed.
        outState.putString(QUERY_PARAM, mSearchEt.getText().toString());

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MGEvent.getBus().unregister(this);
    }

    @Subscribe
    public void onHandleBusEvent(Intent intent){
        // Ignores events once mIsDestroy is set, and events with no action.
        if (mIsDestroy || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        if (intent.getAction().equals("init_send_event")) {
            if (!TextUtils.isEmpty(mInitQuery)) {
                directSearch(mInitQuery);
                // Clearing the initial query stops a repeated init event from searching again.
                mInitQuery = "";
            }
        }
    }

    @Override
    public void onClick(View view){
        final int id = view.getId();

        if (id == R.id.shop_backbtn){
            hideKeyboard();
            finish();
        } else if (id == R.id.clear_iv){
           // Re-enters search mode before emptying the box; the watcher then hides the clear
           // button because the text is empty.
           entrySearchStatus();
            mSearchEt.setText("");
        } else if (id == R.id.shop_search_inner_title) {
            scrollTop();
        }
    }

    /**
     * Moves both the nav layout and the fragment's own list to the top; the cast relies on the
     * fragment under the tag being a SearchInnerFragment.
     */
    private void scrollTop() {
        mShopSearchNavLayout.scrollToTop();

        Fragment fg = getFragmentManager().findFragmentByTag("tag_fragment");
        if (fg != null) {
            SearchInnerFragment sFg = (SearchInnerFragment) fg;
            sFg.scrollToTop();
        }
    }

    /**
     * Opening the search goes through the SDK's jump bus, which receives the shop id, name and
     * query unchanged.
     */
    public static void jumpToSearch(Activity activity, String shopid, String shopName, String query) {
        IShopJumpBus jumpbus = ShopSdkConfiger.getShopSdkConfigFactory().getShopJumpBus();
        jumpbus.jumpToSearch(activity, shopid, shopName, query);
    }

    private class CustomTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button shows only while the box holds at least one character.
            if (s != null && s.length() > 0){
                mClearBtn.setVisibility(View.VISIBLE);
            }else{
                mClearBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keyboard, focus, cursor and search mode are applied on every call; the scroll to top and the
     * overlay fade-in run only when not already in search status.
     */
    private void entrySearchStatus() {
        showKeyboard();
        mSearchEt.requestFocus();
        mSearchEt.setCursorVisible(true);
        mShopSearchNavLayout.setSearchMode(true);


        if (!mIsSerchStatus) {
            mIsSerchStatus = true;
            scrollTop();
            mSearchLayer.setAlpha(0);
            mSearchLayer.setVisibility(View.VISIBLE);
            // A ViewPropertyAnimator keeps its listener across animations, so this removes the
            // hide-on-end listener set by exitSearchStatus and keeps it from hiding the overlay
            // after a fade-in.
            mSearchLayer.animate().alpha(1).setDuration(300).setListener(null);
        }

    }

    private void exitSearchStatus() {
        mShopSearchNavLayout.setSearchMode(false);

        hideKeyboard();

        mSearchEt.setCursorVisible(false);

        // The fade-out and its listener are set up only when the overlay was showing.
        if (mIsSerchStatus) {
            mIsSerchStatus = false;
            mSearchLayer.animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Do nothing
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // If search status was entered again before the fade-out ended or was
                    // cancelled, the overlay is left visible instead of gone.
                    if (!mIsSerchStatus) {
                        if (mSearchLayer != null) {
                            mSearchLayer.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (!mIsSerchStatus) {
                        if (mSearchLayer != null) {
                            mSearchLayer.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Do nothing
                }
            });
        }
    }

    /**
     * A DOWN arms the flag, an UP with the flag armed enters search status, and a CANCEL disarms
     * it; returning false lets the EditText still handle the touch for focus and cursor.
     */
    private void makeEditTextClick(EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {

            private boolean mPointVal = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    motionEvent.getRawX();
                    motionEvent.getRawY();
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect, null);
                    mPointVal = true;
                }

                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP && mPointVal) {
                    entrySearchStatus();
                    mPointVal = false;
                }

                if (motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    mPointVal = false;
                }

                return false;
            }
        });
    }

    // Tapping the overlay shown while typing leaves search mode.
    private void makeSearchLayer(View isLayer) {
        // Every touch on the overlay is consumed, so content beneath never gets it; on DOWN the
        // parent is told not to intercept, so a scrolling parent cannot take the gesture before
        // the UP arrives.
        isLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                // The UP leaves search status wherever the finger ended.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    exitSearchStatus();
                }
                return true;
            }
        });
    }

}
