/*
 * Order-confirmation screen: it reads cart items or a URI from the launching intent, requests a
 * bill from BillApi and renders it as a list with a header (address), a footer (promotions, red
 * packet, repay and pre-sale) and one row per shop. The request body lives in initParams:
 * requestBill builds it once, fillBillParams refills it from every response, the logistics,
 * promotion, quantity and address callbacks edit it, and refreshBill resends it, after which
 * applyBill patches the visible rows in place. Submitting goes through onSubmitClick's auth-status
 * dispatch, then submitOrder's guards, createBill and PayManager. The dataLoaded and submitting
 * flags gate submission, and onNewIntent clears state before parsing the new intent.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.ixronex.image.ImageLoader;
import com.ixronex.image.WebImageView;
import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.CommonUtils;
import com.ixronex.utils.HtmlUtils;
import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.app.MGApp;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.base.data.MGCartListData;
import com.brivazo.base.data.SkuData;
import com.brivazo.login.coreapi.helper.TimeCounter2;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.base.utils.social.MGSocialApiHelper;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.KeyValueData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGTradeShareData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.AddressData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.BillAntiCheatTipData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.BillInitReqParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.CreateBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.LogisticsData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.MGBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.OrderStage;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.PromotionListData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.ShopGroupData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.SkuGroupData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.other.TradeConst;
import com.brivazo.ptp.PtpManager;
import com.brivazo.trade.order.buyer.bill.address.BillContentAdapter;
import com.brivazo.trade.order.buyer.bill.view.BillFooterView;
import com.brivazo.trade.order.buyer.bill.view.BillHaigouAuthView;
import com.brivazo.trade.order.buyer.bill.view.BillHeaderView;
import com.brivazo.trade.order.buyer.bill.view.BillOptionPopup;
import com.brivazo.trade.order.buyer.bill.view.BillSkuInfoView;
import com.brivazo.trade.order.buyer.util.CashierPage;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.trade.order.buyer.util.PayManager;
import com.brivazo.trade.order.buyer.util.event.model.ActionEvent;
import com.brivazo.trade.order.buyer.util.event.model.BillEventCreate;
import com.brivazo.gotrade.order.buyer.view.NoChildFocusListView;
import com.brivazo.tradecomponent.constants.TradeConstants;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.utils.PageTimingTracker;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillAct extends MGBaseLyAct
{
    public static final int BILL_TYPE = 2;
    public static final int ORDER_TYPE = 3;
    /**
     * Private copies used by isBillType, isOrderType and getBillType; they hold the same values as
     * the public BILL_TYPE and ORDER_TYPE, so both pairs must change together or the checks
     * disagree.
     */
    private static final int BILL_TYPE_VALUE = 2;
    private static final int ORDER_TYPE_VALUE = 3;

    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;

    public static final String ORDER_KEY = "order";
    public static final String STATUS_KEY = "mStatus";
    public static final String ORDER_ID_KEY = "orderId";
    public static final String ORIGIN_ORDER_ID_KEY = "mOriginOrderId";

    public static final String ACTOR_ID = "actorId";
    public static final String ROOM_ID = "roomId";

    private static final int DELAY_MS = 1000;
    static Handler handler = new Handler(Looper.getMainLooper());

    private TextView submitTv;

    private View bodyView;

    private View titleLayout;
    private TextView priceTv;
    private TextView priceDescTv;

    private TextView titleTv;
    private LinearLayout promotionBar;
    private TextView noticeTv;
    private WebImageView shopImage;
    private WebImageView headImage;
    private BillHeaderView headerView;
    private BillFooterView footerView;
    private CashierPage pageHelper;
    private LinearLayout submitLayout;
    /**
     * Package-private so PromotionClickListener in this package can reach the adapter to build
     * promotion popups.
     */
    BillContentAdapter adapter;
    /**
     * Package-private because SiteProClickListener anchors the site promotion popup to this list.
     */
    NoChildFocusListView listView;
    private TimeCounter2 pageTimer;
    /**
     * Replaced by every setupPromotionPopup call; SiteProClickListener reads it at click time, so
     * it opens the latest popup.
     */
    BillOptionPopup promotionPopup;

    private String promotionMark;
    private int orderFrom;
    private String channel;
    private String activityId;
    /**
     * Amount of modou to apply, from the URI's modouUse, setModouInUse, or the server's
     * billData.modouInUse; for channel_modoushangcheng the server value is never copied back here.
     */
    private long modouInUse;
    /**
     * 2 for bill, 3 for order, or -1 after resetState; read from the intent extra
     * key_complexbillact_type, which defaults to 2.
     */
    private int billType;
    /**
     * Current delivery address, or null when none; set by setAddress (id 0 becomes null) and
     * bindBillViews, and read by AddressClickListener and updateAddressListener.
     */
    AddressData address;

    private ArrayList<MGCartListData.MGCartItemData> cartItems;
    private MGBillData billData;
    /**
     * Request body shared by getBillInfo and createBill; null until requestBill runs and set back
     * to null by resetState, so refreshBill does nothing in between.
     */
    private BillInitReqParams initParams;
    private ConfirmDialog dialog1;
    private ConfirmDialog dialog2;
    private ConfirmDialog dialog3;

    /**
     * True only once showBill has finished the first render; submit clicks are ignored until then.
     */
    public boolean dataLoaded;
    /**
     * Set while createBill is in flight; cleared by the failure callback or by PayManager's
     * onPayStarted, not by the success callback itself.
     */
    private boolean submitting;
    private boolean needRefresh;

    private String actorId;
    private String roomId;

    private PageTimingTracker pageTracker;
    private MGSocialApiHelper shareHelper;

    private static final String ANTI_CHEAT_KEY = "4038";

    private View.OnClickListener addressClickListener;
    private View.OnClickListener emptyAddressClickListener;

    public BillAct()
    {
        // 热修复：保留对 BreakPreverified 的引用，避免类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
        dataLoaded = false;
        submitting = false;
        needRefresh = true;
        // Both address listeners are created once and reused; updateAddressListener chooses
        // between them each time the address changes.
        addressClickListener = new AddressClickListener(this);
        emptyAddressClickListener = new EmptyAddressClickListener(this);
        confirmDialog = null;
        hasStage = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The tracker is created from the intent before views are built, so it uses the bill or
        // order URL from the start.
        pageTracker = createTracker(getBillType(getIntent()));
        mRightBtn.setVisibility(View.INVISIBLE);
        initViews();
        // The body stays hidden until showBillSection reveals it after the first successful bill
        // response.
        bodyView.setVisibility(View.GONE);
        dataLoaded = false;
        parseIntent(getIntent());
    }

    private void initViews()
    {
        // act_bill is inflated into the base layout's mBodyLayout; the header and footer are added
        // before setAdapter, which ListView on older platform versions requires.
        bodyView = getLayoutInflater().inflate(R.layout.act_bill, mBodyLayout);
        shopImage = (WebImageView)findViewById(R.id.shop_image);
        priceTv = (TextView) findViewById(R.id.submit_price_tv);
        priceDescTv = (TextView) findViewById(R.id.submit_price_desc_tv);
        titleLayout = findViewById(R.id.title_layout);
        titleTv = (TextView) findViewById(R.id.title_tv);

        submitLayout = (LinearLayout)findViewById(R.id.submit_layout);
        submitTv = (TextView) submitLayout.findViewById(R.id.submit_tv);

        promotionBar = (LinearLayout)findViewById(R.id.pro_bar);
        noticeTv = (TextView) findViewById(R.id.global_event_notice);
        listView = (NoChildFocusListView) findViewById(R.id.bill_act_list_view);
        listView.setVerticalScrollBarEnabled(false);
        // An empty BitmapDrawable as the selector removes the pressed highlight on list rows.
        listView.setSelector(new BitmapDrawable());
        headerView = new BillHeaderView(this);
        listView.addHeaderView(headerView);
        footerView = new BillFooterView(this);
        listView.addFooterView(footerView);
        adapter = new BillContentAdapter(BillAct.this);
        listView.setAdapter(adapter);
    }

    protected void shareResult(MGTradeShareData.Result shareData){
        // Returns without sharing on a destroyed activity or a payload missing either the image
        // URL or the link; the helper is created lazily and reused across calls.
        if(isDestory() || shareData == null || TextUtils.isEmpty(shareData.getImageUrl()) || TextUtils.isEmpty(shareData.getUrl())){
            return;
        }
        if(shareHelper == null){
            shareHelper = new MGSocialApiHelper();
        }
        // Share channels come from MGInitConfig rather than the payload.
        int[] arr = MGInitConfig.getInstance().getShare();
        shareHelper.toShare(this, shareData.getTitle(), shareData.getContent(), shareData.getUrl(), shareData.getImageUrl(), findViewById(R.id.gray_layout), arr, 1);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The running activity is reused: the tracker is rebuilt for the new type, resetState
        // clears the old bill, and the body is hidden before parsing, mirroring onCreate without
        // inflating views again.
        pageTracker = createTracker(getBillType(intent));
        resetState();
        mRightBtn.setVisibility(View.INVISIBLE);
        bodyView.setVisibility(View.GONE);
        dataLoaded = false;
        parseIntent(intent);
    }

    private void parseIntent(Intent intent)
    {
        // Two sources: a data URI without a serialized keySku cart goes to handleUri; otherwise
        // extras supply the promotion mark, channel, live ids and orderFrom. An intent carrying
        // both a URI and keySku takes the extras path and ignores the URI.
        billType = getBillType(intent);
        Uri uri = intent.getData();
        cartItems = (ArrayList<MGCartListData.MGCartItemData>) intent.getSerializableExtra("keySku");

        if (uri != null && cartItems == null)
        {
            handleUri(uri);

        } else {
            // key_promotion_mark is added to every SKU in requestBill and again on each
            // fillBillParams rebuild, so it survives refreshes.
            promotionMark = intent.getStringExtra("key_promotion_mark");
            channel = intent.getStringExtra("key_channel");
            // The channel value "2" is rewritten to channel_dapei before it reaches the request.
            if ("2".equals(channel))
                channel = "channel_dapei";

            // Live-stream ids; each non-empty one goes into every shop's request extensions, and
            // when both are set the create event is marked live.
            actorId = intent.getStringExtra(ACTOR_ID);
            roomId = intent.getStringExtra(ROOM_ID);
            handleIntentParams(intent);
        }
        pageEvent(TradeConstants.SchemeUrls.BILL_URL);
    }

    private void handleUri(Uri uri)
    {
        Map<String, String> uriMap = CommonUtils.parseUrlParams(uri.toString());
        // Nothing is requested when the URL yields no parameter map, leaving the body hidden.
        if (uriMap != null)
        {
            handleUriParams(uriMap);
        }
    }

    /**
     * Builds a one-shop, one-SKU cart from the URI parameters stockId, number and ptp, plus
     * channel, activityId, modouUse and orderFrom, then requests the bill.
     */
    private void handleUriParams(Map<String, String> uriMap)
    {
        setTitle(R.string.bill_title);
        setTitleText(null);
        channel = uriMap.get("channel");
        activityId = uriMap.get("activityId");

        cartItems = new ArrayList<MGCartListData.MGCartItemData>();
        SkuData skuData = new SkuData();
        skuData.stockId = uriMap.get("stockId");

        // A missing or malformed number leaves the field as it was, because Long.parseLong and
        // Integer.parseInt throw NumberFormatException on null too; for example modouUse=abc keeps
        // modouInUse unchanged, and an absent number leaves skuData.number as SkuData initialises
        // it.
        try
        {
            modouInUse = Long.parseLong(uriMap.get("modouUse"));
        } catch (NumberFormatException ignore) {}
        try
        {
            orderFrom = Integer.parseInt(uriMap.get("orderFrom"));
        } catch (NumberFormatException ignore) {}
        try
        {
            skuData.number = Integer.parseInt(uriMap.get("number"));
        } catch (NumberFormatException ignore) {}

        skuData.setPtp(uriMap.get("ptp"));

        MGCartListData.MGCartItemData itemData = new MGCartListData.MGCartItemData();
        List<SkuData> skus = new ArrayList<SkuData>();
        skus.add(skuData);

        itemData.setSkus(skus);
        cartItems.add(itemData);

        if (cartItems != null && !cartItems.isEmpty())
        {
            requestBill();
        }
    }

    private void handleEmptyIntent(Intent intent) {}

    @Override
    public void setTitle(int resId) {
        mTitleTv.setText(resId);
    }

    private void handleIntentParams(Intent intent)
    {
        setTitle(R.string.bill_title);
        setTitleText(null);
        // orderFrom is -1 when the extra is absent; without a serialized cart no request is made
        // and the body stays hidden.
        orderFrom = intent.getIntExtra("key_bill_order_from", -1);

        if (cartItems != null)
            requestBill();
    }

    private void requestBill()
    {
        // Converts cartItems into a fresh initParams: one Shops per cart item and one Skus per
        // SKU, each carrying its quantity, the cart promotion mark and its ptp.
        initParams = new BillInitReqParams();
        initParams.orderFrom = orderFrom;
        initParams.channel = channel;
        // modouInUse is sent for every channel except channel_modoushangcheng.
        if (!"channel_modoushangcheng".equals(channel))
            initParams.modouInUse = modouInUse;
        initParams.addExtension("activityId", activityId);

        ArrayList<BillInitReqParams.Shops> shops = new ArrayList<BillInitReqParams.Shops>();

        for (MGCartListData.MGCartItemData shopItemData : cartItems) {
            BillInitReqParams.Shops shop = new BillInitReqParams.Shops();
            if (!TextUtils.isEmpty(actorId))
                shop.addExtension(BillAct.ACTOR_ID, actorId);
            if (!TextUtils.isEmpty(roomId))
                shop.addExtension(BillAct.ROOM_ID, roomId);
            shop.createOrderSkuGroupReqDTOList = new ArrayList<BillInitReqParams.Skus>();
            List<SkuData> skuDatas = shopItemData.getSkus();
            for (SkuData skuData : skuDatas) {
                String stockId = skuData.getStockId();
                int number = skuData.number;
                String ptp = skuData.getPtp();

                BillInitReqParams.Skus skus = new BillInitReqParams.Skus();
                skus.skuId = stockId;
                skus.quantity = number;
                skus.addPromotionKey(promotionMark);
                skus.addExtension("ptp", ptp);

                shop.createOrderSkuGroupReqDTOList.add(skus);
            }
            shops.add(shop);
        }

        initParams.createOrderShopGroupReqDTOList = shops;

        // Progress and request-start timing bracket the call; only onSuccess ends the timing.
        showProgress();
        pageTracker.markRequestStart();
        BillApi.getInstance().getBillInfo(initParams, new ExtendableCallback<MGBillData>(){
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onSuccess(MGBaseData rawData, MGBillData data)
            {
                // Responses that arrive after the activity is destroyed are dropped without
                // touching views.
                if (!isDestory())
                {
                    hideProgress();
                    pageTracker.markRequestEnd();
                    // setAddress runs first, but bindBillViews inside showBill reassigns address
                    // from the same data.
                    setAddress(data.getAddress());
                    showBill(data);
                }
            }

            @Override
            public void onFailure(int code, String msg)
            {
                if (!isDestory())
                {
                    // On failure only the progress is hidden; on a first load the body stays
                    // hidden and dataLoaded stays false.
                    hideProgress();
                }
            }

        }, null);

    }

    private void setAddress(AddressData addressData)
    {
        // An addressId of 0 is stored as null, which makes updateAddressListener install the
        // empty-address listener.
        this.address = 0 == addressData.addressId ? null : addressData;
    }

    private void showBill(MGBillData data)
    {
        // First render: initParams is synced from the data, hasStage is computed, the adapter's
        // callbacks are wired, header and footer are bound and the submit bar is shown.
        // updateStageFlag must run before updateRedPacket and showBillSection, which read hasStage
        // through setPreSaleMode and updatePriceText.
        fillBillParams(data);
        billData = data;

        updateStageFlag(billData);
        adapter.setBillData(billData);
        adapter.setLogisticsListener(new BillContentAdapter.OnLogisticsSelectListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onLogisticsSelected(int shopIndex, String expressCode) {
                // Type 3 writes the chosen express code into that shop's request entry; the
                // refetch then returns prices that include it.
                setShopParam(shopIndex, expressCode, 3);
                refreshBill();
            }
        });
        adapter.setPromotionListener(new BillContentAdapter.OnPromotionSelectListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onPromotionSelected(int shopIndex, String mutexPromotionKey) {
                // Type 2 replaces that shop's promotion key with the chosen one before refetching.
                setShopParam(shopIndex, mutexPromotionKey, 2);
                refreshBill();
            }
        });
        adapter.setSkuNumChangeListener(new BillContentAdapter.OnSkuNumChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onIncrement(int shopIndex, int skuIndex, int quantity) {
                // Quantity changes edit initParams directly and refetch; showRepayTip then turns
                // off the repay switch if it was on.
                setSkuQuantity(shopIndex, skuIndex, quantity);
                refreshBill();
                showRepayTip();
            }

            @Override
            public void onDecrement(int shopIndex, int skuIndex, int quantity) {
                setSkuQuantity(shopIndex, skuIndex, quantity);
                refreshBill();
                showRepayTip();
            }
        });
        bindBillViews();
        updateRedPacket(billData);
        showBillSection(billData);

        // With one shop there are no dividers; with several, a divider separates shop groups and
        // the header and footer drop their padding.
        if(billData.getShopGroupList().size() == 1){
            listView.setDivider(null);
        }else{
            listView.setDivider(getResources().getDrawable(R.drawable.shop_group_divider));
            headerView.setViewNoPadding();
            footerView.setViewNoPadding();
        }
        // Set only here, so refreshBill never enables submission on its own.
        dataLoaded = true;
        pageTracker.markFirstFrame();

        if(data.getRepayStage() != null){
            MGVegetaGlass.instance().event("01051");
        }
    }

    // 数量变化时若已选择还款计划，提示并重置还款计划开关
    private void showRepayTip(){
        if(billData != null && billData.getRepayStage() != null && footerView != null && footerView.isRepayStageOn()){
            PinkToast.makeText(this, R.string.bill_repay_stage_tip, Toast.LENGTH_SHORT).show();
            footerView.resetRepayStageSwitch();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, as are the comment request codes. The address
        // codes carry a chosen address; all others go to the header view.
        if (resultCode == RESULT_OK && requestCode != TradeConst.REQ_ORDER_COMMENT && requestCode != TradeConst.REQ_APPEND_ORDER_COMMENT) {
            if (requestCode == TradeConst.REQ_ADDRESS_LIST || requestCode == TradeConst.REQ_ADDRESS_DETAIL) {
                // Only bill type uses the result: the chosen id is written into initParams and the
                // bill refetched, after which fillBillParams copies the response's address id
                // back.
                if (isBillType(billType)) {
                    // The extra is unboxed straight from a Long, so it must be present.
                    long addressId = (Long) data.getSerializableExtra("keyAddressId");
                    if (initParams != null) {
                        initParams.addressId = addressId;
                    }
                    refreshBill();
                }
            } else {
                onActivityResultDelegate(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        syncState();
    }

    @Override
    public void onPause() {
        // A pending page timer is cancelled before the superclass pause, and the cashier helper,
        // if any, is paused after it.
        if (pageTimer != null)
        {
            TimeCounter2.cancel(pageTimer);
        }
        super.onPause();
        if (pageHelper != null) pageHelper.onPause();
    }

    public View getBodyView()
    {
        return bodyView;
    }

    private void resetState()
    {
        // Clears bill data, cart and request parameters and sets orderFrom and billType to -1, so
        // nothing from the previous intent reaches the next request.
        setTitle("");
        address = null;
        billData = null;
        cartItems = null;
        initParams = null;
        orderFrom = -1;
        billType = -1;
    }

    public void hidePromotionBar()
    {
        promotionBar.setVisibility(View.GONE);
    }

    public void showPromotionBar()
    {
        promotionBar.setVisibility(View.VISIBLE);
    }

    public void setPriceText(String status, String price)
    {
        // Nothing changes when price is empty; status goes into priceTv and the price string into
        // priceDescTv.
        if (!TextUtils.isEmpty(price))
        {
            priceTv.setText(status);
            priceDescTv.setText(price);
        }
    }


    private void loadShopImage(String imgUrl)
    {
        if (!TextUtils.isEmpty(imgUrl))
        {
            shopImage.setVisibility(View.VISIBLE);
            ImageLoader.load(this, imgUrl, new ImageLoader.LoadCallback()
            {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                public void onSuccess(Bitmap bitmap)
                {
                    if (bitmap != null)
                    {
                        float srcW = bitmap.getWidth();
                        float dstW = ScreenTools.getInstanceWithContext(BillAct.this).getScreenWidth();
                        float factor = dstW / srcW;
                        Matrix matrix = new Matrix();
                        matrix.postScale(factor, factor);
                        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        shopImage.setImageBitmap(bitmap2);
                    }
                }

                @Override
                public void onFailed()
                {
                }

            });
        }
        else
        {
            shopImage.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String title)
    {
        // Null or empty hides both the title layout and its text; both request paths pass null.
        if (!TextUtils.isEmpty(title))
        {
            titleLayout.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        else
        {
            titleLayout.setVisibility(View.GONE);
            titleTv.setVisibility(View.GONE);
        }
    }
    public void postBillEvent(){
        // Posts key_order_tell_list on the event bus; called after a successful create and on the
        // success, close and fail bus actions.
        ActionEvent orderEvent = new ActionEvent("key_order_tell_list");
        MgEventHelper.getBus().post(orderEvent);
    }

    public void setModouInUse(long modouUsed)
    {
        this.modouInUse = modouUsed;
    }

    private void submitOrder()
    {
        // Guards run in order: the bill must be loaded and no submission in flight; a bill-type
        // order needs an address; staged orders need the pre-sale terms accepted. Each failed
        // guard returns before anything is sent.
        if (!dataLoaded || submitting)
        {
            return;
        }

        // A header address id of 0L means no address was chosen, so the list scrolls to the
        // address at the top.
        if (isBillType(billType) && getHeaderView() != null && 0L == getHeaderView().getAddressId()) {
            showMsg(getString(R.string.bill_address_not_set));
            scrollToTop();
            return;
        }

        // The terms live in the footer, so the list scrolls to the bottom before the toast.
        if (!checkCanSubmit()) {
            scrollToBottom();
            PinkToast.makeText(this,"\u8bf7\u9605\u8bfb\u5e76\u52fe\u9009\u9884\u552e\u6761\u6b3e\uff0c\u518d\u63d0\u4ea4\u8ba2\u5355\u54e6", Toast.LENGTH_SHORT).show();
            return;
        }

        // The submit bar is disabled and submitting set before the request, so repeated taps
        // cannot create a second order.
        showProgress();
        submitting = true;
        submitLayout.setEnabled(false);
        submitLayout.setClickable(false);
        BillInitReqParams bill = buildParams();

        if (bill != null) {
            // ptp counters, referer and the footer's repay switch are added only at submit time,
            // not to bill refreshes.
            bill.refererURL = this.mReferUrl;

            bill.ptpCnt = PtpManager.getInstance().getPtpCnt();
            bill.ptpURL = PtpManager.getInstance().getPtpUrl();
            bill.ptpRef = PtpManager.getInstance().getPtpRef();
            if (footerView != null) {
                bill.isRepayStage = footerView.isRepayStageOn();
            }

            MGVegetaGlass.instance().event("91015");
            BillApi.getInstance().createBill(bill, new ExtendableCallback<CreateBillData>(){
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                public void onSuccess(MGBaseData rawData, CreateBillData data){
                    hideProgress();
                    MGVegetaGlass.instance().event("91016");
                    MGVegetaGlass.instance().event("0x1700000c");
                    // submitting stays true after success until PayManager reports the payment
                    // start; only then is the bar enabled again.
                    PayManager.getInstance().setActionListener(new PayManager.PayActionListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    Class<BreakPreverified> preverified = BreakPreverified.class;
                                } catch (Throwable ignored) {
                                }
                            }
                        }

                        @Override
                        public void onPayStarted() {
                            submitting = false;
                            submitLayout.setEnabled(true);
                            submitLayout.setClickable(true);
                        }
                    });
                    // orderTag becomes 2 only when the footer's repay switch is on and the first
                    // shop order comes back tagged REPAYSTAGE; otherwise 0 is passed to startPay.
                    boolean isRepayStageSelected = footerView != null ? footerView.isRepayStageOn() : false;
                    int orderTag = 0;
                    if(isRepayStageSelected && (data.getCreateOrderShopOrderResDTOList().size() != 0 && "REPAYSTAGE".equals(data.getCreateOrderShopOrderResDTOList().get(0).getOrderTag().itemTypeTag))){
                        orderTag = 2;
                        MGVegetaGlass.instance().event("01054");
                    }

                    // Three outcomes: a pay id starts the cashier; no pay id but a pay order id
                    // opens that order's page and closes this screen; neither leaves the screen
                    // open with submitting still true.
                    if (!TextUtils.isEmpty(data.getPayId())) {
                        // 蘑豆商城渠道抵现传0
                        if("channel_modoushangcheng".equals(channel))
                        {
                            PayManager.getInstance().startPay(BillAct.this, data.getPayOrderIdEsc(), data.getPayOrderId(), data.getFirstShopOrderId(), data.getPayId(), orderTag,
                                    data.hasMultiShops(), 0, false, TradeBizType.Bill, null);
                        }else {
                            // Other channels pass modouInUse narrowed to int.
                            PayManager.getInstance().startPay(BillAct.this, data.getPayOrderIdEsc(), data.getPayOrderId(), data.getFirstShopOrderId(), data.getPayId(), orderTag,
                                    data.hasMultiShops(), (int) modouInUse, false, TradeBizType.Bill, null);
                        }
                    } else if (!TextUtils.isEmpty(data.getPayOrderId())) {
                        String msg = getString(R.string.bill_zero_pay_success);
                        PinkToast.makeText(BillAct.this, msg, Toast.LENGTH_SHORT).show();
                        // Opens <appScheme>://order?orderId=<payOrderId>.
                        MG2Uri.toUriAct(BillAct.this, MGApp.sApp.getAppScheme() + "://order?orderId=" + data.getPayOrderId());
                        finish();
                    }
                    // The create event is posted on every success path, with the live flags only
                    // when both actorId and roomId are non-empty.
                    BillEventCreate billEvent = new BillEventCreate("create_order_action");
                    if(!TextUtils.isEmpty(actorId) && !TextUtils.isEmpty(roomId)){
                        billEvent.putExtra("isLive", true);
                        billEvent.putExtra("payState", "orderCheckSuccess");
                    }
                    MgEventHelper.getBus().post(billEvent);
                    postBillEvent();
                }

                @Override
                public void onFailure(int code, String msg){
                    // Failure re-enables the bar so the user can retry.
                    submitting = false;
                    submitLayout.setEnabled(true);
                    submitLayout.setClickable(true);
                    hideProgress();
                }
            });
        }
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }


    @Subscribe
    public void onEvent(Intent intent) {
        // Success, close and fail actions announce the order change and finish; action_pay_result
        // finishes and opens the order list only for bill type, with argument 2 on success and 1
        // otherwise.
        if (intent.getAction().equals("action_success") || intent.getAction().equals("action_close") || intent.getAction().equals("action_fail")) {
            postBillEvent();
            finish();
        } else if(intent.getAction().equals("action_pay_result")){
            boolean suc = intent.getBooleanExtra("result", false);
            if(isBillType(billType)){
                if(suc){
                    finish();
                    OrderNavigator.openOrderList(this, 2);
                }else{
                    finish();
                    OrderNavigator.openOrderList(this, 1);
                }

            }
        }
    }

    public void refreshBill()
    {
        // Refetches with the current initParams and patches the screen through applyBill; does
        // nothing before requestBill has built initParams. Unlike requestBill it leaves the page
        // tracker and dataLoaded alone.
        if (initParams != null)
        {
            showProgress();
            BillApi.getInstance().getBillInfo(initParams, new ExtendableCallback<MGBillData>(){
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                public void onSuccess(MGBaseData rawData, MGBillData data)
                {
                    if (!isDestory())
                    {
                        hideProgress();
                        applyBill(data);
                    }
                }

                @Override
                public void onFailure(int code, String msg)
                {
                    if (!isDestory())
                    {
                        hideProgress();
                    }
                }

            }, null);

        }
    }

    private void applyBill(MGBillData data)
    {
        // Updates the screen in place instead of rebuilding: syncs initParams, updates the price
        // bar and the adapter, rewrites each attached shop row, then refreshes the address, the
        // footer promotions, the site promotion popup and the red packet.
        billData = data;
        fillBillParams(billData);
        updatePriceText(data);

        adapter.updateBillData(billData);

        int childCount = listView.getChildCount();
        List<ShopGroupData> shopGroupList = data.getShopGroupList();
        // Only children attached to the list are visited, and any without a
        // shop_group_cell_position_key tag are skipped because position is null.
        for (int i = 0; i < childCount; i++) {
            View shopGroupView = listView.getChildAt(i);
            Object position = shopGroupView.getTag(R.id.shop_group_cell_position_key);
            if (position != null) {
                int index = (Integer) position;
                ShopGroupData shopGroup = shopGroupList.get(index);
                if (shopGroup != null) {
                    TextView totalPrice = (TextView) shopGroupView.findViewById(R.id.shop_total_price_tv);
                    OrderStage stage = shopGroup.getStage();
                    if (stage != null) {
                        // Amounts are integers divided by 100 and shown with two decimals after
                        // the prefix: goodsPrice 12990 shows as 129.90. A staged shop shows its
                        // stage goods price; otherwise the shop total is coloured with
                        // color_main_default.
                        totalPrice.setText("\uffe5" + String.format("%.2f",(float)stage.goodsPrice/100));
                    } else {
                        totalPrice.setText(Html.fromHtml(HtmlUtils.wrapWithColorInt("\uffe5" + String.format("%.2f",(float)shopGroup.totalPrice/100), getResources().getColor(R.color.color_main_default))));
                    }

                    //logistics
                    LogisticsData selectedLogistics = shopGroup.getSelectedLogistics();
                    View logisticsLayout = shopGroupView.findViewById(R.id.pro_logistics_layout);
                    if (!TextUtils.isEmpty(selectedLogistics.getExpressName())) {
                        logisticsLayout.setVisibility(View.VISIBLE);
                        TextView expressNameTv = (TextView)shopGroupView.findViewById(R.id.logistics_name_tv);
                        expressNameTv.setText(selectedLogistics.getExpressName());
                        if(shopGroup.getLogisticsList().size() == 1){
                            //只有一项时UI上不展示选择项
                            expressNameTv.setCompoundDrawables(null, null, null, null);
                            logisticsLayout.setOnClickListener(null);
                        }else{
                            Drawable arrowRight = getResources().getDrawable(R.drawable.s_arrow_right);
                            if (arrowRight != null) {
                                arrowRight.setBounds(0, 0, arrowRight.getMinimumWidth(), arrowRight.getMinimumHeight());
                                expressNameTv.setCompoundDrawables(null, null, arrowRight, null);
                            }
                            // A new popup is built on every refresh, so it opens with the express
                            // code selected in this response.
                            if(adapter != null){
                                BillOptionPopup popup = adapter.createLogisticsPopup(shopGroupList, selectedLogistics.getExpressCode(), index);
                                if(popup != null){
                                    logisticsLayout.setOnClickListener(new LogisticsClickListener(this, popup));
                                }
                            }
                        }
                    } else {
                        logisticsLayout.setVisibility(View.GONE);
                    }

                    //sku
                    LinearLayout skuContainer = (LinearLayout)shopGroupView.findViewById(R.id.sku_list_layout);
                    // childIndex counts only BillSkuInfoView children, so other views in the
                    // container do not shift the mapping: the n-th SKU view gets the n-th SKU
                    // group.
                    int childIndex = 0;
                    for (int k = 0; k < skuContainer.getChildCount(); k++) {
                        View skuInfo = skuContainer.getChildAt(k);
                        if(skuInfo instanceof BillSkuInfoView){
                            ((BillSkuInfoView)skuInfo).setSkuData(shopGroup.getSkuGroupList().get(childIndex));
                            childIndex++;
                        }
                    }

                    //postage
                    ((TextView)shopGroupView.findViewById(R.id.postage_value_tv)).setText("\uffe5" + String.format("%.2f", (float)selectedLogistics.postage/100));

                    //promotion
                    TextView promotionDescTv = (TextView)shopGroupView.findViewById(R.id.pro_desc_tv);
                    RelativeLayout proLayout = (RelativeLayout)shopGroupView.findViewById(R.id.pro_layout);
                    List<PromotionListData> promotions = shopGroup.getSelectedPromotionList();
                    // Only the first selected shop promotion is shown, and an empty description
                    // hides the row the same way as no selection.
                    if (promotions.size() == 0) {
                        proLayout.setVisibility(View.GONE);
                    } else {
                        PromotionListData merchantPromotion = promotions.get(0);
                        if (TextUtils.isEmpty(merchantPromotion.getPromotionDesc())) {
                            proLayout.setVisibility(View.GONE);
                        } else {
                            promotionDescTv.setText(merchantPromotion.getPromotionDesc());
                            proLayout.setVisibility(View.VISIBLE);
                            View arrow = proLayout.findViewById(R.id.to_pro_iv);
                            arrow.setSelected(true);
                            proLayout.setOnClickListener(new PromotionClickListener(this, shopGroup, index, proLayout));
                        }

                    }

                    // 关税
                    View llDanbaoLayout = shopGroupView.findViewById(R.id.ll_danbao_layout);
                    TextView tvDanbaoTip = (TextView) shopGroupView.findViewById(R.id.tv_danbao_tip);
                    View llDanbaoContent = shopGroupView.findViewById(R.id.ll_danbao_content);
                    // When the current tariff equals the original, only the description is shown;
                    // otherwise the original is struck through beside the current. Example: origin
                    // 2000 and current 1500 show 20.00 crossed out next to 15.00.
                    if (shopGroup.getTariff() == null) {
                        llDanbaoLayout.setVisibility(View.GONE);
                    } else {
                        llDanbaoLayout.setVisibility(View.VISIBLE);
                        if (shopGroup.getTariff().currentTariff == shopGroup.getTariff().originTariff) {
                            tvDanbaoTip.setVisibility(View.VISIBLE);
                            llDanbaoContent.setVisibility(View.GONE);
                            tvDanbaoTip.setText(shopGroup.getTariff().getDesc());
                        } else {
                            tvDanbaoTip.setVisibility(View.GONE);
                            llDanbaoContent.setVisibility(View.VISIBLE);
                            TextView tvDanbao = (TextView) llDanbaoLayout.findViewById(R.id.tv_danbao_type);
                            tvDanbao.setText(shopGroup.getTariff().getDesc());
                            TextView tvDanbaoOldPrice = (TextView) llDanbaoLayout.findViewById(R.id.tv_danbao_price_old);
                            String oldPrice = "\uffe5" + String.format("%.2f", (float) shopGroup.getTariff().originTariff / 100);
                            tvDanbaoOldPrice.setText(oldPrice);
                            tvDanbaoOldPrice.getPaint().setFlags(tvDanbaoOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            TextView tvDanbaoNewPrice = (TextView) llDanbaoLayout.findViewById(R.id.tv_danbao_price_new);
                            String newPrice = "\uffe5" + String.format("%.2f", (float) shopGroup.getTariff().currentTariff / 100);
                            tvDanbaoNewPrice.setText(newPrice);
                        }
                    }
                }
            }
        }

        // The address follows the response: id 0 becomes null, and the header switches to the
        // empty-address listener.
        setAddress(data.getAddress());
        if (headerView != null)
        {
            headerView.setAddress(address);
        }
        updateAddressListener(address);

        if (footerView != null)
        {
            List<PromotionListData> siteProlist = billData.getPromotionList();
            String proIdString = "";
            // The key stays empty when no site-level promotion is selected; it becomes the popup's
            // selected key.
            if (this.billData.getSelectedPromotionList().size() != 0) {
                proIdString = billData.getSelectedPromotionList().get(0).getPromotionKey();
            }
            // For channel_modoushangcheng the footer gets the local modouInUse, which
            // fillBillParams never overwrites for that channel; other channels get the server's
            // value.
            if ("channel_modoushangcheng".equals(channel)) {
                footerView.bindPromotions(billData.getSelectedPromotionList(), modouInUse, billData.modouAvailable, channel);
            }else {
                footerView.bindPromotions(billData.getSelectedPromotionList(),  billData.modouInUse, billData.modouAvailable, channel);
            }
            setupPromotionPopup(siteProlist, proIdString);
            updateRedPacket(billData);
        }
    }

    private void fillBillParams(MGBillData billData) {
        // Nothing to sync without a bill, or before any request has been built.
        if (billData == null
                || initParams == null)
            return;

        // 填充活动ID
        for (PromotionListData promotion : billData.getSelectedPromotionList()) {
            if (!TextUtils.isEmpty(promotion.getPromotionKey()))
                initParams.addPromotionKey(promotion.getPromotionKey());
        }

        // 填充物流/活动/SKU数量
        List<ShopGroupData> shopGroups = billData.getShopGroupList();
        for (int shopIndex = 0; shopIndex < shopGroups.size(); shopIndex++) {
            ShopGroupData shopGroupData = shopGroups.get(shopIndex);
            // Shops are matched by index: the i-th shop group in the response updates the i-th
            // request shop.
            BillInitReqParams.Shops shopsData = initParams.getCreateOrderShopGroupReqDTOList().get(shopIndex);

            // 商家
            List<SkuGroupData> skuGroups = shopGroupData.getSkuGroupList();

            // sku
            shopsData.createOrderSkuGroupReqDTOList = new ArrayList<BillInitReqParams.Skus>();
            shopsData.logisticsCode = shopGroupData.getSelectedLogistics().getExpressCode();

            for (int index = 0; index < skuGroups.size(); index++) {
                BillInitReqParams.Skus skuData = new BillInitReqParams.Skus();
                SkuGroupData skuGroupData = skuGroups.get(index);
                skuData.skuId = skuGroupData.getSkuIdEsc();

                // 购物车选中商品带入活动ID
                skuData.addPromotionKey(promotionMark);
                skuData.quantity = skuGroupData.quantity;
                for (PromotionListData promotion : skuGroupData.getSelectedPromotionList()) {
                    if (!TextUtils.isEmpty(promotion.getPromotionKey()))
                        skuData.addPromotionKey(promotion.getPromotionKey());
                }
                shopsData.getCreateOrderSkuGroupReqDTOList().add(skuData);
            }
            // 店铺活动ID
            for (PromotionListData promotion : shopGroupData.getSelectedPromotionList()) {
                if (!TextUtils.isEmpty(promotion.getPromotionKey()))
                    shopsData.addPromotionKey(promotion.getPromotionKey());
            }
            shopsData.logisticsCode = shopGroupData.getSelectedLogistics().getExpressCode();
        }

        // The modou amount is taken from the server for every channel except
        // channel_modoushangcheng, where the locally set value is kept.
        if (!"channel_modoushangcheng".equals(channel)) {
            modouInUse = billData.modouInUse;
            initParams.modouInUse = billData.modouInUse;
        }
        //address
        initParams.addressId = billData.getAddress().addressId;
    }

    private void setShopParam(int shopIndex, String value, int type) {
        // Type 2 sets the shop's promotion key with setOnlyPromotionKey and type 3 sets its
        // express code; any other type is ignored. shopIndex must index the request shop list.
        switch (type) {
            case 2:
                initParams.getCreateOrderShopGroupReqDTOList().get(shopIndex).setOnlyPromotionKey(value);
                break;
            case 3:
                initParams.getCreateOrderShopGroupReqDTOList().get(shopIndex).logisticsCode = value;
                break;
            default:
                break;
        }
    }

    private void setSkuQuantity(int shopIndex, int skuIndex, int quantity) {
        // Writes straight into the request entry; both indexes follow the order fillBillParams
        // rebuilt from the last response.
        initParams.getCreateOrderShopGroupReqDTOList().get(shopIndex)
                .getCreateOrderSkuGroupReqDTOList().get(skuIndex).quantity = quantity;
    }

    private void syncState()
    {

    }

    private void bindBillViews() {
        if (!isDestory()) {
            address = billData.getAddress();
            if (isBillType(billType)) {
                // For bill type an address with an empty real name is treated as none, so the
                // header shows the empty-address listener.
                if (TextUtils.isEmpty(address.getRealName())) {
                    address = null;
                }
            }
            // 顶部-消息、地址信息
            headerView.setVisibility(View.VISIBLE);
            headerView.bind(billData, address);
            updateAddressListener(address);
            //底部-商品原价、合并优惠、实付总价

            List<PromotionListData> promotions = billData.getPromotionList();
            // getFirstSelectedPro supplies the popup's initially selected key.
            String proIdString = billData.getFirstSelectedPro();

            footerView.setVisibility(View.VISIBLE);
            // The footer gets the activity's modouInUse, which fillBillParams has just taken from
            // the bill unless the channel is channel_modoushangcheng.
            footerView.bindBillData(billData, false, channel, modouInUse);
            setupPromotionPopup(promotions, proIdString);
            // setupPromotionPopup runs just before this, so promotionPopup is set by the time
            // SiteProClickListener can fire.
            footerView.setOnSiteProClickLintener(new SiteProClickListener(this));
        }
    }

    private void setupPromotionPopup(final List<PromotionListData> promotions, String selectedKeyId)
    {
        // A fresh popup is created on each call and replaces promotionPopup, bound to this call's
        // promotion list.
        promotionPopup = new BillOptionPopup(this, getString(R.string.site_promotion), BillOptionPopup.toPromotionKeyValues(promotions), selectedKeyId);
        promotionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                KeyValueData keyValue = (KeyValueData)parent.getAdapter().getItem(position);
                // Tapping the already selected key changes nothing; a different key updates the
                // footer, goes into initParams and triggers a refetch.
                if (!keyValue.getId().equals(promotionPopup.getSelectedKey()))
                {
                    footerView.setSiteProInfoWithId(keyValue.getId(), promotions);

                    promotionPopup.setSelectedKey(keyValue.getId());
                    initParams.setOnlyPromotionKey(keyValue.getId());
                    refreshBill();

                    // The footer's site-promotion select flag is true for every key except "-1".
                    if (!promotionPopup.getSelectedKey().equals("-1"))
                    {
                        footerView.setSiteProSelect(true);
                    }
                    else
                    {
                        footerView.setSiteProSelect(false);
                    }
                }
                // The popup hides on every tap, including a tap on the current selection.
                promotionPopup.hide();
            }

        });
        promotionPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onDismiss()
            {
                // The shadow shown when the popup opened is removed when it is dismissed, unless
                // the activity is already destroyed.
                if (!isDestory())
                {
                    hideShadowView();
                }
            }

        });
    }

    private void showBillSection(MGBillData billData)
    {
        if (!isDestory())
        {
            // Reveals the body and submit bar, installs SubmitClickListener and sets the price
            // text; runs once per showBill.
            showPromotionBar();
            submitTv.setText(getResources().getString(R.string.to_pay));
            submitLayout.setEnabled(true);
            submitLayout.setVisibility(View.VISIBLE);
            submitLayout.setOnClickListener(new SubmitClickListener(this));
            bodyView.setVisibility(View.VISIBLE);
            updatePriceText(billData);
        }
    }

    /**
     * True when the first shop group of the last bill passed to showBill has a stage; it is not
     * recomputed by refreshBill, and it drives the price text, pre-sale mode and checkCanSubmit.
     */
    private boolean hasStage;

    private void updateRedPacket(MGBillData billData) {
        if (!isDestory() && footerView != null) {
            footerView.bindRedEnvelope(billData == null ? null : billData.getRedPacketDTO());
            boolean isPreSaleBill = isBillType(billType);

            // Pre-sale mode is on only for a bill-type order whose first shop has a stage.
            footerView.setPreSaleMode(isPreSaleBill && hasStage);
        }
    }

    private void updatePriceText(MGBillData billData)
    {
        // The default text is bill_total_price with the bill total: totalPrice 4550 becomes 45.50.
        // A staged bill-type order uses the first shop's stage goods price and description
        // instead, and keeps the previous text when the stage or its description is missing.
        String priceTitle = "\uffe5" + String.format("%.2f",(float)billData.totalPrice/100);
        new HashMap<String, Class<?>>().put(ANTI_CHEAT_KEY, BillAntiCheatTipData.class);

        if (isBillType(billType) && hasStage) {
            List<ShopGroupData> shopGroupDatas = billData.getShopGroupList();
            if (shopGroupDatas != null && !shopGroupDatas.isEmpty()) {
                OrderStage orderStage = shopGroupDatas.get(0).getStage();
                if (orderStage != null) {
                    priceTitle = "\uffe5" + String.format("%.2f", (float) orderStage.goodsPrice / 100);
                    String deliveryDesc = orderStage.getStageDesc();
                    if (!TextUtils.isEmpty(deliveryDesc)) {
                        setPriceText(deliveryDesc, priceTitle);
                    }
                }
            }
        } else {
            setPriceText(getResources().getString(R.string.bill_total_price), priceTitle);
        }
    }

    public BillInitReqParams buildParams()
    {
        // Prepares initParams for submission; an empty request is created if none exists yet.
        if (initParams == null)
        {
            initParams = new BillInitReqParams();
        }
        List<BillInitReqParams.Shops> shopsList = initParams
                .getCreateOrderShopGroupReqDTOList();
        SparseArray<String> comments = adapter.getBuyerComments();
        for (int shopIndex = 0; shopIndex < shopsList.size(); shopIndex++) {
            BillInitReqParams.Shops shops = shopsList.get(shopIndex);
            // SparseArray.get returns null for a shop with no comment entry.
            shops.comment = comments.get(shopIndex);
            MGCartListData.MGCartItemData shopItemData = cartItems.get(shopIndex);

            // ptp is re-added per SKU from cartItems only when the request and cart SKU counts
            // match for that shop; otherwise that shop is sent without ptp.
            if (shops.getCreateOrderSkuGroupReqDTOList().size() == shopItemData
                    .getSkus().size()) {
                for (int skuIndex = 0; skuIndex < shopItemData.getSkus()
                        .size(); skuIndex++) {
                    String ptp = shopItemData.getSkus().get(skuIndex).getPtp();
                    BillInitReqParams.Skus skusRequest = shops.getCreateOrderSkuGroupReqDTOList()
                            .get(skuIndex);
                    skusRequest.addExtension("ptp", ptp);
                }
            }

        }
        return initParams;
    }

    public void scrollToTop()
    {
        // The scroll is posted on the list with a 120 ms delay instead of running at once.
        listView.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void run()
            {
                listView.smoothScrollToPosition(0);
            }
        }, 120L);
    }

    public void scrollToBottom()
    {
        listView.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void run()
            {
                listView.smoothScrollToPosition(Integer.MAX_VALUE);
            }
        }, 120L);
    }

    public BillHeaderView getHeaderView()
    {
        return this.headerView;
    }

    public BillFooterView getFooterView()
    {
        return this.footerView;
    }

    private boolean isBillType(int type)
    {
        return type == BILL_TYPE_VALUE;
    }

    private boolean isOrderType(int type)
    {
        return type == ORDER_TYPE_VALUE;
    }

    private int getBillType(Intent intent)
    {
        // A missing extra defaults to bill type 2, so a launch without it behaves as a bill.
        return intent.getIntExtra("key_complexbillact_type", BILL_TYPE_VALUE);
    }

    private PageTimingTracker createTracker(int type) {
        // Any type other than 2 is tracked under ORDER_URL.
        return new PageTimingTracker(isBillType(type) ? ITradeService.PageUrl.BILL_URL :
                ITradeService.PageUrl.ORDER_URL);
    }

    /**
     * 通知子组件执行onActivityResult
     */
    public void onActivityResultDelegate(int requestCode, int resultCode, Intent data) {
        if (headerView != null)
            headerView.onActivityResult(requestCode, resultCode, data);
    }

    // 首个店铺是否带有分期/预售阶段信息
    private boolean updateStageFlag(MGBillData data){
        // A null or empty shop list clears the flag.
        List<ShopGroupData> shopGroupList = data.getShopGroupList();
        if(shopGroupList != null && !shopGroupList.isEmpty()){
            hasStage = shopGroupList.get(0).getStage() != null;
        } else {
            hasStage = false;
        }
        return hasStage;
    }

    // 提交时判断是否遵循预售条款
    public boolean checkCanSubmit() {
        // Orders without a stage always pass; the footer is consulted only when a stage exists.
        return (!hasStage) || footerView.isPreSaleSatisfied();
    }

    private void updateAddressListener(AddressData address){
        if(headerView != null){
            // A null address installs the empty-address listener and any other the address-list
            // listener.
            if(address == null){
                headerView.setOnEmptyAddressClickListener(emptyAddressClickListener);
            }else{
                headerView.setOnAddressClickListener(addressClickListener);
            }
        }
    }

    /**
     * Built once and reused by showNoStockDialog; showErrorDialog keeps its own dialog in dialog2.
     */
    private ConfirmDialog confirmDialog = null;
    private void showNoStockDialog(){
        // The dialog is built once, and both of its buttons only dismiss it.
        if(confirmDialog == null){
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
            builder.setSubTitleText(getString(R.string.bill_error_tip)).setPositiveButtonText(getString(R.string.bill_known));
            confirmDialog = builder.build();
            confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                public void onOKButtonClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        confirmDialog.show();
    }

    private void showErrorDialog() {
        // Built lazily on first use and kept in dialog2; both buttons only dismiss it.
        if (dialog2 == null) {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
            builder.setSubTitleText(getString(R.string.error_can_not_order)).setPositiveButtonText(getString(R.string.sure));
            dialog2 = builder.build();
            dialog2.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                public void onOKButtonClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        dialog2.show();
    }

    final void onSubmitClick(){
        // Dispatches on headerView.checkAuthState(): 0 submits, -1 shows the error dialog, 1 the
        // no-stock dialog, 2 to 5 and 7 show toasts, and 8 defers submission; 6 and any other code
        // do nothing. Without a header the status is 0, so the order is submitted.
        if(!dataLoaded || submitting){
            return;
        }
        int status = getCheckStatus();
        switch (status){
            case -1:
                showErrorDialog();
                break;
            case 0:
                submitOrder();
                break;
            case 1:
                showNoStockDialog();
                break;
            case 2:
                PinkToast.makeText(this, R.string.user_no_identity_tip, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                PinkToast.makeText(this, R.string.user_no_identity_complete_tip, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                PinkToast.makeText(this, R.string.user_no_identity_name_tip, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                PinkToast.makeText(this, R.string.user_no_identity_id_tip, Toast.LENGTH_SHORT).show();
                break;
            case 7:
                PinkToast.makeText(this, R.string.error_can_not_order, Toast.LENGTH_SHORT).show();
                break;
            case 8:
                if(headerView != null){
                    // Code 8 does not submit now: the listener runs submitOrder after the auth
                    // form succeeds, and submitOrder rechecks dataLoaded and submitting at that
                    // point.
                    headerView.setOnAuthSubmitListener(new BillHaigouAuthView.SubmitSuccessListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    Class<BreakPreverified> preverified = BreakPreverified.class;
                                } catch (Throwable ignored) {
                                }
                            }
                        }

                        @Override
                        public void onSubmitSuccess() {
                            submitOrder();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private int getCheckStatus(){
        return headerView != null ? headerView.checkAuthState() : 0;
    }

}
