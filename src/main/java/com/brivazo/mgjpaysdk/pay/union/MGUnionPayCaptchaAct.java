/*
 * An Android screen that takes an SMS verification code for a UnionPay shortcut payment and
 * submits it. Card, phone and payment ids come from the shared UpDataKeeper singleton. Once the
 * view is ready, the screen asks for an SMS; the submit button confirms the payment. Each server
 * call is chained through flatMap into an async result query keyed by a "type" value and outPayId.
 * Outcomes are posted on the event bus as PayResultEvent, tagged with the request code given to
 * start. The screen also subscribes to captcha events, which fill the input, and to Intent events.
 */
package com.brivazo.mgjpaysdk.pay.union;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.cashier.BankCardData;
import com.brivazo.mgjpaysdk.cashier.PayVerifyData;
import com.brivazo.mgjpaysdk.data.UnionPaySmsAsnycQueryResult;
import com.brivazo.mgjpaysdk.data.keeper.UpDataKeeper;
import com.brivazo.mgjpaysdk.event.PayResultEvent;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.sms.ToastUtil;
import com.brivazo.mgjpfbasesdk.widget.PFCaptchaButton;
import com.brivazo.mgjpfcommon.api.PFRequestFailedException;
import com.brivazo.mgjpfcommon.async.PFCoreAsyncData;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.MapBuilder;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;
import com.squareup.otto.Subscribe;

import java.util.Map;

import rx.functions.Func1;

public class MGUnionPayCaptchaAct extends UnionPayBaseAct {

    /**
     * Read from the "req_code" extra, or 0 if the extra is absent, and copied into every
     * PayResultEvent so the receiver can match a result to its start call.
     */
    private int mRequestCode;

    private TextView mCardInfoText;
    private TextView mMobileText;
    private EditText mCodeInput;
    private Button mSubmitButton;
    private PFCaptchaButton mCaptchaButton;

    /**
     * The result does not come back through onActivityResult: it is posted on the event bus with
     * this request code.
     */
    public static void start(Context ctx, int requestCode) {
        Intent intent = new Intent(ctx, MGUnionPayCaptchaAct.class);
        intent.putExtra("req_code", requestCode);
        ctx.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.mgjpay_act_union_pay_captcha;
    }

    @Override
    protected void parseIntent(Intent intent) {
        mRequestCode = intent.getIntExtra("req_code", 0);
    }

    @Override
    protected void initContentViews() {
        mCardInfoText = (TextView) contentContainer.findViewById(R.id.card_info_tv);
        mMobileText = (TextView) contentContainer.findViewById(R.id.phone_number_tv);
        mCodeInput = (EditText) contentContainer.findViewById(R.id.input_phone_number_auth_code);
        mCaptchaButton = (PFCaptchaButton) contentContainer.findViewById(R.id.btn_send_auth_code);
        mSubmitButton = (Button) contentContainer.findViewById(R.id.pf_submit_pay_auth_code);

        // Must run after the lookups above, because initView dereferences every view field.
        initView();
        ToastUtil.showDefaultToast(this);
    }

    @Override
    protected void onViewReady() {
        // Requests the first SMS automatically, so the user does not need to tap the captcha
        // button.
        sendSmsCode();
    }

