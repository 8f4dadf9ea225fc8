/*
 * Shows the page after a payment: a header with the pay result, optional lottery, red envelope,
 * fund channel info and an identity-auth form, above a waterfall of recommended goods. onCreate
 * reads the wall type, pay type and result flag from the arguments and starts the first load.
 * WaterfallRequest fetches the page URL with the pay order id and pay type. onDataLoaded binds the
 * header through bindPayResult and then bindButtons, and then feeds the same response to the goods
 * list. onAttach requires the host to implement PaymentBackCallback, and several methods also cast
 * it to MGPaymentBackAct. Small package-private listeners keep a reference back to this fragment
 * to reach paymentCallback and shareResult.
 */
package com.brivazo.trade.order.payback.aspect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.ScreenTools;
import com.bellano.app.MGApp;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.brivazo.base.data.Banner;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.base.utils.mobileinfo.PerformanceCollecter;
import com.brivazo.base.utils.social.MGSocialApiHelper;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGTradeShareData;
import com.brivazo.mgjtradesdk.core.api.other.data.AlertData;
import com.brivazo.mgjtradesdk.core.api.other.data.Lottery;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.mgjtradesdk.core.api.other.data.PayBackData;
import com.brivazo.mgjtradesdk.core.api.other.data.PayRedEnvelope;
import com.brivazo.trade.R;
import com.brivazo.gotrade.order.buyer.view.HaigouAuthView;
import com.brivazo.trade.order.buyer.bill.view.FundChannelBanner;
import com.brivazo.trade.order.payback.activity.MGPaymentBackAct;
import com.brivazo.trade.order.payback.activity.PaymentBackCallback;
import com.brivazo.trade.other.countdown.CountDown;
import com.brivazo.trade.other.goods.GoodsViewHolder;
import com.brivazo.trade.other.goods.PriceTagGoodsViewHolder;
import com.brivazo.trade.other.lottery.LotteryLayout;
import com.brivazo.trade.other.lottery.RedEnvelopeLayout;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.v2.waterfall.base.BaseWaterfallAdapter;
import com.brivazo.v2.waterfall.base.WaterfallLoader;
import com.brivazo.v2.waterfall.goodswaterfall.GoodsWaterfallAdapter;
import com.brivazo.v2.waterfall.goodswaterfall.GoodsWaterfallFragment;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.v2.waterfall.goodswaterfall.api.MGBookData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentBackWaterfallFragment extends GoodsWaterfallFragment {

    /**
     * Design size of a banner image in pixels. bindBanners scales the on-screen height to the
     * screen width with this 640:270 ratio.
     */
    private static final int bannerWidth = 640;
    private static final int bannerHeight = 270;

    /**
     * Values of the key_payment_wall_type argument. bindPayResult picks the success layout or the
     * pending-payment layout by them. Any other value, including the default -1, gets neither.
     */
    public static final int TYPE_INSURANCE = 1;
    public static final int TYPE_MAIBEI = 2;

    /**
     * Length of the live-room countdown in milliseconds. startCountdown ticks it once per second.
     */
    private static final int COUNTDOWN_TOTAL = 3000;
    /**
     * Home page link built from the app's scheme. It is used whenever the result has no configured
     * button link.
     */
    public static final String INDEX_URL = MGApp.sApp.getAppScheme() + "://" + "index";

    /**
     * Kept so onDataLoaded can attach it to the list and give it data after createAdapter built
     * it.
     */
    private PaymentBackAdapter adapter;

    /**
     * Header views filled by initHeaderView. They all stay null if no activity was attached when
     * the view was created.
     */
    private View headerView;
    private View unauthLayout, authTipLayout;
    private TextView authTipText;
    private View authTopView, authBottomView;
    private HaigouAuthView haigouAuthView;
    private ImageView statusIcon;
    private TextView primaryButton, secondaryButton, closeButton;
    private LinearLayout actionContainer;
    private View footerLayout;
    private TextView recommendText;

    /**
     * Kept in a field so the countdown's onFinish can close it before leaving the page.
     */
    private ConfirmDialog insuranceDialog;
    private RedEnvelopeLayout redEnvelopeLayout;
    private LotteryLayout lotteryLayout;
    private FundChannelBanner fundChannelView;

    private LinearLayout bannerContainer;
    private AutoScrollBanner autoScrollBanner;

    /**
     * Set only when isLive is true. onStop cancels it.
     */
    private CountDown countdownTimer;//倒计时逻辑
    /**
     * Button title shown in front of the remaining seconds, and restored when the countdown ends
     * or stops.
     */
    private String countdownLabel;
    
    private MGSocialApiHelper shareHelper;

    /**
     * The host activity as PaymentBackCallback, set in onAttach. It is package-private so the
     * click listeners can reach it.
     */
    PaymentBackCallback paymentCallback;

    /**
     * Filled from the arguments in onCreate. It stays 0 if there is no bundle, and becomes -1 if
     * the bundle lacks the key.
     */
    private int paymentWallType;
    private String payType;//or直接支付的type,其它支付方式为null
    /**
     * Used only to choose the payState extra of the payResult broadcast.
     */
    private boolean payResultSuccess;

    /**
     * Refreshed from each loaded result. When true, bindButtons starts the countdown.
     */
    private boolean isLive;//是否live页面

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with a ClassCastException naming the activity if it does not implement
        // PaymentBackCallback.
        try {
            paymentCallback = (PaymentBackCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implementOnArticleSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The wall type, pay type and result flag are read before super.onCreate runs. A missing
        // bundle leaves them at 0, null and false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            paymentWallType = bundle.getInt("key_payment_wall_type", -1);
            payType = bundle.getString("key_payment_wall_pay_type");
            payResultSuccess = bundle.getBoolean("key_payment_wall_result");
        }

        super.onCreate(savedInstanceState);

        PerformanceCollecter.instance().logPerformanceStart(mPageUrl);


        if (bundle != null) {
            mPageUrl = bundle.getString("current_url");
        }

        // Starts the first request while the fragment is still being created, before its view
        // exists.
        loadFirstPage();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container,
                savedInstanceState);
        // The grey background and the header are applied only when an activity is attached.
        // initHeaderView inflates nothing without one.
        if(getActivity() != null){
            mRefreshView.setBackgroundColor(0xFFF6F6F6);
        }
        initHeaderView();
        if(headerView != null){
            mRefreshView.addHeaderView(headerView);
        }

        // Pull-down refresh is turned off, so a gesture cannot reload the result header.
        mRefreshView.setCanPullDown(false);
        mRefreshView.getRefreshView()
                .setBackgroundResource(R.drawable.float_menu_bg);
        
        return rootView;
    }
    
    /**
     * Adds a 58.5 by 70.5 dp image at the right edge, 186 dp from the top, inside the activity's
     * R.id.aaz RelativeLayout. A blank imageUrl shows the bundled live-show drawable instead. A
     * tap starts the share flow through PayOrderClickListener.
     */
    private void addEntryIcon(String imageUrl) {
        WebImageView entranceImageView = new WebImageView(getActivity());
        if (!TextUtils.isEmpty(imageUrl)) {
            entranceImageView.setImageUrl(imageUrl);
        } else {
            entranceImageView.setImageResource(R.drawable.payback_live_show);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = ScreenTools.getInstance().dipToPx(70.5f);
        layoutParams.width = ScreenTools.getInstance().dipToPx(58.5f);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = ScreenTools.getInstance().dipToPx(186);
        entranceImageView.setLayoutParams(layoutParams);
        RelativeLayout relativeLayout = (RelativeLayout) getActivity()
                .findViewById(R.id.aaz);
        relativeLayout.addView(entranceImageView);
        entranceImageView.setOnClickListener(new PayOrderClickListener(this));

    }

    /**
     * Opens the share sheet only when the result has both an image URL and a link. The helper is
     * created once and reused. The share order comes from the init config, and the sheet is
     * anchored to the activity's orderlistmain_root_view.
     */
    protected void shareResult(MGTradeShareData.Result result) {
        if (result != null){
            if (!TextUtils.isEmpty(result.getImageUrl()) && !TextUtils.isEmpty(result.getUrl())){
                if (shareHelper == null){
                    shareHelper = new MGSocialApiHelper();
                }

                int[] shareOrder = MGInitConfig.getInstance().getShare();

                shareHelper.toShare(getActivity(), result.getTitle(), result.getContent(),
                        result.getUrl(), result.getImageUrl(),getActivity().findViewById(R.id.orderlistmain_root_view),
                        shareOrder, 2);
            }
        }
    }
    
    /**
     * True while the lottery is visible and still available, or while the red envelope is visible
     * and still unopened. A null layout counts as not visible, for example when no header was
     * inflated.
     */
    public boolean hasOverlayVisible() {
    	boolean isLotteryVisible = lotteryLayout != null && lotteryLayout.getVisibility() == View.VISIBLE && lotteryLayout.isAvailable();
    	boolean isRedEnvelopeVisible = redEnvelopeLayout != null && redEnvelopeLayout.getVisibility() == View.VISIBLE && redEnvelopeLayout.isStateUnopened();
    	return isLotteryVisible || isRedEnvelopeVisible;
    }

    /**
     * Looks up every header view by id once.
     */
    private void initHeaderView() {
        if(getActivity() != null){
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.payback_header_container, null);
            unauthLayout = headerView.findViewById(R.id.unauth_container);
            authTipLayout = headerView.findViewById(R.id.auth_tip_container);
            authTipText = (TextView) headerView.findViewById(R.id.auth_tip);
            authTopView = headerView.findViewById(R.id.auth_top);
            authBottomView = headerView.findViewById(R.id.auth_bottom);
            haigouAuthView = (HaigouAuthView) headerView.findViewById(R.id.auth_container);

            statusIcon = (ImageView) headerView.findViewById(R.id.status_icon);
            primaryButton = (TextView) headerView.findViewById(R.id.confirm_btn);
            secondaryButton = (TextView) headerView.findViewById(R.id.success_btn);
            closeButton = (TextView) headerView.findViewById(R.id.close_btn);
            footerLayout = headerView.findViewById(R.id.footer_layout);
            recommendText = (TextView) headerView.findViewById(R.id.recommend_title);
            actionContainer = (LinearLayout) headerView.findViewById(R.id.action_container);
            // Emptied so that bindPayResult can inflate a fresh action layout into it.
            actionContainer.removeAllViews();

            lotteryLayout = (LotteryLayout) headerView.findViewById(R.id.lottery_layout);
            redEnvelopeLayout = (RedEnvelopeLayout) headerView.findViewById(R.id.red_packet_layout);

            // The fund channel area is handed to FundChannelBanner as an unexpanded ViewStub.
            ViewStub stub = (ViewStub) headerView.findViewById(R.id.fund_channel_banner);
            fundChannelView = new FundChannelBanner(stub);

            bannerContainer = (LinearLayout) headerView.findViewById(R.id.banner_container);
            autoScrollBanner = (AutoScrollBanner) headerView.findViewById(R.id.auto_scroll_banner);
        }
    }

    /**
     * Fills the header from one result. It needs initHeaderView to have run, because the header
     * fields are used without null checks.
     */
    private void bindPayResult(PayBackData result){
        bindLottery(result);
        bindRedEnvelope(result);

        fundChannelView.showChannelInfo(result.getResult().fundChannelInfo);

        // haigouAuthType 1 shows the auth tip and form and hides the normal result block and
        // footer. Every other value shows the result block, styled by paymentWallType.
        switch (result.getResult().haigouAuthType){
            case 1:
                unauthLayout.setVisibility(View.GONE);
                authTopView.setVisibility(View.VISIBLE);
                authBottomView.setVisibility(View.VISIBLE);

                authTipLayout.setVisibility(View.VISIBLE);
                haigouAuthView.setVisibility(View.VISIBLE);

                footerLayout.setVisibility(View.GONE);

                authTipText.setText(result.getResult().getUnAuthTip());
                haigouAuthView.setReceiverName(result.getResult().getReceiverName(), false);
                // A successful auth submit closes the page if it is still attached.
                haigouAuthView.setSubmitSuccessListener(new HaigouAuthView.SubmitSuccessListener() {
                    @Override
                    public void onSubmitSuccess() {
                        if(getActivity() != null){
                            getActivity().finish();
                        }
                    }
                });
                haigouAuthView.loadAuthInfo();//默认加载一次
                break;
            default:
                unauthLayout.setVisibility(View.VISIBLE);
                authTopView.setVisibility(View.GONE);
                authBottomView.setVisibility(View.GONE);

                authTipLayout.setVisibility(View.GONE);
                haigouAuthView.setVisibility(View.GONE);
                footerLayout.setVisibility(View.VISIBLE);

                // TYPE_MAIBEI gets the success icon and action layout, with both result buttons
                // hidden. The close button is shown unless the host's getPresale() returns 2.
                if(paymentWallType == TYPE_MAIBEI){
                    statusIcon.setImageResource(R.drawable.qkt_payback_success_icon);
                    LayoutInflater.from(getActivity()).inflate(R.layout.payback_success_action, actionContainer);

                    primaryButton.setVisibility(View.GONE);
                    secondaryButton.setVisibility(View.GONE);

                    if(getActivity() != null &&
                            (2 == ((MGPaymentBackAct)getActivity()).getPresale())){
                        closeButton.setVisibility(View.GONE);
                    }else{
                        closeButton.setVisibility(View.VISIBLE);
                        closeButton.setText(R.string.close);
                        closeButton.setOnClickListener(new CloseClickListener(this));
                    }


                    recommendText.setText(R.string.payback_recommend_sub_title_maibei);

                    // The optional maibei alert becomes a confirm dialog. OK sends its link
                    // through openPayUrl with the alert's own close flag; cancel only dismisses
                    // the dialog.
                    final AlertData maibei = result.getResult().getMaibei();
                    if(maibei != null && getActivity() != null){
                        final String link = maibei.getLink();
                        String title = maibei.getAlertTitle();
                        String message = maibei.getAlertMsg();
                        String okButton = maibei.getAlertAgree();
                        String cancelButton = maibei.getAlertDisagree();
                        final ConfirmDialog maibeiDialog
                                = new ConfirmDialog.ConfirmDialogBuilder(getActivity())
                                .setTitleText(title)
                                .setSubTitleText(message)
                                .setPositiveButtonText(okButton)
                                .setNegativeButtonText(cancelButton)
                                .build();
                        maibeiDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener(){

                            @Override
                            public void onOKButtonClick(ConfirmDialog dialog) {
                                if(getActivity() != null){
                                    openPayUrl(link, maibei.isClosePayResultPage);
                                    maibeiDialog.dismiss();
                                }
                            }

                            @Override
                            public void onCancelButtonClick(ConfirmDialog dialog) {
                                maibeiDialog.dismiss();
                            }
                        });
                        maibeiDialog.show();
                    }

                }else if(paymentWallType == TYPE_INSURANCE){
                    // TYPE_INSURANCE gets the waiting icon, the paid action layout and an optional
                    // presale tip. It shows two red buttons: the primary opens the order page and
                    // the secondary starts as SuccessClickListener.
                    statusIcon.setImageResource(R.drawable.qkt_payback_wait_icon);
                    LayoutInflater.from(getActivity()).inflate(R.layout.payback_payed_action, actionContainer);

                    if(!TextUtils.isEmpty(result.getResult().getPreSalePayTip())){
                        TextView payTipView = (TextView) actionContainer.findViewById(R.id.tip);
                        payTipView.setVisibility(View.VISIBLE);
                        payTipView.setText(result.getResult().getPreSalePayTip());
                    }

                    primaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    primaryButton.setText(R.string.wait_pay);
                    primaryButton.setTextColor(getResources().getColor(R.color.bill_beged_bg));
                    primaryButton.setBackgroundResource(R.drawable.bill_bt_red_bg);

                    secondaryButton.setTextColor(getResources().getColor(R.color.bill_beged_bg));
                    secondaryButton.setBackgroundResource(R.drawable.bill_bt_red_bg);
                    secondaryButton.setText(R.string.i_know);

                    primaryButton.setOnClickListener(new ConfirmClickListener(this));
                    // onDataLoaded calls bindButtons right after this method. That replaces this
                    // listener, and also the text when a configured button exists.
                    secondaryButton.setOnClickListener(new SuccessClickListener(this));

                    recommendText.setText(R.string.payback_recommend_sub_title_insurance);

                    // The insurance dialog's OK opens the link directly and keeps the page open.
                    // The dialog is stored in a field so the countdown can dismiss it.
                    final AlertData insurance = result.getResult().getInsurance();
                    if(insurance != null && getActivity() != null){
                        final String link = insurance.getLink();
                        String title = insurance.getAlertTitle();
                        String message = insurance.getAlertMsg();
                        String okButton = insurance.getAlertAgree();
                        String cancelButton = insurance.getAlertDisagree();
                        insuranceDialog = new ConfirmDialog.ConfirmDialogBuilder(getActivity())
                                .setTitleText(title)
                                .setSubTitleText(message)
                                .setPositiveButtonText(okButton)
                                .setNegativeButtonText(cancelButton)
                                .build();
                        insuranceDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener(){

                            @Override
                            public void onOKButtonClick(ConfirmDialog dialog) {
                                if(getActivity() != null){
                                    MG2Uri.toUriAct(getActivity(), link);
                                    insuranceDialog.dismiss();

                                }
                            }

                            @Override
                            public void onCancelButtonClick(ConfirmDialog dialog) {
                                insuranceDialog.dismiss();
                            }
                        });
                        insuranceDialog.show();
                    }
                }

                // Applied for every non-auth result, whatever the wall type, even when the buttons
                // are hidden.
                primaryButton.setPadding(0, 0, 0, 2);
                secondaryButton.setPadding(0, 0, 0, 2);
                break;
        }


    }

    private void openPayUrl(String payUrl, boolean closePayResultPage) {
        if (!TextUtils.isEmpty(payUrl)) {
            if (payUrl.startsWith("mgjpay://cashdesk")) {
                String payChannel = null;
                String orderIds = null;
                try {
                    Uri uri = Uri.parse(payUrl);
                    payChannel = uri.getQueryParameter("payChannel");
                    orderIds = uri.getQueryParameter("orderIds");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (paymentCallback != null) {
                    MGVegetaGlass.instance().event("91050", "orderIds", orderIds);
                    paymentCallback.queryPayResult(payChannel, closePayResultPage);
                }
            } else {
                MG2Uri.toUriAct(getActivity(), payUrl);
                if(closePayResultPage){
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Hides the lottery when the result has no coupon. Otherwise it shows the lottery and gives it
     * the escaped pay order id (when non-empty) before the lottery data.
     */
    private void bindLottery(PayBackData result) {
        Lottery lottery = result.getResult().getCoupon();
        if(lottery == null){
            lotteryLayout.setVisibility(View.GONE);
        }else{
            lotteryLayout.setVisibility(View.VISIBLE);
            String payOrderId = ((MGPaymentBackAct)getActivity()).getPayOrderIdEsc();
            if(!TextUtils.isEmpty(payOrderId)){
                lotteryLayout.setPayOrderId(payOrderId);
            }
            lotteryLayout.setLottery(lottery);
        }
    }

    /**
     * Same pattern as bindLottery, applied to the red packet. It also reports an event each time
     * an envelope is shown.
     */
    private void bindRedEnvelope(PayBackData result) {
        PayRedEnvelope payRedEnvelope = result.getResult().getRedPacketsInfo();
        if(payRedEnvelope == null){
            redEnvelopeLayout.setVisibility(View.GONE);
        }else{
            MGVegetaGlass.instance().event("91073");
            redEnvelopeLayout.setVisibility(View.VISIBLE);
            String payOrderId = ((MGPaymentBackAct)getActivity()).getPayOrderIdEsc();
            if(!TextUtils.isEmpty(payOrderId)){
                redEnvelopeLayout.setPayOrderId(payOrderId);
            }
            redEnvelopeLayout.bindEnvelope(payRedEnvelope);
        }
    }

    /**
     * Keeps the adapter in a field and tags it with mBaseUrl as its tracking page id.
     */
    @Override
    protected GoodsWaterfallAdapter createAdapter() {
        adapter = new PaymentBackAdapter(getActivity());
        adapter.setTrackPageId(mBaseUrl);
        return adapter;
    }

    /**
     * Rebuilds the request parameters. An old payOrderId is removed first, so a detached fragment
     * sends none instead of a stale one. payType is then added, and is null for non-direct
     * payments.
     */
    @Override
    protected WaterfallLoader createLoader() {
        if (mParams == null) {
            mParams = new HashMap<>();
        }else{
            mParams.remove("payOrderId");
        }
        if(getActivity() != null){
            mParams.put("payOrderId", ((MGPaymentBackAct)getActivity()).getPayOrderIdEsc());
        }
        mParams.put("payType", payType);
        return new WaterfallRequest(mBaseUrl);
    }

    /**
     * Runs only while attached. It binds the header, broadcasts the result, then fills the
     * waterfall from the same response wrapped as MGBookData.
     */
    @Override
    public void onDataLoaded(MGBaseData mgBaseData) {
        if(getActivity() != null){
            PayBackData baseData = (PayBackData) mgBaseData;

            bindPayResult(baseData);

            // Must be set before bindButtons below, which decides from it whether to start the
            // countdown.
            isLive = baseData.getResult().getIsLive();

            // Posts a payResult intent on the event bus. It carries isLive, plus a payState of
            // orderPaySuccess or orderPayFail taken from the argument flag.
            Intent intent = new Intent("payResult");
            intent.putExtra("isLive", isLive);
            intent.putExtra("payState", payResultSuccess? "orderPaySuccess" : "orderPayFail");
            MgEventHelper.getBus().post(intent);

            MGBookData baseProductData = new MGBookData();
            baseProductData.setResult(baseData.getResult());
            bindButtons(baseData.getResult().getButton());

            //商品列表文案
            if(!TextUtils.isEmpty(baseData.getResult().getRecommendDesc())){
                recommendText.setText(baseData.getResult().getRecommendDesc());
            }

            //瀑布流列表
            if(mRefreshView != null){
                if(!mRefreshView.isShown()){
                    mRefreshView.setVisibility(View.VISIBLE);
                }
                setListData(baseProductData.getResult().getList());
                if (baseProductData.getResult().getHead().size() != 0){
                    setHeadData(baseProductData.getResult().getHead());
                }
                handleResult(mgBaseData);
                // isEnd chooses between the end footer and no footer. This loader's loadNextPage
                // does nothing, so further pages never arrive through it.
                mNoMoreData = baseProductData.getResult().isEnd;
                if(mNoMoreData){
                    mRefreshView.showEndFooter();
                }else{
                    mRefreshView.hideFooter();
                }

                mBookId = baseProductData.getResult().mbook;

                // The adapter is attached on the first load only. Each load then replaces its data
                // and scrolls the list back to the top.
                if (mRefreshView.getAdapter() == null) {
                    mRefreshView.setAdapter(adapter);
                }

                adapter.setData(baseProductData.getResult().getList());
                mRefreshView.setSelection(0);

                // A null or empty item list shows the empty view.
                if(adapter.getItems() == null || adapter.getItems().size() == 0){
                    mRefreshView.showEmptyView();
                }else{
                    mRefreshView.hideEmptyView();
                }
            }

            PerformanceCollecter.instance().logPerformanceEnd(mPageUrl);
        }
    }

    /**
     * Rewraps a PayBackData result as MGBookData before passing it to the base class. Null or any
     * other type is dropped without calling super.
     */
    @Override
    protected void prepareData(MGBaseData result) {
        if(result != null && result instanceof PayBackData){
            PayBackData baseData = (PayBackData) result;
            MGBookData baseProductData = new MGBookData();
            baseProductData.setResult(baseData.getResult());
            super.prepareData(baseProductData);
        }
    }

    /**
     * The first configured button, if there is one, supplies the secondary button's title and
     * link. With none, the button keeps its text and opens INDEX_URL. Because this runs after
     * bindPayResult, this listener replaces any listener set there.
     */
    private void bindButtons(List<PayBackData.ConfigButton> buttonList) {
        String buttonUrl = INDEX_URL;
        if(buttonList.size() > 0){
            secondaryButton.setText(buttonList.get(0).getTitle());
            buttonUrl = buttonList.get(0).getLink();
        }
        secondaryButton.setOnClickListener(new OpenUrlClickListener(this, buttonUrl));

        //直播间开关
        if(isLive){
            startCountdown(buttonList);
        }
    }

    /**
     * Counts down 3000 ms in 1000 ms ticks, showing the label plus the remaining seconds rounded
     * up; with 2400 ms left it shows the label followed by 3. When it finishes, it restores the
     * label and closes an open insurance dialog. It then opens the first button's link, or
     * INDEX_URL with a fixed default label, and finishes the activity.
     */
    private void startCountdown(List<PayBackData.ConfigButton> buttonList) {

        final String url;
        if (buttonList.size() > 0) {
            countdownLabel = buttonList.get(0).getTitle();
            url = buttonList.get(0).getLink();
        } else {
            countdownLabel = "继续购物";
            url = INDEX_URL;
        }

        countdownTimer = new CountDown(COUNTDOWN_TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                secondaryButton.setText(countdownLabel + " " + (int)Math.ceil((millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                secondaryButton.setText(countdownLabel);
                if(insuranceDialog != null && insuranceDialog.isShowing()){
                    insuranceDialog.dismiss();
                }
                MG2Uri.toUriAct(getActivity(), url);
                getActivity().finish();
            }
        }.start();

    }

    /**
     * Turns banners into BannerItem2 entries sized 640 by 270. An exposure event is sent once per
     * item, on its first selected page, and for the first item right away. A tap reports a click
     * event and opens the item's link. An empty list leaves the banner container untouched.
     */
    private void bindBanners(List<Banner> banners) {
        if (banners.size() > 0) {
            final List<ImageData> bannerItems = new ArrayList<>(banners.size());

            for (Banner banner : banners) {
                BannerItem2 bannerItem = new BannerItem2();
                bannerItem.setImg(banner.getImage());
                bannerItem.setLink(banner.getLink());
                bannerItem.setH(bannerHeight);
                bannerItem.setW(bannerWidth);
                bannerItems.add(bannerItem);
            }

            // Height is screenWidth × 270 / 640 in integer math, so a 1080 px screen gives 455 px.
            // The local variable shadows the constant, so the constant is reached through the
            // class name.
            int bannerHeight = ScreenTools.getInstanceWithContext(getActivity()).getScreenWidth()
                    * PaymentBackWaterfallFragment.bannerHeight / PaymentBackWaterfallFragment.bannerWidth;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
            autoScrollBanner.setLayoutParams(layoutParams);
            autoScrollBanner.setBannerData(bannerItems);
            autoScrollBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    ImageData bannerData = bannerItems.get(position);
                    if (bannerData instanceof BannerItem2) {
                        if (!((BannerItem2) bannerData).isExposed()) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("url", bannerData.getImg());
                            MGVegetaGlass.instance().event("91053", data);//曝光
                            ((BannerItem2) bannerData).setExposed(true);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            autoScrollBanner.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener2() {
                @Override
                public void onItemClick(final int position) {
                    ImageData item = bannerItems.get(position);

                    Map<String, Object> data = new HashMap<>();
                    data.put("url", item.getImg());
                    MGVegetaGlass.instance().event("91054", data);//点击

                    MG2Uri.toUriAct(getActivity(), item.getLink());

                }
            });

            autoScrollBanner.setIndicatorImg(R.drawable.uikit_auto_scall_banner_ind);
            bannerContainer.setVisibility(View.VISIBLE);

            //默认第一个可见
            ImageData bannerData = bannerItems.get(0);
            if (bannerData instanceof BannerItem2) {
                if (!((BannerItem2) bannerData).isExposed()) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("url", bannerData.getImg());
                    MGVegetaGlass.instance().event("91053", data);//曝光
                    ((BannerItem2) bannerData).setExposed(true);
                }
            }

        }
    }

    /**
     * Cancels a running countdown so it cannot navigate once the page has stopped, and puts the
     * plain label back.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            secondaryButton.setText(countdownLabel);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the performance record that onCreate started for mPageUrl.
        PerformanceCollecter.instance().logPerformanceRemove(mPageUrl);
        super.onDestroy();
    }

    /**
     * Goods adapter for the recommendation list. View type 7 uses the price-tag holder and every
     * other type uses the plain goods holder. Each bound item is tracked.
     */
    class PaymentBackAdapter extends GoodsWaterfallAdapter {

        private final LayoutInflater mInflater;

        public PaymentBackAdapter(Context context) {
            super(context);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public void onClick(View v) {
            // The position is read from the view's position_tag_key tag. The item's iid is
            // reported before the base click handling runs.
            GoodsWaterfallData realData = (GoodsWaterfallData) getItem((Integer) v.getTag(R.id.position_tag_key));
            MGVegetaGlass.instance().event("0x17000008", "iid", realData.iid);
            super.onClick(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            GoodsWaterfallData realData = (GoodsWaterfallData) getItem(position);
            String iid = realData.iid;
            // Items with an iid are tracked with their cparam, and their position is recorded
            // under indexs.
            if (!TextUtils.isEmpty(iid)) {//IID
                recordTrackWithParams(iid, "iids", realData.cparam);
                recordUniqueTrack("" + position, "indexs");
            }

            ((com.brivazo.trade.other.goods.GoodsViewHolder)holder).bind(realData, this);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            com.brivazo.trade.other.goods.GoodsViewHolder holder;
            switch (viewType) {
                case 7:
                    // Inflated with a null parent, so no parent layout params are applied to the
                    // item layout.
                    holder = new PriceTagGoodsViewHolder(mInflater.inflate(R.layout.wf_mine_price_tag_goods_item,
                            null));
                    break;
                default:
                    holder = new com.brivazo.trade.other.goods.GoodsViewHolder(mInflater.inflate(R.layout.wf_mine_goods_item, null));
                    break;
            }
            return holder;
        }
    }

    /**
     * Loader of the page's url: the payment's result with its recommended goods (PayBackData).
     */
    private class WaterfallRequest extends WaterfallLoader {

        String mUrl;

        private WaterfallRequest(String url) {
            mUrl = url;
        }

        @Override
        public void loadFirstPage(Map<String, String> param, LoadCallback resultCallback) {
            // Nothing is asked for if the callback is null.
            request(param, resultCallback);
        }

        /**
         * Does nothing, so this loader only ever requests the first page.
         */
        @Override
        public void loadNextPage(Map<String, String> param, LoadCallback resultCallback) {
        }
        /**
         * GETs mUrl with the given params, parses the body into PayBackData, and forwards success
         * or the failure code and message to the loader callback.
         */
        private void request(Map<String, String> param, final LoadCallback resultCallback) {
            if(resultCallback != null){
                BaseApi.getInstance().get(mUrl, param, PayBackData.class, new UICallback<PayBackData>() {
                    @Override
                    public void onSuccess(PayBackData data) {
                        resultCallback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        resultCallback.onFailed(code, msg);
                    }
                });
            }
        }

    }
    /**
     * ImageData with a per-item flag, so a banner's exposure event is sent only the first time it
     * is seen.
     */
    private class BannerItem2 extends ImageData {

        private boolean exposed = false;

        public boolean isExposed() {
            return exposed;
        }

        public void setExposed(boolean exposed) {
            this.exposed = exposed;
        }
    }

    /**
     * Hands an activity result to the auth view. Nothing happens if the header was never inflated.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if(haigouAuthView != null){
            haigouAuthView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
