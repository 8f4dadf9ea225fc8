/*
 * Shows the screen after a payment: a header with the payment result, and below it a goods
 * waterfall loaded page by page from the server. onAttach binds the host activity as an
 * IPaymentBackListener, and onCreate reads the result type, pay type and page URL from the
 * arguments. onCreateView inflates and caches the header views through setupHeader before any data
 * arrives. dataHelperFactory then puts the order id and pay type into the server extras and
 * returns a helper that fetches PayBackData. parseInitData uses the first response to fill the
 * header, banner, lottery and right button, then hands the goods list to the adapter.
 * parseMoreData unwraps each later page for the superclass.
 */
package com.brivazo.gotrade.order.buyer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.data.Banner;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.base.utils.mobileinfo.PerformanceCollecter;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.activity.MGPaymentBackAct;
import com.brivazo.gotrade.order.buyer.api.GoOrderApi;
import com.brivazo.gotrade.order.buyer.view.HaigouAuthView;
import com.brivazo.gotrade.order.pay.IPaymentBackListener;
import com.brivazo.gotrade.other.DoubleElevenHolder;
import com.brivazo.gotrade.other.PaymentBackHolder;
import com.brivazo.gotrade.other.lottery.LotteryLayout;
import com.brivazo.mgjtradesdk.core.api.other.data.AlertData;
import com.brivazo.mgjtradesdk.core.api.other.data.Lottery;
import com.brivazo.mgjtradesdk.core.api.other.data.PayBackData;
import com.brivazo.mgjtradesdk.core.api.other.data.PayResultMessageData;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.uikit.dialog.MGDialog;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallAdapter;
import com.brivazo.v2.waterfall.base.MGBaseWaterfallDataHelper;
import com.brivazo.v2.waterfall.goodswaterfall.MGGoodsWaterfallAdapter;
import com.brivazo.v2.waterfall.goodswaterfall.MGGoodsWaterfallFragment;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host activity must implement IPaymentBackListener, or onAttach throws. dataHelperFactory
 * also casts it to MGPaymentBackAct to read the order id.
 */
public class MGPaymentBackWaterFallFlowFragment extends MGGoodsWaterfallFragment {

    /**
     * Starts empty after setupHeader. initHeader inflates either the success or the failure info
     * layout into it, and the async message callback later looks up message_view inside it.
     */
    private LinearLayout mInfoLy;

    /**
     * Fallback destination for the right header button when neither config nor server supplies a
     * link.
     */
    public static final String DEFAULT_URI = "go://market";

    /**
     * Compared with mPaymentResultType to pick the success header.
     */
    public static final int PAYMENT_RESULT_TYPE_SUCCESS = 1;

    /**
     * Compared with mPaymentResultType to pick the failure header.
     */
    public static final int PAYMENT_RESULT_TYPE_FAIL = 2;

    /**
     * Holds -1 when the "key_payment_wall_type" argument is absent. That value matches neither
     * constant, so initHeader then sets no result image, info layout or button texts.
     */
    private int mPaymentResultType;

    /**
     * Sent as the "payType" server extra every time dataHelperFactory runs. It stays null when the
     * argument is missing.
     */
    private String mPayType;

    /**
     * Reference width of the banner ratio; also stamped on every ImageData in addBanner.
     */
    private static final int BANNER_WIDTH = 640;

    /**
     * Reference height of the banner ratio. addBanner scales it to the screen, e.g. a 1080 px wide
     * screen gives 1080 * 270 / 640 = 455 px after integer division.
     */
    private static final int BANNER_HEIGHT = 270;

    /**
     * Receives the payAgain click on the failure header and the go2OrderDetail click on the
     * success header.
     */
    IPaymentBackListener mListener;

    /**
     * Stays null if getActivity() returned null in setupHeader; onCreateView then adds no header.
     */
    private View mHeaderLayout;

    private ImageView mImage;

    /**
     * The two header sections that initHeader switches between according to haigouAuthType; only
     * one is shown at a time.
     */
    private View mNormalHeader;
    private View mHaigouAuthHeader;
    private TextView mHaigouAuthSuccessInfoTv;
    private HaigouAuthView mHaigouAuthView;

    /**
     * Shown only in the haigouAuthType 1 case and hidden for types 0 and 2.
     */
    private View mTopSlash;
    private View mBottomSlash;

