/*
 * Screen that collects a mobile number and an SMS code, plus a three-character security code and
 * expiry month and year for credit cards, for a card whose bank and number already sit in the
 * shared UpDataKeeper singleton. checkInput validates the form and writes its values back into
 * UpDataKeeper, and requestSmsCode and submitPay build their request objects from that singleton,
 * so checkInput must succeed before either request is built. Each request is a two-step Rx chain:
 * a send or pay call whose response is handed to commonConfig.queryAsyncResult, with the final
 * result or error driving the buttons and toasts. Outcomes are posted to eventBus as
 * PayResultEvent tagged with the request code, and Otto delivers SMS captcha events and Intent
 * events back to this screen.
 */
package com.brivazo.mgjpaysdk.pay.union;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.brivazo.mgjpaysdk.adapter.StringSpinnerAdapter;
import com.brivazo.mgjpfbasesdk.sms.ActivityUtils;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.widget.PFCaptchaButton;
import com.brivazo.mgjpfbasesdk.widget.MessageDialog;
import com.brivazo.mgjpfcommon.api.PFRequestFailedException;
import com.brivazo.mgjpfcommon.async.PFCoreAsyncData;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.MapBuilder;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * contentContainer, mPayService, commonConfig, eventBus, addSubscription and the toast, keyboard
 * and close helpers are not declared here and are inherited from UnionPayBaseAct.
 */
public class MGUnionPayCardInfoAct extends UnionPayBaseAct {
    /**
     * Request code read from the launching intent and copied into every PayResultEvent so the
     * listener can match the result to its request; it is 0 when the extra is absent.
     */
    private int reqCode;
    private TextView bankNameView;
    private TextView cardNoView;
    private EditText mobileInput;
    private EditText smsCodeInput;
    private PFCaptchaButton captchaButton;
    private RelativeLayout creditInfoLayout;
    private EditText securityCodeInput;
    private ImageView securityCodeHelpButton;
    private LinearLayout expiryLayout;
    private ImageView expiryHelpButton;
    private Spinner expiryMonthSpinner;
    private Spinner expiryYearSpinner;
    private Button submitButton;
    // The dialog for displaying help info of security code;
    private MessageDialog securityCodeDialog;
    // The dialog for displaying help info of credit expiry date;
    private MessageDialog expiryDialog;
    boolean submitted = false;

    /**
     * The "req_code" key must match the one parseIntent reads, or reqCode silently falls back to
     * 0.
     */
    public static void start(Context context, int reqCode) {
        Intent intent = new Intent(context, MGUnionPayCardInfoAct.class);
        intent.putExtra("req_code", reqCode);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.paysdk_act_unionpay_card_info;
    }

    @Override
    protected void parseIntent(Intent intent) {
        reqCode = intent.getIntExtra("req_code", 0);
    }

    @Override
    protected void initContentViews() {
        bankNameView = (TextView) contentContainer.findViewById(R.id.tv_bank);
        cardNoView = (TextView) contentContainer.findViewById(R.id.tv_card);
        mobileInput = (EditText) contentContainer.findViewById(R.id.et_mobile);
        smsCodeInput = (EditText) contentContainer.findViewById(R.id.et_sms_code);
        captchaButton = (PFCaptchaButton) contentContainer.findViewById(R.id.btn_captcha);
        creditInfoLayout = (RelativeLayout) contentContainer.findViewById(R.id.layout_card_security_code);
        securityCodeInput = (EditText) contentContainer.findViewById(R.id.et_card_security_code);
        securityCodeHelpButton = (ImageView) contentContainer.findViewById(R.id.iv_card_security_code_help);
        expiryLayout = (LinearLayout) contentContainer.findViewById(R.id.layout_card_expiry);
        expiryHelpButton = (ImageView) contentContainer.findViewById(R.id.iv_card_expiry_help);
        expiryMonthSpinner = (Spinner) findViewById(R.id.spinner_month);
        expiryYearSpinner = (Spinner) findViewById(R.id.spinner_year);
        submitButton = (Button) contentContainer.findViewById(R.id.btn_submit);
        // initView attaches listeners to the fields bound above, so it must run after every
        // findViewById.
        initView();
        ActivityUtils.setUp(this);
    }

