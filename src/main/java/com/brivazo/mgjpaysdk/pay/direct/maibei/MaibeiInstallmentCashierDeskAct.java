/*
 * Cashier page for paying in installments: it loads the plans for the current payment, shows them
 * as selectable rows, and starts the payment once a plan is chosen and the agreement box is
 * ticked. Fields are injected in registerEventBus, loadCheckoutData requests the plans, and
 * showInstallmentData builds the rows and wires the listeners. The selected row is held in
 * checkedItemView, and selectItemView copies its id into the response's maibeiSmsData, which the
 * confirm handler passes to the payment channel. The page closes on a load error, on recreation,
 * and when a success or failure event arrives.
 */
package com.brivazo.mgjpaysdk.pay.direct.maibei;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.api.InstallmentApi;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskPresenter;
import com.brivazo.mgjpaysdk.data.InstallmentItem;
import com.brivazo.mgjpaysdk.data.MaibeiInstallmentResultData;
import com.brivazo.mgjpaysdk.data.keeper.GlobalPayListener;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.event.PayCompleteEvent;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.pay.PayResultDispatcher;
import com.brivazo.mgjpaysdk.pay.channel.PaymentFactory;
import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class MaibeiInstallmentCashierDeskAct extends CashierDeskPresenter {

    @Inject
    PaymentFactory paymentManager;

    @Inject
    InstallmentApi installmentApi;

    private TextView amountText;
    private TextView balanceText;
    private LinearLayout installmentContainer;
    private CheckBox agreementCheckBox;
    private TextView ruleLinkText;
    private TextView totalPriceText;
    private TextView totalFeeText;
    private Button confirmButton;

    /**
     * The single selected row. It stays null until selectItemView runs, and the confirm button
     * stays disabled while it is null.
     */
    private MaibeiInstallmentItemView checkedItemView;

    /**
     * The last server response. selectItemView writes the chosen installment id into its
     * maibeiSmsData, which the confirm handler hands to the payment.
     */
    private MaibeiInstallmentResultData resultData;

    @Override
    protected int getTitleRes() {
        return R.string.paysdk_maibei_installment_cashier_title;
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        // Injection happens in this hook, so paymentManager and installmentApi are set only after
        // registration has run, and loadCheckoutData depends on installmentApi.
        PayComponentHolder.getComponent().injectMaibeiAct(this);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.paysdk_maibei_installment_cashier;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        amountText = (TextView) rootView.findViewById(R.id.amount_text);
        balanceText = (TextView) rootView.findViewById(R.id.balance_text);
        installmentContainer = (LinearLayout) rootView.findViewById(R.id.installment_container);
        agreementCheckBox = (CheckBox) rootView.findViewById(R.id.agreement_checkBox);
        ruleLinkText = (TextView) rootView.findViewById(R.id.rule_link_text);
        totalPriceText = (TextView) rootView.findViewById(R.id.total_price_text);
        totalFeeText = (TextView) rootView.findViewById(R.id.total_fee_text);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_button);
    }

    @Override
    public String getPageUrl() {
        return "mgjpf://commodityinstallmentcashier";
    }

    @Override
    protected void loadCheckoutData() {
        // If the activity has been recreated, the page closes instead of requesting the plans
        // again.
        if (GlobalPayListener.isActRecreated()) {
            finish();
        } else {
            // The request body is the payment parameters as a map. addSubscription ties the
            // request to this page.
            addSubscription(installmentApi.renderInstallment(payParams.toMap()).subscribe(new ApiSubscriber(this) {
                @Override
                public void onNext(Object result) {
                    handleResult((MaibeiInstallmentResultData) result);
                }

                public void handleResult(MaibeiInstallmentResultData result) {
                    resultData = result;
                    // An invalid list is still stored in resultData, but no rows, listeners or
                    // panel are set up.
                    if (resultData.isInstallmentListValid()) {
                        showInstallmentData(resultData);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Base error handling runs first, and then the page closes because there are
                    // no plans to choose from.
                    super.onError(e);
                    MaibeiInstallmentCashierDeskAct.this.finish();
                }
            }));
        }
    }

    private void showInstallmentData(final MaibeiInstallmentResultData result) {
        amountText.setText(result.installmentAmount);
        balanceText.setText(result.maibeiBalance);

        // size and i are used only for spacing: every row except the last gets a 10dp bottom
        // margin. With three plans, rows 0 and 1 get the margin and row 2 does not.
        int size = result.installmentList.size();
        int i = 0;

        for (InstallmentItem item : result.installmentList) {
            MaibeiInstallmentItemView itemView = (MaibeiInstallmentItemView) getLayoutInflater().inflate(
                    R.layout.paysdk_maibei_installment_item, installmentContainer, false);
            if (i != (size - 1)) {
                ((LinearLayout.LayoutParams) itemView.getLayoutParams()).bottomMargin = ScreenUtil.dip2px(10);
            }
            itemView.bindItem(item);

            // A row the server marks as checked becomes the selection as it is built. If several
            // rows are marked, the last one built wins.
            if (item.checked) {
                selectItemView(itemView);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaibeiInstallmentItemView itemV = (MaibeiInstallmentItemView) v;
                    // Clicking a disabled row only shows a toast. Clicking the already selected
                    // row does nothing, so a selection can be moved but never cleared. Otherwise
                    // the new row's box is toggled on, the old row's box is toggled off, and the
                    // new row becomes the selection.
                    if (itemV.isItemEnabled()) {
                        if (itemV != checkedItemView) {
                            itemV.toggle();
                            if (null != checkedItemView) {
                                checkedItemView.toggle();
                            }
                            selectItemView(itemV);
                        }
                    } else {
                        showToast(R.string.paysdk_installment_count_cannot_be_selected);
                    }
                }
            });
            installmentContainer.addView(itemView);
            i++;
        }

        // The server must mark at least one plan as checked. CheckUtils.check receives this
        // condition and a message for the case where none is.
        CheckUtils.check(checkedItemView != null, "mCheckedItemView == null!!!");

        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Confirm is enabled only when the agreement is accepted and a plan is selected.
                confirmButton.setEnabled(isChecked && checkedItemView != null);
            }
        });
        ruleLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtil.toUriAct(MaibeiInstallmentCashierDeskAct.this, "https://pay.example/credit/notice/1677");
            }
        });

        // The bottom panel is made visible only after the plans are rendered.
        rootView.findViewById(R.id.counter_panel_container).setVisibility(View.VISIBLE);

        confirmButton.setEnabled(agreementCheckBox.isChecked() && checkedItemView != null);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any earlier payment is released before the new one replaces it, so repeated taps
                // do not leave the previous payment in place.
                if (null != payment) {
                    payment.release();
                }

                // The payment gets fresh MaibeiSmsPayParams built from payParams, together with
                // result.maibeiSmsData, which carries the installment id set by selectItemView.
                payment = paymentManager.createPayment(MaibeiInstallmentCashierDeskAct.this,
                        "mailoPay", new MaibeiSmsPayParams(payParams), result.maibeiSmsData, paymentCallback);
                startPay();

                // Confirm can only be enabled after a row is selected, so checkedItemView is set
                // at this point.
                payTracker.onInstallmentConfirmed(checkedItemView.getItem());
            }
        });
    }

    /**
     * 选择分期
     */
    private void selectItemView(MaibeiInstallmentItemView itemView) {
        CheckUtils.check(itemView != null, "checked newItemView == null!!!");
        checkedItemView = itemView;
        totalPriceText.setText(checkedItemView.getTotalPrice());
        totalFeeText.setText(checkedItemView.getTotalFee());
        // A row is now selected, so the button state depends only on the agreement box.
        confirmButton.setEnabled(agreementCheckBox.isChecked());
        // Stores the plan id in the sms data object that the confirm handler passes to the
        // payment.
        resultData.maibeiSmsData.installmentId = checkedItemView.getInstallmentId();
        payTracker.onInstallmentSelected(checkedItemView.getItem());
    }

    @Override
    protected void onConfirmClick() {
        super.onConfirmClick();
        // Retries with the existing payment. If no payment exists yet, it shows an init-failure
        // toast instead.
        if (null != payment) {
            startPay();
        } else {
            showToast(R.string.paysdk_payment_init_failure);
        }
    }

    @Override
    protected void onCancelClick() {
        super.onCancelClick();
        finish();
    }

    @Subscribe
    public void onHideProgressEvent(PayCompleteEvent event) {
        hideProgress();
    }

    @Subscribe
    public void onEvent(Intent intent) {
        String action = intent.getAction();
        // Success or failure intents posted on the event bus close the page. Any other action is
        // ignored.
        if ("paysdk_action_success".equals(action) || "paysdk_action_fail".equals(action)) {
            finish();
        }
    }

    /**
     * Forwards each payment result, with the parameters the payment used, to PayResultDispatcher
     * unchanged.
     */
    private PayFlowListener paymentCallback = new PayFlowListener() {
        @Override
        public void onPayResult(PayParams params, PayResult payResult) {
            PayResultDispatcher.dispatchResult(params, payResult);
        }
    };

}
