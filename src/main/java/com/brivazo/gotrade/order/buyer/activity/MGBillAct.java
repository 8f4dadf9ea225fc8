/*
 * Drives one screen with two modes: a checkout "bill" built from cart items, and the detail page
 * of an order that already exists. The intent picks the mode. Bill mode first fetches the default
 * address, then sends mOrderParams to initOrder and shows the result through initBill. Order mode
 * reads an order id and status from the URI or the extras, then shows getOrderDetail through
 * initOrder. Both paths fill the header, footer and adapter, and then set the bottom button by
 * status in initActFrame. Bill edits change the shared mOrderParams and call
 * refreshBillDataFromServer, which updates rows in place. The buy button leads through
 * createOrderAndPay to the cashier desk, and payment results come back through the event bus in
 * onEvent.
 */
package com.brivazo.gotrade.order.buyer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.ImageRequestUtils;
import com.ixronex.image.WebImageView;
import com.ixronex.mgevent.MGEvent;
import com.ixronex.utils.AMUtils;
import com.ixronex.utils.HtmlTools;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.BaseApi;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.base.data.MGCartListData;
import com.brivazo.base.data.SkuData;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.adapter.MGBillContentAdapter;
import com.brivazo.gotrade.order.buyer.api.GoOrderApi;
import com.brivazo.gotrade.order.buyer.util.OnActPauseListener;
import com.brivazo.gotrade.order.buyer.util.PaySDKUtil;
import com.brivazo.gotrade.order.buyer.util.PreInitTools;
import com.brivazo.gotrade.order.buyer.util.event.intent.CreateOrderIntent;
import com.brivazo.gotrade.order.buyer.util.event.intent.OrderListIntent;
import com.brivazo.gotrade.order.buyer.view.MGBillFooterView;
import com.brivazo.gotrade.order.buyer.view.MGBillHeaderView;
import com.brivazo.gotrade.order.buyer.view.MGBillPop;
import com.brivazo.gotrade.order.buyer.view.NoChildFocusListView;
import com.brivazo.login.coreapi.helper.TimeCounter2;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.AddressApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.AddressData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.KeyValueData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGAddressData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGCancelOrderData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGComplexBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGCreateBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGOrderParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGOrderStatusData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.ModouData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.PreSale;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.Price;
import com.brivazo.mgjtradesdk.core.api.other.TradeConst;
import com.brivazo.mgjpaysdk.data.SitePro;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.uikit.dialog.MGDialog;
import com.brivazo.utils.MGPageVelocityTrack;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.woodpecker.Woodpecker;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * mRightBtn, mTitleTv, mBodyLayout and mReferUrl are not declared here; they come from
 * MGBaseLyAct. Most public methods are reachable from outside, and callbacks call back into this
 * activity.
 */
public class MGBillAct extends MGBaseLyAct {

    // order URI定义的host 标识
    public static final String URI_KEY_HOST_ORDER = "order";

    /**
     * These are query keys that parseParamsFromUri looks up in the map AMUtils.parseUri returns.
     * The mStatus value must parse as an int, or the status becomes -1.
     */
    public static final String URI_KEY_PARAMS_MORDERID = "orderId";
    public static final String URI_KEY_PARAMS_MORIGINORDERID = "mOriginOrderId";
    public static final String URI_KEY_PARAMS_MSTATUS = "mStatus";

    /**
     * Shared by every instance because it is static, and bound to the main looper. Within this
     * class it is used only by tipShip, to clear the cooldown flag after three seconds.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Tick interval in milliseconds, handed to TimeCounter2.setCountInterval for the
     * remaining-time countdown.
     */
    private static final int TIME_COUNT_PERIOD = 1000;

    /**
     * Mode values read from the "key_complexbillact_type" extra. isBill and isOrder compare
     * mActType against them, and an intent without the extra is treated as STATE_ORDER.
     */
    private static final int STATE_BILL = 2;

    private static final int STATE_ORDER = 3;

    /**
     * Hidden while data loads. Only initActFrame makes it visible, so the user never sees an empty
     * or half-filled page.
     */
    private View mBillLayout;

    private WebImageView mIvBottomImg;

    private TextView mTotalPriceLbTv;

    private TextView mTotalPriceTv;

    /**
     * Shown and hidden together with mRemainTimeTv by setRemainTimeTv.
     */
    private View mCloclIcon;

    private TextView mRemainTimeTv;

    /**
     * Clickable bottom action area. Each status handler replaces its click listener.
     * createOrderAndPay disables it while an order is being created and turns it back on on
     * failure or when the pay SDK reports its jump is done.
     */
    private LinearLayout mBuyLayout;

    private TextView mBuyButton;

    /**
     * Per-shop rows from mAdapter, with mBillHeaderView above them (address and status) and
     * mBillFooterView below them (site promotion, coupon, presale rule).
     */
    private NoChildFocusListView mListView;

    private LinearLayout mBottomTip;

    /**
     * Made visible only when initOrderExtraTv gets non-empty text. Nothing in this class hides it
     * again.
     */
    private TextView mOrderExtraTv;

    /**
     * Holds the per-shop rows and the buyer comments typed into them. getOrderParams reads those
     * comments by shop index.
     */
    private MGBillContentAdapter mAdapter;

    private MGBillHeaderView mBillHeaderView;

    private MGBillFooterView mBillFooterView;

    /**
     * The cancel, delete and check dialogs are each built once, on first use, and then reused.
     * Their callbacks read the mOrderId field at click time, so they stay valid after onNewIntent.
     */
    private MGDialog mCancelOrderDialog;

    private MGDialog mDeleteDialog;

    private MGDialog mCheckOrderDailog;

    /**
     * Page-timing tracker, rebuilt on every new intent. The bill path calls requestStart before
     * the address request. Both paths call requestFinish and then dataHandleFinish once data is
     * shown.
     */
    private MGPageVelocityTrack mPageVelocityTrack;

    /**
     * The shipping address in bill mode, or null when the user has none. Passing null makes the
     * header use mEmptyAddressClickListener instead of mAddressClickListener.
     */
    private AddressData mAddressData;

    /**
     * One entry per shop. Index i here lines up with index i in mOrderParams.getShops() and in the
     * server's shops list, and getOrderParams and updateBillParams both depend on that alignment.
     */
    private ArrayList<MGCartListData.MGCartItemData> mCartItemDatas;

    /**
     * The latest server response. initBill, initOrder, refreshBill and refreshViewsBy replace it;
     * nothing merges it.
     */
    private MGComplexBillData mComplexBillData;

    /**
     * Taken from the "key_bill_order_from" extra, -1 when the extra is absent, and copied into
     * mOrderParams.orderFrom.
     */
    private int mBillFrom;

    public static final int BILL_FROM_DIRECT = 0;
    public static final int BILL_FROM_CART = 1;

    /**
     * The status as requested through the URI or extras, sent back to getOrderDetail. It is -1
     * when missing or not a number.
     */
    private int mStatus;

    /**
     * The status that drives the UI. It is fixed at 10 in bill mode and comes from the server in
     * order mode. It chooses the initActFrame branch, the countdown rules and the countdown
     * suffix; for example, 0 gives initStatusNotPaid and a countdown.
     */
    private int mRealStatus;

    /**
     * The countdown that is running, if any. It is cancelled before every restart and in onPause,
     * so at most one counter updates mRemainTimeTv.
     */
    private TimeCounter2 mTimeCounter;

    /**
     * Null in bill mode until a page for an existing order is loaded. createOrderAndPay creates a
     * new order when it is null, and otherwise pays this one.
     */
    private String mOrderId;

    private int mActType;

    /**
     * Flags for setBillShopParams that choose which per-shop field receives the changed id.
     */
    public static final int ADD_SHOPPRO_PARAMS = 2;
    public static final int ADD_DELIVERY_PARAMS = 3;

    /**
     * Request body for both initOrder and createOrder. getBillDetailFromServer builds it, the
     * adapter and popup listeners change it, and updateBillParams writes server-chosen defaults
     * back into it. In order mode it stays null unless getOrderParams creates it.
     */
    private MGOrderParams mOrderParams;

    /**
     * Site-promotion popup. initBillSitePop rebuilds it after each refresh, so it always lists the
     * latest options and default.
     */
    private MGBillPop mBillSitePop;

    /**
     * False until initBill or initOrder finishes, and set back to false on every new intent.
     * createOrderAndPay ignores clicks while it is false.
     */
    public boolean mIsInitFinished = false;

    /**
     * Guards against creating an order twice. It is set before createOrder and cleared on failure
     * or in the pay SDK's onJumpDone.
     */
    private boolean isCreatingOrPaying = false;

    /**
     * True when tipShip may send a request. tipShip clears it, and a delayed task on the main
     * handler sets it again.
     */
    private boolean mColdDown = true;

    /**
     * Modou data from the latest bill result, set through setModouData. In bill mode its modouUse
     * value goes to the cashier desk.
     */
    private ModouData mModouData;