    /**
     * The left and right buttons are used for success, the center button for failure. The right
     * button's final click action is set by configureButton, which runs after initHeader.
     */
    private TextView mLeftButton;

    private TextView mRightButton;

    private TextView mCenterButton;

    /**
     * Set to a success or failure title in initHeader, then replaced by recommendDesc in
     * parseInitData when that text is non-empty.
     */
    private TextView mWallTitle;

    private View mWallTitleLy;

    /**
     * Visible only when the response carries a coupon; isLotteryUnused also reads from it.
     */
    private LotteryLayout mLlLottery;

    /**
     * Made visible only by addBanner, and only when at least one banner arrives.
     */
    private LinearLayout bannerContainer;
    private AutoScrollBanner banner;

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so state
     * comes from arguments rather than constructor parameters.
     */
    public MGPaymentBackWaterFallFlowFragment() {

    }

    /**
     * Casting here makes a host that lacks the listener interface fail as soon as it attaches, not
     * later on the first button click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (IPaymentBackListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implementOnArticleSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Result type and pay type are stored before super.onCreate runs. The page URL is read
        // only after super.onCreate and the performance start call.
        Bundle argument = getArguments();
        if (argument != null) {
            mPaymentResultType = argument.getInt("key_payment_wall_type", -1);
            mPayType = argument.getString("key_payment_wall_pay_type");
        }
        super.onCreate(savedInstanceState);
        PerformanceCollecter.instance().logPerformanceStart(mPageUrl);
        if(argument != null){
            mPageUrl = argument.getString("current_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if(getActivity() != null){
            mWaterfall.setBackgroundColor(0xFFF6F6F6);
        }
        setupHeader();
        if (mHeaderLayout != null) {
            addHeader(mHeaderLayout);
        }
        // Pull-down is turned off, so this page is only refreshed by the initial load and by
        // paging at the bottom.
        mWaterfall.setCanPullDown(false); 
        return v;
    }

    /**
     * Returns false until setupHeader has found the lottery view; after that it asks the lottery
     * layout.
     */
    public boolean isLotteryUnused(){
        if(mLlLottery != null){
            return mLlLottery.isLotteryUnused();
        }else{
            return false;
        }
    }

    /**
     * Inflates the header with no parent and caches every view that initHeader, addBanner and
     * configureButton later touch. It must run before parseInitData, because those methods use the
     * cached views without null checks.
     */
    private void setupHeader() {
        if (getActivity() != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            mHeaderLayout = inflater.inflate(R.layout.gotrade_payment_back_header, null);

            mNormalHeader = mHeaderLayout.findViewById(R.id.pay_rasult_normal_ly);
            mHaigouAuthHeader = mHeaderLayout.findViewById(R.id.pay_auth_header_ly);
            mHaigouAuthSuccessInfoTv = (TextView) mHeaderLayout
                    .findViewById(R.id.pay_result_auth_Tip);
            mTopSlash = mHeaderLayout.findViewById(R.id.result_top_slash);
            mBottomSlash = mHeaderLayout.findViewById(R.id.result_bottom_slash);
            mHaigouAuthView = (HaigouAuthView) mHeaderLayout
                    .findViewById(R.id.pay_result_auth_view);

            mImage = (ImageView) mHeaderLayout.findViewById(R.id.image);
            mLeftButton = (TextView) mHeaderLayout.findViewById(R.id.payment_head_left_btn);
            mRightButton = (TextView) mHeaderLayout.findViewById(R.id.payment_head_right_btn);
            mCenterButton = (TextView) mHeaderLayout.findViewById(R.id.payment_head_center_btn);
            mWallTitleLy = mHeaderLayout.findViewById(R.id.wall_title_ly);
            mWallTitle = (TextView) mHeaderLayout.findViewById(R.id.payback_wall_title);
            mInfoLy = (LinearLayout) mHeaderLayout.findViewById(R.id.info);
            // Clears the info container so that the single info layout initHeader inflates into it
            // is the only child.
            mInfoLy.removeAllViews();
            mLlLottery = (LotteryLayout) mHeaderLayout.findViewById(R.id.payback_ll_lottery);
            bannerContainer = (LinearLayout) mHeaderLayout.findViewById(R.id.banner_container);
            banner = (AutoScrollBanner) mHeaderLayout.findViewById(R.id.payback_banner);
        }
    }

