/*
 * Shows the shopping cart as an expandable list of shops and their SKUs, loads it from the server,
 * and keeps the bottom bar's total, checkout count and select-all box in step with the adapter. A
 * load starts in loadCart, which picks either the logged-in sync request or the local-cart
 * request. Both requests end in renderCart, which fills the adapter and sets the adapter callbacks
 * that drive totals, coudan lookups and cart counts. When coudan is open, totals come from a
 * debounced server lookup instead of the adapter's own summary. Checkout collects the checked
 * shops, goes through login when needed, and opens the bill screen directly, or through a split
 * popup when domestic and haigou shops are mixed. The loading, delayLoad, needRefresh and fromCart
 * flags are shared by lifecycle callbacks, activity results and event-bus messages, so the order
 * in which these run matters.
 */
package com.brivazo.trade.cart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.CommonUtils;
import com.ixronex.utils.ScreenTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.bellano.app.MGApp;
import com.bellano.fragment.MGBaseFragment;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.base.data.Banner;
import com.brivazo.base.data.CoudanInfoData;
import com.brivazo.base.data.CoudanReqParams;
import com.brivazo.base.data.FloatLayer;
import com.brivazo.base.data.MGCartListData;
import com.brivazo.base.data.SkuData;
import com.brivazo.base.utils.FloatLayerUtil;
import com.brivazo.base.utils.MGCinfoData;
import com.brivazo.base.utils.MGCinfoManager;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.base.view.AnimatePopupWindow;
import com.brivazo.login.component.manager.LoginPlatformManager;
import com.brivazo.logupload.CartNewFlags;
import com.brivazo.mgjtradesdk.core.api.cart.api.CartApi;
import com.brivazo.mgjtradesdk.core.api.cart.data.CMSResource;
import com.brivazo.mgjtradesdk.core.api.cart.data.CheckHaigouData;
import com.brivazo.mgjtradesdk.core.api.cart.data.CheckHaigouResultData;
import com.brivazo.mgjtradesdk.core.api.cart.data.MCEResource;
import com.brivazo.mgjtradesdk.core.api.cart.data.MGNCartListData;
import com.brivazo.tradecomponent.tools.LocalCartManager;
import com.brivazo.trade.cart.coupon.CoudanTextUtil;
import com.brivazo.trade.cart.view.Cart321View;
import com.brivazo.trade.cart.view.CartSkuInfoView;
import com.brivazo.trade.cart.view.CartSplitCheckoutPopup;
import com.brivazo.trade.cart.view.waterfall.CartPullToRefreshExpandableListView;
import com.brivazo.trade.cart.view.waterfall.CartRecommendWaterfall;
import com.brivazo.trade.order.buyer.bill.activity.BillAct;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.brivazo.uikit.textview.AutofitTextView;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.utils.PageTimingTracker;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Some state lives in fields rather than in arguments: newInstance writes fragmentState directly,
 * and it survives recreation only through onSaveInstanceState, together with delayLoad and
 * fromCart.
 */
public class CartFragment extends MGBaseFragment {
    /**
     * Request code used by the login buttons; onActivityResult answers it with onLoginSynced.
     * ImListClickListener's own request code has the same value, so its login result takes the
     * same path.
     */
    public static final int REQUEST_CODE_LOGIN = 0x1;
    /**
     * Action of an event-bus Intent that makes onEvent run onLoginSynced, the same steps as a
     * successful REQUEST_CODE_LOGIN result.
     */
    public static final String EVENT_SYNC_AFTER_LOGIN = "event_code_sync_after_login";

    /**
     * Default list mode; it is passed to the cart sync request and saved across recreation.
     */
    public static final int FRAGMENT_STATE_CART = 0x2;
    /**
     * Bundle keys for the three fields restored in onCreate, so a pending checkout round trip is
     * not lost when the fragment is recreated while another screen is on top.
     */
    private static final String KEY_SAVED_FRAGMENT_STATE = "key_saved_instance_state_fragment_state";
    private static final String KEY_SAVED_DELAY = "key_saved_instance_state_delay";
    private static final String KEY_SAVED_FROM_CART = "key_saved_instance_state_from_cart";
    // 图片尺寸
    private static final int BASE_WIDTH = 750;
    /**
     * Together with BASE_WIDTH this gives a 3:1 banner shape whose height createBannerHeader
     * scales to the screen width.
     */
    private static final int BASE_HEIGHT = 250;
    /**
     * Static and bound to the main looper, so debounced coudan fetches run on the UI thread;
     * removeCallbacks in scheduleCoudan drops only this fragment's refreshRunnable.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    MGCartAdapter adapter;
    /**
     * CMS bottom banner set by renderResource; updateFloatLayer shows it only when it has an
     * image.
     */
    CMSResource.BottomFloatLayer bottomFloatLayer;
    private MCEResource.BottomFloatLayer mceBottomFloatLayer;
    private View emptyBackground;
    private View footerView;
    /**
     * Cart count from the last rendered response, written into the shared cinfo by
     * registerCartCount.
     */
    private int cartCount = 0;
    private int fragmentState = FRAGMENT_STATE_CART; // 当前状态
    private boolean loading = false;  // 正在加载
    /**
     * Set by onLoginSynced so that the next successful sync shows one extra toast; the sync
     * callback then resets it.
     */
    private boolean syncAfterLogin = false;  // 同步模式
    private boolean fromCart = false; // 从购物车下单
    private boolean needRefresh = false; // 需要刷新
    /**
     * When true, the next loadCart is skipped once and the flag is cleared. onCheckout sets it
     * before sending the user to login, and a cancelled activity result or an order-created event
     * clears it.
     */
    private boolean delayLoad = false;
    private int mItemCount = 0;
    /**
     * Shops checked at checkout time. They are kept across the login round trip so goToBill can
     * use them, and reselected in the adapter after an order is created.
     */
    private ArrayList<MGNCartListData.ShopItem> selectedShopItems = null;
    /**
     * Query parameters from the launching Intent's data URI, sent with the cart requests; null
     * when no URI was given.
     */
    private Map<String, String> extraParams = null;
    private LocalCartManager tradeInfoManager = null;

