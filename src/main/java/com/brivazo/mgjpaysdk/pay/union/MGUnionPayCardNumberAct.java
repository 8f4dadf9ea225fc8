/*
 * Collects a new card number for the order cached in UpDataKeeper and sends it with payId and
 * modou to preUnionPay; on success it opens the card-info screen. The pay button stays disabled
 * until CardNumberWatcher reports a length in range. A click copies the number into
 * UpDataKeeper.cardNo, which submitCardNumber then reads. A submitting flag keeps requests from
 * overlapping, and the screen finishes on final pay events from the bus.
 */
package com.brivazo.mgjpaysdk.pay.union;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.cashier.BankCardData;
import com.brivazo.mgjpaysdk.cashier.PayVerifyData;
import com.brivazo.mgjpaysdk.data.UpIndexData;
import com.brivazo.mgjpaysdk.data.UpInfoData;
import com.brivazo.mgjpaysdk.data.keeper.UpDataKeeper;
import com.brivazo.mgjpfbasesdk.sms.CardNumberWatcher;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.squareup.otto.Subscribe;

public class MGUnionPayCardNumberAct extends UnionPayBaseAct {
    /**
     * Shared by start and parseIntent so the request code is written and read under one key.
     */
    public static final String REQ_CODE_KEY = "req_code";

    private TextView orderDescText;
    private TextView finalPriceText;
    private TextView noticeText;
    private EditText cardNumberInput;
    private CheckBox rememberCardCheckBox;
    private Button payButton;

    private int requestCode;
    /**
     * True from request start until success or error, so taps meanwhile are ignored.
     */
    private boolean submitting = false;

    public static void start(Context context, int reqCode) {
        Intent intent = new Intent(context, MGUnionPayCardNumberAct.class);
        intent.putExtra(REQ_CODE_KEY, reqCode);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.mgjpf_cashier_unionpay_card_number_layout;
    }

    @Override
    protected void parseIntent(Intent intent) {
        requestCode = intent.getIntExtra(REQ_CODE_KEY, 0);
    }

    @Override
    protected void initContentViews() {
        orderDescText = (TextView) contentContainer.findViewById(R.id.card_number_order_desc);
        finalPriceText = (TextView) contentContainer.findViewById(R.id.card_number_final_price);
        noticeText = (TextView) contentContainer.findViewById(R.id.notice);
        cardNumberInput = (EditText) contentContainer.findViewById(R.id.card_number_input);
        payButton = (Button) contentContainer.findViewById(R.id.pay_button);
        rememberCardCheckBox = (CheckBox) contentContainer.findViewById(R.id.remember_card_checkbox);
        initView();
    }

    private void initView() {
        // With no cached index data nothing is wired: no watcher, no button listener, no keyboard.
        UpIndexData indexData = UpDataKeeper.ins().upIndexData;
        if (indexData != null) {
            orderDescText.setText(indexData.getOrderDesc());
            finalPriceText.setText(indexData.getFinalPrice());
            if (!TextUtils.isEmpty(indexData.getNotice())) {
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setText(indexData.getNotice());
            } else {
                noticeText.setVisibility(View.GONE);
            }
            // Disabled first so the empty field cannot be submitted before the watcher has
            // reported a valid length.
            disableSubmit();
            cardNumberInput.addTextChangedListener(new CardNumberWatcher(cardNumberInput, new CardNumberWatcher.InputLengthListener() {
                @Override
                public void onLengthInRange() {
                    enableSubmit();
                }

                @Override
                public void onLengthOutOfRange() {
                    disableSubmit();
                }
            }));
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before submitting because submitCardNumber reads the number from
                    // UpDataKeeper, not from the field.
                    UpDataKeeper.ins().cardNo = CardNumberWatcher.getCardNumber(cardNumberInput);
                    submitCardNumber();
                }
            });
            showKeyboard();
        }
    }

    private void submitCardNumber() {
        if (submitting) return;
        // The remember-card choice is saved before the request, whether or not the request
        // succeeds.
        UpDataKeeper.ins().setRememberCardNum(rememberCardCheckBox.isChecked());
        resetSteps();
        submitting = true;
        BankCardData bankCardData = new BankCardData();
        bankCardData.cardNo = UpDataKeeper.ins().cardNo;
        PayVerifyData payVerifyData = new PayVerifyData();
        payVerifyData.payId = UpDataKeeper.ins().payId;
        payVerifyData.modou = UpDataKeeper.ins().modou;
        addSubscription(mPayService.preUnionPay(bankCardData, payVerifyData)
                .subscribe(new ApiSubscriber(this) {
                    @Override
                    public void onNext(Object object) {
                        submitting = false;
                        UpInfoData data = (UpInfoData) object;
                        UpDataKeeper.ins().outPayId = data.getOutPayId();
                        // Besides outPayId and card info, this path also stores the protocol URL
                        // for the next screen.
                        UpDataKeeper.ins().protocolUrl = data.getProtocolUrl();
                        UpDataKeeper.ins().setBankCardInfo(data);
                        MGUnionPayCardInfoAct.start(MGUnionPayCardNumberAct.this, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        submitting = false;
                    }
                })
        );
    }

    private void disableSubmit() {
        payButton.setEnabled(false);
    }

    private void enableSubmit() {
        payButton.setEnabled(true);
    }

    @Subscribe
    public void onEvent(Intent intent) {
        finishOnPayResult(intent);
    }
}
