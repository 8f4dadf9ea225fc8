/*
 * Renders a shop's header from bound ShopHeaderData: a location or brand story line, the name,
 * sales and collect counts, a collect button, logos and an optional in-shop search box. Data
 * arrives through assignShopData and is drawn in onShopDataBound. Later changes to collected state
 * come from the remote collect call in onClick or from bus Intents received while the view is
 * attached. Both paths go through setCollected, which mutates the shared result object and redraws
 * the counter. The search box reports focus and dismissal to the parent callback and hands
 * submitted keywords to the router as URL-encoded text.
 */
package com.brivazo.xiaodian.shop.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xiaodian.ShopNavigator;
import com.brivazo.xiaodian.net.api.impl.CollectManager;
import com.brivazo.xiaodian.sdk.config.IShopJumpBus;
import com.brivazo.xiaodian.sdk.config.IUserStatusProvider;
import com.brivazo.xiaodian.shop.data.ShopHeaderData;
import com.brivazo.xiaodian.shop.data2.CountFormatter;
import com.brivazo.xiaodian.uiframework.HeaderLyBaseView;
import com.squareup.otto.Subscribe;

import java.net.URLEncoder;
import java.util.HashMap;

public class ShopHeaderLayout extends HeaderLyBaseView implements View.OnClickListener {

    private RelativeLayout searchContainer;
    /**
     * Set only when the search bar is enabled and stays null otherwise, which onPinChanged checks
     * for.
     */
    private EditText searchEditText;
    /**
     * Cart manager from CollectManager; its isSearchBar decides whether the search box is wired up
     * or hidden.
     */
    private IUserStatusProvider permissionChecker;
    /**
     * Assigned together with searchEditText; the text watcher shows it only while the box holds
     * text.
     */
    private View clearButton;

    public ShopHeaderLayout(Context context) {
        super(context);
        // Boolean.FALSE unboxes to false, so this block never runs; it only makes the code
        // reference BreakPreverified. The same pattern recurs in the anonymous and inner classes
        // below.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public ShopHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        permissionChecker = CollectManager.getInstance().getCartManager();
        // Inflates the header layout into this view itself, so the findView lookups during binding
        // resolve against its children.
        this.inflate(getContext(), R.layout.shop_layout_shop_header, this);
    }