    private ConfirmDialog dialog;
    private CartSplitCheckoutPopup billPopup;
    private WebImageView emptyImage;
    private TextView emptyText;
    private Button emptyLoginButton;
    private FrameLayout rootView;
    private View overlayView;
    private LinearLayout floatLayerView;
    private WebImageView floatLayerImage;
    private AutofitTextView floatLayerText;
    private View coudanLayout;
    private TextView coudanTip;
    private TextView coudanPriceText;
    private TextView coudanPriceLabel;
    private Button checkoutButton;
    private TextView emptyActionButton;
    private CheckBox selectAllCheckBox;
    private View selectAllArea;
    private TextView totalPriceText;
    private TextView totalPriceLabel;
    private CartPullToRefreshExpandableListView refreshList;
    private CartPullToRefreshExpandableListView.InternalExpandableListView listView;
    private LinearLayout loginTipLayout;
    private Button loginButton;
    private LinearLayout loginHeader;
    private CartRecommendWaterfall recommendWaterfall;
    private Cart321View cart321View;
    private PageTimingTracker pageTracker;
    public String actorId;
    public String roomId;
    /**
     * Target of the empty-cart action button. Its URL starts at the app's index page, and
     * renderResource replaces it with the CMS link or a category page.
     */
    private CartSkuInfoView.UrlClickListener emptyLinkListener = new EmptyLinkClickListener();
    /**
     * Coudan flag copied from each non-empty list response. A value of 1 routes select, refresh
     * and count events to the coudan lookup; any other value routes them to the adapter's own
     * totals.
     */
    private int coudanOpen;
    /**
     * Debounce delay in milliseconds for scheduleCoudan; it stays 0 until requestCoudan sets it to
     * 500.
     */
    private int coudanDelay;

    /**
     * The state goes into a field, not into arguments, so onCreate gets it back after recreation
     * only from the saved Bundle.
     */
    public static CartFragment newInstance(int fragmentState) {
        CartFragment f = new CartFragment();
        f.fragmentState = fragmentState;
        f.selectedShopItems = null;
        f.extraParams = null;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTracker = new PageTimingTracker(ITradeService.PageUrl.CART_URL);
        // The host activity's Intent data URI fills extraParams before the first load.
        parseIntentParams(getActivity().getIntent());
        // Saved values override the ones from newInstance only when the fragment is being
        // recreated.
        if (savedInstanceState != null) {
            fragmentState = savedInstanceState.getInt(KEY_SAVED_FRAGMENT_STATE, FRAGMENT_STATE_CART);
            delayLoad = savedInstanceState.getBoolean(KEY_SAVED_DELAY, false);
            fromCart = savedInstanceState.getBoolean(KEY_SAVED_FROM_CART, false);
        }
        // Registers this fragment for the @Subscribe onEvent callback; onDestroy unregisters it.
        MgEventHelper.register(this);
        initCinfo();
        // Forces one load in the first onStart.
        needRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, this instance's hash code is stored as a string in the
        // login manager's static action code.
        LoginPlatformManager.mWeixinLoginActionCode = "" + hashCode();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field and reused, so the lookups and listeners below are set
        // up once per fragment instance even if onCreateView runs again.
        if (rootView == null) {
            rootView = (FrameLayout)inflater.inflate(R.layout.act_cart_main, container, false);
            overlayView = rootView.findViewById(R.id.mgcart_overlay);
            // Returning true consumes every touch on the overlay, so views beneath it receive none
            // while it is visible.
            overlayView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // capping
            floatLayerView = (LinearLayout) rootView.findViewById(R.id.mgct_capping);
            floatLayerImage = (WebImageView) floatLayerView.findViewById(R.id.mgct_capping_image);
            floatLayerText = (AutofitTextView) floatLayerView.findViewById(R.id.mgct_capping_text);
            coudanLayout = rootView.findViewById(R.id.mgcart_coudan);
            coudanTip = (TextView) rootView.findViewById(R.id.mgcart_coudan_tip);
            coudanPriceText = (TextView) rootView.findViewById(R.id.mgcart_coudan_price);
            coudanPriceLabel = (TextView) rootView.findViewById(R.id.mgcart_coudan_price_label);
            checkoutButton = (Button) rootView.findViewById(R.id.mgcart_checkout);
            selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.mgcart_check);
            selectAllArea = rootView.findViewById(R.id.mgcart_select_all_area);
            totalPriceText = (TextView) rootView.findViewById(R.id.mgcart_total);
            totalPriceLabel = (TextView) rootView.findViewById(R.id.mgcart_total_label);

            refreshList = (CartPullToRefreshExpandableListView) rootView.findViewById(R.id.mgcart_refresh);
            refreshList.setPullToRefreshOverScrollEnabled(false);
            listView = (CartPullToRefreshExpandableListView.InternalExpandableListView) refreshList.getRefreshableView();

            // setNestedScrollingEnabled exists from API 21, which is what the @TargetApi on this
            // method refers to.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                listView.setNestedScrollingEnabled(false);
            }

            // 设置下拉刷新图标
            Drawable drawable = getResources().getDrawable(R.drawable.pull_to_refresh_rotate);
            // 30 dp converted to pixels for the current density, for example 90 px at density 3.
            int padding30 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
            drawable.setBounds(new Rect(0, padding30, 0, padding30));
            refreshList.getLoadingLayoutProxy().setLoadingDrawable(drawable);

            listView.setCacheColorHint(0);
            listView.setFadingEdgeLength(0);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            View emptyView = inflater.inflate(R.layout.empty_layout, refreshList, false);
            loginTipLayout = (LinearLayout) emptyView.findViewById(R.id.mgjew_cart_login_header);
            emptyLoginButton = (Button)emptyView.findViewById(R.id.mgettu_cart_login_button);
            emptyBackground = emptyView.findViewById(R.id.mgew_empty_layout_root);
            emptyImage = (WebImageView)emptyView.findViewById(R.id.mgew_empty_image);
            emptyText = (TextView)emptyView.findViewById(R.id.mgjew_empty_text);
            cart321View = (Cart321View)emptyView.findViewById(R.id.mgcart_321_view);
            refreshList.setEmptyView(emptyView);