    private void initView() {
        // The bank name and card number are only read here, never set, so UpDataKeeper must
        // already hold them when this screen starts.
        bankNameView.setText(UpDataKeeper.ins().getFullBankName(this));
        cardNoView.setText(UpDataKeeper.ins().cardNo);
        // verfyCodeTryCount is reset to 0 every time the views are built.
        UpDataKeeper.ins().verfyCodeTryCount = 0;
        captchaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requestSmsCode();
            }
        });
        smsCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The keyboard hides only when the length is exactly 6, so typing the sixth digit
                // hides it, while a pasted 7-character value does not.
                if (s.length() == 6) {
                    hideKeyboard();
                }
                // Submit is enabled for any non-empty text, whitespace included, which is why the
                // click handler trims and checks the code again.
                if (!TextUtils.isEmpty(s.toString())) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            }
        });
        // Submit stays disabled until something is typed into the SMS field.
        disableSubmit();
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // checkInput runs first so UpDataKeeper holds the current mobile and card fields
                // that submitPay copies; on failure it has already shown its toast.
                if (checkInput()) {
                    UpDataKeeper.ins().verifyCode = smsCodeInput.getText().toString().trim();
                    // A code of only spaces trims to "", so the user gets the empty-code toast
                    // instead of a submission.
                    if (!TextUtils.isEmpty(UpDataKeeper.ins().verifyCode)) {
                        submitPay();
                    } else {
                        showToast(getString(R.string.paysdk_sms_code_is_empty));
                    }
                }
            }
        });
        // The same isCreditCard check decides here which fields show and in checkInput whether a
        // security code and expiry are required; the spinners get adapters only in this branch.
        if (UpDataKeeper.ins().isCreditCard()) {
            creditInfoLayout.setVisibility(View.VISIBLE);
            expiryLayout.setVisibility(View.VISIBLE);
            setupCreditFields();
        } else {
            creditInfoLayout.setVisibility(View.GONE);
            expiryLayout.setVisibility(View.GONE);
        }
    }

    private void setupCreditFields() {
        setupMonthSpinner();
        setupYearSpinner();
        securityCodeHelpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getSecurityCodeDialog().show();
            }
        });
        expiryHelpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getExpiryDialog().show();
            }
        });
    }

    /**
     * Built lazily on first tap and reused afterwards; the positive button has no listener, so it
     * just dismisses.
     */
    private MessageDialog getSecurityCodeDialog() {
        if (securityCodeDialog == null) {
            securityCodeDialog = new MessageDialog.Builder(this)
                   .setContentLayoutRes(R.layout.paysdk_dialog_security_code_help)
                   .setPositiveButton("知道了", null)
                   .setPositiveTextColor(getResources().getColor(R.color.pfb_normal_blue))
                   .create();
        }
        return securityCodeDialog;
    }

    /**
     * Same lazy, reused pattern as the security-code dialog, with the expiry help layout.
     */
    private MessageDialog getExpiryDialog() {
        if (expiryDialog == null) {
            expiryDialog = new MessageDialog.Builder(this)
                   .setContentLayoutRes(R.layout.paysdk_dialog_card_expiry_help)
                   .setPositiveButton("知道了", null)
                   .setPositiveTextColor(getResources().getColor(R.color.pfb_normal_blue))
                   .create();
        }
        return expiryDialog;
    }

    private void setupMonthSpinner() {
        ArrayList<String> dataSourceList = new ArrayList<String>();
        // Months are zero-padded to two characters, e.g. i=3 gives "03" and i=11 gives "11", so
        // effectMonth is always two characters.
        for (int i = 1; i <= 12; i++) {
            String month = null;
            if (i < 10) {
                month = "0" + i;
            } else {
                month = "" + i;
            }
            dataSourceList.add(month);
        }
        StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(this);
        spinnerAdapter.setData(dataSourceList);
        expiryMonthSpinner.setAdapter(spinnerAdapter);
    }

    private void setupYearSpinner() {
        ArrayList<String> dataSourceList = new ArrayList<String>();
        // Seventeen two-character strings, "14" through "30", which checkInput stores unchanged as
        // effectYear.
        for (int i = 14; i <= 30; i++) {
            dataSourceList.add("" + i);
        }
        StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(this);
        spinnerAdapter.setData(dataSourceList);
        expiryYearSpinner.setAdapter(spinnerAdapter);
        // Choosing a year hides the keyboard; clearing the selection does nothing.
        expiryYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Validates the form, sends the SMS code, then queries the send's async result; a failed check
     * only shows checkInput's toast and sends nothing.
     */
    void requestSmsCode() {
        if (checkInput()) {
            // Disabling the button before the request blocks repeat taps while it is in flight;
            // only onError re-enables it.
            captchaButton.setEnabled(false);
            // Fields come from UpDataKeeper as just written by checkInput, so cardHolderName and
            // certNo are always "" here, and unlike submitPay no authCode or verifyCode is set.
            final BankCardData bankCardData = new BankCardData();
            bankCardData.bankId = UpDataKeeper.ins().bankId;
            bankCardData.cardType = UpDataKeeper.ins().cardType;
            bankCardData.mobile = UpDataKeeper.ins().mobile;
            bankCardData.certNo = UpDataKeeper.ins().certNo;
            bankCardData.cardNo = UpDataKeeper.ins().cardNo;
            bankCardData.cardHolderName = UpDataKeeper.ins().cardHolderName;
            bankCardData.secNo = UpDataKeeper.ins().secNo;
            bankCardData.effectYear = UpDataKeeper.ins().effectYear;
            bankCardData.effectMonth = UpDataKeeper.ins().effectMonth;
            final PayVerifyData payVerifyData = new PayVerifyData();
            payVerifyData.payId = UpDataKeeper.ins().payId;
            payVerifyData.outPayId = UpDataKeeper.ins().outPayId;
            enableAutoFill();
            // Send the SMS code, then query its async result.
            addSubscription(mPayService.sendShortcutSms(bankCardData, payVerifyData)
                                      .flatMap(new Func1<Object, Observable<UnionPaySmsAsnycQueryResult>>() {
                                          @Override
                                          public Observable<UnionPaySmsAsnycQueryResult> call(Object response) {
                                              // The send call's response must be an PFCoreAsyncData,
                                              // since it is used to query the async result of the
                                              // send.
                                              PFCoreAsyncData asyncResponse = (PFCoreAsyncData) response;
                                              // The query is keyed by type "sms" plus the
                                              // payment's outPayId, e.g. {type=sms,
                                              // outPayId=<current outPayId>}; submitPay uses type
                                              // "pay" with the same key.
                                              Map<String, String> queryParamMap = new MapBuilder("type", "sms").put("outPayId", payVerifyData.outPayId)
                                                                                                                         .build();
                                              return commonConfig.queryAsyncResult(asyncResponse, queryParamMap, UnionPaySmsAsnycQueryResult.class);
                                          }
                                      })
                                      .subscribe(new ApiSubscriber(this) {
                                          @Override
                                          public void onNext(Object result) {
                                              // The flatMap result is cast back to
                                              // UnionPaySmsAsnycQueryResult before use.
                                              onSmsCodeSent((UnionPaySmsAsnycQueryResult) result);
                                          }

                                          public void onSmsCodeSent(UnionPaySmsAsnycQueryResult result) {
                                              showToast("短信发送成功");
                                              // On success the button is started but not
                                              // re-enabled here.
                                              captchaButton.start();
                                          }

                                          @Override
                                          public void onError(Throwable error) {
                                              // After the base ApiSubscriber handling, submit is
                                              // disabled and the captcha button is reset and
                                              // re-enabled so the user can request another code.
                                              super.onError(error);
                                              disableSubmit();
                                              captchaButton.reset();
                                              captchaButton.setEnabled(true);
                                          }
                                      }));
        }
    }

    /**
     * Returns true only for an 11-character mobile and, for credit cards, a 3-character security
     * code; only lengths are checked, not digits. Values are written to UpDataKeeper as checks
     * pass, so a credit card with security code "12" still stores the new mobile while returning
     * false.
     */
    private boolean checkInput() {
        boolean valid = false;
        String mobile = mobileInput.getText().toString().trim();
        String securityCode = securityCodeInput.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
            // Each accepted mobile also clears cardHolderName and certNo to "", so both requests
            // always send them empty.
            UpDataKeeper.ins().cardHolderName = "";
            UpDataKeeper.ins().mobile = mobile;
            UpDataKeeper.ins().certNo = "";
            if (UpDataKeeper.ins().isCreditCard()) {
                if (!TextUtils.isEmpty(securityCode) && securityCode.length() == 3) {
                    UpDataKeeper.ins().secNo = securityCode;
                    // The spinner items are Strings from the adapters above, so the casts give
                    // values like "03" and "25".
                    UpDataKeeper.ins().effectMonth = (String) expiryMonthSpinner.getSelectedItem();
                    UpDataKeeper.ins().effectYear = (String) expiryYearSpinner.getSelectedItem();
                    valid = true;
                }
            } else {
                valid = true;
            }
        }
        // Every kind of failure shares one generic toast.
        if (!valid) {
            showToast(getString(R.string.paysdk_card_info_incomplete));
        }
        return valid;
    }

    private void clearSmsCode() {
        smsCodeInput.setText("");
    }

    private void disableSubmit() {
        submitButton.setEnabled(false);
    }

    private void enableSubmit() {
        submitButton.setEnabled(true);
    }

    /**
     * Submitting disables the button to block a double submission; it is re-enabled only in
     * onError and stays disabled after success.
     */
    private void submitPay() {
        disableSubmit();
        final BankCardData bankCardData = new BankCardData();
        bankCardData.bankId = UpDataKeeper.ins().bankId;
        bankCardData.cardType = UpDataKeeper.ins().cardType;
        // String.valueOf turns the remember-card flag into "true" or "false" for authCode.
        bankCardData.authCode = String.valueOf(UpDataKeeper.ins().isRememberCardNum());
        bankCardData.mobile = UpDataKeeper.ins().mobile;
        bankCardData.certNo = UpDataKeeper.ins().certNo;
        bankCardData.cardNo = UpDataKeeper.ins().cardNo;
        bankCardData.cardHolderName = UpDataKeeper.ins().cardHolderName;
        bankCardData.secNo = UpDataKeeper.ins().secNo;
        bankCardData.effectYear = UpDataKeeper.ins().effectYear;
        bankCardData.effectMonth = UpDataKeeper.ins().effectMonth;
        final PayVerifyData payVerifyData = new PayVerifyData();
        payVerifyData.payId = UpDataKeeper.ins().payId;
        payVerifyData.outPayId = UpDataKeeper.ins().outPayId;
        // verifyCode was set by the submit click handler immediately before this call.
        payVerifyData.verifyCode = UpDataKeeper.ins().verifyCode;
        // Submit the payment, then query its async result.
        addSubscription(mPayService.shortcutPay(bankCardData, payVerifyData)
                                  .flatMap(new Func1<Object, Observable<UnionPaySmsAsnycQueryResult>>() {
                                      @Override
                                      public Observable<UnionPaySmsAsnycQueryResult> call(Object response) {
                                          PFCoreAsyncData asyncResponse = (PFCoreAsyncData) response;
                                          Map<String, String> queryParamMap = new MapBuilder("type", "pay").put("outPayId", payVerifyData.outPayId)
                                                                                                                     .build();
                                          return commonConfig.queryAsyncResult(asyncResponse, queryParamMap, UnionPaySmsAsnycQueryResult.class);
                                      }
                                  })
                                  .subscribe(new ApiSubscriber(this) {
                                      @Override
                                      public void onNext(Object result) {
                                          onPaySucceeded((UnionPaySmsAsnycQueryResult) result);
                                      }

                                      public void onPaySucceeded(UnionPaySmsAsnycQueryResult result) {
                                          showToast("支付成功");
                                          // Success posts SUCCESS with an empty message through
                                          // notifyResult.
                                          notifyResult(PayResultState.SUCCESS);
                                      }

                                      @Override
                                      public void onError(Throwable error) {
                                          super.onError(error);
                                          enableSubmit();
                                          // errorCode stays 0 for anything other than
                                          // PFRequestFailedException, so such errors fall through
                                          // to the FAIL branch.
                                          int errorCode = 0;
                                          if (error instanceof PFRequestFailedException) {
                                              PFRequestFailedException requestExp = (PFRequestFailedException) error;
                                              errorCode = requestExp.getCode();
                                          }
                                          // For 672001 no result is posted; clearing the code
                                          // fires the text watcher, which disables submit again
                                          // right after enableSubmit above.
                                          if (errorCode == 672001) {
                                              clearSmsCode();
                                          } else if (errorCode == 504) {
                                              notifyResult(PayResultState.UNKNOW);
                                              showToast(getString(R.string.paysdk_pay_status_temp_unknown));
                                          } else {
                                              // Any other error posts FAIL with the error's
                                              // message and then a
                                              // "paysdk_action_union_pay_failed" Intent, which
                                              // onEvent below passes to finishOnPayResult.
                                              notifyResultWithMessage(PayResultState.FAIL, error.getMessage());
                                              eventBus.post(new Intent("paysdk_action_union_pay_failed"));
                                          }
                                      }
                                  }));
    }

    /**
     * Posts the state with an empty message.
     */
    private void notifyResult(PayResultState state) {
        notifyResultWithMessage(state, "");
    }

    /**
     * Every result carries channel UP_PAY and this screen's reqCode, e.g. a 504 from a screen
     * started with reqCode 7 posts UNKNOW with requestCode 7.
     */
    private void notifyResultWithMessage(PayResultState state, String message) {
        PayResultEvent event = new PayResultEvent();
        event.payResult = new PayResult(state, PayChannel.UP_PAY, message);
        event.requestCode = reqCode;
        eventBus.post(event);
    }

    @Subscribe
    public void onCaptchaReceivedEvent(SmsCaptchaUtils.SmsCaptchaEvent event) {
        // The captcha is filled in only when isInputValid returns true; otherwise the event is
        // ignored.
        if (isInputValid()) {
            String captcha = event.captcha;
            smsCodeInput.setText(captcha);
            // The cursor goes to the end of the filled code, e.g. 6 for a six-digit captcha, or 0
            // when the captcha is null.
            smsCodeInput.setSelection(captcha == null ? 0 : captcha.length());
            // closeView runs right after the field is filled, still inside the valid-input branch.
            closeView();
        }
    }

    @Subscribe
    public void onEvent(Intent intent) {
        finishOnPayResult(intent);
    }
}
