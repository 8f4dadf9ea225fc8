/*
 * Shopping-cart screen that loads the cart list, shows it in an expandable list, and keeps a
 * bottom bar of totals, select-all and checkout in step with the adapter. onCreate registers for
 * bus events and sets refreshOnStart, so onStart sends one request; the login or logout endpoint
 * is chosen by user state, and both callbacks funnel into doParse. doParse fills the adapter,
 * registers adapter listeners and sets the member header, event texts, countdown and float layer.
 * Checkout snapshots the selection into mSelectedData, logs in first if needed, and hands a
 * converted SKU list to BillAct. A later order-created event trims those items and clears the
 * checkout flags.
 */
package com.brivazo.gotrade.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.mgevent.MGEvent;
import com.ixronex.utils.ScreenTools;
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
import com.brivazo.expandablerecyclerview.ExpandableRecyclerView;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.cart.data.GoCartItemData;
import com.brivazo.gotrade.cart.data.GoCartListData;
import com.brivazo.gotrade.cart.data.GoSkuData;
import com.brivazo.gotrade.cart.view.MemberHeader;
import com.brivazo.gotrade.cart.view.waterfall.CartPullToRefreshExpandableListView;
import com.brivazo.trade.order.buyer.bill.activity.BillAct;
import com.brivazo.manager.MGCartUnreadManager;
import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.mgjtradesdk.core.api.cart.api.CartApi;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.uikit.textview.AutofitTextView;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGPageVelocityTrack;
import com.brivazo.utils.MGVegetaGlass;
import com.garvebex.RefreshLayout;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MGCartFragment extends MGBaseFragment {
    private static final String TAG = "MGCartFragment";
    private static final boolean D = false;

    /**
     * Bus action names that onEvent matches, along with other literal actions, to mark the cart
     * for reload on the next onStart.
     */
    public static final String EVENT_REGIST_SUCCESS = "event_regist_success";
    private static final String EVENT_LOGIN_SUCCESS = "event_login_success";

    private static final int BANNER_WIDTH = 750;
    private static final int BANNER_HEIGHT = 250;

    /**
     * Only KEY_DELAY and KEY_FROM_CART are written by onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String KEY_STATE = "key_saved_instance_state_fragment_state";
    private static final String KEY_DELAY = "key_saved_instance_state_delay";
    private static final String KEY_FROM_CART = "key_saved_instance_state_from_cart";

    /**
     * Page URL passed to pageEvent when the fragment is hosted outside MGCartAct.
     */
    public static final String GO_CART_PAGE = "go://index/cart";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the checkout
     * code resumes checkout after a successful login.
     */
    public static final int REQUEST_CODE_LOGIN_FOR_SYNC = 1;
    public static final int REQUEST_CODE_LOGIN_FOR_CHECKOUT = 2;

    /**
     * Static handler bound to the main looper, shared by all instances; the debounced coudan
     * request runnable is posted on it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private FrameLayout mContentView;
    private CartPullToRefreshExpandableListView mRefreshableView;
    private ExpandableRecyclerView mListView;
    private MGCartAdapter mAdapter;

    private CheckBox mSelectAllCheckBox;
    private TextView mOrderSumText;
    private TextView mOrderOffSumText; // 会员折扣
    private Button mCheckoutButton;

    private MemberHeader mMemberHeader;

    private TextView mGoAroundButton;

    private View mSelectAllTv;

    private View mFooterView;
    private LinearLayout mHeaderLayout;
    // 收银台活动
    private TextView mTopEventTxt;
    private AutofitTextView mBottomEventTxt;
    private CountDownTimer mCountDownTimer;
    private WebImageView mBottomEventImg;

    private LinearLayout mTopLy;
    private LinearLayout mBottomLy;
    private View mBottomPanel;

    // 凑单tip
    private TextView mCoudanTip1;
    private TextView mCoudanTip2;
    private View mCoudanInfoLy;

    private TextView mCoudanErrTv;

    /**
     * Cart count from the last non-empty response, written into the cached cinfo when the delete
     * listener is registered; reset to 0 when the list comes back empty.
     */
    private int mcCartCount = 0;
    /**
     * Set while a cart request is in flight; requestInitData refuses to start another until a
     * callback or doParse clears it.
     */
    private boolean mLoading = false;
    /**
     * Set after a sync login so the next successful logged-in load shows a "sync finished" toast
     * once.
     */
    private boolean mNotification = false;
    /**
     * Set when checkout hands items to BillAct; onEvent then trims those items from the adapter
     * when an order is created.
     */
    private boolean mFromCart = false;
    /**
     * Set while a login-for-checkout is pending; the next requestInitData call is skipped and the
     * flag is cleared, and a non-OK activity result also clears it.
     */
    private boolean mDelay = false;

    private int mItemCount = 0;
    /**
     * Items selected at checkout time, kept across the login round trip and used to trim the
     * adapter once the order is created.
     */
    private ArrayList<GoCartItemData> mSelectedData = null;
    private Map<String, String> mExtraParams = null;

    private int mFromType = 2;

    /** 记录页面请求与数据处理完成时间 */
    private MGPageVelocityTrack mPageVelocityTrack;

    /**
     * 凑单的Runnable
     */
    Runnable postCoudanReqRunnable;

    private int mCouDanReqInterval;

    private String bottomTxt;
    /**
     * Static, so the member flag from the latest parse is seen by every instance;
     * doPanelUpdateBottom shows the saving line only when it is true.
     */
    public static boolean sIsMember;

    /**
     * Consumed by onStart: when true, a reload is requested and the flag is cleared; onCreate and
     * onEvent set it.
     */
    private boolean refreshOnStart = false;
    /**
     * True when onCreate restored refer URLs from the saved bundle, telling onCreateView to keep
     * them instead of re-reading the statistics manager.
     */
    private boolean mReOnCreate = false;

    public void setFromType(int fromType) {
        this.mFromType = fromType;
    }

    public MGCartFragment() {
        super();

        // Built once per instance so the same Runnable object can be removed and reposted on the
        // handler, giving the coudan request its debounce.
        postCoudanReqRunnable = new Runnable() {
            @Override
            public void run() {
                reqCoudanData();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageVelocityTrack = new MGPageVelocityTrack(ITradeService.PageUrl.CART_URL);
        // Restores the checkout flags; refer URLs are restored only when the host is not MGCartAct
        // and a non-empty "referuri" entry exists.
        if (savedInstanceState != null) {
            mDelay = savedInstanceState.getBoolean(KEY_DELAY, false);
            mFromCart = savedInstanceState.getBoolean(KEY_FROM_CART, false);
            if(getActivity() != null && !(getActivity() instanceof MGCartAct)){
                if(!TextUtils.isEmpty(savedInstanceState.getString("referuri"))){
                    mReOnCreate = true;
                    mReferUrl = savedInstanceState.getString("referuri");
                    mReferUrls = savedInstanceState.getStringArrayList("referuris");
                }
            }
        }
        // Registration here is paired with MGEvent.unregister in onDestroy; onEvent only receives
        // bus intents between the two.
        MGEvent.register(this);
        clearNewGoodsInCart();

        // The first onStart after creation loads the cart.
        refreshOnStart = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once per fragment instance; later calls return the same
        // FrameLayout, so the setup below does not run twice.
        if (mContentView == null) {
            mContentView = (FrameLayout) inflater.inflate(R.layout.gotrade_cart_layout, container, false);
            mMemberHeader = (MemberHeader) mContentView.findViewById(R.id.top_member_ly);
            mBottomPanel = mContentView.findViewById(R.id.cart_bottom_bar);
            // Returning true consumes every touch on the bottom bar, so taps there do not fall
            // through to the list underneath.
            mBottomPanel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            mTopLy = (LinearLayout) mContentView.findViewById(R.id.top_event_ly);
            mTopEventTxt = (TextView) mTopLy.findViewById(R.id.top_event_txt);

            mBottomLy = (LinearLayout) mContentView.findViewById(R.id.bottom_event_ly);
            mBottomEventImg = (WebImageView) mBottomLy.findViewById(R.id.bottom_event_img);
            mBottomEventTxt = (AutofitTextView) mBottomLy.findViewById(R.id.bottom_event_txt);

            mCoudanInfoLy = mContentView.findViewById(R.id.bottom_coudan_info_ly);
            mCoudanErrTv = (TextView) mContentView.findViewById(R.id.bottom_coudan_err_info_tv);
            mCoudanTip1 = (TextView) mContentView.findViewById(R.id.cart_coudan_tip1);
            mCoudanTip2 = (TextView) mContentView.findViewById(R.id.cart_coudan_tip2);

            mCheckoutButton = (Button) mContentView.findViewById(R.id.cart_checkout_button);
            mSelectAllCheckBox = (CheckBox) mContentView.findViewById(R.id.cart_select_all_check_box);
            mSelectAllTv = mContentView.findViewById(R.id.select_all_text);

            mOrderSumText = (TextView) mContentView.findViewById(R.id.cart_order_sum);
            mOrderOffSumText = (TextView) mContentView.findViewById(R.id.cart_order_off_sum);

            mRefreshableView = (CartPullToRefreshExpandableListView) mContentView
                    .findViewById(R.id.cart_list_view);
            mListView = (ExpandableRecyclerView) mRefreshableView.getRefreshView();
            mListView.setFadingEdgeLength(0);
            mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mAdapter = new MGCartAdapter(getActivity());
            // Each time the adapter reports a data-set change, the item counter is reset to 0.
            mAdapter.setNotifiedDataSetChangedListener(new MGCartAdapter.OnNotifiedDataSetChangedListener() {
                @Override
                public void onNotifiedDataSetChanged() {
                    mItemCount = 0;
                }
            });

            mListView.setAdapter(mAdapter);
            mRefreshableView.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onPullDown(float scrollY) {

                }

                @Override
                public void onRefreshOver(Object arg0) {

                }

                @Override
                public void onRefresh() {
                    // A pull refresh reloads without hiding the content behind the progress view,
                    // because reqPromotion is false.
                    requestInitData(false);
                }
            });
            View emptyView = inflater.inflate(R.layout.gotrade_cart_empty_view, mRefreshableView, false);
            mGoAroundButton = (TextView) emptyView
                    .findViewById(R.id.cart_go_around_button);
            mRefreshableView.setEmptyView(emptyView);

            mHeaderLayout = (LinearLayout) inflater.inflate(R.layout.gotrade_cart_sync_header, mListView, false);
            mCheckoutButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MGVegetaGlass.instance().event("0x0a000006");
                    goCheckout();
                }
            });

            View.OnClickListener selectAllClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MGVegetaGlass.instance().event("0x0a000002", "params", "all");
                    // Ignored when there are no groups; otherwise the adapter's current
                    // all-selected state is inverted and applied to every item.
                    if (mAdapter == null || mAdapter.getGroupCount() <= 0)
                        return;
                    boolean all = mAdapter.isSelectAllUnlock();
                    mAdapter.setSelectAll(!all);
                }
            };
            mSelectAllCheckBox.setOnClickListener(selectAllClickListener);
            mSelectAllTv.setOnClickListener(selectAllClickListener);

            mGoAroundButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MG2Uri.toUriAct(getActivity(), "go://index");
                }
            });

            // Placeholder totals of 0.00 until the first doPanelUpdateBottom call replaces them.
            mOrderSumText.setText(getString(R.string.mgtrade_money_symbol) + "0.00");
            mOrderSumText.getPaint().setFakeBoldText(true);

            mOrderOffSumText.setText(getString(R.string.mgtrade_shopping_cart_save)
                    + getString(R.string.mgtrade_money_symbol) + "0.00");

            // Page tracking runs only when the fragment is embedded outside MGCartAct. A fresh
            // creation copies the statistics manager's refs, appends the current URL and stores
            // them. A re-creation keeps the restored values and just clears mReOnCreate.
            if(getActivity() != null && !(getActivity() instanceof MGCartAct)){
                if(mReOnCreate){
                    mReOnCreate = false;
                }else{
                    mReferUrl = MGStatisticsManager.getInstance().get("current_url");
                    mReferUrls = (ArrayList<String>) MGStatisticsManager.getInstance().getRefs().clone();
                    mReferUrls.add(mReferUrl);
                    fillRefs();
                }
                pageEvent(MGCartFragment.GO_CART_PAGE);
            }
        }

        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any trigger that sets refreshOnStart (creation or a bus event) produces one load on the
        // next start, then the flag is cleared so later starts do not reload.
        if(refreshOnStart){
        	requestInitData(false);
        	refreshOnStart = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus delivery, drops the checkout snapshot and cancels any running countdown so it
        // no longer writes to the bottom text.
        MGEvent.unregister(this);
        mSelectedData = null;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the checkout flags survive re-creation; the loaded cart is fetched again.
        outState.putBoolean(KEY_DELAY, mDelay);
        outState.putBoolean(KEY_FROM_CART, mFromCart);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result clears mDelay, so the next refresh is not swallowed by the
        // pending-login guard.
        if (resultCode != Activity.RESULT_OK) {
            mDelay = false;
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_LOGIN_FOR_SYNC: {
                // After a sync login: a toast now, a second toast when the reload succeeds
                // (mNotification), cleared stock-id selection, and a reload that hides content
                // behind progress.
                PinkToast.makeText(getActivity(), getString(R.string.mgtrade_shopping_cart_sync),
                        Toast.LENGTH_SHORT).show();
                mNotification = true;
                CartSelectedItemManager.ins().clearStockIds();
                requestInitData(true);
                break;
            }

            case REQUEST_CODE_LOGIN_FOR_CHECKOUT: {
                // Checkout resumes only if the selection captured by goCheckout is still held.
                if (mSelectedData != null) {
                    getAddressAndCheckout();
                }
                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scrolls to the top and puts the pull-to-refresh view into its refreshing state; nothing
     * happens before onCreateView has built the list.
     */
    public void refresh() {
        if (mListView != null) {
            mListView.scrollToPosition(0);
            mRefreshableView.setToRefreshing();
        }
    }

    /**
     * Single entry point for loading the cart. reqPromotion only decides whether content is hidden
     * behind a progress view while loading. A pending login for checkout, a load already in
     * flight, or a missing activity end the refresh spinner without a request, and only the mDelay
     * case is reset here.
     */
    private void requestInitData(boolean reqPromotion) {
        if (mDelay || mLoading || getActivity() == null) {
            if (mDelay) {
                mDelay = false;
            }
            mRefreshableView.refreshOver(null);
            return;
        }

        mLoading = true;
        if (reqPromotion) {
            showProgressHideListView();
        }
        // Marks the request start for page-speed tracking; the callbacks mark the finish and
        // doParse marks data handling done.
        mPageVelocityTrack.requestStart();
        if (MGUserManager.getInstance(getActivity()).isLogin()) {
            requestOnLogin();
        } else {
            requestOnLogout();
        }
    }

    /**
     * Callback for the logged-in list endpoint. If the fragment is no longer added, it still
     * clears progress, the spinner and mLoading so later loads are not blocked, but it skips
     * parsing because doParse touches views and resources.
     */
    private ExtendableCallback<GoCartListData> mLoginLoadFinishCallback = new ExtendableCallback<GoCartListData>() {

        @Override
        public void onSuccess(MGBaseData response, GoCartListData goCartListData) {
            mPageVelocityTrack.requestFinish();
            if (!isAdded()) {
                hideProgressShowListView();
                mRefreshableView.refreshOver(null);
                mLoading = false;
                return;
            }

            if (mNotification) {
                PinkToast.makeText(getActivity(),
                        getString(R.string.mgtrade_shopping_cart_sync_finished), Toast.LENGTH_SHORT).show();
                mNotification = false;
            }

            doParse(goCartListData);
        }

        @Override
        public void onFailure(int statusCode, String content) {
            hideProgressShowListView();
            mRefreshableView.refreshOver(null);
            mLoading = false;
        }
    };

    /**
     * Same as the login callback, but without the sync-finished toast.
     */
    private ExtendableCallback<GoCartListData> mLogoutLoadFinishCallback = new ExtendableCallback<GoCartListData>() {

        @Override
        public void onSuccess(MGBaseData response, GoCartListData goCartListData) {
            mPageVelocityTrack.requestFinish();
            if (!isAdded()) {
                hideProgressShowListView();
                mRefreshableView.refreshOver(null);
                mLoading = false;
                return;
            }
            doParse(goCartListData);
        }

        @Override
        public void onFailure(int statusCode, String content) {
            hideProgressShowListView();
            mRefreshableView.refreshOver(null);
            mLoading = false;
        }
    };

    /**
     * Applies one cart response to the whole screen. The loading UI is cleared first so it ends
     * even if a later step stops early. Adapter listeners are re-registered on every non-empty
     * response. The bottom bar, checkout button and select-all are enabled only when the list is
     * non-empty. An empty list swaps in an empty ArrayList so the list's empty view shows.
     */
    private void doParse(GoCartListData goCartListData) {
        hideProgressShowListView();
        mRefreshableView.refreshOver(null);
        mLoading = false;
        sIsMember = goCartListData.isMember();
        // Members get no top banner; non-members see the response's top banner in the member
        // header.
        if (sIsMember) {
            mMemberHeader.setMemberHeader(null);
        } else {
            mMemberHeader.setMemberHeader(goCartListData.getGoTopBanner());
        }

        boolean enable = false;
        if (goCartListData.getGoList().size() > 0) {
            mcCartCount = goCartListData.cCartCount;

            enable = true;
            mAdapter.setNewData(goCartListData.getGoList());
            mAdapter.setExtraParams(mExtraParams);
            updateBottomPanelNative();
            initSelectAllCheckBox();
            registerAdapterNumberChangeListener();
            registerAdapterSelectionChangeListener();
            registerAdapterDeleteFinishListener();

            setupListView();

            showFloatLayer(goCartListData.getFloatLayer());
        } else {
            mcCartCount = 0;
            mAdapter.setNewData(new ArrayList<GoCartItemData>());
        }
        changeVisualState(mBottomPanel, enable ? View.VISIBLE : View.GONE, false);

        String topTitle = goCartListData.getEventTopTitle();
        if (topTitle == null || "".equals(topTitle)) {
            mTopLy.setVisibility(View.GONE);
        } else {
            mTopLy.setVisibility(View.VISIBLE);
            mTopEventTxt.setText(topTitle);
        }

        // The old countdown is cancelled before the new bottom text is read, so a stale timer
        // cannot overwrite it.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        bottomTxt = goCartListData.getBottomEventTxt();
        // The bottom event row needs both non-empty text and a non-empty list. For example, text
        // with zero items hides it, and with items it shows the text.
        if (bottomTxt == null || "".equals(bottomTxt) || goCartListData.getGoList().size() <= 0) {
            mBottomLy.setVisibility(View.GONE);
        } else {
            mBottomLy.setVisibility(View.VISIBLE);
            mBottomEventTxt.setText(bottomTxt);

            String img = goCartListData.getBottomEventImg();
            if (img == null || "".equals(img)) {
                mBottomEventImg.setVisibility(View.GONE);
            } else {
                mBottomEventImg.setVisibility(View.VISIBLE);
                mBottomEventImg.setImageUrl(img);
            }
            long timer = goCartListData.getBottomEventTime();
            // A countdown starts only when an image URL exists and more than one second remains.
            // For example, 3600 starts a one-hour timer, while 1 or 0 leaves the static text.
            if (img != null && timer > 1) {
                startTimer(timer);
            }
        }
        changeVisualState(mTopLy, mTopLy.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE, false);

        mCheckoutButton.setEnabled(enable);
        mSelectAllCheckBox.setEnabled(enable);

        mPageVelocityTrack.dataHandleFinish();
    }

    /**
     * Mirrors the adapter's all-selected state onto the checkbox after new data is set.
     */
    private void initSelectAllCheckBox() {
        if (mAdapter.isSelectAllUnlock()) {
            mSelectAllCheckBox.setChecked(true);
        } else {
            mSelectAllCheckBox.setChecked(false);
        }
    }

    private void initCoudan(GoCartListData goCartListData) {
        mCouDanReqInterval = goCartListData.couDanReqInterval;
        registerAdapterItemCheckBoxChangedListener();

        int size = CartSelectedItemManager.ins().getSelectedStockIds().size();
        if (size == 0) {
            updateBottomPanelNative();
        }
    }

    /**
     * Coudan status 1: hides the info row, shows the server message and falls back to locally
     * computed totals.
     */
    private void showCoudanErrTip(String coudanErr) {
        mCoudanInfoLy.setVisibility(View.GONE);
        mCoudanErrTv.setVisibility(View.VISIBLE);
        mCoudanErrTv.setText(coudanErr);
        updateBottomPanelNative();
    }

    private void hideCoudanInfoAndShowNativePrice() {
        mCoudanInfoLy.setVisibility(View.GONE);
        mCoudanErrTv.setVisibility(View.GONE);
        updateBottomPanelNative();
    }

    /**
     * Coudan status 2: hides both coudan rows and shows server totals. If either string is empty
     * or fails to parse as a float, local totals are used instead. For example, "99.00" and "10"
     * show ¥99.00 with the server cut added to the local saving.
     */
    private void hideCoudanInfoAndShowNetPrice(String totalPriceStr, String cutPriceStr, int selectedCount) {
        mCoudanInfoLy.setVisibility(View.GONE);
        mCoudanErrTv.setVisibility(View.GONE);
        if (TextUtils.isEmpty(totalPriceStr) || TextUtils.isEmpty(cutPriceStr)) {
            updateBottomPanelNative();
        } else {
            try {
                float totalPrice = Float.parseFloat(totalPriceStr);
                float cutPrice = Float.parseFloat(cutPriceStr);
                updateBottomPannelNet(totalPrice, cutPrice, selectedCount); // 凑单

            } catch (Exception er) {
                updateBottomPanelNative();
            }
        }

    }

    /**
     * Coudan status 3 with at least one selected item: shows both tips and the info row, updates
     * totals as in the status-2 path, and makes the row open the coudan waterfall with the
     * response's title, price range and wall tips.
     */
    private void setCoudanInfoAndShow(CoudanInfoData.Result data) {
        final String tip1 = data.cartCoudanTip1;
        final String tip2 = data.cartCoudanTip2;
        String totalPriceStr = data.totalPrice;
        String cutPriceStr = data.cutPrice;
        // The checkout count shown is the size of the coudan request list, not the adapter's own
        // count.
        int selectedCount = CoudanParamsManager.ins().getCoudanReqParams().list.size();
        final String title = data.title;
        final String min = data.from;
        final String max = data.to;
        final String tip11 = data.wallTip1;
        final String tip22 = data.wallTip2;

        mCoudanTip1.setText(tip1);
        mCoudanTip2.setText(tip2);
        mCoudanInfoLy.setVisibility(View.VISIBLE);
        mCoudanErrTv.setVisibility(View.GONE);

        if (TextUtils.isEmpty(totalPriceStr) || TextUtils.isEmpty(cutPriceStr)) {
            updateBottomPanelNative();
        } else {
            try {
                float totalPrice = Float.parseFloat(totalPriceStr);
                float cutPrice = Float.parseFloat(cutPriceStr);
                updateBottomPannelNet(totalPrice, cutPrice, selectedCount); // 凑单

            } catch (Exception er) {
                updateBottomPanelNative();
            }
        }

        mCoudanInfoLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    toCoudanWaterfall(getActivity(), title, min, max, tip11, tip22);
            }
        });
    }

    private void toCoudanWaterfall(Context context, String title, String min, String max, String tip1, String tip2) {
        // The prefix ends in "titl" and the next append adds "e=", so the query starts with
        // "title=". The title is also sent as q; the title and the two tips are URL-encoded.
        StringBuilder strb = new StringBuilder("go://coudanwaterfall?titl");
        strb.append("e=").append(Uri.encode(title)).
                append("&q=").
                append(Uri.encode(title)).append("&minPrice=").
                append(min).append("&maxPrice=").
                append(max).append("&tip1=").
                append(URLEncoder.encode(tip1)).append("&tip2=").append(URLEncoder.encode(tip2));
        MG2Uri.toUriAct(context, strb.toString());
    }

    private void registerAdapterItemCheckBoxChangedListener() {
        mAdapter.setItemCheckBoxChangedListener(new MGCartAdapter.OnItemCheckBoxChangedListener() {
            @Override
            public void onItemCheckBoxChanged() {
                tryToReqCoudanData();
            }
        });
    }

    /**
     * Debounce: any pending request is removed and a new one posted mCouDanReqInterval ms later,
     * so several quick checkbox changes lead to one request.
     */
    private void tryToReqCoudanData() {
        handler.removeCallbacks(postCoudanReqRunnable);
        handler.postDelayed(postCoudanReqRunnable, mCouDanReqInterval);
    }

    /**
     * Sends the current coudan parameters and shows progress until either callback; a failure only
     * hides progress, leaving the bottom bar as it was.
     */
    private void reqCoudanData() {
        CoudanReqParams req = CoudanParamsManager.ins().getCoudanReqParams();
        showProgress();
        CartApi.ins().getCoudanInfo(req, new ExtendableCallback<CoudanInfoData.Result>() {
            @Override
            public void onSuccess(MGBaseData response, CoudanInfoData.Result coudanInfoData) {
                hideProgress();
                updateCoudanInfo(coudanInfoData);
            }

            @Override
            public void onFailure(int statusCode, String content) {
                hideProgress();
            }
        });
    }

    /**
     * Dispatches on the server's coudanStatus (0 native totals, 1 error tip, 2 server totals, 3
     * tips and totals). Any other value leaves the bar unchanged.
     */
    private void updateCoudanInfo(CoudanInfoData.Result data) {
        int coudanStatus = data.coudanStatus;
        String tips = data.tips;
        String totalPriceStr = data.totalPrice;
        String cutPriceStr = data.cutPrice;
        int selectedCount = CoudanParamsManager.ins().getCoudanReqParams().list.size();

        switch (coudanStatus) {
            case 0: {
                hideCoudanInfoAndShowNativePrice();
                break;
            }

            case 1: {
                showCoudanErrTip(tips);
                break;
            }

            case 2: {
                hideCoudanInfoAndShowNetPrice(totalPriceStr, cutPriceStr, selectedCount);
                break;
            }

            case 3: {
                // With nothing selected, the status-3 tips are not shown and local totals are
                // used.
                if (selectedCount == 0) {
                    hideCoudanInfoAndShowNativePrice();
                } else {
                    setCoudanInfoAndShow(data);
                }
                break;
            }
        }
    }

    /**
     * The generic types list tells the API how to deserialize the response: GoCartListData with
     * GoCartItemData items. The logged-in call passes fixed arguments and no extra params.
     */
    private void requestOnLogin() {
        List<Type> genericTypes = new ArrayList<Type>();
        genericTypes.add(GoCartListData.class);
        genericTypes.add(GoCartItemData.class);
        CartApi.ins().getCartItemList("", 2, null, mLoginLoadFinishCallback, genericTypes);
    }

    private void requestOnLogout() {
        List<Type> genericTypes = new ArrayList<Type>();
        genericTypes.add(GoCartListData.class);
        genericTypes.add(GoCartItemData.class);
        // Logged-out carts use the latest-list endpoint and forward mExtraParams.
        CartApi.ins().getLatestCartItemList("", mExtraParams, mLogoutLoadFinishCallback, genericTypes);
    }

    private void setupListView() {
    }

    /**
     * Quantity changes recompute the bottom totals from the adapter.
     */
    private void registerAdapterNumberChangeListener() {
        mAdapter.setOnNumberChangeListener(new MGCartAdapter.OnNumberChangeListener() {
            @Override
            public void onNumberChanged() {
                updateBottomPanelNative();
            }
        });
    }

    /**
     * Keeps the select-all checkbox in step with item checks. Losing full selection also hides any
     * coudan rows and returns to local totals; full selection just recomputes local totals.
     */
    private void registerAdapterSelectionChangeListener() {
        mAdapter.setOnSelectionChangeListener(new MGCartAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(boolean isSelectAll) {
                mSelectAllCheckBox.setChecked(isSelectAll);
                if (!isSelectAll) {
                    hideCoudanInfoAndShowNativePrice();
                } else {
                    updateBottomPanelNative();
                }
            }
        });
    }

    private void registerAdapterDeleteFinishListener() {
        // Writes the response's cart count into the cached cinfo before any delete happens.
        MGCinfoData currentCinfo = MGCinfoManager.getInstance().getCurrentCinfo();
        if (currentCinfo != null) {
            currentCinfo.getResult().cCartCount = mcCartCount;
            MGCinfoManager.getInstance().updateCinfo(currentCinfo);
        }
        if (mAdapter != null) {
            mAdapter.setOnDeleteFinishListener(new MGCartAdapter.OnDeleteFinishListener() {
                @Override
                public void onDeleteFinished(int count) {
                    MGCinfoData currentCinfo = MGCinfoManager.getInstance().getCurrentCinfo();
                    if (currentCinfo != null && getActivity() != null) {
                        currentCinfo.getResult().cCartCount = count;
                        MGCinfoManager.getInstance().updateCinfo(currentCinfo);
                    }
                    if(count <= 0) {
                        changeVisualState(mBottomLy, View.GONE, true);
                        changeVisualState(mBottomPanel, View.GONE, true);
                        mCheckoutButton.setEnabled(false);
                        mSelectAllCheckBox.setEnabled(false);
                        mSelectAllCheckBox.setChecked(false);
                    }
                }
            });
        }
    }

    /**
     * Takes a snapshot of the selection, which both the login round trip and the later order event
     * rely on. With nothing selected a toast is shown. A logged-out user is sent to login with
     * spec code 1024, and mDelay keeps the return trip from reloading the cart and losing the
     * snapshot.
     */
    private void goCheckout() {
        if (mAdapter != null) {
            mSelectedData = mAdapter.getSelectedData();
            if (mSelectedData == null || mSelectedData.size() <= 0) {
                PinkToast.makeText(getActivity(), getString(R.string.mgtrade_shopping_cart_no_selected),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (!MGUserManager.getInstance(getActivity()).isLogin()) {
                mDelay = true;
                toLoginActivity(REQUEST_CODE_LOGIN_FOR_CHECKOUT, 1024);
            } else {
                getAddressAndCheckout();
            }
        }
    }

    /**
     * Sets mFromCart before leaving so the order-created event trims exactly these items; the
     * value 1 is sent as the order origin.
     */
    private void getAddressAndCheckout() {
        mFromCart = true;
        toBillActivity(mSelectedData, 1);
    }

    /**
     * Hides the content as INVISIBLE rather than GONE, so its layout space is kept while the
     * progress view shows.
     */
    private void showProgressHideListView() {
        showProgress();
        mContentView.setVisibility(View.INVISIBLE);
    }

    private void hideProgressShowListView() {
        hideProgress();
        mContentView.setVisibility(View.VISIBLE);
    }

    private static View createBannerFootView(final Context context, final List<Banner> bannerList, final float heightDp) {
        LinearLayout footViewContainer = new LinearLayout(context);
        AbsListView.LayoutParams footLP = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        footViewContainer.setLayoutParams(footLP);
        footViewContainer.setOrientation(LinearLayout.VERTICAL);
        View blankView = createView(context, heightDp);

        if (bannerList.size() != 0) {
            int size = bannerList.size();
            final List<ImageData> images = new ArrayList<ImageData>(size);
            for (Banner b : bannerList) {
                ImageData imageData = new ImageData();
                imageData.setImg(b.getImage());
                imageData.setLink(b.getLink());
                imageData.setW(BANNER_WIDTH);
                imageData.setH(BANNER_HEIGHT);
                images.add(imageData);
            }

            AutoScrollBanner banner = new AutoScrollBanner(context);
            ScreenTools screenTools = ScreenTools.instance(context);
            int width = screenTools.getScreenWidth();
            int scaledHeight = width * BANNER_HEIGHT / BANNER_WIDTH;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaledHeight);
            banner.setLayoutParams(lp);
            banner.setBannerData(images);
            banner.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener2() {
                @Override
                public void onItemClick(int position) {
                    MGVegetaGlass.instance().event("16001");
                    MG2Uri.toUriAct(context, images.get(position).getLink());
                }
            });
            banner.setIndicatorImg(R.drawable.view_flip_indicator_bg);
            footViewContainer.addView(banner);
            footViewContainer.addView(blankView);
            blankView = footViewContainer;
        }

        return blankView;
    }

    private static View createView(Context context, float heightDp) {
        View view = new View(context);
        float scaledDensity = context.getResources().getDisplayMetrics().density;
        int heightPx = (int) (heightDp * scaledDensity + 0.5f);
        AbsListView.LayoutParams footerLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, heightPx);
        view.setLayoutParams(footerLp);
        view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        return view;
    }

    /**
     * Shows or hides a view, optionally with the bottom-panel in/out animation. The new visibility
     * is applied when the animation ends, so a view going GONE stays visible while sliding out.
     * Visibilities other than VISIBLE and GONE get no animation and apply at once. Nothing happens
     * when the fragment is not added, since the animations are loaded from the activity.
     */
    private void changeVisualState(final View view, final int visibility, boolean isAnimated) {
        if (view == null || !isAdded()) {
            return;
        }
        if (isAnimated) {
            Animation animation = null;
            if (visibility == View.GONE) {
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.gotrade_card_bottom_panel_out);
            } else if (visibility == View.VISIBLE) {
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.gotrade_card_bottom_panel_in);
            }
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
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
                view.startAnimation(animation);
            } else {
                view.setVisibility(visibility);
            }
        } else {
            view.setVisibility(visibility);
        }
    }

    /**
     * Totals computed locally by the adapter; the extra cut is 0, so the saving line shows only
     * the adapter's off sum.
     */
    private void updateBottomPanelNative() {
        MGCartAdapter.SumHolder sumHolder = mAdapter.calculateSum();
        doPanelUpdateBottom(sumHolder.nowSum, sumHolder.offSum, 0, sumHolder.count);
    }

    /**
     * Mixes sources: the paid total and extra cut come from the server, while the base saving
     * still comes from the adapter.
     */
    private void updateBottomPannelNet(float totalPrice, float cutPrice, int selectedCount) {
        MGCartAdapter.SumHolder sumHolder = mAdapter.calculateSum();
        doPanelUpdateBottom(totalPrice, sumHolder.offSum, cutPrice, selectedCount);
    }

    /**
     * Renders the bottom bar. The saving shown is cutPrice plus mangJiePrice and appears only for
     * members when above 0. For example, 5.5 and 2 show "save ¥7.50", and 0 and 0 hide the line.
     * Amounts use two decimals, so 3.5 prints "3.50". The checkout button shows the selected count
     * in brackets.
     */
    private void doPanelUpdateBottom(float totalPrice, float cutPrice,  float mangJiePrice, int selectedCount) {
        // Guards getString, which needs an attached fragment.
        if (!isAdded()) return;
        DecimalFormat df = new DecimalFormat("##0.00");
        mOrderSumText.setText(getString(R.string.mgtrade_money_symbol) + df.format(totalPrice));

        float totalCutPrice = cutPrice + mangJiePrice;
        if (sIsMember && totalCutPrice > 0) {
            mOrderOffSumText.setVisibility(View.VISIBLE);
            mOrderOffSumText.setText(getString(R.string.mgtrade_shopping_cart_save)
                    + getString(R.string.mgtrade_money_symbol) + df.format(totalCutPrice));
        } else {
            mOrderOffSumText.setVisibility(View.GONE);
        }
        String s = getString(R.string.mgtrade_shopping_cart_checkout);
        mCheckoutButton.setText(s + "(" + selectedCount + ")");
    }

    @Subscribe
    public void onEvent(Intent intent) {
        if ("16002".equals(intent.getAction())) {
            refreshOnStart = true;
        } else if ("create_order_action".equals(intent.getAction())) {
            refreshOnStart = true;
            if (mFromCart && mAdapter != null) {
                mAdapter.trim(mSelectedData);
                mAdapter.notifyDataSetChanged();
                mDelay = false;
                mSelectedData = null;
                mFromCart = false;
            }
        } else if ("MGJ_TIMEMACHINE_NOTIFICATION".equals(intent.getAction())
                || EVENT_LOGIN_SUCCESS.equals(intent.getAction())
                || EVENT_REGIST_SUCCESS.equals(intent.getAction())) {
            refreshOnStart = true;
        }
    }

    /**
     * Clears the unread new-goods mark, then re-submits the cached cinfo unchanged through
     * updateCinfo.
     */
    private void clearNewGoodsInCart() {
        MGCartUnreadManager manager = MGCartUnreadManager.getInstance(getActivity());
        manager.clearNew();
        MGCinfoData currentCinfo = MGCinfoManager.getInstance().getCurrentCinfo();
        if (currentCinfo != null) {
            MGCinfoManager.getInstance().updateCinfo(currentCinfo);
        }
    }

    /**
     * Jump to the login-menu activity.
     */
    private void toLoginActivity(int requestCode, int loginspeccode) {
        String uri = "go://login";
        if (isAdded()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            if (loginspeccode >= 0) {
                intent.putExtra("key_login_spec_code", loginspeccode);
            }
            intent.putExtra("login_source", "login_shopping_cart");
            intent.putExtra("login_transaction_id", "" + System.currentTimeMillis());
            startActivityForResult(intent, requestCode);
            getActivity().overridePendingTransition(R.anim.gotrade_bottom_in, R.anim.gotrade_bottom_out);
        }
    }

    /**
     * Converts each cart item into the bill screen's model. Shop fields are copied, and each SKU
     * keeps its number, ptp, stockId, currency and event icon. The list is sent to BillAct with
     * type 2 and the given order origin. The conversion runs even when the fragment is detached,
     * but the activity is started only when it is added.
     */
    public void toBillActivity(ArrayList<GoCartItemData> selectedData, int mMainFrom) {
        ArrayList<MGCartListData.MGCartItemData> skuList = new ArrayList<MGCartListData.MGCartItemData>(selectedData.size());
        for(GoCartItemData item : selectedData) {
            MGCartListData.MGCartItemData toAdd = new MGCartListData.MGCartItemData();
            toAdd.setPromotion(item.getPromotion());
            toAdd.setShopDiscount(item.getShopDiscount());
            toAdd.setShopId(item.getShopId());
            toAdd.setShopName(item.getShopName());
            toAdd.setUserId(item.getUserId());
            ArrayList<SkuData> skuDataList = new ArrayList<SkuData>(item.getGoSkus().size());

            for (GoSkuData data : item.getGoSkus()) {
                SkuData toAddSkuData = new SkuData();
                toAddSkuData.number = data.number;
                toAddSkuData.setPtp(data.getPtp());
                toAddSkuData.stockId = data.stockId;
                toAddSkuData.currency = data.currency;
                toAddSkuData.eventItemIco = data.eventItemIco;

                skuDataList.add(toAddSkuData);
            }
            toAdd.setSkus(skuDataList);
            skuList.add(toAdd);
        }
        if(isAdded()) {
            Intent intent = new Intent(getActivity(), BillAct.class);
            intent.putExtra("key_complexbillact_type", 2);
            intent.putExtra("keySku", skuList);
            intent.putExtra("key_bill_order_from", mMainFrom);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Counts down initTimestamp seconds in one-second ticks, redrawing the bottom text as
     * bottomTxt followed by a zero-padded day/hour/minute/second suffix. Any earlier timer is
     * cancelled first. When the countdown finishes, the bottom row is hidden.
     */
    private void startTimer(long initTimestamp){
        if(initTimestamp == 0){
            mBottomLy.setVisibility(View.GONE);
        } else {
            mBottomLy.setVisibility(View.VISIBLE);
            if(mCountDownTimer != null){
                mCountDownTimer.cancel();
            }

            mCountDownTimer = new CountDownTimer(initTimestamp * 1000, 1000) {
                final StringBuilder sb = new StringBuilder(32);

                @Override
                public void onTick(long millisUntilFinished) {
                    if (mBottomEventTxt != null) {
                        // Splits the remaining time into units. For example, 90061000 ms is 90061
                        // s, which gives 1 s, 1 min, 1 h and 1 day, shown as "01天01小时01分钟01秒".
                        // Days are not capped, so 123 days print as "123天".
                        long second = (millisUntilFinished / 1000) % 60;
                        long min = ((millisUntilFinished / 1000) / 60) % 60;
                        long hour = (((millisUntilFinished / 1000) / 60) / 60) % 24;
                        long day = (((millisUntilFinished / 1000) / 60) / 60) / 24;

                        sb.setLength(0);
                        if (day >= 10) {
                            sb.append(day).append("天");
                        } else {
                            sb.append("0").append(day).append("天");
                        }
                        if (hour >= 10) {
                            sb.append(hour).append("小时");
                        } else {
                            sb.append("0").append(hour).append("小时");
                        }
                        if (min >= 10) {
                            sb.append(min).append("分钟");
                        } else {
                            sb.append("0").append(min).append("分钟");
                        }
                        if (second >= 10) {
                            sb.append(second).append("秒");
                        } else {
                            sb.append("0").append(second).append("秒");
                        }
                        mBottomEventTxt.setText(bottomTxt + sb.toString());
                    }
                }

                @Override
                public void onFinish() {
                    mBottomLy.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Shows the promotional popup only for cart-type layers that pass the enableShowLyf check with
     * the remote switch. Bitmaps are pre-downloaded, and after 2000 ms the popup is shown if the
     * activity is still alive. It sits at the bottom right, 65 dp up, and is 510/750 of the screen
     * wide, so 734 px on a 1080 px screen. A successful show is then recorded via showLiyifeng.
     */
    private void showFloatLayer(final FloatLayer floatLayer) {
        if (floatLayer == null) return;

        final ScreenTools mScreenTools = ScreenTools.instance(getActivity());
        String showLyf = MGInitConfig.getInstance().getMtCfg().get("lyflayer_switch");
        if (floatLayer.type == FloatLayer.FLOATLAYER_TYPE_CART &&
                FloatLayerUtil.enableShowLyf("cart_date_liyifeng", floatLayer.isShow, showLyf)) {
            AnimatePopupWindow.preDownloadBitmap(floatLayer.getMaterials());
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null == getActivity() || getActivity().isFinishing()) return;
                    AnimatePopupWindow popupWindow = new AnimatePopupWindow(getActivity(),
                            floatLayer.getMaterials(), floatLayer.duration, 400, floatLayer.link,
                            mScreenTools.getScreenWidth() * 510 / 750);
                    popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                            Gravity.RIGHT | Gravity.BOTTOM, 0,
                            mScreenTools.dip2px(65));
                    if (popupWindow.hasShown())
                        FloatLayerUtil.showLiyifeng("cart_date_liyifeng");
                }
            }, 2000);
        }
    }
}