            // This footer and the login header are added here, before onActivityCreated calls
            // setAdapter; platforms older than API 19 reject headers and footers added after the
            // adapter is set.
            FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.cart_footer_layout, listView, false);
            listView.addFooterView(frameLayout);
            emptyActionButton = (TextView)emptyView.findViewById(R.id.mgettu_empty_view_button);
            loginHeader = (LinearLayout) inflater.inflate(R.layout.cart_login_tip, listView, false);
            loginButton = (Button)loginHeader.findViewById(R.id.mgettu_cart_login_button);
            // The login tip header is shown only to logged-out users; onLoginSynced and the result
            // for request code 2 remove it.
            if (!MGUserManager.getInstance(getActivity()).isLogin()) {
                listView.addHeaderView(loginHeader);
            }
            // Only an MGCartAct host gets the right-hand button listener.
            if (getActivity() instanceof MGCartAct) {
                ((MGCartAct) getActivity()).setRightClickListener(new ImListClickListener());
            }
        }

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter null check makes this setup run once per instance, matching the reused root
        // view.
        if (adapter == null) {
            tradeInfoManager=LocalCartManager.getInstance(getActivity());
            // The local cart manager is initialised here, before onStart's first loadCart
            // serialises it with toJson.
            tradeInfoManager.init();
            // The waterfall is created before it is handed to listView below.
            initRecommend();
            adapter = new MGCartAdapter(getActivity());
            adapter.setOnDataChangedListener(new MGCartAdapter.OnDataChangedListener() {
                @Override
                public void onDataChanged() {
                    mItemCount = 0;
                }
            });

            listView.setAdapter(adapter);
            listView.setCartRecommendWaterfall(recommendWaterfall);
            refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
                @Override
                public void onRefresh(PullToRefreshBase< ExpandableListView> refreshView) {
                    // A pull loads without the full-screen progress view.
                    loadCart(false);
                }
            });
            checkoutButton.setOnClickListener(new CheckoutClickListener());
            // The checkbox and the larger area around it share one listener.
            SelectAllClickListener selectAllClickListener=new SelectAllClickListener();
            selectAllCheckBox.setOnClickListener(selectAllClickListener);
            selectAllArea.setOnClickListener(selectAllClickListener);
            boolean isLogin = MGUserManager.getInstance(getActivity()).isLogin();
            loginTipLayout.setVisibility(isLogin ? View.GONE : View.VISIBLE);
            emptyLoginButton.setOnClickListener(new EmptyLoginClickListener());
            emptyImage.setImageResource(R.drawable.mgacart_empty_icon);
            // Default target of the empty-cart button until renderResource supplies CMS content.
            emptyLinkListener.setUrl(MGApp.sApp.getAppScheme() + "://index");
            emptyActionButton.setOnClickListener(emptyLinkListener);
            // Totals start at zero until the first updateTotalText.
            totalPriceText.setText(getString(R.string.sticker) + "0.00");
            totalPriceText.getPaint().setFakeBoldText(true);
            totalPriceLabel.setText(getString(R.string.tt_submit_order_total_price) +
                    getString(R.string.sticker) + "0.00");
            loginButton.setOnClickListener(new LoginClickListener());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // needRefresh is set by onCreate and by the actions handled in onEvent, so a stale cart
        // reloads when the fragment becomes visible again rather than while it is hidden.
        if (needRefresh) {
            loadCart(true);
            needRefresh=false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (recommendWaterfall != null) {
            // Frees the recommendation waterfall's cache whenever the fragment stops being
            // visible.
            recommendWaterfall.clearCache();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MgEventHelper.unregister(this);
        selectedShopItems = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SAVED_FRAGMENT_STATE, fragmentState);
        outState.putBoolean(KEY_SAVED_DELAY, delayLoad);
        outState.putBoolean(KEY_SAVED_FROM_CART, fromCart);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed result clears delayLoad, so an abandoned checkout login does not
        // skip the next load; this early return never reaches super.onActivityResult.
        if (resultCode != Activity.RESULT_OK) {
            delayLoad = false;
            return;
        }
        switch (requestCode) {
            // Also reached from ImListClickListener, whose request code has the same value.
            case REQUEST_CODE_LOGIN: {
                onLoginSynced();
                break;
            }
            // Code 2 comes from onCheckout's login. On success the header is removed and checkout
            // continues with the items kept in selectedShopItems. delayLoad stays set here, so the
            // next loadCart is skipped once.
            case 2:{
                listView.removeHeaderView(loginHeader);
                loginTipLayout.setVisibility(View.GONE);
                goToBill();
                break;
            }

            default: {
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by a successful login result and the event-bus sync action. Selections are cleared
     * before the reload, and syncAfterLogin makes the reply show a second toast.
     */
    private void onLoginSynced()
    {

        listView.removeHeaderView(loginHeader);
        loginTipLayout.setVisibility(View.GONE);
        PinkToast.makeText(getActivity(), getString(R.string.cart_login_success), Toast.LENGTH_SHORT).show();
        syncAfterLogin = true;
        CartSelection.getInstance().clearSelected();
        loadCart(true);
    }

    /**
     * Called with a new Intent. It replaces the mode, and also extraParams when the Intent carries
     * a data URI, then reloads with the progress view.
     */
    public void reload(Intent intent, int fragmentState) {
        this.fragmentState = fragmentState;
        parseIntentParams(intent);
        loadCart(true);
    }

    /**
     * The guard makes this a no-op before onCreateView has built the list; the list is scrolled to
     * the top before the refreshing state is shown.
     */
    public void refresh() {
        if (refreshList != null && refreshList.getRefreshableView() != null) {
            listView.setSelectionFromTop(0, 0);
            refreshList.setRefreshing();
        }
    }

    /**
     * Without a data URI the previous extraParams are kept.
     */
    private void parseIntentParams(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            extraParams = CommonUtils.parseUrlParams(uri.toString());
        }
    }

    /**
     * Only one load runs at a time: while loading is set, or while a delayed load is pending, the
     * call just ends the pull-to-refresh animation. For example, after onCheckout sets delayLoad,
     * the first call clears it and returns, and the second call loads.
     */
    private void loadCart(boolean showLoading) {
        if (delayLoad || loading || getActivity() == null) {
            if (delayLoad) {
                delayLoad = false;
            }
            refreshList.onRefreshComplete();
            return;
        }

        // Cleared by the list requests' onSuccess and onFailure callbacks.
        loading = true;

        if (showLoading) {
            showLoading();
        }
        // The request start is marked here; the success callbacks mark its end.
        pageTracker.markRequestStart();
        // Logged-in users sync the local cart into the server list; others get a list built from
        // the local cart alone.
        if (MGUserManager.getInstance(getActivity()).isLogin()) {
            requestCartLogin();
        } else {
            requestCartNoLogin();
        }
    }

    private void showLoading() {
        showProgress();
        // INVISIBLE keeps the list's layout in place while the progress view covers it.
        refreshList.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        hideProgress();
        refreshList.setVisibility(View.VISIBLE);
    }

    /**
     * 登录后 拉取购物车列表
     */
    private void requestCartLogin() {

        // The locally stored cart is serialised and sent, so items added while logged out are part
        // of the sync request.
        String strUrl=tradeInfoManager.toJson();

        CartApi.getInstance().syncCartList(strUrl,fragmentState,extraParams, new ExtendableCallback<MGNCartListData>() {
            @Override
            public void onSuccess(MGBaseData pReturnObj, MGNCartListData pExt) {
                pageTracker.markRequestEnd();
                loading = false;
                // A response that arrives after the fragment is detached is otherwise ignored.
                if (isAdded()) {
                    if (syncAfterLogin) {
                        PinkToast.makeText(getActivity(), getString(R.string.cart_sync_success), Toast.LENGTH_SHORT).show();
                        syncAfterLogin = false;
                    }
                    // The local copy is emptied only after a successful sync and only while
                    // attached; a failure keeps it for the next attempt.
                    tradeInfoManager.clearCart();
                    renderCart(pExt);

                }
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the list is shown again and the flag reset, while the adapter keeps
                // its previous content.
                hideLoading();
                refreshList.onRefreshComplete();
                loading = false;
            }
        }, null);
    }

    /**
     * Both callers clear the loading state before calling this, so a failure in rendering cannot
     * block further loads. List wiring, coudan and totals apply only to a non-empty cart;
     * getList() must not be null.
     */
    private void renderCart(MGNCartListData pExt)
    {
        hideLoading();
        refreshList.onRefreshComplete();
        // cartCount comes from the response rather than from the list size, and registerCartCount
        // later pushes it into cinfo.
        cartCount = pExt.cCartCount();
        // The adapter gets the list even when it is empty, so the empty view set in onCreateView
        // takes over.
        adapter.setShopItems(pExt.getList());

        boolean hasData = pExt.getList().size() > 0;
        if (hasData) {
            adapter.setExtraParams(extraParams);
            // 凑单相关判断
            coudanOpen = pExt.isCoudanOpen();
            // With coudan open the total waits for the coudan lookup; otherwise it is computed
            // from the adapter at once.
            if (1 == coudanOpen) {
                requestCoudan();
            } else {
                updateTotal(); // 更新总价
            }
            // The adapter callbacks below are set again on each non-empty render.
            syncSelectAll();   // 同步全选
            registerHaigouCheck();
            registerCoudanToggle();
            registerSelectChange();
            registerCartCount();
            setupListListeners();
        }
        // The overlay follows the data without animation: it is shown for a non-empty cart and
        // hidden for an empty one.
        setVisibilityAnimated(overlayView, hasData ? View.VISIBLE : View.GONE, false);

        // The footer is built once; because the banner list is empty, createBannerHeader returns
        // only a 66 dp spacer.
        if (footerView == null) {
            List<Banner> banners = new ArrayList<>();
            footerView = createBannerHeader(getActivity(), banners, 66F);
            listView.addFooterView(footerView);
        }

        // Checkout and select-all are disabled for an empty cart; registerCartCount's listener
        // disables them again when the count drops to zero.
        checkoutButton.setEnabled(hasData);
        selectAllCheckBox.setEnabled(hasData);

        pageTracker.markFirstFrame();
        Map maps = new HashMap();
        maps.put("438", MCEResource.FloatLayer.class);
        maps.put("1832", MCEResource.EmptyCart.class);
        maps.put("2347", MCEResource.BottomFloatLayer.class);

    }

    /**
     * Applies CMS content: the float layer popup, the empty-cart look and the bottom banner. A
     * null resource or a missing activity leaves everything unchanged.
     */
    public void renderResource(CMSResource res) {
        if (getActivity() == null || res == null) {
            return;
        }
        showFloatLayer(res.floatLayerDTO);
        // With CMS empty-cart data, the empty view uses that data's image, tip, button text and
        // link on a white background. Without it, the view uses the built-in image and texts and a
        // category link on a transparent background.
        if (res.emptyCartResourceDTO != null) {
            this.emptyBackground.setBackgroundColor(Color.WHITE);
            this.emptyImage.setResizeImageUrl(res.emptyCartResourceDTO.bgImage, ScreenTools.getInstance().dipToPx(110));
            this.emptyText.setText("购物车里没有东西哦" + "\n" + res.emptyCartResourceDTO.tip);
            this.emptyActionButton.setText(res.emptyCartResourceDTO.buttonText);
            this.emptyLinkListener.setUrl(res.emptyCartResourceDTO.buttonLink);
            this.cart321View.setCartResource(res.emptyCartResourceDTO);
        } else {
            this.emptyBackground.setBackgroundColor(Color.TRANSPARENT);
            this.emptyImage.setImageResource(R.drawable.mgacart_empty_icon);
            this.emptyText.setText(R.string.cart_empty);
            this.emptyActionButton.setText(R.string.cart_goto_nav);
            this.emptyLinkListener.setUrl("mgj://cate");
            this.cart321View.setCartResource(null);
        }
        // Stored even when null, so updateFloatLayer hides a banner left over from an earlier
        // resource.
        bottomFloatLayer = res.bottomFloatLayerDTO;
        updateFloatLayer();
    }

    /**
     * Shows the bottom banner only when it has an image, the cart is not empty and nothing is
     * selected. In every other case it hides the banner and removes the matching waterfall
     * padding.
     */
    private void updateFloatLayer() {
        boolean isShow = (this.bottomFloatLayer != null && !TextUtils.isEmpty(this.bottomFloatLayer.image));
        boolean isCheckOut = (adapter.isEmpty()) || (CartSelection.getInstance().getSelectedIds().size() != 0);
        if (isShow && !isCheckOut) {
            // The banner is configured only when it becomes visible, so repeated calls while it is
            // shown do not reload the image.
            if (floatLayerView.getVisibility() != View.VISIBLE) {
                if (!TextUtils.isEmpty(bottomFloatLayer.link)) {
                    floatLayerView.setOnClickListener(new BottomFloatLayerClickListener());
                }
                int screenWidth = ScreenTools.getInstance().getScreenWidth();
                ThumbnailHelper.Result ret = ThumbnailHelper.buildThumbnail(getActivity(), bottomFloatLayer.image, -1, -1, ThumbnailHelper.ScaleMode.Adapt);
                // buildThumbnail's Result holds the picture's height as its width and its width as
                // its height, so this keeps the picture's aspect ratio at the screen's width.
                int height = ret.getWidth() * screenWidth / ret.getHeight();
                floatLayerImage.setResizeImageUrl(ret.getMatchUrl(), screenWidth, height);
                floatLayerView.setVisibility(View.VISIBLE);
                // The waterfall's bottom padding equals the banner height, so its last items are
                // not covered; for example, 300 × 1080 / 1500 gives 216 px. The multiplication
                // comes before the division so integer division does not round the result down to
                // 0.
                recommendWaterfall.setPadding(0, 0, 0, height);
            }
        } else {
            floatLayerView.setVisibility(View.GONE);
            recommendWaterfall.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Mirrors the adapter's all-selected state into the checkbox; setChecked does not fire the
     * click listener, so no selection change is sent back.
     */
    private void syncSelectAll() {
        if (adapter.isAllSelected()) {
            selectAllCheckBox.setChecked(true);
        }else{
            selectAllCheckBox.setChecked(false);
        }
    }

    /**
     * Starts coudan handling for a new list: it sets the 500 ms debounce and hooks SKU changes.
     * With no selected IDs the plain total is shown; otherwise the coudan manager is built from
     * the checked shops and a lookup runs at once.
     */
    private void requestCoudan() {
        coudanDelay = 500;
        registerCoudanChange();
        if (CartSelection.getInstance().getSelectedIds().size() == 0) {
            updateTotal();
        } else {
            CoudanManager.getInstance().buildFromShopItems(adapter.getCheckedShopItems());
            fetchCoudan();
        }
    }

    /**
     * Status 1: hides the coudan bar, shows the server's tip text and keeps the plain total.
     */
    private void showCoudanTip(String coudanTipString) {
        coudanLayout.setVisibility(View.GONE);
        coudanTip.setVisibility(View.VISIBLE);
        coudanTip.setText(coudanTipString);
        updateTotal();
    }

    private void hideCoudan() {
        coudanLayout.setVisibility(View.GONE);
        coudanTip.setVisibility(View.GONE);
        updateTotal();
    }

    /**
     * Status 2: no coudan bar, but the total uses the server's selected price and cut price.
     */
    private void showTotalPrice(float cartPrice, float cutPrice, int count) {
        coudanLayout.setVisibility(View.GONE);
        coudanTip.setVisibility(View.GONE);
        showCoudanPrice(cartPrice, cutPrice, count);
    }

    /**
     * Status 3 with at least one submitted item: fills the coudan bar and uses the server's price.
     * selectedPrice is in fen and divided by 100, so 12990 becomes 129.9. cutPrice is a string
     * parsed as a float, so a null or non-numeric value throws.
     */
    private void showCoudanInfo(CoudanInfoData.Result result) {
        // STEP 1. 获取文案
        String afterCuttingPrice = CoudanTextUtil.getDeltaPriceText(result);
        String limitCutText = CoudanTextUtil.getLimitCutText(result);
        // submitCount is the number of entries in the last request built by the coudan manager.
        int submitCount = CoudanManager.getInstance().getReqParams().list.size();
        String title = result.searchKey;
        String minPrice = CoudanTextUtil.formatFenToYuan(result.fromPrice);
        String maxPrice = CoudanTextUtil.formatFenToYuanText(result.toPrice);
        String curTotalCartPriceTip = CoudanTextUtil.getSelectedPriceText(result);
        String totalCartPriceTip = CoudanTextUtil.getPriceRangeText(result);

        // STEP 2. 填写文案
        coudanPriceText.setText(afterCuttingPrice);
        coudanPriceLabel.setText(limitCutText);
        coudanLayout.setVisibility(View.VISIBLE);
        coudanTip.setVisibility(View.GONE);
        showCoudanPrice(result.selectedPrice / 100.0f, Float.parseFloat(result.cutPrice), submitCount);

        // The click listener captures the texts of this result; a later result installs a new
        // listener.
        coudanLayout.setOnClickListener(new CoudanClickListener(title, minPrice, maxPrice, curTotalCartPriceTip, totalCartPriceTip));
    }

    /**
     * Uri.encode writes spaces as %20 and URLEncoder.encode writes them as +; minPrice and
     * maxPrice are appended as formatted, without encoding.
     */
    final void openCoudanWaterfall(Context context, String title, String minPrice, String maxPrice, String curTotalCartPriceTip, String totalCartPriceTip) {
        MG2Uri.toUriAct(context, "mgjclient://coudanwaterfall" +
                "?title=" + Uri.encode(title) +
                "&q=" + Uri.encode(title) +
                "&minPrice=" + minPrice +
                "&maxPrice=" + maxPrice +
                "&tip1=" + URLEncoder.encode(curTotalCartPriceTip) +
                "&tip2=" + URLEncoder.encode(totalCartPriceTip));
    }

    /**
     * Only SKU changes are hooked here; select, refresh and count changes are hooked in
     * registerCoudanToggle, registerSelectChange and registerCartCount.
     */
    private void registerCoudanChange() {
        adapter.setOnSkuChangedListener(new MGCartAdapter.OnSkuChangedListener() {
            @Override
            public void onSkuChanged() {
                scheduleCoudan();
            }
        });
    }

    /**
     * Rebuilds the request from the checked shops at once but debounces the fetch. Each call
     * cancels the pending runnable and posts it again, so several changes within coudanDelay (500
     * ms once requestCoudan has run) produce one request.
     */
    private void scheduleCoudan() {
        CoudanManager.getInstance().buildFromShopItems(adapter.getCheckedShopItems());
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, coudanDelay);
    }

    /**
     * Posted on the static main-thread handler by scheduleCoudan.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            fetchCoudan();
        }
    };

    /**
     * Shows progress during the lookup; on failure the total falls back to the adapter's own
     * summary.
     */
    private void fetchCoudan() {
        CoudanReqParams reqParams = CoudanManager.getInstance().getReqParams();
        showProgress();
        CartApi.getInstance().getCoudanInfo(reqParams, new ExtendableCallback<CoudanInfoData.Result>() {
            @Override
            public void onSuccess(MGBaseData pReturnObj, CoudanInfoData.Result pExt) {
                hideProgress();
                handleCoudanResult(pExt);
            }

            @Override
            public void onFailure(int code, String message) {
                hideProgress();
                updateTotal();
            }
        });
    }

    /**
     * Maps coudanStatus to the bottom bar: 0 hides coudan, 1 shows the server tip, 2 shows the
     * server price without the bar, and 3 shows the bar unless no items were submitted. Any other
     * value changes nothing, so the previous total stays on screen.
     */
    private void handleCoudanResult(CoudanInfoData.Result result) {
        int coudanStatus = result.coudanStatus;
        String canNotCoudanTip = result.canNotCoudanTip;
        int submitCount = CoudanManager.getInstance().getReqParams().list.size();
        switch (coudanStatus) {
            case 0:
                hideCoudan();
                break;
            case 1:
                showCoudanTip(canNotCoudanTip);
                break;
            case 2:
                showTotalPrice(result.selectedPrice / 100.0f, Float.parseFloat(result.cutPrice), submitCount);
                break;
            case 3:
                if (submitCount == 0) {
                    hideCoudan();
                } else {
                    showCoudanInfo(result);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the list from the local cart alone; unlike the sync request, it leaves the local cart
     * in place.
     */
    private void requestCartNoLogin() {
        String strUrl=tradeInfoManager.toJson();
        CartApi.getInstance().getLocalCartList(strUrl,extraParams, new ExtendableCallback<MGNCartListData>() {
            @Override
            public void onSuccess(MGBaseData pReturnObj, MGNCartListData pExt) {
                pageTracker.markRequestEnd();
                loading = false;
                if (isAdded()) {
                    renderCart(pExt);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                hideLoading();
                refreshList.onRefreshComplete();
                loading = false;
            }
        }, null);

    }

    /**
     * Group clicks are consumed so tapping cannot collapse a group, and every group is expanded
     * after each render. Child clicks are consumed here too, which leaves taps to the item views
     * themselves.
     */
    private void setupListListeners() {
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return true;
            }
        });
        int count = adapter.getGroupCount();
        for (int position = 0; position < count; position++)
            listView.expandGroup(position);

        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent,
                                        View v, int groupPosition, int childPosition, long id) {
                return true;
            }
        });
    }

    /** 显示失败原因对话框 */
    private void showFailDialog(String msg) {
        // Shows msg with a single OK button; both button callbacks only dismiss it. The dialog
        // field holds the most recent dialog.
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(getActivity());
        builder.setSubTitleText(msg).setPositiveButtonText(getString(R.string.ok));
        dialog = builder.build();
        dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onOKButtonClick(ConfirmDialog confirmDialog) {
                confirmDialog.dismiss();
            }

            @Override
            public void onCancelButtonClick(ConfirmDialog confirmDialog) {
                confirmDialog.dismiss();
            }
        });
        dialog.show();
    }

    /** 操作前校验已选中的海购商品 */
    private void registerHaigouCheck() {
        // Before an adapter operation runs, the checked haigou SKUs are checked by the server, and
        // the adapter stays locked until the answer arrives.
        adapter.setOnOperationListener(new MGCartAdapter.OnOperationListener() {
            @Override
            public void onOperation(final int type, final String id, final int count) {
                ArrayList<MGNCartListData.ShopItem> shopItems = adapter.getCheckedShopItems();
                // With no checked shops, no check request is sent.
                if (shopItems == null || shopItems.size() <= 0) {
                    return;
                }
                CheckHaigouData checkHaigouData = new CheckHaigouData();
                ArrayList<CheckHaigouData.SimpleSku> simpleSkuList = new ArrayList<>();
                // Only SKUs of shops whose isAbroadBshop is true are sent; if there are none, the
                // list is empty but the request is still sent.
                for (MGNCartListData.ShopItem shopData : shopItems) {
                    if (shopData.isAbroadBshop()) {
                        for (MGNCartListData.CartItem sku : shopData.getSkus()) {
                            CheckHaigouData.SimpleSku simpleSku = new CheckHaigouData.SimpleSku();
                            simpleSku.stockId = sku.getStockId();
                            simpleSku.number = sku.number;
                            simpleSkuList.add(simpleSku);
                        }
                    }
                }
                checkHaigouData.setList(simpleSkuList);

                showProgress();
                adapter.lockActions();
                CartApi.getInstance().checkHaigou(checkHaigouData, new ExtendableCallback<CheckHaigouResultData.Result>() {
                    @Override
                    public void onSuccess(MGBaseData pReturnObj, CheckHaigouResultData.Result pExt) {
                        if (getActivity() != null) {
                            hideProgress();
                            // checkStatus 0 blocks the operation: the reason is shown and the
                            // adapter unlocked. Any other value lets the operation finish.
                            if (pExt.checkStatus == 0) {
                                // Any exception while showing the dialog is swallowed, so the
                                // unlock below still runs.
                                try {
                                    showFailDialog(pExt.failReason);
                                } catch (Exception e) {
                                }
                                adapter.unlockActions();
                            } else {
                                adapter.onOperationDone(type, id, count);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // A failed check does not block the operation; it completes as if the
                        // check had passed.
                        hideProgress();
                        adapter.onOperationDone(type, id, count);
                    }
                });
            }
        });
    }

    /**
     * On an adapter refresh, coudan mode schedules a lookup; otherwise the total is recomputed at
     * once.
     */
    private void registerCoudanToggle() {
        adapter.setOnRefreshListener(new MGCartAdapter.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (1 == coudanOpen) {
                    scheduleCoudan();
                } else {
                    updateTotal();
                }
            }
        });
    }

    /**
     * Keeps the checkbox in step with the adapter. Losing the all-selected state hides coudan and
     * shows the plain total, while gaining it schedules a lookup in coudan mode. The bottom banner
     * is re-evaluated in every case, since whether it shows depends on the selection.
     */
    private void registerSelectChange() {
        adapter.setOnSelectAllListener(new MGCartAdapter.OnSelectAllListener() {
            @Override
            public void onSelectAllChanged(boolean isAll) {
                selectAllCheckBox.setChecked(isAll);
                if (!isAll) {
                    hideCoudan();
                } else if (1 == coudanOpen) {
                    scheduleCoudan();
                } else {
                    updateTotal();
                }
                updateFloatLayer();
            }
        });
    }

    /**
     * Publishes the rendered count to the shared cinfo, then follows later count changes reported
     * by the adapter.
     */
    private void registerCartCount() {
        MGCinfoData currentCinfo = MGCinfoManager.getInstance().getCurrentCinfo();
        if (currentCinfo != null) {
            currentCinfo.getResult().cCartCount = cartCount;
            MGCinfoManager.getInstance().updateCinfo(currentCinfo);
        }
        if (adapter != null) {
            adapter.setOnCountChangedListener(new MGCartAdapter.OnCountChangedListener() {
                @Override
                public void onCountChanged(int cCartCount) {
                    MGCinfoData cinfo = MGCinfoManager.getInstance().getCurrentCinfo();
                    if (cinfo != null && getActivity() != null) {
                        cinfo.getResult().cCartCount = cCartCount;
                        MGCinfoManager.getInstance().updateCinfo(cinfo);
                    }
                    // A count of zero or below is treated as an empty cart: the banner and overlay
                    // fade out, and checkout and select-all are disabled and cleared.
                    if (cCartCount <= 0) {
                        setVisibilityAnimated(floatLayerView, View.GONE, true);
                        setVisibilityAnimated(overlayView, View.GONE, true);
                        checkoutButton.setEnabled(false);
                        selectAllCheckBox.setEnabled(false);
                        selectAllCheckBox.setChecked(false);
                    }
                    if (coudanOpen == 1) {
                        scheduleCoudan();
                    }
                }
            });
        }
    }


    /**
     * Coudan variant of updateTotal: the server's cut price is added to the adapter's savings in
     * the label, so savings of 10 and a cut of 5 show 15.00.
     */
    private void showCoudanPrice(float cartPrice, float cutPrice, int count) {
        updateTotalText(cartPrice, adapter.getPriceSummary().savings, cutPrice, count);
    }

    /**
     * Shows the animated CMS float layer 2 seconds after the call, but only for a non-empty cart
     * and when FloatLayerUtil allows it under the remote config switch. Each material is sized for
     * half the screen width and downloaded in advance, before the delay.
     */
    private void showFloatLayer(final CMSResource.FloatLayer floatLayer) {
        if (floatLayer == null) {
            return;
        }
        final ScreenTools screen = ScreenTools.getInstance();
        String lyfSwitch = MGInitConfig.getInstance().getMtCfg().get("lyflayer_switch");
        if (adapter.getGroupCount() <= 0
                || !FloatLayerUtil.enableShowLyf("cart_date_liyifeng", floatLayer.isShow, lyfSwitch)) {
            // 不显示或者购物车空的情况下不显示
            return;
        }
        final ArrayList<FloatLayer.Material> materials = new ArrayList<>();
        for (String imageUrl : floatLayer.getMaterials()) {
            ThumbnailHelper.Result ret = ThumbnailHelper.thumbnailByHeight(getActivity(), imageUrl, ScreenTools.getInstance().getScreenWidth() / 2);
            materials.add(new FloatLayer.Material(imageUrl, ret.getHeight(), ret.getWidth()));
        }
        AnimatePopupWindow.preDownloadBitmap(materials);
        // The delayed run checks the activity again, since it may have finished during the 2000
        // ms.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The popup width is 510/750 of the screen width, for example 734 px on a 1080
                    // px screen, and the popup sits at the bottom right, 65 dp up.
                    AnimatePopupWindow animatePopup = new AnimatePopupWindow(getActivity(),
                            materials, floatLayer.duration, 400, floatLayer.link,
                            (screen.getScreenWidth() * 510 / 750));
                    animatePopup.showAtLocation(getActivity().getWindow().getDecorView(),
                            Gravity.BOTTOM | Gravity.RIGHT, 0, screen.dipToPx(65));
                    // The display is recorded under the same key only when the popup reports that
                    // it was shown.
                    if (animatePopup.hasShown()) {
                        FloatLayerUtil.showLiyifeng("cart_date_liyifeng");
                    }
                }
            }
        }, 2000);
    }

    /**
     * Created before the adapter so onActivityCreated can hand it to listView;
     * setClipToPadding(false) lets items draw into the bottom padding set by updateFloatLayer.
     */
    private void initRecommend() {
        recommendWaterfall = new CartRecommendWaterfall(getActivity(), "",null);
        recommendWaterfall.setClipToPadding(false);
    }

    // 结算
    final void onCheckout() {
        // Does nothing before onActivityCreated has created the adapter.
        if (adapter == null) {
            return;
        }
        // The checked shops are stored in the field so they survive the login round trip.
        selectedShopItems = adapter.getCheckedShopItems();
        if (selectedShopItems == null || selectedShopItems.size() <= 0) {
            PinkToast.makeText(getActivity(), getString(R.string.mgjct_cart_sold_out_address), Toast.LENGTH_SHORT).show();
            return;
        } else if (!MGUserManager.getInstance(getActivity()).isLogin()) {
            delayLoad = true;
            startLogin(2, 1024);
        } else {
            goToBill();
        }
    }

    /**
     * fromCart records that an order started here, so the order-created event reselects these
     * shops.
     */
    private void goToBill() {
        fromCart = true;
        openBill(selectedShopItems, 1);
    }

    /**
     * Builds the list footer. With no banners it returns just the spacer; otherwise it returns a
     * vertical layout holding an auto-scrolling banner and the spacer below it. Each banner click
     * logs an event and opens the link at that position.
     */
    private static View createBannerHeader(final Context context, List<Banner> banners, float heightDp) {
        LinearLayout childLayout = new LinearLayout(context);
        childLayout.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        childLayout.setOrientation(LinearLayout.VERTICAL);
        View spaceView = createSpacer(context, heightDp);
        if (banners.size() == 0) {
            return spaceView;
        }
        List<ImageData> imgDataList = new ArrayList<>(banners.size());
        for (Banner banner : banners) {
            ImageData data = new ImageData();
            data.setImg(banner.getImage());
            data.setLink(banner.getLink());
            data.setW(BASE_WIDTH);
            data.setH(BASE_HEIGHT);
            imgDataList.add(data);
        }
        final List<ImageData> finalImgDataList = imgDataList;
        AutoScrollBanner autoScrollBanner = new AutoScrollBanner(context);
        // 根据底图分辨率计算图片高度
        int screenWidth = ScreenTools.getInstanceWithContext(context).getScreenWidth();
        // Example: a 1080 px wide screen gives 1080 × 250 / 750 = 360 px of banner height.
        int height = screenWidth * BASE_HEIGHT / BASE_WIDTH;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        autoScrollBanner.setLayoutParams(layoutParams);
        autoScrollBanner.setBannerData(imgDataList);
        autoScrollBanner.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                MGVegetaGlass.instance().event("16001");
                MG2Uri.toUriAct(context, finalImgDataList.get(position).getLink());
            }
        });
        autoScrollBanner.setIndicatorDrawable(R.drawable.banner_shape_page_indicator);
        childLayout.addView(autoScrollBanner);
        childLayout.addView(spaceView);
        return childLayout;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 66 dp at density 3 gives (int) 198.5 =
     * 198 px. The spacer is full width and transparent.
     */
    private static View createSpacer(Context context, float dp) {
        View spacer = new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pixel = (int) (density * dp + 0.5F);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pixel);
        spacer.setLayoutParams(layoutParams);
        spacer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        return spacer;
    }

    /**
     * With animated set, GONE and VISIBLE play the disappear or appear animation and change the
     * visibility only when it ends; any other value, or animated false, is applied at once. Null
     * views and detached fragments are ignored.
     */
    private void setVisibilityAnimated(final View view, final int visibility, boolean animated) {
        if (view == null || !isAdded()) {
            return;
        }

        if (animated) {
            Animation anim = null;
            if (visibility == View.GONE) {
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.ani_set_disappear_from_center);
            } else if (visibility == View.VISIBLE) {
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.ani_set_appear_from_center);
            }
            if (anim != null) {
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(visibility);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(anim);
            } else {
                view.setVisibility(visibility);
            }
        } else {
            view.setVisibility(visibility);
        }
    }

    /**
     * Plain total from the adapter's own summary, with no coudan amount added.
     */
    private void updateTotal() {
        MGCartAdapter.PriceSummary priceSummary = adapter.getPriceSummary();
        updateTotalText(priceSummary.totalPrice, priceSummary.savings, 0F, priceSummary.count);
    }

    /**
     * Returns early when detached, since getString needs an attached fragment. Prices use two
     * decimals, so 129.9 shows as 129.90 and 0.5 as 0.50, and the checkout button shows the count
     * in parentheses.
     */
    private void updateTotalText(float cartPrice, float cutPrice, float enhancePrice, int count) {
        if (!isAdded()) {
            return;
        }
        DecimalFormat formatter = new DecimalFormat("##0.00");
        totalPriceText.setText(getString(R.string.sticker) + formatter.format(cartPrice));
        totalPriceLabel.setText(getString(R.string.tt_submit_order_total_price) +
                getString(R.string.sticker) + formatter.format(cutPrice + enhancePrice));
        String orderWord = getString(R.string.cart_order);
        checkoutButton.setText(orderWord + "(" + count + ")");
    }

    /**
     * Event-bus entry point registered in onCreate. Three actions only mark the cart stale for the
     * next onStart. The order-created action also restores the checkout selection when the order
     * came from this cart, and the sync action runs onLoginSynced at once.
     */
    @Subscribe
    public void onEvent(Intent msg) {
        if ("16002".equals(msg.getAction())) {
            needRefresh = true;
        } else if ("create_order_action".equals(msg.getAction())) {
            needRefresh = true;
            if (fromCart) {
                if (adapter != null) {
                    // Reselects the shops sent to checkout, then clears the checkout state,
                    // including any pending delayLoad.
                    adapter.selectItems(selectedShopItems);
                    adapter.notifyDataSetChanged();
                    delayLoad = false;
                    selectedShopItems = null;
                    fromCart = false;
                }
            }
        } else if ("MGJ_TIMEMACHINE_NOTIFICATION".equals(msg.getAction())) {
            needRefresh = true;
        } else if (EVENT_SYNC_AFTER_LOGIN.equals(msg.getAction())) {
            onLoginSynced();
        }
    }
    /**
     * Clears the new-cart flag and passes the current cinfo back unchanged to updateCinfo.
     */
    private void initCinfo() {
        CartNewFlags.getInstance(getActivity()).clearNewCart();
        MGCinfoData data = MGCinfoManager.getInstance().getCurrentCinfo();
        if (data != null) {
            MGCinfoManager.getInstance().updateCinfo(data);
        }
    }

    /**
     * Starts the login page for a result. A negative specCode leaves out the spec-code extra, and
     * the transaction id is the current time in milliseconds.
     */
    final void startLogin(int pRequestCode, int specCode)
    {
        String pageName=MGApp.sApp.getAppScheme() + "://login";
        if (isAdded()) //ensure fragment 已add到activity,避免崩溃
        {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(pageName));
            if (specCode >= 0) {
                intent.putExtra("key_login_spec_code", specCode);
            }
            intent.putExtra("login_source", "login_shopping_cart");
            intent.putExtra("login_transaction_id", "" + System.currentTimeMillis());
            startActivityForResult(intent, pRequestCode);
            getActivity().overridePendingTransition(R.anim.ali_login_to_top, R.anim.ali_hang_to_hang);
        }
    }

    /**
     * 结算，跳转到下单页面
     */
    public void openBill(ArrayList<MGNCartListData.ShopItem> pSelected, final int pOrderFrom) {
        // These are flags, not counts: each becomes 1 as soon as one shop of its kind is selected.
        // When both are set, the mixed selection goes through the split popup; otherwise the bill
        // page opens with all selected shops.
        int domesticShopCount = 0;
        int haigouShopCount = 0;
        if (pSelected != null) {
            for (int index = 0; index < pSelected.size(); index++) {
                MGNCartListData.ShopItem itemData = pSelected.get(index);
                if (itemData.isAbroadBshop()) {
                    haigouShopCount = 1;
                } else {
                    domesticShopCount = 1;
                }
            }
        }
        if (haigouShopCount != 0 && domesticShopCount != 0) {
            // The popup and its listeners are created once and reused with new data.
            if (billPopup == null) {
                billPopup = new CartSplitCheckoutPopup(getActivity());
                billPopup.setConfirmListener(new CartSplitCheckoutPopup.ShopSelectListener() {
                    @Override
                    public void onShopsSelected(ArrayList<MGNCartListData.ShopItem> selected) {
                        // The popup's choice replaces selectedShopItems, so the order-created
                        // event reselects only these shops.
                        if (selected == null || selected.size() == 0) {
                            return;
                        }
                        selectedShopItems = selected;
                        if (isAdded()) {
                            Intent intent = new Intent(getActivity(), BillAct.class);
                            intent.putExtra("key_complexbillact_type", 2);
                            intent.putExtra("keySku", toSkuData(selected));
                            intent.putExtra("key_bill_order_from", pOrderFrom);
                            intent.putExtra("actorId", actorId);
                            intent.putExtra("roomId", roomId);
                            getActivity().startActivity(intent);
                        }
                    }
                });
                // The host is cast to MGBaseAct to show the shadow view behind the popup and hide
                // it again on dismiss.
                billPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ((MGBaseAct) getActivity()).hideShadowView();
                    }
                });
            }
            billPopup.setData(pSelected);
            billPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            ((MGBaseAct) getActivity()).showShadowView();
        } else if (isAdded()) {
            Intent intent = new Intent(getActivity(), BillAct.class);
            intent.putExtra("key_complexbillact_type", 2);
            intent.putExtra("keySku", toSkuData(pSelected));
            intent.putExtra("key_bill_order_from", pOrderFrom);
            intent.putExtra("actorId", actorId);
            intent.putExtra("roomId", roomId);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Converts each shop into a cart item whose SKUs carry the stock id, number and ptp; the
     * ArrayList is returned as Serializable so it can go into the Intent extra.
     */
    private Serializable toSkuData(ArrayList<MGNCartListData.ShopItem> items) {
        ArrayList<MGCartListData.MGCartItemData> newItems = new ArrayList<MGCartListData.MGCartItemData>();
        for (MGNCartListData.ShopItem shopItem : items) {
            MGCartListData.MGCartItemData shopData = new MGCartListData.MGCartItemData();
            shopData.setSkus(new ArrayList<SkuData>());
            for (MGNCartListData.CartItem cartItem : shopItem.getSkus()) {
                String skuId = cartItem.getStockId();
                int number = cartItem.number;
                String ptp = cartItem.getPtp();
                SkuData skuData = new SkuData();
                skuData.setStockId(skuId);
                skuData.number = number;
                skuData.setPtp(ptp);
                shopData.getSkus().add(skuData);
            }
            newItems.add(shopData);
        }
        return newItems;
    }

    /**
     * Right-button handler: logged-in users go to the IM list page. Others log in with request
     * code 1, the same value as REQUEST_CODE_LOGIN, so the result runs onLoginSynced.
     */
    class ImListClickListener implements View.OnClickListener {
        private static final int KEY_REQUEST_CODE_LOGIN_TO_IMLIST = 1;
        @Override
        public void onClick(View v) {
            if (MGUserManager.getInstance(MGApp.sApp).isLogin()) {
                MG2Uri.toUriAct(v.getContext(), "go://imlist");
            } else {
                startLogin(KEY_REQUEST_CODE_LOGIN_TO_IMLIST, -1);
            }
        }
    }

    class CheckoutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MGVegetaGlass.instance().event("0x0a000006");
            onCheckout();
        }
    }

    /**
     * Toggles against the adapter's current state: a partial selection becomes all selected and a
     * full one becomes none. Does nothing on an empty cart.
     */
    class SelectAllClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MGVegetaGlass.instance().event("0x0a000002", "params", "all");
            if (adapter == null || adapter.isEmpty()) {
                return;
            }
            boolean checkAllOld = adapter.isAllSelected();
            adapter.selectAll(!checkAllOld);
        }
    }

    /**
     * Same action as LoginClickListener, for the login button inside the empty view.
     */
    class EmptyLoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MGVegetaGlass.instance().event("0x0a000001");
            startLogin(REQUEST_CODE_LOGIN, -1);
        }
    }

    class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MGVegetaGlass.instance().event("0x0a000001");
            startLogin(REQUEST_CODE_LOGIN, -1);
        }
    }

    /**
     * Opens mUrl, which onActivityCreated and renderResource set through setUrl.
     */
    class EmptyLinkClickListener extends CartSkuInfoView.UrlClickListener {
        public EmptyLinkClickListener() {
        }

        @Override
        public void onClick(View v) {
            MG2Uri.toUriAct(getActivity(), mUrl);
        }
    }

    /**
     * Installed only when the banner has a link; bottomFloatLayer is checked for null again at
     * click time.
     */
    class BottomFloatLayerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (bottomFloatLayer != null) {
                MG2Uri.toUriAct(v.getContext(), CartFragment.this.bottomFloatLayer.link);
            }
        }
    }

    /**
     * Holds the texts from one coudan result; a click opens the coudan waterfall only while an
     * activity is attached.
     */
    class CoudanClickListener implements View.OnClickListener {
        final String title;
        final String minPrice;
        final String maxPrice;
        final String tip1;
        final String tip2;

        CoudanClickListener(String title, String minPrice, String maxPrice, String tip1, String tip2) {
            this.title = title;
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
            this.tip1 = tip1;
            this.tip2 = tip2;
        }

        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                openCoudanWaterfall(getActivity(), title, minPrice, maxPrice, tip1, tip2);
            }
        }
    }
}