    /**
     * Chooses the header from haigouAuthType. Types 0 and 2 show the normal result header,
     * branched further on mPaymentResultType. Type 1 shows the auth form instead of the result and
     * hides the wall title. Any other value changes no visibility and leaves the header as
     * inflated.
     */
    private void initHeader(PayBackData paybackData) {
        showLotteryLayout(paybackData);
        int type = paybackData.getResult().haigouAuthType;
        switch (type) {
            case 0:
            case 2:
                mNormalHeader.setVisibility(View.VISIBLE);
                mTopSlash.setVisibility(View.GONE);
                mBottomSlash.setVisibility(View.GONE);
                mHaigouAuthHeader.setVisibility(View.GONE);
                mHaigouAuthView.setVisibility(View.GONE);
                mWallTitleLy.setVisibility(View.VISIBLE);
                // Failure branch: inflating with mInfoLy as root attaches the fail info layout
                // directly. Only the center button is shown, and it triggers payAgain on the host.
                if (mPaymentResultType == PAYMENT_RESULT_TYPE_FAIL) {
                    mImage.setImageResource(R.drawable.gotrade_payback_fail_img);
                    LayoutInflater
                            .from(getActivity()).inflate(R.layout.gotrade_payback_fail_info,
                                    mInfoLy);

                    mLeftButton.setVisibility(View.GONE);
                    mRightButton.setVisibility(View.GONE);
                    mCenterButton.setVisibility(View.VISIBLE);
                    mCenterButton.setText(R.string.mgtrade_payment_head_failed_right_btn);
                    mCenterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click can arrive after the fragment is detached, so the event
                            // and payAgain run only while an activity is present.
                            if(getActivity() != null){
                                MGVegetaGlass.instance().event("0x18000002");
                                mListener.payAgain();
                            }
                        }
                    });
                    mWallTitle.setText(R.string.mgtrade_payment_wall_title_failed);