    private void initView() {
        String bankName = UpDataKeeper.ins().getFullBankName(this);
        String cardNo = UpDataKeeper.ins().cardNo;
        String phoneNum = UpDataKeeper.ins().mobile;
        if (!TextUtils.isEmpty(cardNo))
            mCardInfoText.setText(bankName + cardNo);
        if (!TextUtils.isEmpty(phoneNum))
            mMobileText.setText(phoneNum);
        // Resets the shared wrong-code counter whenever the views are set up; onWrongCode
        // increments it.
        UpDataKeeper.ins().verfyCodeTryCount = 0;

        mCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSmsCode();
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed code is stored in the keeper because submitPayCode reads it from
                // there, not from the input field.
                UpDataKeeper.ins().verifyCode = mCodeInput.getText().toString().trim();
                submitPayCode();
            }
        });

        mCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Fires only when the length is exactly 6, for example after typing the sixth
                // digit or pasting "123456"; a seventh character does not hide the keyboard again.
                if (editable.length() == 6) {
                    hideKeyboard();
                }
                // Any non-empty text enables submit, even a single digit; clearing the field
                // disables it.
                if (!TextUtils.isEmpty(editable.toString())) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            }
        });
        // The field starts empty, so submit starts disabled to match the watcher's rule.
        disableSubmit();
    }

    private void sendSmsCode() {
        // Disabled while the request runs so it cannot be sent twice. On success the button is
        // handed to start(), and only onError re-enables it here.
        mCaptchaButton.setEnabled(false);
        enableAutoFill();
        final UpDataKeeper upDataKeeper = UpDataKeeper.ins();
        final BankCardData bankData = new BankCardData();
        bankData.bankId = upDataKeeper.bankId;
        final PayVerifyData verifyData = new PayVerifyData();
        verifyData.payId = upDataKeeper.payId;
        verifyData.outPayId = upDataKeeper.outPayId;

        // sendBindSms emits PFCoreAsyncData, which flatMap turns into a result query of type
        // "sms". addSubscription keeps the subscription attached to this screen.
        addSubscription(
                mPayService.sendBindSms(bankData, verifyData)
                        .flatMap(new Func1<PFCoreAsyncData, rx.Observable<UnionPaySmsAsnycQueryResult>>() {
                            @Override
                            public rx.Observable<UnionPaySmsAsnycQueryResult>
                            call(PFCoreAsyncData params) {
                                Map<String, String> data = new MapBuilder("type", "sms").put("outPayId", verifyData.outPayId).build();
                                return commonConfig.queryAsyncResult(params, data, UnionPaySmsAsnycQueryResult.class);
                            }
                        })
                        .subscribe(new ApiSubscriber<UnionPaySmsAsnycQueryResult>(this) {
                            @Override
                            public void onNext(UnionPaySmsAsnycQueryResult result) {
                                showToast("短信发送成功");
                                mCaptchaButton.start();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The base subscriber handles the error first. Submit is then
                                // disabled even if the user has already typed a code.
                                super.onError(e);
                                disableSubmit();
                                mCaptchaButton.reset();
                                mCaptchaButton.setEnabled(true);
                            }
                        }));
    }

    /**
     * Clearing the input fires the text watcher with empty text, which disables submit again.
     */
    private void onWrongCode() {
        UpDataKeeper.ins().verfyCodeTryCount++;
        mCodeInput.setText("");
    }

    private void disableSubmit() {
        mSubmitButton.setEnabled(false);
    }

    private void enableSubmit() {
        mSubmitButton.setEnabled(true);
    }

    /**
     * Posts with an empty message.
     */
    private void postResult(PayResultState state) {
        postResult(state, "");
    }

    private void postResult(PayResultState state, String msgStrId) {
        PayResultEvent event = new PayResultEvent();
        event.payResult = new PayResult(state, PayChannel.UP_PAY, msgStrId);
        event.requestCode = mRequestCode;
        eventBus.post(event);
    }

    private void submitPayCode() {
        // Stops double submission; only onError re-enables the button, so after a success it stays
        // disabled.
        disableSubmit();
        resetSteps();
        final BankCardData bankData = new BankCardData();
        // bindId is filled from the keeper's bankId.
        bankData.bindId = UpDataKeeper.ins().bankId;
        final PayVerifyData verifyData = new PayVerifyData();
        verifyData.payId = UpDataKeeper.ins().payId;
        verifyData.outPayId = UpDataKeeper.ins().outPayId;
        verifyData.verifyCode = UpDataKeeper.ins().verifyCode;

        addSubscription(
                mPayService.confirmShortcutPay(bankData, verifyData)
                        .flatMap(new Func1<PFCoreAsyncData, rx.Observable<UnionPaySmsAsnycQueryResult>>() {
                            @Override
                            public rx.Observable<UnionPaySmsAsnycQueryResult>
                            call(PFCoreAsyncData params) {
                                // Same query pattern as the SMS send, but with type "pay".
                                Map<String, String> queryData = new MapBuilder("type", "pay").put("outPayId", verifyData.outPayId).build();
                                return commonConfig.queryAsyncResult(params, queryData, UnionPaySmsAsnycQueryResult.class);
                            }
                        })
                        .subscribe(new ApiSubscriber<UnionPaySmsAsnycQueryResult>(this) {
                            @Override
                            public void onNext(UnionPaySmsAsnycQueryResult result) {
                                showToast("支付成功");
                                // Success is posted with an empty message.
                                postResult(PayResultState.SUCCESS);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                enableSubmit();
                                // Stays 0 for any throwable that is not a
                                // PFRequestFailedException, so those errors fall through to the
                                // FAIL branch.
                                int errCode = 0;
                                if (throwable instanceof PFRequestFailedException) {
                                    errCode = ((PFRequestFailedException) throwable).getCode();
                                }
                                // Code 672001 posts no result: the counter goes up and the input
                                // is cleared, so the user can retry. Trace: enableSubmit runs
                                // first, then setText("") makes the watcher disable submit again.
                                if (errCode == 672001) {
                                    onWrongCode();
                                } else if (errCode == 504) {
                                    // Code 504 posts UNKNOW rather than FAIL, with its own toast.
                                    postResult(PayResultState.UNKNOW);
                                    showToast(getString(R.string.pfpay_msg_pay_failed_to));
                                } else {
                                    // Any other error posts FAIL with the throwable's message. It
                                    // also posts an Intent with the union-pay-failed action on the
                                    // bus, and onEvent below subscribes to Intent events.
                                    postResult(PayResultState.FAIL, throwable.getMessage());
                                    eventBus.post(new Intent("paysdk_action_union_pay_failed"));
                                }
                            }
                        }));
    }

    @Subscribe
    public void onCaptchaReceivedEvent(SmsCaptchaUtils.SmsCaptchaEvent event) {
        // The captcha is applied only when isInputValid returns true; otherwise the event is
        // ignored.
        if (isInputValid()) {
            String capture = event.captcha;
            mCodeInput.setText(capture);
            // A null captcha puts the cursor at 0; otherwise the cursor goes to the end of the
            // filled text.
            int length = (capture == null) ? 0 : capture.length();
            mCodeInput.setSelection(length);
            closeView();
        }
    }

    @Subscribe
    public void onEvent(Intent intent) {
        // Every Intent event from the bus is passed on unchanged, including the failure Intent
        // posted in submitPayCode.
        finishOnPayResult(intent);
    }
}