    /**
     * Returned by the PaySDKUtil cashier-desk calls and notified at the end of every onPause.
     */
    private OnActPauseListener mOnActPauseListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mActType still holds its previous value here, because initViewFromIntent parses the mode
        // only afterwards.
        mPageVelocityTrack = createNewTrackBy(mActType);
        mRightBtn.setVisibility(View.INVISIBLE);
        // Must run before anything else touches a view field, because all of them are assigned in
        // setupViewsFromLayout.
        setupViewsFromLayout();
        // init data
        mBillLayout.setVisibility(View.GONE);
        mIsInitFinished = false;
        initViewFromIntent(getIntent());
    }

    private void setupViewsFromLayout() {
        // Because a parent is given, inflate attaches the layout to mBodyLayout and returns that
        // parent. mBillLayout is therefore mBodyLayout itself, and the findViewById calls below
        // search the whole window.
        mBillLayout = getLayoutInflater().inflate(R.layout.gotrade_mg_bill_act, mBodyLayout);

        mIvBottomImg = (WebImageView) findViewById(R.id.iv_bottom_img);

        mTotalPriceLbTv = (TextView) findViewById(R.id.bill_price_lb);
        mTotalPriceTv = (TextView) findViewById(R.id.bill_price);

        mCloclIcon = findViewById(R.id.clock_icon);
        mRemainTimeTv = (TextView) findViewById(R.id.bill_remain_time);

        mBuyLayout = (LinearLayout) findViewById(R.id.bill_buy);
        // Looked up inside mBuyLayout, so the text view belongs to the clickable bottom area.
        mBuyButton = (TextView) mBuyLayout.findViewById(R.id.bill_buy_text);

        mBottomTip = (LinearLayout) findViewById(R.id.bottom_tip);
        mOrderExtraTv = (TextView) findViewById(R.id.order_extra);

        mListView = (NoChildFocusListView)findViewById(R.id.bill_list_layout);
        mListView.setVerticalScrollBarEnabled(false);

        // 去掉 ListView 默认的选中背景
        mListView.setSelector(new BitmapDrawable());


        // Header and footer are added before setAdapter, which older Android ListView versions
        // require.
        mBillHeaderView = new MGBillHeaderView(this);
        mListView.addHeaderView(mBillHeaderView);

        mBillFooterView = new MGBillFooterView(this);
        mListView.addFooterView(mBillFooterView);

        mAdapter = new MGBillContentAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity is reset completely: a new tracker, cleared fields, the layout hidden
        // and init marked unfinished. After that the new intent is parsed as if the activity had
        // just been created.
        mPageVelocityTrack = createNewTrackBy(mActType);
        resetData();
        mRightBtn.setVisibility(View.INVISIBLE);
        mBillLayout.setVisibility(View.GONE);
        mIsInitFinished = false;
        initViewFromIntent(intent);
    }

    private void initViewFromIntent(Intent intent) {
        // The mode is parsed first because each branch depends on it. Bill mode wins even when the
        // intent has a URI. Otherwise a URI is used before extras, and extras count only in order
        // mode. For example, an intent with no type extra and an order URI takes the URI branch.
        mActType = parseStateFrom(intent);
        Uri uri = intent.getData();
        if (isBill(mActType)) {
            getDefaultAddressFromServer(intent);
        } else if (uri != null) {
            parseParamsFromUri(uri);
        } else if (isOrder(mActType)) {
            parseParamsFromIntent(intent);
        }
    }

    private void getDefaultAddressFromServer(Intent intent) {
        // Unchecked cast of the cart list. If the "keySku" extra is missing, initBillViews never
        // runs and the page stays hidden.
        mCartItemDatas = (ArrayList<MGCartListData.MGCartItemData>) intent.getSerializableExtra("keySku");
        mBillFrom = intent.getIntExtra("key_bill_order_from", -1);
        mPageVelocityTrack.requestStart();
        // Failing to load the address does not stop checkout. Both callbacks continue to
        // initBillViews, the failure path with a null address. The isDestory checks drop results
        // that arrive after the activity is gone.
        AddressApi.ins().getDefaultAddress(new ExtendableCallback<MGAddressData.Result>() {
            @Override
            public void onSuccess(MGBaseData rawData, MGAddressData.Result result) {
                if (!isDestory()) {
                    hideProgress();
                    // An empty address id means there is no default address. Null puts the header
                    // into its empty-address state.
                    if (TextUtils.isEmpty(result.getAddressDataAddressId())) {
                        mAddressData = null;
                    } else {
                        mAddressData = result.getAddressData();
                    }

                    if (mCartItemDatas != null) {
                        initBillViews();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                if (!isDestory()) {
                    hideProgress();
                    mAddressData = null;

                    if (mCartItemDatas != null) {
                        initBillViews();
                    }
                }
            }
        });
        pageEvent("go://order");
    }

    private void parseParamsFromUri(Uri uri) {
        String host = uri.getHost();
        // Only the "order" host is handled. Any other URI loads nothing and leaves the page
        // hidden.
        if (URI_KEY_HOST_ORDER.equals(host)) {
            Map<String, String> params = AMUtils.parseUri(uri.toString());
            if (params != null) {
                String statusParam = params.get(URI_KEY_PARAMS_MSTATUS);
                // Integer.parseInt(null) also throws NumberFormatException, so a missing mStatus
                // ends up as -1 as well.
                try {
                    mStatus = Integer.parseInt(statusParam);
                } catch (NumberFormatException e) {
                    mStatus = -1;
                }
                mOrderId = params.get(URI_KEY_PARAMS_MORDERID);
                // Without an order id nothing is requested, so the page stays hidden.
                if (mOrderId != null) {
                    initOrderViews();
                    pageEvent();
                }
            }
        }
    }

    private void parseParamsFromIntent(Intent intent) {
        // Extra keys for opening an existing order directly. A missing status defaults to -1, and
        // a missing id stops loading.
        mStatus = intent.getIntExtra("key_order_mstatus", -1);
        mOrderId = intent.getStringExtra("order_id");
        if (mOrderId != null) {
            initOrderViews();
            pageEvent("go://order?orderid=" + mOrderId + "&mStatus=" + mStatus);
        }
    }

    @Override
    public void setTitle(int id) {
        mTitleTv.setText(id);
    }

    private void initBillViews() {
        setTitle(R.string.mgtrade_bill_title);
        // A new bill has no countdown, so the clock icon and time text start hidden.
        setRemainTimeTv(null);
        // 获取合单数据
        getBillDetailFromServer();
    }

    /**
     * Builds the first request: one Shops per cart entry, copying stockId, number and ptp for
     * every sku. Promotion, delivery, comment and site promotion stay null so that the server
     * chooses defaults, which updateBillParams copies back. For example, two cart shops with 3 and
     * 1 skus give two Shops with 3 and 1 Skus.
     */
    private void getBillDetailFromServer() {
        if (mCartItemDatas != null) {
            mOrderParams = new MGOrderParams();
            if (mAddressData != null) {  //收货地址
                mOrderParams.setAddressId(mAddressData.getAddressId());
            }
            mOrderParams.setSiteProId(null); //最开始传null的siteProId

            mOrderParams.orderFrom = mBillFrom;

            ArrayList<MGOrderParams.Shops> shopsList = new ArrayList<MGOrderParams.Shops>();
            for (MGCartListData.MGCartItemData cartItemData : mCartItemDatas) {
                MGOrderParams.Shops shop = new MGOrderParams.Shops();
                shop.setShopProId(null);
                shop.setDeliveryId(null);
                shop.setComment(null);
                shop.setSkus(new ArrayList<MGOrderParams.Skus>());
                for (SkuData sku : cartItemData.getSkus()) {
                    String stockId = sku.getStockId();
                    int number = sku.number;
                    String ptp = sku.getPtp();
                    MGOrderParams.Skus newSkus = new MGOrderParams.Skus();
                    newSkus.setStockId(stockId);
                    newSkus.number = number;
                    newSkus.setPtp(ptp);
                    shop.getSkus().add(newSkus);
                }
                shopsList.add(shop);
            }
            mOrderParams.setShops(shopsList);
            // On failure only the progress is hidden, so the page stays hidden with no message.
            showProgress();
            GoOrderApi.ins().initOrder(mOrderParams,
                    new ExtendableCallback<MGComplexBillData.Result>() {
                        @Override
                        public void onSuccess(MGBaseData rawData, MGComplexBillData.Result result) {
                            if (!isDestory()) {
                                hideProgress();
                                mPageVelocityTrack.requestFinish();
                                MGComplexBillData billData = new MGComplexBillData(result);
                                initBill(billData);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            if (!isDestory()) {
                                hideProgress();
                            }
                        }
                    }, null);
        }
    }

    private void initBill(MGComplexBillData billData) {

        // Must come before the listeners below can fire: it copies the server's default delivery,
        // promotion and sku values into mOrderParams, so later edits change a complete request.
        updateBillParams(billData.getResult());
        mComplexBillData = billData;
        // 10 is the bill marker for initActFrame, the adapter, the header and footer views, and
        // refreshBill's delivery branch.
        mRealStatus = 10;
        parseIsPreSaleFrom(billData);
        initOrderExtraTv(billData.getResult().getExtra());
        // content
        mAdapter.setData(mComplexBillData);
        mAdapter.setRealStatus(mRealStatus);
        // Every edit writes into mOrderParams at the given shop (and sku) index and then asks the
        // server again. Increase and decrease both store the new absolute count, not a difference.
        mAdapter.setOnDeliveryChangelistener(new MGBillContentAdapter.OnDeliveryChangeListener() {
            @Override
            public void onDeliveryChange(int pos, String deliveryId) {
                setBillShopParams(pos, deliveryId, ADD_DELIVERY_PARAMS);
                refreshBillDataFromServer();
            }
        });
        mAdapter.setOnShopProChangeListener(new MGBillContentAdapter.OnShopProChangeListener() {
            @Override
            public void onShopProChange(int pos, String shopProId) {
                setBillShopParams(pos, shopProId, ADD_SHOPPRO_PARAMS);
                refreshBillDataFromServer();
            }
        });
        mAdapter.setOnNumChangeListerer(new MGBillContentAdapter.OnNumChangeListener() {
            @Override
            public void onNumIncrease(int shopIndex, int skuIndex, int num) {
                setShopSkuNum(shopIndex, skuIndex, num);
                refreshBillDataFromServer();
            }

            @Override
            public void onNumDecrease(int shopIndex, int skuIndex, int num) {
                setShopSkuNum(shopIndex, skuIndex, num);
                refreshBillDataFromServer();
            }
        });
        // initViews
        initHeaderAndFooter();
        initActFrame();
        initBottomBoard(mComplexBillData.getResult());

        int shopCount = mComplexBillData.getResult().getShops().size();
        // With one shop the divider is removed. With more, an empty divider drawable separates the
        // shop rows, and the header and footer get setViewNoPadding.
        if (shopCount == 1) {
            // hide the list divider
            mListView.setDivider(null);
        } else {
            mListView.setDivider(getResources().getDrawable(R.drawable.gotrade_list_empty_divider));
            mBillHeaderView.setViewNoPadding();
            mBillFooterView.setViewNoPadding();
        }

        // From here on a tap on the buy button reaches createOrderAndPay.
        mIsInitFinished = true;
        mPageVelocityTrack.dataHandleFinish();
    }

    private void initOrderViews() {
        setTitle(R.string.mgtrade_order_detail_title);
        getOrderDetailFromServer(mOrderId, mStatus);
    }

    private void getOrderDetailFromServer(String orderId, int status) {
        // An empty id sends no request and shows no progress.
        if (!TextUtils.isEmpty(orderId)) {
            showProgress();
            GoOrderApi.ins().getOrderDetail(status, orderId,
                    new ExtendableCallback<MGComplexBillData.Result>() {
                        @Override
                        public void onSuccess(MGBaseData rawData, MGComplexBillData.Result result) {
                            if (!isDestory()) {
                                hideProgress();
                                mPageVelocityTrack.requestFinish();
                                MGComplexBillData newComplexBillData = new MGComplexBillData(result);
                                initOrder(newComplexBillData);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            if (!isDestory()) {
                                hideProgress();
                            }
                        }
                    });
        }
    }

    private void initOrder(MGComplexBillData billData) {
        if (!isDestory()) {
            mComplexBillData = billData;
            // Unlike bill mode, the status comes from the server, so the same adapter and bottom
            // board show the order's real state.
            mRealStatus = billData.getResult().getStatus();
            parseIsPreSaleFrom(billData);
            // content
            mAdapter.setRealStatus(mRealStatus);
            mAdapter.setData(mComplexBillData);
            // The refund and complaint buttons pass 0 for the first button and 1 for the second,
            // together with the sku's sub-order id, to PreInitTools. A null sku is ignored.
            mAdapter.setOnExtraButtonClickListener(new MGBillContentAdapter.OnRefundButtonClickListener() {
                public void on1RefundButtonClick(SkuData skudata) {
                    if (skudata != null) {
                        PreInitTools.preInitRefund(MGBillAct.this, mOrderId, 0, skudata.getSubOrderId());
                    }
                }

                public void on2RefundButtonClick(SkuData skudata) {
                    if (skudata != null) {
                        PreInitTools.preInitRefund(MGBillAct.this, mOrderId, 1, skudata.getSubOrderId());
                    }
                }
            });

            mAdapter.setOnComplaintButtonClickListener(new MGBillContentAdapter.OnComplaintButtonClickListener() {
                @Override
                public void on1ComplaintButtonClick(SkuData skuData) {
                    if (skuData != null) {
                        PreInitTools.preInitComplaint(MGBillAct.this, mOrderId, 0, skuData.getSubOrderId());
                    }
                }

                @Override
                public void on2ComplaintButtonClick(SkuData skuData) {
                    if (skuData != null) {
                        PreInitTools.preInitComplaint(MGBillAct.this, mOrderId, 1, skuData.getSubOrderId());
                    }
                }
            });

            mAdapter.setOnSkuItemClickListener(new MGBillContentAdapter.OnSkuItemClickUrlListener() {
                @Override
                public void onSkuItemClick(String itemUrl) {
                    // Opens the item link only when it is non-empty and the activity is still
                    // alive.
                    if (!TextUtils.isEmpty(itemUrl) && !isDestory()) {
                        MG2Uri.toUriAct(MGBillAct.this, itemUrl);
                    }
                }
            });

            // initViews
            initHeaderAndFooter();
            initActFrame();
            initBottomBoard(mComplexBillData.getResult());
            // The countdown also starts here because onResume usually runs before the order data
            // has arrived, and at that point it finds no data and hides the timer.
            startTimeCountOnBottomBoard();
            int shopCount = mComplexBillData.getResult().getShops().size();
            if (shopCount == 1) {
                mListView.setDivider(null);
            } else {
                mListView.setDivider(getResources().getDrawable(R.drawable.gotrade_list_empty_divider));
                mBillHeaderView.setViewNoPadding();
                mBillFooterView.setViewNoPadding();
            }

            mIsInitFinished = true;
            mPageVelocityTrack.dataHandleFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Only RESULT_OK results are handled. The comment codes come back from commenting and the
        // address codes from address selection; anything else is passed to the header's auth handling.
        if (resultCode == RESULT_OK) {
            // Both comment result codes lead to the same refresh of this order and of the order
            // list.
            if (requestCode == TradeConst.REQ_ORDER_COMMENT
                    || requestCode == TradeConst.REQ_APPEND_ORDER_COMMENT) {
                // 评价完成后刷新订单
                updateForCommentOrder();
                return;
            }
            else if(requestCode == TradeConst.REQ_ADDRESS_LIST || requestCode == TradeConst.REQ_ADDRESS_DETAIL) {
                // Address results matter only in bill mode. In order mode they are consumed
                // without any effect.
                if (isBill(mActType)) {
                    AddressData addressData = (AddressData) data.getSerializableExtra("keyAddressData");
                    if(addressData != null) {
                        mAddressData = addressData;
                        String receiverId = addressData.getAddressId();
                        // An empty id leaves the previous address id in mOrderParams, while
                        // mAddressData and the header still switch to the returned object.
                        if (!TextUtils.isEmpty(receiverId) && mOrderParams != null) {
                            mOrderParams.setAddressId(receiverId);
                        }
                    } else {
                        mAddressData = null;
                    }

                    if(mBillHeaderView != null) {
                        mBillHeaderView.updateAddress(mAddressData);
                    }

                    // Switches between the empty-address and the address-list click handlers, then
                    // asks the server again so prices and delivery match the new address.
                    setAddressClickListener(mAddressData);
                    refreshBillDataFromServer();
                }
                return;
            } else {
                onAuthActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the cancel in onPause, so the timer runs only while the page is visible.
        startTimeCountOnBottomBoard();
    }

    @Override
    public void onPause() {
        // The countdown is stopped before super.onPause. The pay listener is told afterwards, so
        // the helper returned by PaySDKUtil learns that this page went to the background.
        if (mTimeCounter != null) {
            TimeCounter2.cancel(mTimeCounter);
        }
        super.onPause();
        if (mOnActPauseListener != null) {
            mOnActPauseListener.onPause();
        }
    }

    public View getBillLayout() {
        return mBillLayout;
    }

    private void updateForCommentOrder() {
        // Reloads this order without a progress indicator and posts the list-refresh event.
        refreshOrderData();
        tellOrderListPrepareRefresh();
    }

    private void resetData() {
        // Clears the state tied to one page load. A stale mOrderId would otherwise make
        // createOrderAndPay pay an old order. mActType becomes -1, which matches neither mode
        // until it is parsed again.
        setTitle("");
        mAddressData = null;
        mComplexBillData = null;
        mCartItemDatas = null;
        mStatus = -1;
        mRealStatus = -1;
        mOrderId = null;
        mOrderParams = null;
        mBillFrom = -1;
        mActType = -1;
    }

    /**
     * Applied after a successful cancel instead of fetching the order again: the footer, the
     * bottom bar and the right button are all hidden.
     */
    private void refreshCanceledOrder(int newStatus, MGComplexBillData.StatusExtra statusExtra) {
        setHeaderCancled(statusExtra);
        hideFooter();
        hideBottomBar();
        mRightBtn.setVisibility(View.GONE);
    }

    private void refreshPaidOrder(int newStatus) {
        // Called when a pay-success event arrives in order mode. Like the cancel case, it changes
        // the UI locally without reloading.
        setHeaderPaid();
        hideFooter();
        hideBottomBar();
        mRightBtn.setVisibility(View.GONE);
    }

    private void needRefreshProfileData() {
    }

    public void hideBottomBar() {
        mBottomTip.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        mBottomTip.setVisibility(View.VISIBLE);
    }

    public void setTotalPriceTv(String totalPriceLb, String totalPrice, String imgUrl) {
        // Scales the bottom image to the screen width and keeps its aspect ratio. For example, a
        // 375×100 bitmap on a 1080-wide screen gets scale 2.88 and becomes 1080×288. On failure
        // the view stays visible with whatever it showed before.
        if (imgUrl != null && !imgUrl.equals("")) {
            mIvBottomImg.setVisibility(View.VISIBLE);
            ImageRequestUtils.requestBitmap(this, imgUrl, new ImageRequestUtils.OnRequestListener() {
                @Override
                public void onSuccess(Bitmap dstbmp) {
                    if (dstbmp != null) {
                        float bmpW = dstbmp.getWidth();
                        float screenW = ScreenTools.instance(MGBillAct.this).getScreenWidth();
                        float scale = screenW/bmpW;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        Bitmap bmp = Bitmap.createBitmap(dstbmp, 0, 0, dstbmp.getWidth(),
                                dstbmp.getHeight(), matrix, true);
                        mIvBottomImg.setImageBitmap(bmp);
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        } else {
            mIvBottomImg.setVisibility(View.GONE);
        }
        // An empty price leaves the previous label and price in place rather than clearing them.
        if (!TextUtils.isEmpty(totalPrice)) {
            mTotalPriceLbTv.setText(totalPriceLb);
            mTotalPriceTv.setText(totalPrice);
        }
    }

    public void setRemainTimeTv(String remainTimeTip) {
        // Null or empty hides both the clock icon and the text.
        if (!TextUtils.isEmpty(remainTimeTip)) {
            mCloclIcon.setVisibility(View.VISIBLE);
            mRemainTimeTv.setVisibility(View.VISIBLE);
            mRemainTimeTv.setText(remainTimeTip);
        } else {
            mCloclIcon.setVisibility(View.GONE);
            mRemainTimeTv.setVisibility(View.GONE);
        }
    }

    public void showCancelBtn() {
        // The right button is shown only in order mode. The dialog and its network callback are
        // created only on the first call.
        mRightBtn.setVisibility(isOrder(mActType) ? View.VISIBLE : View.INVISIBLE);
        mRightBtn.setText(getString(R.string.mgtrade_order_cancel_btn));
        if (mCancelOrderDialog == null) {
            MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(MGBillAct.this);

            builder.setSubTitleText(getString(R.string.mgtrade_cancel_order_title))
                    .inverseButton()
                    .setNegativeButtonText(getString(R.string.mgtrade_confirm))
                    .setPositiveButtonText(getString(R.string.mgtrade_think_moment));
            mCancelOrderDialog = builder.build();
            mCancelOrderDialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
                @Override
                public void onOKButtonClick(MGDialog mgDialog) {
                    // The callbacks do not check isDestory. On success the order is marked
                    // cancelled locally, a toast is shown and the order list is told to refresh.
                    // On failure a toast is shown and the page is left unchanged.
                    showProgress();
                    mgDialog.dismiss();
                    GoOrderApi.ins().cancelOrder(mOrderId, new ExtendableCallback<MGCancelOrderData.Result>() {
                        @Override
                        public void onSuccess(MGBaseData rawData, MGCancelOrderData.Result result) {
                            MGVegetaGlass.instance().event("0x17000014", "orderId", mOrderId);
                            hideProgress();
                            refreshCanceledOrder(1, result.getStatusExtra());
                            PinkToast.makeText(MGBillAct.this, R.string.mgtrade_order_cancel_success, Toast.LENGTH_SHORT).show();
                            tellOrderListPrepareRefresh();
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            hideProgress();
                            PinkToast.makeText(MGBillAct.this, R.string.mgtrade_order_cancel_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                @Override
                public void onCancelButtonClick(MGDialog mgDialog) {
                }
            });
        }

        // Replaces any earlier right-button listener, such as the delete one. The cancel dialog
        // was built above, so it is never null here.
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needRefreshProfileData();
                MGVegetaGlass.instance().event("0x17000013", "orderId", mOrderId);
                mCancelOrderDialog.show();
            }
        });
    }

    public void showDeleteBtn() {
        // Same right button as cancel, now labelled delete. A successful delete notifies the list
        // and finishes the activity.
        mRightBtn.setVisibility(isOrder(mActType) ? View.VISIBLE : View.INVISIBLE);
        mRightBtn.setText(getString(R.string.mgtrade_order_delete_btn));
        if (mDeleteDialog == null) {
            MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(MGBillAct.this);
            builder.inverseButton()
                    .setNegativeButtonText(getString(R.string.mgtrade_confirm))
                    .setPositiveButtonText(getString(R.string.mgtrade_think_moment))
                    .setSubTitleText(getString(R.string.mgtrade_delete_order_title));

            mDeleteDialog = builder.build();
            mDeleteDialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
                @Override
                public void onOKButtonClick(final MGDialog mgDialog) {
                    showProgress();
                    mgDialog.dismiss();
                    GoOrderApi.ins().deleteOrder(mOrderId, new ExtendableCallback<Object>() {
                        @Override
                        public void onSuccess(MGBaseData rawData, Object result) {
                            MGVegetaGlass.instance().event("0x17000007", "orderId", mOrderId);
                            hideProgress();
                            tellOrderListPrepareRefresh();
                            PinkToast.makeText(MGBillAct.this, R.string.mgtrade_order_delete_success, Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            hideProgress();
                            PinkToast.makeText(MGBillAct.this, R.string.mgtrade_order_delete_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onCancelButtonClick(MGDialog mgDialog) {
                }
            });
        }

        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needRefreshProfileData();
                MGVegetaGlass.instance().event("0x17000006", "orderId", mOrderId);
                mDeleteDialog.show();
            }
        });
    }

    // 通知订单列表刷新
    public void tellOrderListPrepareRefresh() {
        // Posted on the MGEvent bus with a fixed action key. Any subscriber for OrderListIntent
        // receives it.
        OrderListIntent intent = new OrderListIntent("key_order_tell_list");
        MGEvent.getBus().post(intent);
    }

    public void setModouData(ModouData data) {
        mModouData = data;
    }

    private void createOrderAndPay() {
        // The normal path runs the auth check. The boolean overload lets a caller skip it.
        createOrderAndPay(true);
    }

    private void createOrderAndPay(boolean checkHaigouAuth) {
        // Short-circuit order matters: checkHaigouAuthSuccess can show dialogs or submit auth, so
        // it runs only when init is finished and no order is being created.
        if (mIsInitFinished && !isCreatingOrPaying && (!checkHaigouAuth || checkHaigouAuthSuccess())) { // 没有处在创建订单中
            if (isBill(mActType) && getHeader() != null) { // 是新单页面
                String addressId = getHeader().getAddressId();
                // A bill needs an address. Without one the user gets a toast and the list scrolls
                // to the header, where the address is picked.
                if (TextUtils.isEmpty(addressId)) {
                    showMsg(getString(R.string.mgtrade_bill_no_address_toast));
                    scrollToTop();
                    return;
                }

                // An optional store id from the header is copied into the request only when
                // present.
                String storeId = getHeader().getXmStoreId();
                if (!TextUtils.isEmpty(storeId)) {
                    MGOrderParams orderParams = getOrderParams();
                    orderParams.setXmStoreId(storeId);
                }
            }

            // For presale items the footer's rule checkbox must be ticked. The list scrolls to the
            // bottom, where the rule is, and shows a toast.
            if (!isPreSaleRuleAgreed()) {
                scrollToBottom();
                PinkToast.makeText(this, "请阅读并勾选预售条款，再提交订单哦", Toast.LENGTH_SHORT).show();
                return;
            }

            if (mOrderId == null) { // 是新单页面，先创建订单
                showProgress();
                // The guard and the disabled button are set before the request, so a second tap
                // while it is in flight is ignored.
                isCreatingOrPaying = true;
                mBuyLayout.setEnabled(false);
                mBuyLayout.setClickable(false);

                // getOrderParams first merges the typed comments and the cart ptp values into
                // mOrderParams. Referrer and tracking fields are then added before sending.
                MGOrderParams orderParams = getOrderParams();
                if (orderParams != null) {
                    orderParams.setRefererURL(mReferUrl);
                    orderParams.setPtpCnt(Woodpecker.instance().getPtpCnt());
                    orderParams.setPtpURL(Woodpecker.instance().getPtpUrl());
                    orderParams.setPtpRef(Woodpecker.instance().getPtpRef());
                    MGVegetaGlass.instance().event("91015");
                    GoOrderApi.ins().createOrder(orderParams, new ExtendableCallback<MGCreateBillData.Result>() {
                        @Override
                        public void onSuccess(MGBaseData rawData, MGCreateBillData.Result result) {
                            MGVegetaGlass.instance().event("91016");
                            hideProgress();
                            // 跳转收银台并支付
                            ArrayList<String> payOrderIdList = new ArrayList<String>();
                            payOrderIdList.addAll(result.getPayOrderIds());
                            MGVegetaGlass.instance().event("0x1700000c");
                            // The guard stays set after success and is cleared only when the pay
                            // SDK reports that its jump is done, so the button stays off until the
                            // cashier desk has opened.
                            PaySDKUtil.instance().setOnJumpDoneListener(new PaySDKUtil.OnJumpDoneListener() {
                                @Override
                                public void onJumpDone() {
                                    isCreatingOrPaying = false;
                                    mBuyLayout.setEnabled(true);
                                    mBuyLayout.setClickable(true);
                                }
                            });
                            // Presale orders go to the presale desk and others to the normal one.
                            // Both get the modouUse value from the last bill result and
                            // TradeBizType.Bill.
                            if (mIsPreSale) {
                                mOnActPauseListener = PaySDKUtil.instance()
                                        .gotoPreSaleCashierDeskAct(MGBillAct.this, payOrderIdList,
                                                result.hasMultiShops, mModouData.modouUse, false, TradeBizType.Bill);
                            } else {
                                mOnActPauseListener = PaySDKUtil.instance()
                                        .gotoNormalCashierDesk(MGBillAct.this, payOrderIdList,
                                                result.hasMultiShops, mModouData.modouUse, false, TradeBizType.Bill);
                            }
                            CreateOrderIntent intent = new CreateOrderIntent("create_order_action");
                            MGEvent.getBus().post(intent);

                            tellOrderListPrepareRefresh();
                        }

                        // A failure only restores the button and the progress state; no message is
                        // shown here.
                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            isCreatingOrPaying = false;
                            mBuyLayout.setEnabled(true);
                            mBuyLayout.setClickable(true);
                            hideProgress();
                        }
                    });
                }
            } else { // 已在订单页面
                // For an existing order, its single pay order id is sent with a modou value of 0.
                // isWatchDog is true whenever mOrderId is non-empty, which on this branch means
                // any id except an empty string.
                ArrayList<String> payOrderIdList = new ArrayList<String>();
                payOrderIdList.add(mComplexBillData.getResult().getPayOrderId());
                MGVegetaGlass.instance().event("0x1700000c");
                boolean hasMultiShops = mComplexBillData.getResult().hasMultiShops;
                MGComplexBillData.Result orderResult = mComplexBillData.getResult();
                String extra = mOrderId;
                boolean isWatchDog = TextUtils.isEmpty(extra) ? false : true;
                // Only a first shop whose presale status is UN_PRE_PAY goes to the presale desk.
                // Every other order goes to the normal one.
                if (isUnPreSalePrePaid(orderResult)) {
                    mOnActPauseListener = PaySDKUtil.instance()
                            .gotoPreSaleCashierDeskAct(this, payOrderIdList, hasMultiShops, 0, isWatchDog, TradeBizType.Order);
                } else {
                    mOnActPauseListener = PaySDKUtil.instance()
                            .gotoNormalCashierDesk(this, payOrderIdList, hasMultiShops, 0, isWatchDog, TradeBizType.Order);
                }
            }
        }
    }

    private void tipShip() {
        // The first tap sends the request and later taps only show the cooldown toast. Every call
        // posts a reset after 3000 ms. For example, taps at 0 s and 2 s post resets at 3 s and 5
        // s, so sending works again from 3 s.
        if (mColdDown) {
            mColdDown = false;
            GoOrderApi.ins().tipShip(mOrderId, new ExtendableCallback<Object>() {
                @Override
                public void onSuccess(MGBaseData rawData, Object result) {
                    PinkToast.makeText(MGBillAct.this, getResources().getString(R.string.mgtrade_order_tip_ship), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    PinkToast.makeText(MGBillAct.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            PinkToast.makeText(this, getResources().getString(R.string.mgtrade_order_tip_ship_cd), Toast.LENGTH_SHORT).show();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mColdDown = true;
            }
        }, 3000); // 三秒倒计时
    }

    private void checkOrder() {
        // Works only for a loaded order. The confirm dialog is built once and reused.
        if (mOrderId != null) {
            if (mCheckOrderDailog == null) {
                MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(this);
                builder.setSubTitleText(getString(R.string.mgtrade_pay_check_order))
                        .setPositiveButtonText(getString(R.string.mgtrade_confirm))
                        .setNegativeButtonText(getString(R.string.mgtrade_cancel));
                mCheckOrderDailog = builder.build();
                mCheckOrderDailog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
                    @Override
                    public void onOKButtonClick(MGDialog mgDialog) {
                        mgDialog.dismiss();
                        GoOrderApi.ins().checkOrder(mOrderId, new ExtendableCallback<Object>() {
                            @Override
                            public void onSuccess(MGBaseData rawData, Object result) {
                                // Only when BaseApi.checkData accepts the raw response does the
                                // order list get notified, the order reload, and the first-comment
                                // page open. Failures are ignored.
                                if (BaseApi.checkData(rawData)) {
                                    tellOrderListPrepareRefresh();
                                    refreshOrderData(mOrderId, mStatus);
                                    commentOrder(true);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String errorMsg) {
                            }
                        });
                    }

                    @Override
                    public void onCancelButtonClick(MGDialog mgDialog) {
                    }
                });
            }
            mCheckOrderDailog.show();
        }
    }

    private void commentOrder(boolean bFirstComment) {
        // true opens the first comment page for mOrderId, and false opens the append-comment page.
        if (bFirstComment) {
            OrderNavigator.openOrderComment(this, mOrderId);
        } else {
            OrderNavigator.openAppendOrderComment(this, mOrderId);
        }
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Subscribe
    public void onEvent(Intent intent) {
        if (intent.getAction().equals("action_success") ||
                intent.getAction().equals("action_close") ||
                intent.getAction().equals("action_fail")) {
            tellOrderListPrepareRefresh();
            this.finish();
        } else if (intent.getAction().equals("action_pay_result")) {
            boolean isSuccess = intent.getBooleanExtra("result", false);
            // In bill mode both pay outcomes close this page and open the order list, passing 2
            // after success and 1 after failure. In order mode only success matters, and it
            // updates the page locally.
            if (isBill(mActType)) { // 新单页面
                if (isSuccess) { // 支付成功
                    finish();
                    OrderNavigator.openOrderList(this, 2);
                } else { // 支付失败
                    finish();
                    OrderNavigator.openOrderList(this, 1);
                }
            } else if (isOrder(mActType)) { // 订单页面
                if (isSuccess) { // 支付成功
                    tellOrderListPrepareRefresh();
                    refreshPaidOrder(2);
                }
            }
        } else if (intent.getAction().equals("refresh order")) {
            if (isOrder(mActType)) {
                refreshOrderData();
            }
        } else if (intent.getAction().equals("APPEND_COMMENT_COMPLETE")
                || intent.getAction().equals("COMMENT_COMPLETE")) {
            updateForCommentOrder();
        }
    }

    public void refreshBillDataFromServer() {
        // Re-sends the current mOrderParams, so every edit (delivery, promotion, count, site
        // promotion, address) travels in one request. Order mode has no params, so nothing is sent
        // there.
        if (mOrderParams != null) {
            showProgress();
            GoOrderApi.ins().initOrder(mOrderParams,
                    new ExtendableCallback<MGComplexBillData.Result>() {
                        @Override
                        public void onSuccess(MGBaseData rawData, MGComplexBillData.Result result) {
                            if (!isDestory()) {
                                hideProgress();
                                MGComplexBillData billData = new MGComplexBillData(result);
                                refreshBill(billData);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            if (!isDestory()) {
                                hideProgress();
                            }
                        }
                    }, null);
        }
    }

    /**
     * Updates data and visible rows in place instead of resetting the adapter, so rows are patched
     * rather than rebuilt. updateBillParams runs first so that mOrderParams matches the new
     * defaults.
     */
    private void refreshBill(MGComplexBillData billData) {
        mComplexBillData = billData;
        updateBillParams(billData.getResult());

        //update bottomBoard
        updateBottomPrice(billData.getResult());

        //update ListView's shopsData
        mAdapter.setDataWithoutNotify(mComplexBillData);

        //update ListView's items
        int listItemCount = mListView.getChildCount();
        List<MGComplexBillData.Shops> newShops = billData.getResult().getShops();
        // Only the list's attached children are patched. The row tag holds the shop index, and the
        // header and footer have no tag, so they are skipped.
        for (int i = 0; i < listItemCount; i++) {
            View listItemView = mListView.getChildAt(i);
            Object itemTag = listItemView.getTag(R.id.bill_list_item_tag);
            if (itemTag != null) {
                int listPos = (Integer) itemTag;
                MGComplexBillData.Shops shops = newShops.get(listPos);

                //shopPrice
                TextView shopPriceTv = (TextView) listItemView.findViewById(R.id.shop_price);
                PreSale preSale = shops.getPreSale();
                // Presale shops show their pre-pay text in place of the final price.
                if (preSale != null && !TextUtils.isEmpty(preSale.getPrePayStr())) {
                    shopPriceTv.setText(preSale.getPrePayStr());
                } else {
                    shopPriceTv.setText(Html.fromHtml(HtmlTools.makeHtmlStr(
                            shops.getPrice().getFinalPrice(), getResources()
                                    .getColor(R.color.gotrade_yellow_color))));
                }
                //delivery
                TextView deliveryTv = (TextView) listItemView.findViewById(R.id.delivery);
                String deliveryId = shops.getDelivery().getDefaultId();

                // The delivery name is found by matching the default id against the list. With no
                // match the name stays null and the text is cleared. Both texts are written only
                // in bill mode, status 10.
                if (!TextUtils.isEmpty(deliveryId)) {
                    String defaultDeliveryName = null;
                    List<MGComplexBillData.DeliveryListItem> deliveryListData = shops.getDelivery().getList();
                    for (MGComplexBillData.DeliveryListItem deliveryListItem : deliveryListData) {
                        if (deliveryId.equals(deliveryListItem.getId())) {
                            defaultDeliveryName = deliveryListItem.getName();
                            break;
                        }
                    }

                    if (mRealStatus == 10) {
                        TextView defaultDeliveryNameTv = (TextView) listItemView
                                .findViewById(R.id.delivery_com_name);
                        defaultDeliveryNameTv.setText(defaultDeliveryName);
                        deliveryTv.setText(shops.getDeliveryStr());
                    }
                }

                //shopSelfpriv
                TextView shopSelfPrivTv = (TextView) listItemView.findViewById(R.id.shop_self_privilege);
                RelativeLayout shopSelfPrivRl = (RelativeLayout) listItemView.findViewById(R.id.shop_self_privilege_ly);
                String shopProId = shops.getShopPro().getDefaultId();
                List<MGComplexBillData.ShopProListItem> shopProListData = shops.getShopPro().getList();
                // The promotion row is hidden when the default id is null, or when it is "-1" and
                // the list has exactly one entry. For example, "-1" with three entries still looks
                // up the info for "-1" and shows the row if that info is non-empty.
                if (shopProId != null) {
                    if (!"-1".equals(shopProId) || shopProListData.size() != 1) {

                        String shopProInfo = null;
                        for (MGComplexBillData.ShopProListItem shopProListItem : shopProListData) {
                            if (shopProId.equals(shopProListItem.getId())) {
                                shopProInfo = shopProListItem.getInfo();
                                break;
                            }
                        }

                        if (!TextUtils.isEmpty(shopProInfo)) {
                            shopSelfPrivTv.setText(shopProInfo);
                            shopSelfPrivRl.setVisibility(View.VISIBLE);
                        } else {
                            shopSelfPrivRl.setVisibility(View.GONE);
                        }
                    } else {
                        shopSelfPrivRl.setVisibility(View.GONE);
                    }
                } else {
                    shopSelfPrivRl.setVisibility(View.GONE);
                }

                //shop tariff
                View tariffLy = listItemView.findViewById(R.id.tariff_ly);
                TextView tariffTv = (TextView) listItemView.findViewById(R.id.tariff);
                View tariffPriceBlock = listItemView.findViewById(R.id.tariff_price_block);
                // No tariff hides the block. A tariff without a current amount shows only its
                // description. Otherwise the description, the struck-through original amount and
                // the current amount are shown.
                if (shops.getTariff() == null) {
                    tariffLy.setVisibility(View.GONE);
                }
                else {
                    tariffLy.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(shops.getTariff().getCurrentAmount())) { //没有priceBlock
                        tariffTv.setVisibility(View.VISIBLE);
                        tariffPriceBlock.setVisibility(View.GONE);
                        tariffTv.setText(shops.getTariff().getDesc());
                    } else {
                        ((TextView) tariffLy.findViewById(R.id.desc)).setText(shops.getTariff().getDesc());
                        //originAmount
                        ((TextView) tariffLy.findViewById(R.id.origin_amount)).setText(shops.getTariff().getOriginAmount());
                        ((TextView) tariffLy.findViewById(R.id.origin_amount)).getPaint().setStrikeThruText(true);
                        //curAmount
                        ((TextView) tariffLy.findViewById(R.id.current_amount)).setText(shops.getTariff().getCurrentAmount());

                        tariffTv.setVisibility(View.GONE);
                        tariffPriceBlock.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        //setFooterData
        if (mBillFooterView != null) {
            // The footer's coupon and modou values are refreshed, and the popup is rebuilt with
            // the new site-promotion list and default.
            SitePro site = mComplexBillData.getResult().getSitePro();
            mBillFooterView.refreshCoupon(site, mComplexBillData.getResult().getModou());
            initBillSitePop(site);
        }
    }

    private void updateBillParams(MGComplexBillData.Result result) {
        // Matches the server's shops to mOrderParams by position, so the server list must not be
        // longer than the request's shop list. The skus of each shop are rebuilt from the server's
        // values, because the server can change counts.
        if (result != null) {
            mOrderParams.setSiteProId(result.getSitePro().getDefaultId());

            List<MGComplexBillData.Shops> shopsList = result.getShops();
            for (int i = 0; i < shopsList.size(); i++) {
                MGComplexBillData.Shops newShops = shopsList.get(i);
                MGOrderParams.Shops paramStoreShops = mOrderParams.getShops().get(i);
                List<SkuData> newShopsSkus = newShops.getSkus();
                paramStoreShops.setSkus(new ArrayList<MGOrderParams.Skus>());

                for (int j = 0; j < newShopsSkus.size(); j++) {
                    MGOrderParams.Skus paramSkus = new MGOrderParams.Skus();
                    SkuData newSkus = newShopsSkus.get(j);
                    paramSkus.setStockId(newSkus.getStockId());
                    paramSkus.number = newSkus.number;
                    paramSkus.setPtp(newSkus.getPtp());
                    paramStoreShops.getSkus().add(paramSkus);
                }

                paramStoreShops.setShopProId(newShops.getShopPro().getDefaultId());
                paramStoreShops.setDeliveryId(newShops.getDelivery().getDefaultId());
            }

            // Modou usage goes into both the request and mModouData, so the next initOrder or
            // cashier call uses the server's value.
            mOrderParams.modouUse = result.getModou().modouUse;
            setModouData(result.getModou());
        }
    }

    private void setBillShopParams(int shopPos, String shopChangeId, int paramsFlag) {
        // Any flag other than the two constants is ignored and nothing changes.
        switch (paramsFlag) {
            case ADD_DELIVERY_PARAMS:
                mOrderParams.getShops().get(shopPos).setDeliveryId(shopChangeId);
                break;
            case ADD_SHOPPRO_PARAMS:
                mOrderParams.getShops().get(shopPos).setShopProId(shopChangeId);
                break;
        }
    }

    private void setShopSkuNum(int shopIndex, int skuIndex, int newNum) {
        // Sets the absolute count for one sku. The indexes come straight from the adapter and must
        // exist in mOrderParams.
        mOrderParams.getShops().get(shopIndex).getSkus().get(skuIndex).number = newNum;
    }

    /**
     * Used by the quiet order reload. Status, frame, bottom board and countdown are redone, but
     * the header, footer and adapter listeners set in initOrder are kept.
     */
    private void refreshViewsBy(MGComplexBillData billData) {
        mComplexBillData = billData;
        if (isOrder(mActType)) {
            mRealStatus = mComplexBillData.getResult().getStatus();
        } else {
            mRealStatus = 10;
        }
        parseIsPreSaleFrom(billData);
        mAdapter.setRealStatus(mRealStatus);
        mAdapter.setData(mComplexBillData);
        initActFrame();
        initBottomBoard(mComplexBillData.getResult());
        startTimeCountOnBottomBoard();
    }

    private void getOrderDeletableFromServer() {
        GoOrderApi.ins().getOrderDeletable(mOrderId, new ExtendableCallback<MGOrderStatusData.Result>() {
            @Override
            public void onSuccess(MGBaseData rawData, MGOrderStatusData.Result result) {
                // The delete button appears only when the server says the order can be deleted and
                // the activity is still alive.
                if (!isDestory() && result.canDelete) {
                    showDeleteBtn();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
            }
        });
    }

    private void startTimeCountOnBottomBoard() {
        // Counting runs only with data, with no refund in progress and with a positive delayTime.
        // In order mode the status must also be 0 or 3. Every other case hides the timer. In bill
        // mode status 10 passes the status test.
        if (mTimeCounter != null) {
            TimeCounter2.cancel(mTimeCounter);
        }
        if (mComplexBillData == null) {
            setRemainTimeTv(null);
        } else {
            MGComplexBillData.StatusExtra statusExtra = mComplexBillData.getResult()
                    .getStatusExtra();
            if (statusExtra.anyInRefund || statusExtra.delayTime <= 0) {
                setRemainTimeTv(null);
            } else if (isOrder(mActType)
                    && (mRealStatus != 0 && mRealStatus != 3)) {
                setRemainTimeTv(null);
            } else {
                TimeCounter2.Builder builder = new TimeCounter2.Builder();
                builder.setCreateTime(statusExtra.createdTime)
                        . setUnit(TimeCounter2.TimeUnit2.DAY)
                        . setDelayTime(statusExtra.delayTime)
                        . setCountInterval(TIME_COUNT_PERIOD)
                        . setMode(TimeCounter2.TimeMode.MODE24)
                        . setListener(getCounterListener());
                mTimeCounter = builder.build();
                TimeCounter2.start(mTimeCounter);
            }
        }
    }

    private TimeCounter2.TimeCounterListener getCounterListener() {
        return new TimeCounter2.TimeCounterListener() {
            @Override
            public void onTimeCounterError() {
                if (!isDestory()) {
                    // On a counter error the text shows zero seconds plus the status suffix.
                    setRemainTimeTv(getRemainString("0秒"));
                }
            }

            @Override
            public void onTimeCounterTick(String numberMills, String day, String hour, String minute,
                    String second) {
                if (!isDestory()) {
                    setRemainTimeTv(getRemainString(day, hour, minute, second));
                }
            }

            @Override
            public void onTimeCounterEnd(String numberMills, String day, String hour, String minute,
                    String second) {
                if (!isDestory()) {
                    setRemainTimeTv(getRemainString(day, hour, minute, second));
                }
            }
        };
    }

    private String getRemainString(String timeText) {
        return timeText + getTailRemainString();
    }

    private String getRemainString(String day, String hour, String minute, String second) {
        String timeText;
        // A day value of "-1" or "00" switches to hours, minutes and seconds. For example, day
        // "02", hour "05", minute "30" gives "02天05时30分", while day "00", hour "01", minute "02",
        // second "03" gives "01时02分03秒". The status suffix is added to both.
        if (day.equals("-1") || day.equals("00")) {
            timeText = hour + "时" + minute + "分" + second + "秒";
        } else {
            timeText = day + "天" + hour + "时" + minute + "分";
        }

        return timeText + getTailRemainString();
    }

    private String getTailRemainString() {
        String tailRemainTimeTip = "";
        // Status 0 and status 3 each get their own suffix string. Any other status gets an empty
        // one.
        if (mRealStatus == 0) { // 未支付
            tailRemainTimeTip = getResources().getString(R.string.mgtrade_bill_remain_2);
        } else if (mRealStatus == 3) { // 已发货
            tailRemainTimeTip = getResources().getString(R.string.mgtrade_bill_remain_3);
        }
        return tailRemainTimeTip;
    }

    private void initOrderExtraTv(String extra) {
        // Empty text leaves the view as it was, so an extra shown earlier stays visible.
        if (!TextUtils.isEmpty(extra)) {
            mOrderExtraTv.setVisibility(View.VISIBLE);
            mOrderExtraTv.setText(extra);
        }
    }

    private void initHeaderAndFooter() {
        if (!isDestory()) {
            // The address comes from the server result. In bill mode an address without a real
            // name counts as no address.
            mAddressData = mComplexBillData.getResult().getAddress();
            if (isBill(mActType) && TextUtils.isEmpty(mAddressData.getRealName())) {
                mAddressData = null;
            }
            MGComplexBillData.DeliveryInfo deliveryInfo = null;
            // The delivery info of the first shop, if any, is passed to the header.
            if (!mComplexBillData.getResult().getShops().isEmpty()) {
                deliveryInfo = mComplexBillData.getResult().getShops().get(0).getDeliveryInfo();
            }

            mBillHeaderView.setVisibility(View.VISIBLE);
            mBillHeaderView.initViews(mComplexBillData, mAddressData,
                    mRealStatus, deliveryInfo);
            setAddressClickListener(mAddressData);

            final SitePro sitePro = mComplexBillData.getResult().getSitePro();
            mBillFooterView.setVisibility(View.VISIBLE);
            mBillFooterView.initViews(mComplexBillData, mRealStatus, false);
            // The site-promotion popup and its click handler exist only in bill mode. A click dims
            // the page with the shadow view and opens the popup anchored to the list. Dismissing
            // the popup removes the shadow.
            if (mRealStatus == 10) {
                initBillSitePop(sitePro);
                mBillFooterView.setOnSiteProClickLintener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isDestory()) {
                            showShadowView();
                        }
                        mBillSitePop.showPopWindow(mListView);
                    }
                });
            }
        }
    }

    private void initBillSitePop(final SitePro sitePro) {
        // A new popup is built on every call, filled with the formatted site-promotion list and
        // preselecting the default id.
        mBillSitePop = new MGBillPop(MGBillAct.this,
                getString(R.string.mgtrade_bill_coupon_title),
                MGBillPop.formatSiteProData(sitePro.getList()),
                sitePro.getDefaultId());
        mBillSitePop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyValueData keyValueData = (KeyValueData) parent.getAdapter().getItem(position);
                // Picking the option already selected only closes the popup. A new pick updates
                // the footer, the selection and the request, then refreshes. For example, moving
                // from "-1" to "A" sends siteProId "A" and marks the footer as selected, while
                // moving back to "-1" marks it unselected.
                if (!keyValueData.getId().equals(mBillSitePop.getSelectedId())) {
                    mBillFooterView.setSiteProInfoWithId(keyValueData.getId(), sitePro.getList(), true);
                    mBillSitePop.setSelectedId(keyValueData.getId());
                    mOrderParams.setSiteProId(keyValueData.getId());
                    refreshBillDataFromServer(); // 刷新
                    if (!(mBillSitePop.getSelectedId().equals("-1"))) {
                        mBillFooterView.setSiteProSelect(true);
                    } else {
                        mBillFooterView.setSiteProSelect(false);
                    }
                }
                mBillSitePop.hidePopWindow();
            }
        });

        mBillSitePop.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!isDestory()) {
                    hideShadowView();
                }
            }
        });
    }

    private void initStateBill() {
        // Bill mode: the bottom bar shows the new-order label, and a click runs createOrderAndPay.
        showBottomBar();
        // bottomboard
        mBuyButton.setText(getResources().getString(
                R.string.mgtrade_bill_new_order));
        mBuyLayout.setEnabled(true);
        mBuyLayout.setVisibility(View.VISIBLE);
        mBuyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needRefreshProfileData();
                createOrderAndPay();
            }
        });
    }

    private void initStatusNotPaid() {
        // Unpaid orders can be cancelled by default, and the presale state below can turn that
        // off.
        boolean showCancel = true;
        initOrderExtraTv(mComplexBillData.getResult().getExtra());
        showBottomBar();
        mBuyLayout.setEnabled(true);
        mBuyLayout.setVisibility(View.VISIBLE);
        mBuyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needRefreshProfileData();
                createOrderAndPay();
            }
        });

        String preSaleStatus;
        List<MGComplexBillData.Shops> shopsList = mComplexBillData.getResult().getShops();
        // Only the first shop's presale status is read.
        if (mIsPreSale) {
            preSaleStatus = shopsList.get(0).getPreSale().getStatus();
        } else {
            preSaleStatus = null;
        }

        // No presale status gives the standard pay label. UN_PRE_PAY gives a deposit label.
        // WAITING_TAIL_PAY_OPEN hides the bar and blocks cancelling. UN_TAIL_PAY gives a balance
        // label and blocks cancelling. Any other status keeps the previous label and allows
        // cancelling.
        if (TextUtils.isEmpty(preSaleStatus)) {
            mBuyButton.setText(getResources().getString(R.string.mgtrade_bill_pay));
        } else if (preSaleStatus.equals("UN_PRE_PAY")) {
            mBuyButton.setText("付定金");
        } else if (preSaleStatus.equals("WAITING_TAIL_PAY_OPEN")) {
            hideBottomBar();
            showCancel = false;
        } else if (preSaleStatus.equals("UN_TAIL_PAY")) {
            mBuyButton.setText("付尾款");
            showCancel = false;
        }

        if (showCancel) {
            showCancelBtn();
        }
    }

    private void initStatusPaid() {
        // The button sends a shipping reminder through tipShip, which limits repeats with its
        // cooldown.
        showBottomBar();
        mBuyButton.setText(R.string.mgtrade_bill_tip_ship);
        mBuyLayout.setEnabled(true);
        mBuyLayout.setVisibility(View.VISIBLE);
        mBuyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needRefreshProfileData();
                tipShip();
            }
        });
    }

    private void initStatusShipped() {
        // The button opens the check-order dialog, which confirms receipt and then leads to
        // commenting.
        showBottomBar();
        mBuyButton.setText(R.string.mgtrade_bill_check);
        mBuyLayout.setEnabled(true);
        mBuyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MGVegetaGlass.instance().event("0x1700000d", "orderId", mOrderId);
                checkOrder();
            }
        });
    }

    private void initStatusShippedNoCheck() {
        // This status has no bottom action, so the bar is hidden.
        hideBottomBar();
    }

    private void initStatusCanceled() {
        // The bar is hidden, and the server is asked whether the delete button should appear.
        hideBottomBar();
        getOrderDeletableFromServer();
    }

    private void initStatusComment() {
        // A first rating takes priority over an appended comment. When neither is allowed, the bar
        // is hidden and the button is disabled.
        if (mComplexBillData.getResult().isCanRate()) {
            showBottomBar();
            mBuyButton.setText(R.string.mgtrade_order_comment_immediately);
            mBuyLayout.setEnabled(true);
            mBuyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needRefreshProfileData();
                    MGVegetaGlass.instance().event("0x1700000e", "orderId", mOrderId);
                    commentOrder(true);
                }
            });
        } else if (mComplexBillData.getResult().isCanAppend()) {
            showBottomBar();
            // button-2
            mBuyButton.setText(R.string.mgtrade_append_order_comment_title);
            mBuyLayout.setEnabled(true);
            mBuyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needRefreshProfileData();
                    MGVegetaGlass.instance().event("0x1700000f", "orderId", mOrderId);
                    commentOrder(false);
                }
            });
        } else {
            hideBottomBar();
            // button-3
            mBuyLayout.setEnabled(false);
            mBuyButton.setText(R.string.mgtrade_order_comment_already_comment);
        }
    }

    private void initActFrame() {
        // Each status value selects its own bottom-bar setup, and 4 and 5 share the comment setup.
        // An unlisted status leaves the bottom bar as it was, but the layout is still made
        // visible.
        switch (mRealStatus) {
            case 10:
                initStateBill();
                break;
            case 0:
                initStatusNotPaid();
                break;
            case 3:
                initStatusShipped();
                break;
            case 4:
            case 5:
                initStatusComment();
                break;
            case 2:
                initStatusPaid();
                break;
            case 1:
                initStatusCanceled();
                break;
            case 31:
                initStatusShippedNoCheck();
                break;
            default:
                break;
        }
        mBillLayout.setVisibility(View.VISIBLE);
    }

    private void initBottomBoard(MGComplexBillData.Result orderData) {
        if (!isDestory()) {
            if (mBillFooterView != null) {
                // The presale rule checkbox appears only for a presale bill. isPreSaleRuleAgreed
                // checks it in the same case.
                mBillFooterView.showPreSaleRule(isBill(mActType) && mIsPreSale);
            }
            updateBottomPrice(orderData);
            // In order mode, a status other than 0 or 3 with a refund in progress hides the timer
            // here as well.
            if (isOrder(mActType)
                    && (mRealStatus != 0 && mRealStatus != 3)
                    && orderData.getStatusExtra().anyInRefund) {
                setRemainTimeTv(null);
            }
        }
    }

    private void updateBottomPrice(MGComplexBillData.Result orderData) {
        Price price = orderData.getPrice();
        // A presale bill shows a deposit label with the first shop's pre-pay text. Every other
        // case shows the total label with the final price. An empty or missing value leaves the
        // previous text.
        if (isBill(mActType) && mIsPreSale) {
            List<MGComplexBillData.Shops> shopsList = orderData.getShops();
            if (shopsList != null && !shopsList.isEmpty()) {
                PreSale preSale = shopsList.get(0).getPreSale();
                if (preSale != null) {
                    String finalPrice = preSale.getPrePayStr();
                    if (!TextUtils.isEmpty(finalPrice)) {
                        setTotalPriceTv("定金：", finalPrice, orderData.getSiteUrl());
                    }
                }
            }
        } else {
            if (price != null) {
                String finalPrice = price.getFinalPrice();
                if (!TextUtils.isEmpty(finalPrice)) {
                    String allPriceTv = getResources().getString(R.string.mgtrade_bill_all_price);
                    setTotalPriceTv(allPriceTv, finalPrice, orderData.getSiteUrl());
                }
            }
        }
    }

    public MGOrderParams getOrderParams() {
        // Creates empty params when none exist, so callers always get an object.
        if (mOrderParams == null) {
            mOrderParams = new MGOrderParams();
        }

        List<MGOrderParams.Shops> shopsParamsList = mOrderParams.getShops();
        // Comments are keyed by shop index in the SparseArray, and a shop with no entry gets a
        // null comment. The cart's ptp values are copied back over the ones taken from the server,
        // but only when the shop's sku count matches the cart. This needs a cart entry for every
        // shop.
        SparseArray<String> layoutList = mAdapter.getComments();
        for (int i = 0; i < shopsParamsList.size(); i++) {
            shopsParamsList.get(i).setComment(layoutList.get(i));
            MGCartListData.MGCartItemData cartItem = mCartItemDatas.get(i);
            if (shopsParamsList.get(i).getSkus().size() == cartItem.getSkus().size()) {
                for (int j = 0; j < cartItem.getSkus().size(); j++) {
                    SkuData sku = cartItem.getSkus().get(j);
                    shopsParamsList.get(i).getSkus().get(j).setPtp(sku.getPtp());
                }
            }
        }

        return mOrderParams;
    }

    public void scrollToTop() {
        // Posted 120 ms later to the list, then scrolls smoothly to the first position, where the
        // header with the address is.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollToPosition(0);
            }
        }, 120);
    }

    public void scrollToBottom() {
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Integer.MAX_VALUE is passed as a position beyond the last row, to reach the
                // footer with the presale rule.
                mListView.smoothScrollToPosition(Integer.MAX_VALUE);
            }
        }, 120);
    }

    public void refreshOrderData() {
        refreshOrderData(mOrderId, mStatus);
    }

    public void refreshOrderData(final String orderId, int status) {
        // Stores the id and status, then reloads without a progress indicator. Failures are
        // ignored and the page keeps its old state.
        if (!TextUtils.isEmpty(orderId)) {
            mOrderId = orderId;
            mStatus = status;
            GoOrderApi.ins().getOrderDetail(mStatus, orderId,
                    new ExtendableCallback<MGComplexBillData.Result>() {
                        @Override
                        public void onSuccess(MGBaseData rawData, MGComplexBillData.Result result) {
                            if (!isDestory()) {
                                MGComplexBillData billData = new MGComplexBillData(result);
                                refreshViewsBy(billData);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                        }
                    });
        }
    }

    public void setHeaderCancled(MGComplexBillData.StatusExtra statusExtra) {
        if (TextUtils.isEmpty(statusExtra.getStatusTitle())) {
            statusExtra = new MGComplexBillData.StatusExtra();
            if (!isDestory()) {
                statusExtra.setStatusTitle(getResources().getString(
                        R.string.mgtrade_order_header_title_cancled));
                statusExtra.setStatusMessage(getResources().getString(
                        R.string.mgtrade_order_header_message_cancled));
            }
        }
    }

    public void setHeaderPaid() {
        MGComplexBillData.StatusExtra statusExtra = new MGComplexBillData.StatusExtra();
        if (!isDestory()) {
            statusExtra.setStatusTitle(getResources().getString(
                    R.string.mgtrade_order_header_title_paid));
            statusExtra.setStatusMessage(getResources().getString(
                    R.string.mgtrade_order_header_message_paid));
        }
    }

    private void hideFooter() {
        mBillFooterView.setVisibility(View.GONE);
    }

    public MGBillHeaderView getHeader() {
        return mBillHeaderView;
    }

    public MGBillFooterView getFooter() {
        return mBillFooterView;
    }

    /**
     * After resetData, mActType is -1, which matches neither mode.
     */
    private boolean isBill(int actType) {
        return actType == STATE_BILL;
    }

    private boolean isOrder(int actType) {
        return actType == STATE_ORDER;
    }

    private int parseStateFrom(Intent intent) {
        // A missing extra means order mode.
        return intent.getIntExtra("key_complexbillact_type",
                STATE_ORDER);
    }

    private MGPageVelocityTrack createNewTrackBy(int actType) {
        // The tracker page URL follows the mode passed in.
        return new MGPageVelocityTrack(isBill(actType) ? ITradeService.PageUrl.BILL_URL
                : ITradeService.PageUrl.ORDER_URL);
    }

    private AddressData getAddressData() {
        // In bill mode this is the chosen address. In order mode it is the server's address, or
        // null before data has loaded.
        return isBill(mActType) ? mAddressData
                : (mComplexBillData == null) ? null :
                        mComplexBillData.getResult().getAddress();
    }

    private View.OnClickListener mAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MGVegetaGlass.instance().event("0x17000001");
            String receiverId = mAddressData != null ? mAddressData.getAddressId() : "";
            OrderNavigator.openBillAddressList(MGBillAct.this, mAddressData != null ? mAddressData.getLongAddressId() : -1);
        }
    };

    /**
     * No address opens the address detail page to add one. An existing address opens the address
     * list to change it.
     */
    private void setAddressClickListener(AddressData addressData) {
        if(mBillHeaderView != null) {
            if (addressData == null) {
                mBillHeaderView
                        .setOnEmptyAddressClickListener(mEmptyAddressClickListener);
            } else {
                mBillHeaderView.setOnAddressClickListener(mAddressClickListener);
            }
        }
    }

    private View.OnClickListener mEmptyAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the address detail page with no address, to create one, only while the
            // activity is alive.
            if (!isDestory()) {
                MGVegetaGlass.instance().event("0x17000001");
                OrderNavigator.openAddressDetail(MGBillAct.this, null);
            }
        }
    };

    /**
     * Dialogs created on first use and then reused.
     */
    private MGDialog mHaigouAuthPop = null;

    private MGDialog mNameNotMatchPop = null;

    /**
     * Set only by parseIsPreSaleFrom, from the first shop.
     */
    private boolean mIsPreSale = false;

    private void showGuidePop() {
        // The guide text is taken from the data at the time of the first call. Later calls show
        // the same dialog even if the data has changed since.
        if(mHaigouAuthPop == null) {
            MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(MGBillAct.this);
            builder.setSubTitleText(mComplexBillData.getResult().getAuthInfoTips().getGuideInfo())
                    .setPositiveButtonText(getString(R.string.mgtrade_auth_check_pop_cancle));

            mHaigouAuthPop = builder.build();
            mHaigouAuthPop.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
                @Override
                public void onOKButtonClick(MGDialog mgDialog) {
                    mgDialog.dismiss();
                }

                @Override
                public void onCancelButtonClick(MGDialog mgDialog) {
                    mgDialog.dismiss();
                }
            });
        }
        mHaigouAuthPop.show();
    }

    private void showNameNotMatchPop() {
        if (mNameNotMatchPop == null) {
            MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(MGBillAct.this);
            builder.setSubTitleText(getString(R.string.mgtrade_auth_check_name_not_match))
                    .setPositiveButtonText(getString(R.string.mgtrade_confirm));

            mNameNotMatchPop = builder.build();
            mNameNotMatchPop.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
                @Override
                public void onOKButtonClick(MGDialog mgDialog) {
                    mgDialog.dismiss();
                }

                @Override
                public void onCancelButtonClick(MGDialog mgDialog) {
                    mgDialog.dismiss();
                }
            });
        }
        mNameNotMatchPop.show();
    }

    /**
     * Maps header auth codes to outcomes. Code 8 submits auth and lets the order continue. Codes
     * -1 and 1 open dialogs, and 2–5 and 7 show toasts, and all of these block. Code 0 (no header)
     * and any unlisted code let the order continue. For example, 3 shows the empty-number toast
     * and returns false.
     */
    private boolean checkHaigouAuthSuccess() {
        boolean isSuccess = true;
        int authCode = checkAuth();
        switch (authCode) {
            case -1:
                showNameNotMatchPop();
                isSuccess = false;
                break;
            case 1:
                showGuidePop();
                isSuccess = false;
                break;
            case 2:
                PinkToast.makeText(this, R.string.mgtrade_auth_check_empty_name, Toast.LENGTH_SHORT).show();
                isSuccess = false;
                break;
            case 3:
                PinkToast.makeText(this, R.string.mgtrade_auth_check_empty_num, Toast.LENGTH_SHORT).show();
                isSuccess = false;
                break;
            case 4:
                PinkToast.makeText(this, R.string.mgtrade_auth_check_error_num, Toast.LENGTH_SHORT).show();
                isSuccess = false;
                break;
            case 5:
                PinkToast.makeText(this, R.string.mgtrade_auth_check_lost_photo, Toast.LENGTH_SHORT).show();
                isSuccess = false;
                break;
            case 7:
                PinkToast.makeText(this, R.string.mgtrade_auth_check_name_not_match, Toast.LENGTH_SHORT).show();
                isSuccess = false;
                break;
            case 8:
                authSubmit();
                isSuccess = true;
                break;
        }
        return isSuccess;
    }

    public int checkAuth() {
        // Returns 0 when there is no header, which checkHaigouAuthSuccess treats as passing.
        return mBillHeaderView != null ? mBillHeaderView.checkAuth() : 0;
    }

    public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result that is not a comment or address code is passed on to the header.
        if(mBillHeaderView != null) {
            mBillHeaderView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void authSubmit() {
        if(mBillHeaderView != null) {
            mBillHeaderView.authSubmit();
        }
    }

    private boolean parseIsPreSaleFrom(MGComplexBillData billData) {
        // Presale is decided by the first shop alone. An empty or null shop list means not
        // presale.
        List<MGComplexBillData.Shops> shops = billData.getResult().getShops();
        if (shops != null && !shops.isEmpty()) {
            PreSale preSale = shops.get(0).getPreSale();
            mIsPreSale = preSale != null;
        } else {
            mIsPreSale = false;
        }

        return mIsPreSale;
    }

    private boolean isUnPreSalePrePaid(MGComplexBillData.Result orderResult) {
        PreSale preSale;
        if (orderResult.getShops() != null && !orderResult.getShops().isEmpty()) {
            preSale = orderResult.getShops().get(0).getPreSale();
        } else {
            preSale = null;
        }
        // True only when the first shop has presale data whose status is exactly UN_PRE_PAY.
        return preSale != null && "UN_PRE_PAY".equals(preSale.getStatus());
    }

    public boolean isPreSaleRuleAgreed() {
        // Orders that are not presale always count as agreed. Presale orders depend on the
        // footer's checkbox.
        return !mIsPreSale || mBillFooterView.isPreSaleRuleAgreed();
    }
}