                    // When the server sends this alert, the dialog opens at once over the header.
                    // OK opens the link and dismisses only while attached; Cancel always
                    // dismisses.
                    AlertData maibeiData = paybackData.getResult().getMaibei();
                    if (maibeiData != null && getActivity() != null) {
                        final String link = maibeiData.getLink();
                        final String title = maibeiData.getAlertTitle();
                        final String msg = maibeiData.getAlertMsg();
                        final String ok = maibeiData.getAlertAgree();
                        final String cancel = maibeiData.getAlertDisagree();
                        final MGDialog dialog = new MGDialog.DialogBuilder(getActivity()).setTitleText(title).setSubTitleText(msg).setPositiveButtonText(ok).setNegativeButtonText(cancel).build();;
                        dialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
                            @Override
                            public void onOKButtonClick(MGDialog mgDialog) {
                                if(getActivity() != null){
                                    MG2Uri.toUriAct(getActivity(), link);
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onCancelButtonClick(MGDialog mgDialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else if (mPaymentResultType == PAYMENT_RESULT_TYPE_SUCCESS) {
                    mImage.setImageResource(R.drawable.gotrade_payback_success_img);
                    LayoutInflater
                            .from(getActivity()).inflate(
                                    R.layout.gotrade_payback_success_info, mInfoLy);

                    // The pre-sale tip goes into hint_view of the success info layout, which is
                    // left hidden when the tip is empty.
                    if (!TextUtils.isEmpty(paybackData.getResult().getPreSalePayTip())) {
                        TextView hintView = (TextView) mInfoLy.findViewById(R.id.hint_view);
                        hintView.setVisibility(View.VISIBLE);
                        hintView.setText(paybackData.getResult().getPreSalePayTip());
                    }

                    // Success branch: two buttons, both styled like a dialog's negative button.
                    // The left one opens the order detail through the listener.
                    mLeftButton.setVisibility(View.VISIBLE);
                    mRightButton.setVisibility(View.VISIBLE);
                    mCenterButton.setVisibility(View.GONE);
                    mLeftButton.setText(R.string.mgtrade_payment_head_success_left_btn);
                    mLeftButton.setTextColor(getResources().getColor(R.color.dialog_negative_text_color));
                    mLeftButton.setBackgroundResource(R.drawable.negative_btn_bg);
                    mRightButton.setTextColor(getResources().getColor(R.color.dialog_negative_text_color));
                    mRightButton.setBackgroundResource(R.drawable.negative_btn_bg);
                    mRightButton.setText(R.string.mgtrade_payment_head_success_right_btn);
                    mLeftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.go2OrderDetail();
                        }
                    });
                    // This listener reads "payback_success_activity" from the init config and
                    // falls back to DEFAULT_URI. parseInitData calls configureButton right after
                    // initHeader, and that call sets a new listener on this same button.
                    mRightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = (String) MGInitConfig.getInstance()
                                    .getMtCfg().get("payback_success_activity");
                            if (TextUtils.isEmpty(url)) {
                                MG2Uri.toUriAct(getActivity(), DEFAULT_URI);
                            } else {
                                MG2Uri.toUriAct(getActivity(), url);
                            }
                        }
                    });
                    mWallTitle.setText(R.string.mgtrade_payment_wall_title_success);

                    // Same dialog flow as the failure alert, but driven by the insurance data.
                    AlertData insuranceData = paybackData.getResult().getInsurance();
                    if (insuranceData != null && getActivity() != null) {
                        final String link = insuranceData.getLink();
                        final String title = insuranceData.getAlertTitle();
                        final String msg = insuranceData.getAlertMsg();
                        final String ok = insuranceData.getAlertAgree();
                        final String cancel = insuranceData.getAlertDisagree();
                        final MGDialog dialog = new MGDialog.DialogBuilder(getActivity()).setTitleText(title).setSubTitleText(msg).setPositiveButtonText(ok).setNegativeButtonText(cancel).build();;
                        dialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
                            @Override
                            public void onOKButtonClick(MGDialog mgDialog) {
                                if(getActivity() != null) {
                                    MG2Uri.toUriAct(getActivity(), link);
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onCancelButtonClick(MGDialog mgDialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
                mLeftButton.setPadding(0, 0, 0, 2);
                mRightButton.setPadding(0, 0, 0, 2);
                // The message is fetched for both result types, but only the success case writes
                // successStr into message_view. On failure the text from the inflated layout
                // stays. The view is checked for null and for TextView because the fail info
                // layout may not contain it.
                GoOrderApi.ins().getPayResultMessage(
                        new ExtendableCallback<PayResultMessageData.Result>() {
                            @Override
                            public void onSuccess(MGBaseData originData, PayResultMessageData.Result result) {
                                String successStr = result.getSuccessMsg();
                                result.getFailMsg();
                                if(mPaymentResultType == PAYMENT_RESULT_TYPE_SUCCESS && !TextUtils.isEmpty(successStr)){
                                    View textview = mInfoLy.findViewById(R.id.message_view);
                                    if(textview != null && textview instanceof TextView){
                                        ((TextView)textview).setText(successStr);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {

                            }
                        });
                break;
            // Auth case: the result header is replaced by a form prefilled with the receiver name.
            // A successful submit finishes the host activity.
            case 1:
                mNormalHeader.setVisibility(View.GONE);
                mTopSlash.setVisibility(View.VISIBLE);
                mBottomSlash.setVisibility(View.VISIBLE);
                mHaigouAuthHeader.setVisibility(View.VISIBLE);
                mHaigouAuthView.setVisibility(View.VISIBLE);
                mWallTitleLy.setVisibility(View.GONE);
                mHaigouAuthSuccessInfoTv.setText(paybackData.getResult().getUnAuthTip());
                mHaigouAuthView.setReceiverName(paybackData.getResult().getReceiverName(), false);
                mHaigouAuthView.setSubmitSuccessListener(new HaigouAuthView.SubmitSuccessListener() {
                    @Override
                    public void onSubmitSuccess() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
                mHaigouAuthView.showSubmitBtn();

                break;
            default:
                break;
        }
    }

    /**
     * Shows the lottery only when a coupon is present. The first order id from the
     * "key_payment_order_id" argument, if any, is set before refreshBy so the lottery is tied to
     * that order.
     */
    private void showLotteryLayout(PayBackData paybackData){
        Lottery coupons = paybackData.getResult().getCoupon();
        if(coupons == null){
            mLlLottery.setVisibility(View.GONE);
        }else{
            mLlLottery.setVisibility(View.VISIBLE);
            ArrayList<String> orderIds = getArguments().getStringArrayList(
                    "key_payment_order_id");
            if (orderIds != null && orderIds.size() > 0) {
                mLlLottery.setPayOrderId(orderIds.get(0));
            }
            mLlLottery.refreshBy(coupons);
        }
    }

    /**
     * The adapter gets mPageUrl as it stands when the superclass calls this factory.
     */
    @Override
    protected MGBaseWaterfallAdapter adapterFactory() {
        MGBaseWaterfallAdapter adapter = new PaymentBackWaterfallAdapter(
                getActivity());
        ((PaymentBackWaterfallAdapter) adapter).setSelfUrl(mPageUrl);
        return adapter;
    }

    /**
     * Reuses the existing extras map. The old payOrderId is removed first, so a call made with no
     * activity does not resend a stale id. payType is put on every call, even when null.
     */
    @Override
    protected MGBaseWaterfallDataHelper dataHelperFactory() {
        if(mServerExtra == null){
            mServerExtra = new HashMap<String, String>();
        }else {
            mServerExtra.remove("payOrderId");
        }
        if(getActivity() != null){ //防止预期以外的意外退出bug引起NPE导致app crash 
            mServerExtra.put("payOrderId", ((MGPaymentBackAct)getActivity()).getOrderId());
        }
        mServerExtra.put("payType", mPayType);
        return new BannerWaterfallDataHelper(mReqUrl);
    }

    /**
     * The first response fills the header before the goods list, because initHeader, addBanner and
     * configureButton read the same PayBackData result. The list is handled only while the
     * waterfall and activity exist. The performance end is logged in every case.
     */
    @Override
    public void parseInitData(MGBaseData originData) {
        PayBackData paybackData = (PayBackData) originData;
        initHeader(paybackData);
        MGBookData bookData = new MGBookData();
        bookData.setResult(paybackData.getResult());
        addBanner(paybackData.getResult().getBanners());
        configureButton(paybackData.getResult().getButton());
        if(!TextUtils.isEmpty(paybackData.getResult().getRecommendDesc())){
            mWallTitle.setText(paybackData.getResult().getRecommendDesc());
        }

        if (mWaterfall != null && getActivity() != null) {
            if (!mWaterfall.isShown()) {
                mWaterfall.setVisibility(View.VISIBLE);
            }

            // The list is formatted before it goes to the adapter, the same list that setData
            // receives below.
            formatData(bookData.getResult().getList());

            // Head entries from the response are added as extra headers below the payment header,
            // which onCreateView already added.
            if (bookData.getResult().getHead().size() != 0) {
                addHeader(bookData.getResult().getHead());
            }

            addOtherView(originData);

            // The end flag decides the footer: a finished book shows no-more, otherwise a loading
            // footer lets the next page be requested with mBook.
            mIsEnd = bookData.getResult().isEnd;
            if (mIsEnd) {
                mWaterfall.noMoreFooter();
            } else {
                mWaterfall.loadingFooter();
            }
            mBook = bookData.getResult().mbook;

            // The adapter is attached only once. A repeated initial load only replaces its data
            // and scrolls back to the top.
            if (mWaterfall.getAdapter() == null) {
                mWaterfall.setAdapter(mAdapter);
            }

            mAdapter.setData(bookData.getResult().getList());
            mWaterfall.setSelection(0);
            // An empty result hides the footer; otherwise the empty view is hidden.
            if (mAdapter.getListData() == null || mAdapter.getListData().size() == 0) {
                mWaterfall.hideFooter();
            } else {
                mWaterfall.hideEmptyView();
            }
        }

        PerformanceCollecter.instance().logPerformanceEnd(mPageUrl);
    }
    
    /**
     * Later pages also arrive as PayBackData from the same request. They are wrapped in MGBookData
     * so the superclass paging logic can read them, and a null or other type is ignored.
     */
    @Override
    protected void parseMoreData(MGBaseData originData) {
        if(originData != null && originData instanceof PayBackData){
            PayBackData paybackData = (PayBackData) originData;
            MGBookData bookData = new MGBookData();
            bookData.setResult(paybackData.getResult());
            super.parseMoreData(bookData);
        }
    }

    /**
     * Adds a click event with the item id and records each bound item id. Items are drawn with
     * this page's own holders.
     */
    private class PaymentBackWaterfallAdapter extends MGGoodsWaterfallAdapter  {
        private final LayoutInflater mInflater;

        public PaymentBackWaterfallAdapter(Context context) {
            super(context);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public void onClick(View v) {
            // The position comes from the view tag under galberen_adapter_idx, which must hold an
            // Integer.
            int pos = (Integer) v.getTag(R.id.galberen_adapter_idx);
            GoodsWaterfallData data = (GoodsWaterfallData) getItem(pos);
            MGVegetaGlass.instance().event("0x17000008", "iid", data.iid);
            super.onClick(v);
        }

        /**
         * Records the item id under "iids", with a flag telling whether cparam is non-empty, then
         * binds through PaymentBackHolder and passes the adapter itself.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            GoodsWaterfallData data = (GoodsWaterfallData) getItem(position);
            String iid = data.iid;
            if (!TextUtils.isEmpty(iid)) {
                recordShowedItemId(iid, "iids", !TextUtils.isEmpty(data.cparam));
            }
            PaymentBackHolder holder = (PaymentBackHolder)vh;
            holder.setData((GoodsWaterfallData) getItem(position), this);
        }

        /**
         * View type 7 gets the DoubleElevenHolder layout; every other type gets PaymentBackHolder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder rv;
            switch (viewType) {
                case 7:
                    View itemview = mInflater.inflate(R.layout.gotrade_waterfall_item_20151111, null);
                    rv = new DoubleElevenHolder(itemview);
                    break;
                default:
                    View itemview1 = mInflater.inflate(R.layout.gotrade_payment_back_waterfall_item_ly, null);
                    rv = new PaymentBackHolder(itemview1);
            }
            return rv;
        }
    }

    /**
     * Sends initial and later page requests through one GET to the same URL and parses each
     * response as PayBackData.
     */
    private class BannerWaterfallDataHelper extends MGBaseWaterfallDataHelper {

        String mUrl;

        private BannerWaterfallDataHelper(String url) {
            mUrl = url;
        }

        @Override
        public void reqInitData(Map<String, String> params, final OnLoadFinishListener listener) {
            reqData(params, listener);
        }

        @Override
        public void reqMoreData(Map<String, String> params, final OnLoadFinishListener listener) {
            reqData(params, listener);
        }

        /**
         * A successful but null response is dropped without calling the listener. Failures pass
         * code and message through when a listener is given.
         */
        private void reqData(Map<String, String> params, final OnLoadFinishListener listener) {
            BaseApi.getInstance().get(mUrl, params, PayBackData.class, true,
                    new UICallback<PayBackData>() {
                        @Override
                        public void onSuccess(PayBackData bookData) {
                            if (listener != null) {
                                if (bookData != null) {
                                    listener.getData(bookData);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (listener != null) {
                                listener.onFailed(code, msg);
                            }
                        }
                    });
        }
    }

    /**
     * Does nothing for an empty list, so the container keeps its inflated visibility. The list
     * itself must not be null. Each banner becomes an ImageData with the 640x270 reference size,
     * and the banner view is sized to full screen width at that ratio.
     */
    private void addBanner(List<Banner> banners) {
        if (banners.size() > 0) {
            final List<ImageData> images = new ArrayList<ImageData>(banners.size());
            for (Banner b : banners) {
                ImageData d = new ImageData();
                d.setImg(b.getImage());
                d.setLink(b.getLink());
                d.setH(BANNER_HEIGHT);
                d.setW(BANNER_WIDTH);
                images.add(d);
            }
            int width = ScreenTools.instance(getActivity()).getScreenWidth();
            int height = width * BANNER_HEIGHT / BANNER_WIDTH;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            banner.setLayoutParams(params);
            banner.setBannerData(images);
            banner.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // The click position indexes the same images list built above, so it opens the
                    // link of the banner that was tapped.
                    MG2Uri.toUriAct(getActivity(), images.get(pos).getLink());
                }
            });
            banner.setIndicatorImg(R.drawable.view_flip_indicator_bg);
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // The performance record for this page URL is removed before the superclass tears down.
        PerformanceCollecter.instance().logPerformanceRemove(mPageUrl);
        super.onDestroy();
    }

    /**
     * Only the first button is used: its title replaces the right button text and its link becomes
     * the target. With an empty list the text from initHeader stays and the click goes to
     * DEFAULT_URI. The list must not be null.
     */
    private void configureButton(List<PayBackData.ConfigButton> buttons){
        String link = DEFAULT_URI;
        if (buttons.size() > 0) {
            mRightButton.setText(buttons.get(0).getTitle());
            link = buttons.get(0).getLink();
        }
        final String url = link;
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(getActivity(), url);
            }
        });
    }

    /**
     * Lets the host activity pass activity results to the auth view. Before setupHeader has found
     * that view, the call does nothing.
     */
    public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHaigouAuthView != null) {
            mHaigouAuthView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