    @Override
    protected void onShopDataBound() {
        ShopHeaderData.Result result = shopData.getResult();
        Resources res = getResources();

        TextView location = (TextView)findView(R.id.header_location);
        // Location text wins. The brand story title takes its place only when the location is
        // empty, and the line is hidden when both are empty.
        if (TextUtils.isEmpty(result.getLocation())) {
            if (TextUtils.isEmpty(result.getBrandStory().getTitle())) {
                location.setVisibility(GONE);
            } else {
                location.setText(result.getBrandStory().getTitle());
                location.setOnClickListener(new OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        MGVegetaGlass.instance().event("04009");
                        // The link is read from shopData at click time, so a later rebind's link
                        // is the one opened.
                        MG2Uri.toUriAct(getContext(), shopData.getResult().getBrandStory().getLink());
                    }
                });
                // Removes the location pin icon so the brand story line shows text only.
                location.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                location.setVisibility(VISIBLE);
            }
        } else {
            location.setVisibility(VISIBLE);
            location.setText(result.getLocation());
            location.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.shop_icon_location), null, null, null);
            // A plain location is display-only and has no pin click.
            location.setClickable(false);
        }

        ((TextView)findView(R.id.header_sign)).setText(result.getName());
        ((TextView)findView(R.id.header_stat_trans)).setText(res.getString(R.string.shop_format_payed) + CountFormatter.formatCountShort(result.getSaleCnt()));
        ((TextView)findView(R.id.header_stat_collect)).setText(res.getString(R.string.shop_format_collect) + CountFormatter.formatCountShort(result.getCollectedCnt()));

        // Draws the collect button from the server flag; it is hidden entirely for the user's own
        // shop.
        updateCollectState(result.isCollected());
        ((WebImageView)findView(R.id.header_shop_logo)).setImageUrl(result.getShopSign());

        WebImageView logo = (WebImageView)findView(R.id.header_shop_tag_logo);
        // With a tag image, each side is half the server value in dp. For example, h=45 gives
        // 45/2=22 dp, which dpToPx turns into 44 px at density 2.0. A zero or negative size keeps
        // the layout's value.
        if (!TextUtils.isEmpty(result.getTagLogo().getImg())) {
            ViewGroup.LayoutParams lp = logo.getLayoutParams();
            if (result.getTagLogo().getH() > 0) {
                lp.height = dpToPx(result.getTagLogo().getH() / 2);
            }
            if (result.getTagLogo().getW() > 0) {
                lp.width = dpToPx(result.getTagLogo().getW() / 2);
            }
            logo.setVisibility(VISIBLE);
            logo.setImageUrl(result.getTagLogo().getImg());
            TextView sign = (TextView)findView(R.id.header_sign);
            ViewGroup.MarginLayoutParams sign_lp = (ViewGroup.MarginLayoutParams)sign.getLayoutParams();
            // The tag case uses margin2 above the name and no gap above the divider; the other
            // case uses margin1 and a 2 dp gap.
            sign_lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.shop_stat_line_margin2);
            sign.setLayoutParams(sign_lp);

            View divider = findView(R.id.header_bottom_divider);
            ViewGroup.MarginLayoutParams div_lp = (ViewGroup.MarginLayoutParams)divider.getLayoutParams();
            div_lp.topMargin = 0;
            divider.setLayoutParams(div_lp);
        } else {
            TextView sign = (TextView)findView(R.id.header_sign);
            ViewGroup.MarginLayoutParams sign_lp = (ViewGroup.MarginLayoutParams)sign.getLayoutParams();
            sign_lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.shop_stat_line_margin1);
            sign.setLayoutParams(sign_lp);

            View divider = findView(R.id.header_bottom_divider);
            ViewGroup.MarginLayoutParams div_lp = (ViewGroup.MarginLayoutParams)divider.getLayoutParams();
            div_lp.topMargin = ScreenTools.getInstanceWithContext(baseLyAct.getApplicationContext()).dipToPx(2.0F);
            divider.setLayoutParams(div_lp);
            // INVISIBLE rather than GONE keeps the logo's space in the layout.
            logo.setVisibility(INVISIBLE);
        }

        WebImageView header_logo = (WebImageView)findView(R.id.header_logo);
        header_logo.setImageUrl(result.getLogo());
        // Logo clicks are handled in onClick by view id.
        header_logo.setOnClickListener(this);

        if (permissionChecker.isSearchBar()) {
            searchEditText = (EditText) findView(R.id.header_shop_search);
            searchEditText.setEnabled(true);
            bindEditTextTouch(searchEditText);
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts the IME search, done or send actions, or a hardware Enter key on its
                    // down event only, so one key press submits once.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_SEND
                            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                        String keyword = searchEditText.getText().toString().trim();
                        submitSearch(keyword);
                        // The text is cleared even when the trimmed keyword was empty and nothing
                        // was submitted.
                        searchEditText.setText("");
                        return true;
                    }
                    return false;
                }
            });

            searchEditText.addTextChangedListener(new SearchTextWatcher());
            clearButton = findView(R.id.mgtrade_search_clear);

            clearButton.setOnClickListener(this);
        } else {
            searchContainer = (RelativeLayout) findView(R.id.header_shop_search_layout);
            // The visibility check makes this run once. A rebind finds the container already GONE
            // and does not shrink the height again.
            if (searchContainer.getVisibility() != GONE) {
                searchContainer.setVisibility(GONE);
                ViewGroup.LayoutParams thisLP = getLayoutParams();
                // Only a fixed positive height is reduced; WRAP_CONTENT and MATCH_PARENT are
                // negative constants and are left alone.
                if (thisLP.height > 0) {
                    thisLP.height -= (int) getResources().getDimension(
                            R.dimen.shop_search_box_height);
                    setLayoutParams(thisLP);
                }
            }
        }
    }

    /**
     * Empty keywords do nothing. Otherwise it closes the parent popup, logs the query, and passes
     * the shop id, shop name and encoded keyword to the router.
     */
    private void submitSearch(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            dismissParentPopup();
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("query", keyword);
            MGVegetaGlass.instance().event("04008", args);
            String encodedKeyword = encodeKeyword(keyword);
            CollectManager.getInstance().getRouter().jumpToSearch(baseLyAct, mShopId, shopData.getResult().getName(), encodedKeyword);
        }
    }

    /**
     * The one-argument URLEncoder.encode turns spaces into '+', so "red shoes" becomes
     * "red+shoes". On any exception the raw keyword is returned unchanged.
     */
    private String encodeKeyword(String keyword) {
        try {
            keyword = URLEncoder.encode(keyword);
        } catch (Exception e) {
        }
        return keyword;
    }

    /**
     * Shows the clear button only while the search box holds text. It is attached only when the
     * search bar is enabled, the only case in which clearButton is set.
     */
    private class SearchTextWatcher implements TextWatcher {
        private SearchTextWatcher() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.length() > 0) {
                clearButton.setVisibility(VISIBLE);
            } else {
                clearButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5+0.5=23.0, so 23 px.
     */
    private int dpToPx(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    /**
     * The parameter is the collected flag. For the user's own shop the button is hidden. Otherwise
     * the button is made clickable again, which also re-enables it after onClick disabled it
     * during a request. It then shows either the collected label, or the collect label with its
     * selector icon.
     */
    final void updateCollectState(boolean updateState) {
        final TextView fovTv = (TextView)findView(R.id.header_stat_fov);
        if (shopData.getResult().isSelf()) {
            fovTv.setVisibility(GONE);
        } else {
            fovTv.setClickable(true);
            fovTv.setOnClickListener(this);
            if (updateState) {
                fovTv.setText(getResources().getString(R.string.shop_collected));
                fovTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                fovTv.setText(getResources().getString(R.string.shop_format_collect));
                fovTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_collect), null, null, null);
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with register in onAttachedToWindow, so bus Intents reach onIntent only while
        // this view is attached.
        MgEventHelper.getBus().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MgEventHelper.getBus().register(this);
    }

    @Subscribe
    public void onIntent(Intent data) {
        // Events that arrive before data is bound are ignored, since setCollected needs the
        // result.
        if (shopData == null) {
            return;
        }
        // A null Intent leaves the action empty, which matches neither event.
        String event = "";
        if (data != null) {
            event = data.getAction();
        }
        if ("event_collect_shop".equals(event)) {
            setCollected(true);
        } else if ("event_uncollect_shop".equals(event)) {
            setCollected(false);
        }
    }

    /**
     * Writes the flag into the shared result first, so updateCollectState and later clicks read
     * the new state. The counter then moves by one and the collect label is redrawn; for example,
     * 999 becomes 1000 before formatting.
     */
    private void setCollected(boolean collected) {
        shopData.getResult().setIsCollected(collected);
        updateCollectState(shopData.getResult().isCollected());
        if (collected) {
            shopData.getResult().increaseCollectedCnt();
        } else {
            shopData.getResult().decreaseCollectedCnt();
        }
        ((TextView)findView(R.id.header_stat_collect)).setText((getResources().getString(R.string.shop_format_collect)
                + CountFormatter.formatCountShort(shopData.getResult().getCollectedCnt())));
    }


    @Override
    public void onClick(final View view) {
        if (shopData != null) {
            int id = view.getId();
            // Fetched for every click but used only when the user is not logged in.
            IShopJumpBus loginHelper = CollectManager.getInstance().getLoginHelper();

            if (id == R.id.header_stat_fov) {
                // Logs which action is being attempted: uncollect if the shop is currently
                // collected, collect otherwise.
                if (shopData.getResult().isCollected()) {
                    MGVegetaGlass.instance().event("04006");
                } else {
                    MGVegetaGlass.instance().event("04005");
                }
                if (CollectManager.getInstance().getCartManager().isLogin(baseLyAct)) {
                    // Disabled while the request runs so repeated taps send nothing more. A failed
                    // call re-enables it here, and a successful one re-enables it through
                    // updateCollectState.
                    view.setClickable(false);
                    baseLyAct.showProgress();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("shopId", mShopId);
                    // The same collectShop API is called in both directions; on success the local
                    // state is flipped from whatever it is when the response arrives.
                    EasyRemote.getRemote().apiAndVersionIs("mwp.tomato.collectShop", "1")
                            .method(MethodEnum.GET).parameterIs(params)
                            .asyncCall(new CallbackList.IRemoteCompletedCallback<MGBaseData>() {
                                {
                                    if (Boolean.FALSE) {
                                        try {
                                            Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                                        } catch (Throwable e) {
                                        }
                                    }
                                }

                                @Override
                                public void onCompleted(IRemoteContext remoteContext, IRemoteResponse<MGBaseData> response) {
                                    baseLyAct.hideProgress();
                                    if (response.isApiSuccess()) {
                                        setCollected(!shopData.getResult().isCollected());
                                    } else {
                                        view.setClickable(true);
                                    }
                                }
                            });
                } else {
                    view.setClickable(true);
                    loginHelper.jumpToLogin(baseLyAct);
                }
            } else if (id == R.id.header_logo) {
                // The user's own shop opens shop management; any other shop opens its shop info
                // link.
                if (shopData.getResult().isSelf()) {
                    MGVegetaGlass.instance().event("04018");
                    ShopNavigator.openShopManage(baseLyAct, mShopId);
                } else {
                    MGVegetaGlass.instance().event("04004");
                    MG2Uri.toUriAct(baseLyAct, shopData.getResult().getShopInfoLink());
                }
            } else if (id == R.id.mgtrade_search_clear) {
                // Clearing the text hides the clear button through the watcher. The parent is then
                // told the search has focus and the keyboard is shown.
                searchEditText.setText("");
                syncParentHeight();
                baseLyAct.showKeyboard();
            }
        }
    }

    @Override
    public void assignShopData(ShopHeaderData shopData) {
        setShopData(shopData);
    }

    /**
     * Measured height of the data section only, so it is 0 until that section has been measured.
     */
    public int getHeaderHeight() {
        return findViewById(R.id.header_data_layout).getMeasuredHeight();
    }

    private void bindEditTextTouch(EditText et) {
        et.setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch release the cursor is shown and the parent is notified. Returning false
                // lets EditText still handle focus and cursor placement itself.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    searchEditText.setCursorVisible(true);
                    syncParentHeight();
                }
                return false;
            }
        });
    }

    /**
     * Stores the current height in the callback only when it has changed, then reports search
     * focus. It does nothing when no callback is set.
     */
    private void syncParentHeight() {
        if (callback != null) {
            if (callback.getStoredHeaderHeight() != getHeaderHeight()) {
                callback.storeHeaderHeight(getHeaderHeight());
            }
            callback.onSearchFocus();
        }
    }

    private void dismissParentPopup() {
        if (callback != null) {
            callback.onSearchDismiss();
        }
    }

    @Override
    public void onPinChanged(boolean isPined) {
        // The cursor is visible only while the header is pinned; this is a no-op when the search
        // bar is disabled.
        if (searchEditText != null) {
            searchEditText.setCursorVisible(isPined);
        }
    }
}
