/*
 * Runs the SMS verification step of a payment. launchSmsVerify packs card, phone, payment ids,
 * money and credentials into URI query parameters and opens the URI, and parseIntent reads them
 * back. On view ready it asks the cashier service to send an SMS, then polls with SmsPayPoller for
 * the send result. On success it starts the captcha countdown, stores tradeMark for the next send,
 * enables one auto-fill and binds the input listeners once. Submitting a non-empty code enters the
 * loading state and passes the code to the subclass's verifyCode.
 */
package com.brivazo.mgjpfbasesdk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.PFMwpApi;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.cashierdesk.PayResultPoller;
import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;
import com.brivazo.mgjpfbasesdk.cashierdesk.SmsPayPoller;
import com.brivazo.mgjpfbasesdk.data.PFAsyncResult;
import com.brivazo.mgjpfbasesdk.data.PFSmsInfo;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.sms.ToastUtil;
import com.brivazo.mgjpfbasesdk.widget.PFCaptchaButton;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;

import java.util.HashMap;

import javax.inject.Inject;

public abstract class SmsVerifyActivity extends BaseCashierActivity {

    protected String payId;
    protected String outPayId;
    protected String bindId;
    protected String tradeMark;
    protected String pwd;
    protected String passwordToken;
    protected String money;
    private String bankName;
    private String cardNo;
    private String phone;
    private static final int FIRST_SMS_FLAG = 1;
    /**
     * Set once bindSmsChannel has attached the input, captcha and submit listeners, so they are
     * never attached twice.
     */
    private boolean listenersBound;
    private PFCaptchaButton captchaButton;
    private TextView smsChannelView;
    private EditText codeInput;
    /**
     * Set by SmsVerifyActivityMembersInjector through the injectActivity call in beforeCreate;
     * requestSmsCode depends on it.
     */
    @Inject CashierRequests cashierService;
    private TextView bankNameView;
    private TextView cardNoView;
    private TextView phoneView;
    private Button submitButton;

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        BaseComponentHolder.getComponent().injectActivity(this);
    }

    public static void launchSmsVerify(Context context, String path, String bankName, String cardNo,
            String phone, String payId, String outPayId, String money, String bindId, String pwd) {
        Uri uri = Uri.parse(path);
        Uri.Builder uriBuilder = uri.buildUpon();
        uriBuilder.appendQueryParameter("bankName", bankName)
               .appendQueryParameter("cardNo", cardNo)
               .appendQueryParameter("phone", phone)
               .appendQueryParameter("payId", payId)
               .appendQueryParameter("outPayId", outPayId)
               .appendQueryParameter("money", money)
               .appendQueryParameter("bindId", bindId)
               .appendQueryParameter("pwd", pwd);

        SchemeUtil.toUriAct(context, uriBuilder.build().toString());
    }

    /**
     * Same as the overload above plus passwordToken; a null token is sent as an empty string.
     */
    public static void launchSmsVerify(Context context, String path, String bankName, String cardNo,
            String phone, String payId, String outPayId, String money, String bindId, String pwd, String passwordToken) {
        Uri uri = Uri.parse(path);
        Uri.Builder uriBuilder = uri.buildUpon();
        uriBuilder.appendQueryParameter("bankName", bankName)
                  .appendQueryParameter("cardNo", cardNo)
                  .appendQueryParameter("phone", phone)
                  .appendQueryParameter("payId", payId)
                  .appendQueryParameter("outPayId", outPayId)
                  .appendQueryParameter("money", money)
                  .appendQueryParameter("bindId", bindId)
                  .appendQueryParameter("pwd", pwd)
                  .appendQueryParameter("passwordToken",
                          passwordToken == null ? "" : passwordToken);

        SchemeUtil.toUriAct(context, uriBuilder.build().toString());
    }

    @Override
    protected void parseIntent(Intent intent) {
        // These checks only report. A missing intent or missing URI data leaves every field null.
        CheckUtils.check(intent != null, "intent == null!!!");
        if (intent != null) {
            Uri data = intent.getData();
            CheckUtils.check(data != null, "data == null!!!");
            if (data != null) {
                bankName = data.getQueryParameter("bankName");
                cardNo = data.getQueryParameter("cardNo");
                phone = data.getQueryParameter("phone");
                payId = data.getQueryParameter("payId");
                outPayId = data.getQueryParameter("outPayId");
                money = data.getQueryParameter("money");
                bindId = data.getQueryParameter("bindId");
                pwd = data.getQueryParameter("pwd");
                // Absent when the shorter launchSmsVerify overload was used, so passwordToken is
                // then null.
                passwordToken = data.getQueryParameter("passwordToken");
            }
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.merge_sms_captcha;
    }

    @Override
    protected void initContentViews() {
        bankNameView = (TextView) contentContainer.findViewById(R.id.mgj_pf_bank_name);
        cardNoView = (TextView) contentContainer.findViewById(R.id.mgj_pf_card_no);
        phoneView = (TextView) contentContainer.findViewById(R.id.mgj_pf_phone);

        codeInput = (EditText) contentContainer.findViewById(R.id.mgj_pf_sms_code);

        captchaButton = (PFCaptchaButton) contentContainer.findViewById(R.id.mgj_pf_captcha_button);
        // Initial click handler, used until the first successful send. bindSmsChannel later
        // replaces it with one that calls requestFirstSms.
        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                requestSmsCode(false);
            }
        });
        smsChannelView = (TextView) contentContainer.findViewById(R.id.mgj_pf_sms_channel);
        submitButton = (Button) contentContainer.findViewById(R.id.mgj_pf_submit);

        bankNameView.setText(bankName);
        cardNoView.setText(cardNo);
        phoneView.setText(phone);

        ToastUtil.showDefaultToast(this);
    }

    @Override
    protected void onViewReady() {
        requestFirstSms();
    }

    private void requestFirstSms() {
        showProgress();
        requestSmsCode(true);
    }

    /**
     * A successful send starts a poller whose delays are the response values times 1000; for
     * example, queryDelay 2 and maxQueryDelay 30 give 2000 and 30000. Progress stays up until the
     * poller reports, then is hidden on either outcome.
     */
    private void requestSmsCode(final boolean isFirstTime) {
        // tradeMark starts unset here and is replaced by onSmsSent after each successful send.
        cashierService.sendShortcutSms(payId, outPayId, bindId, tradeMark,
                new PFMwpApi.ResponseHandler<PFAsyncResult>() {
                    @Override
                    protected void handleResponse(boolean success, String errMsg,
                            PFAsyncResult pfAsyncResult) {
                        if (success) {
                            SmsPayPoller smsPayPoller = new SmsPayPoller(
                                    pfAsyncResult.queryDelay * 1000,
                                    pfAsyncResult.maxQueryDelay * 1000, getSmsParams(),
                                    new PayResultPoller.ResultCallback<PFSmsInfo>() {
                                        @Override
                                        public void onResult(int resultCode, String desc, PFSmsInfo data) {
                                            hideProgress();
                                            if (resultCode == PayResultPoller.STATUS_SUCCESS) {
                                                onSmsSent(data, isFirstTime);
                                            } else {
                                                showError(desc);
                                            }
                                        }
                                    });
                            smsPayPoller.poll();
                        } else {
                            hideProgress();
                            showError(errMsg);
                        }
                    }
                });
    }

    protected abstract void verifyCode(String smsCode);

    /**
     * Supplies the parameters the poller uses to query the send result; subclasses may override
     * it.
     */
    protected HashMap<String, String> getSmsParams() {
        return cashierService.buildSmsTypeParams("sms", outPayId);
    }

    /**
     * Turns on one-time auto-fill for the next captcha event and restarts the captcha button
     * countdown.
     */
    private void onSmsSent(PFSmsInfo data, boolean isFirstTime) {
        enableAutoFill();
        captchaButton.start();

        tradeMark = data.tradeMark;
        // Once listeners are bound, a send with isFirstTime false skips the channel refresh. The
        // replaced captcha handler always passes true, so the channel text is refreshed on those
        // resends.
        if (isFirstTime || !listenersBound) {
            bindSmsChannel(data);
        }
    }

    private void bindSmsChannel(PFSmsInfo pfSmsInfo) {
        smsChannelView.setText(pfSmsInfo.smsChannel);

        if (!listenersBound) {
            codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        submitCode();
                    }
                    // Returns true for every action, so other editor actions are consumed as well.
                    return true;
                }
            });

            codeInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String nowCard = s.toString();
                    submitButton.setEnabled(!TextUtils.isEmpty(nowCard));
                    // At exactly 6 characters the keyboard is hidden. Submission still waits for
                    // the done action or the submit button.
                    if (nowCard.length() == 6) {
                        hideKeyboard();
                    }
                }
            });

            captchaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestFirstSms();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitCode();
                }
            });
            listenersBound = true;
        }
    }

    /**
     * Returning true makes the base class register this activity on the event bus in onCreate and
     * unregister it in onDestroy.
     */
    @Override
    protected boolean needMGEvent() {
        return true;
    }

    /**
     * Fills the input only while auto-fill is on, then turns it off, so at most one captcha event
     * fills the field per successful send. The cursor moves to the end of the code, or to 0 for a
     * null captcha.
     */
    protected void fillCode(SmsCaptchaUtils.SmsCaptchaEvent event) {
        if (isInputValid()) {
            String captcha = event.captcha;
            codeInput.setText(captcha);
            codeInput.setSelection(captcha == null ? 0 : captcha.length());
            closeView();
        }
    }

    /**
     * Empty input does nothing. Otherwise resetSteps shows progress in the loading state, which
     * blocks back presses while verifyCode runs.
     */
    private void submitCode() {
        String smsCode = codeInput.getText().toString();
        if (!TextUtils.isEmpty(smsCode)) {
            resetSteps();
            verifyCode(smsCode);
        }
    }
}
