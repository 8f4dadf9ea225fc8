/*
 * Runs a checkout screen. It loads checkout data from CheckoutApi, then renders the price, the
 * banners, the exit dialog, the pay button and a list of payment items. It lets the user pick a
 * payment and, for installment-capable items, an installment plan. It then creates a payment
 * handler through PaymentFactory and starts it. The outcome reaches payResultListener, which
 * either forwards it to PayResultDispatcher or opens a failure page or dialog. That page or dialog
 * reports the user's next choice back as an event matched by requestId. Shared state such as
 * selectedPayment, payResult and installmentLoadPending ties the event handlers and the render
 * path together.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.utils.AppGlobals;
import com.ixronex.utils.MGInfo;
import com.bellano.view.PinkToast;
import com.brivazo.config.ConfigValue;
import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.adapter.PaymentListLayout;
import com.brivazo.mgjpaysdk.api.CheckoutApi;
import com.brivazo.mgjpaysdk.api.PaymentErrorApi;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpaysdk.data.CheckoutDataV4;
import com.brivazo.mgjpaysdk.data.InstallmentItem;
import com.brivazo.mgjpaysdk.data.PayOrderInstallmentAmount;
import com.brivazo.mgjpaysdk.data.PaymentFailureResult;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjpaysdk.data.keeper.GlobalPayListener;
import com.brivazo.mgjpaysdk.data.keeper.PayDataKeeper;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.dialog.DialogListener;
import com.brivazo.mgjpaysdk.event.PayCompleteEvent;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.pay.PayResultDispatcher;
import com.brivazo.mgjpaysdk.pay.channel.PaymentFactory;
import com.brivazo.mgjpaysdk.pay.thirdparty.wechat.PayConfigHolder;
import com.brivazo.mgjpaysdk.payorderinstallment.InstallmentPickerFragment;
import com.brivazo.mgjpaysdk.payorderinstallment.InstallmentPresenter;
import com.brivazo.mgjpaysdk.payorderinstallment.InstallmentSelectedEvent;
import com.brivazo.mgjpaysdk.payorderinstallment.InstallmentView;
import com.brivazo.mgjpaysdk.payorderinstallment.PayOrderInstallmentAmountEvent;
import com.brivazo.mgjpaysdk.payorderinstallment.PayOrderInstallmentDataEvent;
import com.brivazo.mgjpaysdk.helper.PayResultHelper;
import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpaysdk.util.PayStatistics;
import com.brivazo.mgjpaysdk.util.PayThreads;
import com.brivazo.mgjpaysdk.util.PriceFormatter;
import com.brivazo.mgjpfbasesdk.banner.PFBannerLayout;
import com.brivazo.mgjpfbasesdk.banner.data.CommonBanner;
import com.brivazo.mgjpfbasesdk.event.BannerRemoveEvent;
import com.brivazo.mgjpfbasesdk.pwd.PwdChangedEvent;
import com.brivazo.mgjpfbasesdk.sms.AppUtils;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.sms.ThemeAttrResolver;
import com.brivazo.mgjpfbasesdk.sms.ViewUtil;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfbasesdk.sms.ViewUtil;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Relies on the CashierDeskPresenter base for payParams, payment, payTracker, exitDialogHelper,
 * rootView and the progress and subscription helpers. It implements InstallmentView so the
 * injected InstallmentPresenter can open the installment picker.
 */
public class MGCashierDeskAct extends CashierDeskPresenter implements InstallmentView {
    private TextView priceText;
    private TextView titleText;
    private TextView couponText;
    private ImageView couponIcon;
    private Button payButton;
    private PaymentListLayout paymentList;
    /**
     * Read from the intent extras only when the intent carries no data URI, and merged into the
     * checkout request.
     */
    private HashMap<String, String> extraParams;
    private TradeBizType tradeBizType;
    /**
     * Set in onCreate and used in onCheckoutLoaded to report how long the page took to load.
     */
    private long startTime;
    private PFBannerLayout topBanner;
    private PFBannerLayout tipsBanner;
    private View bannerContainer;
    /**
     * Taken from the checkout data; payResultListener only does its own result handling when this
     * equals "trade", ignoring case.
     */
    private String bizType;
    /**
     * The item that submitPayment pays with. It stays null until selectPayment or the
     * failure-choice handler sets it, so the confirm and pay-button paths check it first.
     */
    private CheckoutDataV4.PaymentItem selectedPayment;
    /**
     * The last result that payResultListener kept in trade mode; a "cancel" choice from the
     * failure screen dispatches it.
     */
    private PayResult payResult;

    @Inject InstallmentPresenter installmentPresenter;
    @Inject CheckoutApi checkoutService;
    @Inject PaymentErrorApi paymentFailureService;
    @Inject PaymentFactory payHandlerFactory;
    @Inject PayResultHelper cashierTracker;
    @Inject PaymentService payCoordinator;
    @Inject ToastHelper toastHelper;

    /**
     * The current time cut to an int. It is handed to the failure page and dialog and compared in
     * onPaymentFailureResponseEvent, so choice events carrying another code are dropped.
     */
    private int requestId = (int) System.currentTimeMillis();
    /**
     * While true, onPayOrderInstallmentRequestDoneEvent returns early, so no picker opens and
     * progress is not hidden by it; only onInstallmentSelectionRequestEvent clears it.
     */
    private boolean installmentLoadPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection has to come first, because cashierTracker is used two lines later, before
        // super.onCreate.
        PayComponentHolder.getComponent().injectCashierDeskAct(this);
        startTime = System.currentTimeMillis();//统计页面加载耗时

        cashierTracker.setPageUrl(getPageUrl());
        super.onCreate(savedInstanceState);
        SmsCaptchaUtils.startMonitorSMSEvent(this);

        // Attached after super.onCreate and detached again in onDestroy.
        installmentPresenter.attachView(this);
    }

    @Subscribe
    public void onPaymentFailureResponseEvent(PaymentChoiceEvent event) {
        // Drops events with a different requestCode or no payType.
        if (event.requestCode != requestId || event.payType == null) {
            return;
        }
        switch (event.payType) {
            // Uses the "mailoPay" item, or else the "bfmPay" item, together with the presenter's
            // no-installment plan. It sets selectedPayment directly and applies the plan before
            // paying. If either lookup returns null, nothing happens.
            case "mailoPay":
                CheckoutDataV4.PaymentItem payItem = paymentList.findItemByPayType("mailoPay");
                if (payItem == null) {
                    payItem = paymentList.findItemByPayType("bfmPay");
                }
                if (payItem != null) {
                    InstallmentItem installmentItem = installmentPresenter.findNoInstallmentItem();
                    if (installmentItem != null) {
                        installmentPresenter.selectItem(installmentItem.installmentId);
                        selectedPayment = payItem;
                        applyInstallmentItem(installmentItem);
                        submitPayment();
                    }
                }
                break;
            case "cancel":
                // Forwards the stored result of the failed attempt, so the caller still receives
                // an outcome.
                PayResultDispatcher.dispatchResult(payParams, payResult);
                break;
            case "others":
                // Leaves the desk open with no change.
                break;
            default:
                // Any other value is treated as a pay type. A matching item is selected and paid
                // at once; unknown types are ignored.
                CheckoutDataV4.PaymentItem paymentItem = paymentList.findItemByPayType(event.payType);
                if (paymentItem != null) {
                    selectPayment(paymentItem);
                    submitPayment();
                }
                break;
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A data URI marks the entry from a web page; without one, the biz type and extra params
        // come from the intent extras.
        final Uri data = intent.getData();
        if (data == null) {
            tradeBizType = (TradeBizType) intent.getSerializableExtra("tradeBizType");
            extraParams = (HashMap<String, String>) intent.getSerializableExtra("extraParams");
        } else {
            // URI mode forces the refund biz type, which also turns off back navigation in
            // canGoBack.
            tradeBizType = TradeBizType.FROM_H5_MAIBEI_REFUND;
            final String resultUrl = data.getQueryParameter("resultUrl");
            CheckUtils.check(!TextUtils.isEmpty(resultUrl), "resultUrl is empty!!!");

            PayConfigHolder.getInstance().setWxAppId(MGInfo.getWeixinId());

            // Replaces the global listener so that any result reopens resultUrl with a payResult
            // parameter. For example, a FAIL state appends payResult=FAIL to the query of
            // resultUrl.
            GlobalPayListener.setOnPayListener(new PayFlowListener() {
                @Override
                public void onPayResult(PayParams params, PayResult result) {
                    Uri.Builder uriBuilder = Uri.parse(resultUrl).buildUpon();
                    uriBuilder.appendQueryParameter("payResult", result.state.name());
                    SchemeUtil.toUriAct(MGCashierDeskAct.this, uriBuilder.toString());
                }
            });
        }

        // A missing payId or biz type only shows a toast; the activity stays open.
        if (TextUtils.isEmpty(payParams.payId) || tradeBizType == null) {
            PinkToast.makeText(this, 2131231660, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getTitleRes() {
        return 2131231678;
    }

    @Override
    protected int getContentLayoutRes() {
        return 2130968991;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        topBanner = (PFBannerLayout) findViewById(R.id.paysdk_top_banner);
        tipsBanner = (PFBannerLayout) findViewById(R.id.paysdk_bottom_banner);
        bannerContainer = findViewById(R.id.paysdk_banner_container);
        priceText = (TextView) rootView.findViewById(R.id.paysdk_final_price);
        // The price and title colors come from theme attributes, and each falls back to the color
        // the view already has when the attribute is not resolved.
        ThemeAttrResolver attrResolver = new ThemeAttrResolver(getTheme());
        int textColor = attrResolver.resolveAttrData(2130771998, priceText.getCurrentTextColor());
        priceText.setTextColor(textColor);
        titleText = (TextView) findViewById(R.id.paysdk_highlighted_title);
        textColor = attrResolver.resolveAttrData(2130771999, titleText.getCurrentTextColor());
        titleText.setTextColor(textColor);
        couponText = (TextView) findViewById(R.id.paysdk_promotion_text);
        couponIcon = (ImageView) findViewById(R.id.paysdk_discount_icon);

        payButton = (Button) rootView.findViewById(R.id.paysdk_pay_button);
    }

    @Override
    public String getPageUrl() {
        return "mgjpf://standardcashier";
    }

    @Override
    protected Map<String, Object> buildTrackParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("payId", payParams.payId);
        params.put("modouUse", payParams.modou);
        // The key "isCreditPay" holds the TradeBizType enum value itself, not a boolean.
        params.put("isCreditPay", tradeBizType);
        return params;
    }

    @Override
    protected void loadCheckoutData() {
        // A recreated activity closes at once instead of loading again.
        if (GlobalPayListener.isActRecreated()) {
            finish();
            return;
        }
        cashierTracker.onRequestStart();
        showProgress();
        HashMap params = payParams.toMap();
        // Extra params are put after the payParams map, so keys found in both take the extra
        // value.
        if (extraParams != null && !extraParams.isEmpty()) {
            params.putAll(extraParams);
        }
        // Third-party source data is added only when AppGlobals holds a non-empty
        // "ThirdpartyOpenSource" map. tpos_from is the "from" query parameter of its url, so a url
        // with from=abc gives "abc".
        HashMap<String, Object> tposExtras = (HashMap<String, Object>) AppGlobals.getExtras().get("ThirdpartyOpenSource");
        if(tposExtras != null && !tposExtras.isEmpty()){
            String tposFullUrl = (String) tposExtras.get("url");
            params.put("tpos_from", Uri.parse(tposFullUrl).getQueryParameter("from"));
            params.put("tpos_timestamp", tposExtras.get("timestamp"));
            params.put("tpos_url", tposFullUrl);
        }
        // The subscription goes through addSubscription. onNext casts the response to
        // CheckoutDataV4; onError keeps ApiSubscriber's own handling and then closes the request
        // timing.
        addSubscription(checkoutService.renderCashier(params).subscribe(new ApiSubscriber(this) {
            @Override public void onNext(Object o) {
                handleCheckout((CheckoutDataV4) o);
            }

            public void handleCheckout(CheckoutDataV4 data) {
                onCheckoutLoaded(data);
            }

            @Override public void onError(Throwable throwable) {
                super.onError(throwable);
                onCheckoutError();
            }
        }));
    }

    /**
     * Timing runs in order: request end, render, render end. Event "91014" then gets the time
     * elapsed since onCreate; for example, startTime 1000 and now 3500 report 2500 ms.
     */
    public void onCheckoutLoaded(CheckoutDataV4 data) {
        cashierTracker.onRequestEnd();
        renderCheckout(data);
        cashierTracker.onRenderEnd();
        PayStatistics.eventWithValue("91014", "time",
                (System.currentTimeMillis() - startTime));
    }

    /**
     * Ends request timing only; nothing is rendered.
     */
    protected void onCheckoutError() {
        cashierTracker.onRequestEnd();
    }

    @Subscribe
    public void onPwdSettingDoneEvent(PwdChangedEvent event) {
        // Kept in the PayDataKeeper singleton, whose clean() is called in onDestroy.
        PayDataKeeper.ins().password = event.password;
    }

    /**
     * Goes through the same recreate check as the first load.
     */
    public void refresh() {
        loadCheckoutData();
    }

    @Override
    protected void onConfirmClick() {
        super.onConfirmClick();
        payTracker.event("21002");
        // Also reached from the exit dialog's confirm action, so it must handle the case where no
        // payment is chosen yet.
        if (selectedPayment == null) {
            showToast(2131231675);
        } else {
            submitPayment();
        }
    }

    @Override
    protected void onCancelClick() {
        super.onCancelClick();
        PayStatistics.event("21003");
        // Leaving the desk does not dispatch any result.
        finish();
    }

    protected void renderCheckout(CheckoutDataV4 data) {
        // A null response, or one that arrives while the activity is finishing, is ignored.
        if (data == null || isFinishing()) {
            return;
        }

        //positions top
        bindBanner(topBanner, data.getTopCommonBannerData());
        bindBanner(tipsBanner, data.topTips);

        this.bizType = data.bizType;

        // This checkout-level price is shown first. On the first render, selectPayment in
        // setupPaymentList overwrites it with the selected item's price.
        showFinalPrice(data.getPrice().getFinalPrice());

        // The exit dialog's buttons and its banner dialog both run the same confirm and cancel
        // flows as the screen.
        exitDialogHelper.setListeners(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onConfirmClick();
            }
        }, new View.OnClickListener() {
            @Override public void onClick(View v) {
                onCancelClick();
            }
        });
        exitDialogHelper.setBanner(data.getLiyifengbanner(), new DialogListener() {
            @Override public void onPositiveClick(Dialog dialog) {
                onConfirmClick();
            }

            @Override public void onNegativeClick(Dialog dialog) {
                onCancelClick();
            }
        }); // banner
        payButton.setEnabled(true);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Disables the button for 1000 ms against double taps. The timer re-enables it
                // whatever the outcome of the payment.
                payButton.setEnabled(false);
                PayThreads.runDelayed(1000, new Runnable() {
                    @Override public void run() {
                        payButton.setEnabled(true);
                    }
                });

                if (selectedPayment == null) {
                    showToast(2131231675);
                } else {
                    submitPayment();
                }
            }
        });

        setupPaymentList(data);

        // Installment data is requested on render only when a "mailoPay" item exists and supports
        // installment selection.
        CheckoutDataV4.PaymentItem mailoPayItem = paymentList.findItemByPayType("mailoPay");
        if (mailoPayItem != null && mailoPayItem.supportInstallmentSelection()) {
            showInstallmentSelection();
        }
    }

    private void setupPaymentList(CheckoutDataV4 data) {
        LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.paysdk_content_layout);
        // The list is built only when child 1 of the content layout is not already a
        // PaymentListLayout. On a reload the existing list, with its items and selection, is kept.
        if (!(contentLayout.getChildAt(1) instanceof PaymentListLayout)) {
            paymentList = new PaymentListLayout(this, data.getPaymentItems());
            paymentList.setPaymentClickedListener(
                    new PaymentListLayout.PaymentClickListener() {
                        @Override
                        public void onPaymentClicked(PaymentItemView button, CheckoutDataV4.PaymentItem item) {
                            // An add-card item never becomes selected. It releases any earlier
                            // handler and starts a "shortCutPayAddMore" payment right away.
                            if (item.isAddCardPay()) {
                                if (payment != null) {
                                    payment.release();
                                }
                                payment = payHandlerFactory.createPayment(MGCashierDeskAct.this,
                                        "shortCutPayAddMore", payParams, item.getData(), payResultListener);
                                payment.pay();
                            } else {
                                selectPayment(item);
                            }
                        }
                    });
            selectPayment(data.getSelectedPayment());
            contentLayout.addView(paymentList, 1);

            final View addMoreView = findViewById(R.id.paysdk_add_more_pay_list);
            // The add-more view shows only when the list has folded items. Tapping it unfolds
            // them, hides the view and sends a tracking event.
            ViewUtil.setVisible(addMoreView, paymentList.hasFoldedItems());
            addMoreView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    paymentList.updateFolding();
                    ViewUtil.hide(addMoreView);
                    payTracker.event("001010031");
                }
            });

        }
    }

    private void bindBanner(final PFBannerLayout bannerView, CommonBanner data) {
        // A null banner stays hidden. A lifecycle of 0 sets the data but hides the banner at once,
        // and a negative lifecycle keeps it visible.
        ViewUtil.setVisible(bannerView, data != null);
        if (data != null) {
            bannerView.setData(data);
            int delay = data.getLifecycle();
            if (delay == 0) {
                ViewUtil.hide(bannerView);
            } else if (delay > 0) {
                // hide the banner after its lifecycle in seconds
                PayThreads.runDelayed(delay * 1000, new Runnable() {
                    @Override public void run() {
                        //不显示
                        ViewUtil.hide(bannerView);
                    }
                });
            }
        }
    }

    @Subscribe
    public void onRequestRemoveBannerEvent(BannerRemoveEvent event) {
        // Only the banner whose pager sent the event is hidden. The container is hidden once
        // neither banner is visible.
        if (event.pager == topBanner.getPager()) {
            ViewUtil.hide(topBanner);
        }
        if (event.pager == tipsBanner.getPager()) {
            ViewUtil.hide(tipsBanner);
        }
        if (topBanner.getVisibility() != View.VISIBLE && tipsBanner.getVisibility() != View.VISIBLE) {
            ViewUtil.hide(bannerContainer);
        }
    }

    private void selectPayment(CheckoutDataV4.PaymentItem item) {
        // A null item is ignored. Otherwise the selection, list highlight, price, title and coupon
        // row all follow the item's data.
        if (item != null) {
            selectedPayment = item;
            paymentList.setSelectedItem(item);

            CheckoutDataV4.Data paymentItemData = item.getData();
            showFinalPrice(paymentItemData.getPrice());

            // Maibei items get a different title string resource.
            int resId = item.isMaibeiPay() ? 2131231664 : 2131231673;
            titleText.setText(resId);

            ViewUtil.setVisible(couponText, paymentItemData.showCoupon);
            ViewUtil.setVisible(couponIcon, paymentItemData.showCoupon);
            if (paymentItemData.showCoupon) {
                couponText.setText(paymentItemData.getCouponDesc());
            }
        }
    }

    private void showFinalPrice(String finalPrice) {
        priceText.setText(PriceFormatter.format(finalPrice));
        // Keeps the raw, unformatted price string in the shared PayDataKeeper, not the displayed
        // text.
        PayDataKeeper.ins().finalPrice = finalPrice;
    }

    /**
     * Needs selectedPayment to be non-null, which every caller ensures. The previous handler is
     * released first, so only one is active at a time.
     */
    private void submitPayment() {
        if (payment != null) {
            payment.release();
        }
        payment = payHandlerFactory.createPayment(this, selectedPayment.getPayType(), payParams, selectedPayment.getData(), payResultListener);
        startPay();
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Subscribe
    public void onInstallmentAmountRequestDoneEvent(PayOrderInstallmentAmountEvent event) {
        // Progress is hidden even when the request failed; the item is updated only on success.
        hideProgress();
        if (event.success) {
            applyInstallmentAmount(event.data);
        }
    }

    /**
     * Copies the enabled, staging, description and frozen fields into the installment item's data,
     * then sets the item on its view again. A null amount or a missing installment view changes
     * nothing.
     */
    private void applyInstallmentAmount(PayOrderInstallmentAmount amount) {
        if (amount != null) {
            InstallmentPaymentItemView paymentItemView = paymentList.findInstallmentView();
            if (paymentItemView != null) {
                CheckoutDataV4.PaymentItem paymentItem = paymentItemView.getPaymentItem();

                paymentItem.getData().isDisabled = !amount.isEnabled();
                paymentItem.getData().isStaging = amount.isSupportStaging();
                paymentItem.getData().setDesc(amount.getDesc());
                paymentItem.getData().isFrozen = amount.isFrozen();
                paymentItem.getData().frozenDesc = amount.getFrozenDesc();
                paymentItemView.setPaymentItem(paymentItem);
            }
        }
    }

    @Subscribe
    public void onInstallmentSelectionRequestEvent(InstallmentClickEvent event) {
        // A user click is what allows installment data events to open the picker from now on.
        installmentLoadPending = false;
        boolean selectMaibei = event.paymentItem.isMaibeiPay();
        installmentPresenter.setExpanded(selectMaibei);
        HashMap<String, String> data;
        // A maibei item sends the full payParams map; any other item sends only orderamount and
        // orderno. For example, price "99.00" gives orderamount "99.00" with orderno set to payId.
        if (selectMaibei) {
            data = payParams.toMap();
        } else {
            data = new HashMap<>();
            data.put("orderamount", event.paymentItem.getData().getPrice());
            data.put("orderno", payParams.payId);
        }
        installmentPresenter.loadInstallments(data);
    }

    /**
     * Called from renderCheckout. It expands the presenter and refreshes with the full payParams,
     * while installmentLoadPending may still be true.
     */
    private void showInstallmentSelection() {
        installmentPresenter.setExpanded(true);

        HashMap<String, String> data = payParams.toMap();
        installmentPresenter.refreshInstallments(data);
    }

    private void applyInstallmentItem(InstallmentItem item) {
        // The installment id is stored on the selected item's data, so the next handler created
        // from it carries the plan.
        selectedPayment.getData().installmentId = item.installmentId;
        selectPayment(selectedPayment);
        // Must come after selectPayment, which shows the item's own price; this overwrites it with
        // the plan's total.
        showFinalPrice(item.totalPrice);

        if (paymentList != null) {
            InstallmentPaymentItemView installmentPaymentItemView;
            installmentPaymentItemView = paymentList.findInstallmentView();
            installmentPaymentItemView.setSelectedInstallment(item);
        }
    }

    @Override
    public void showInstallments() {
        // Called by the installment presenter through InstallmentView; it also records that the
        // picker was shown.
        showFragment(InstallmentPickerFragment.newInstance());
        payTracker.trackInstallmentPickerShown();
    }

    @Subscribe
    public void onPayOrderInstallmentRequestDoneEvent(PayOrderInstallmentDataEvent event) {
        if (installmentLoadPending) {
            return;
        }

        // On success, the picker opens only for a valid list. A valid response with an invalid
        // list just hides progress, and a failure shows its message.
        hideProgress();
        if (event.success) {
            if (event.data.isInstallmentListValid()) {
                showInstallments();
            }
        } else {
            showErrorToast(event.msg);
        }
    }

    @Subscribe
    public void onInstallmentItemSelectedEvent(InstallmentSelectedEvent event) {
        // The picker's choice goes through the same path as the failure-screen fallback.
        applyInstallmentItem(event.item);
    }

    @Subscribe
    public void onEvent(Intent intent) {
        String action = intent.getAction();
        // Only the success and fail actions are tracked and close the desk; other intents are
        // ignored.
        if ("paysdk_action_success".equals(action) || "paysdk_action_fail".equals(action)) {
            payTracker.trackPayAction(this, action);
            finish();
        }
    }

    @Override
    protected boolean usesCustomToolbar() {
        return true;
    }

    @Override
    protected void unregisterBus() {
        // Unregistering is handed to the CashierDeskBusHelper singleton instead of the base class.
        // The two public methods below both run the base class's unregistration.
        CashierDeskBusHelper.getInstance().onUnregisterBus(this);
    }

    public void unregisterBusSuper() {
        super.unregisterBus();
    }


    /**
     * Public hooks that run the same cancel and confirm flows as the buttons.
     */
    public void triggerCancel() {
        onCancelClick();
    }

    public void triggerConfirm() {
        onConfirmClick();
    }

    public void releaseBusSuper() {
        super.unregisterBus();
    }

    @Override
    protected boolean canGoBack() {
        // Back navigation is disabled in web-page refund mode; otherwise the base class decides.
        return (tradeBizType == TradeBizType.FROM_H5_MAIBEI_REFUND) ? false : super.canGoBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the base teardown, this clears the shared pay data, stops SMS monitoring, detaches
        // the presenter and destroys the bus helper.
        PayDataKeeper.ins().clean();
        SmsCaptchaUtils.stopMonitorForSMSEvent(this);
        installmentPresenter.detachView();
        CashierDeskBusHelper.destroy();
    }

    private PayFlowListener payResultListener = new PayFlowListener() {
        @Override
        public void onPayResult(final PayParams params, final PayResult result) {
            // Outside the main app, or when bizType is not "trade", every result is forwarded
            // unchanged.
            if (!AppUtils.isMainApp() || !"trade".equalsIgnoreCase(bizType)) {
                PayResultDispatcher.dispatchResult(params, result);
                return;
            }

            // Kept so that a later "cancel" choice from the failure screen can dispatch it.
            payResult = result;
            switch (result.state) {
                case SUCCESS:
                case UNKNOW:
                    PayResultDispatcher.dispatchResult(params, result);
                    break;
                case FAIL:
                    // The config flag, false by default, chooses between a failure page and a
                    // failure dialog built from fetched error info. Both paths pass requestId so
                    // the user's choice returns to this desk.
                    boolean enableA = new
                            ConfigValue<>("MGJPF", "Pay_Result_EnableA", Boolean.class,
                            false).getValue();
                    if (enableA) {
                        PaymentFailureAct.start(MGCashierDeskAct.this, result.extra, payParams.payId, requestId);
                        payTracker.trackFailurePage(MGCashierDeskAct.this);
                    } else {
                        showProgress();
                        Subscription subscription = paymentFailureService.fetchPayErrorInfo(payParams.payId).subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                PaymentFailureResult rt = (PaymentFailureResult) o;
                                if (!MGCashierDeskAct.this.isFinishing()) {
                                    new PaymentFailureDialog(MGCashierDeskAct.this, rt, result.extra, payParams.payId, requestId).show();
                                    hideProgress();
                                }
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object o) {
                                if (!MGCashierDeskAct.this.isFinishing()) {
                                    new PaymentFailureDialog(MGCashierDeskAct.this, null, result.extra, payParams.payId, requestId).show();
                                    hideProgress();
                                }
                            }
                        });
                        addSubscription(subscription);
                        payTracker.trackFailureDialog(payParams.payId);
                    }
                    payTracker.trackPayResult(params, result);
                    break;
                case CANCEL:
                    // A cancel only shows a fixed toast; the result is not dispatched and the user
                    // stays on the desk.
                    toastHelper.showToast("\u60a8\u5df2\u53d6\u6d88\u652f\u4ed8");
                    break;
            }
        }
    };

    @Subscribe
    public void onHideProgressEvent(PayCompleteEvent event) {
        hideProgress();
    }
}
