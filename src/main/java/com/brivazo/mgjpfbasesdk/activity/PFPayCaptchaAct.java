/*
 * Abstract base for the SMS-captcha step of a card payment. The static start methods pack card,
 * phone, payment ids, amount and password into query parameters of a base URI and open it, and
 * initDataFromIntent reads the same keys back. After setup, requestDataFromServer asks for an SMS
 * at once. It stores the returned tradeMark so each resend passes it back, and it starts the
 * button countdown and the captcha-waiting flag. The captcha is typed or filled in from a received
 * event, and the next button or IME done passes it to the subclass's submitPay under submitted
 * progress.
 */
package com.brivazo.mgjpfbasesdk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.cashierdesk.PFShortcutPayApi;
import com.brivazo.mgjpfbasesdk.data.PFSmsInfo;
import com.brivazo.mgjpfbasesdk.data.PFUICallback;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfbasesdk.utils.PFUriToActUtils;
import com.brivazo.mgjpfbasesdk.utils.SMSCaptchaUtils;
import com.brivazo.mgjpfbasesdk.widget.PFCaptchaButton;

public abstract class PFPayCaptchaAct extends FundBaseAct {

    private TextView mBankcardNameTv;
    private TextView mBankcardNumberTv;
    private TextView mPhoneTv;
    private EditText mCaptchaEt;
    private PFCaptchaButton mSendCaptchaBtn;
    private TextView mCaptchaChannel;
    private Button mNextBtn;

    private String mBankName;
    private String mCardNo;
    private String mPhone;

    protected String mPayId;
    protected String mOutPayId;
    protected String mMoney;
    protected String mBindId;
    protected String mPwd;
    protected String mPasswordToken;

    /**
     * Null for the first SMS request. Each successful SMS response replaces it with its tradeMark,
     * which every later resend sends back.
     */
    protected String mTradeMark;

    public PFPayCaptchaAct() {
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    /**
     * These keys must match the ones read in initDataFromIntent. appendQueryParameter encodes each
     * value, so spaces or symbols in a bank name survive the round trip.
     */
    public static void start(Context context, String baseUri, String bankName, String cardNo, String phone, String payId, String outPayId, String money, String bindId, String pwd) {
        Uri uri = Uri.parse(baseUri);
        Uri.Builder builder = uri.buildUpon();
        builder
                .appendQueryParameter("bankName", bankName)
                .appendQueryParameter("cardNo", cardNo)
                .appendQueryParameter("phone", phone)
                .appendQueryParameter("payId", payId)
                .appendQueryParameter("outPayId", outPayId)
                .appendQueryParameter("money", money)
                .appendQueryParameter("bindId", bindId)
                .appendQueryParameter("pwd", pwd);
        Uri newUri = builder.build();
        PFUriToActUtils.toUriAct(context, newUri.toString());
    }

    /**
     * Same as the other overload plus passwordToken. A null token is sent as an empty string, so
     * the key is always present.
     */
    public static void start(Context context, String baseUri, String bankName, String cardNo, String phone, String payId, String outPayId, String money, String bindId, String pwd, String passwordToken) {
        Uri uri = Uri.parse(baseUri);
        Uri.Builder builder = uri.buildUpon();
        builder
                .appendQueryParameter("bankName", bankName)
                .appendQueryParameter("cardNo", cardNo)
                .appendQueryParameter("phone", phone)
                .appendQueryParameter("payId", payId)
                .appendQueryParameter("outPayId", outPayId)
                .appendQueryParameter("money", money)
                .appendQueryParameter("bindId", bindId)
                .appendQueryParameter("pwd", pwd)
                .appendQueryParameter("passwordToken", passwordToken == null ? "" : passwordToken);
        Uri newUri = builder.build();
        PFUriToActUtils.toUriAct(context, newUri.toString());
    }

    @Override
    protected void initDataFromIntent(Intent intent) {
        CheckUtils.check(intent != null, "intent == null!!!");
        if (intent != null) {
            Uri uri = intent.getData();
            CheckUtils.check(uri != null, "data == null!!!");
            if (uri != null) {
                mBankName = uri.getQueryParameter("bankName");
                mCardNo = uri.getQueryParameter("cardNo");
                mPhone = uri.getQueryParameter("phone");
                mPayId = uri.getQueryParameter("payId");
                mOutPayId = uri.getQueryParameter("outPayId");
                mMoney = uri.getQueryParameter("money");
                mBindId = uri.getQueryParameter("bindId");
                mPwd = uri.getQueryParameter("pwd");
                // Values come back decoded, and a key missing from the URI yields null: for
                // example mPasswordToken when the shorter start overload was used.
                mPasswordToken = uri.getQueryParameter("passwordToken");
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.mgjpf_pay_captcha_content_view;
    }

    @Override
    protected void setupSubViews() {
        // Looked up in mLayoutBody, which already holds the content layout inflated before this
        // hook runs.
        mBankcardNameTv = (TextView) mLayoutBody.findViewById(R.id.recharge_captcha_bankcard_name_tv);
        mBankcardNumberTv = (TextView) mLayoutBody.findViewById(R.id.recharge_captcha_bankcard_number_tv);
        mPhoneTv = (TextView) mLayoutBody.findViewById(R.id.recharge_captcha_bankcard_bind_phone_tv);
        mCaptchaEt = (EditText) mLayoutBody.findViewById(R.id.recharge_captcha_input_et);
        mSendCaptchaBtn = (PFCaptchaButton) mLayoutBody.findViewById(R.id.recharge_captcha_send_btn);
        mCaptchaChannel = (TextView) mLayoutBody.findViewById(R.id.recharge_captcha_sms_channel_tv);
        mNextBtn = (Button) mLayoutBody.findViewById(R.id.recharge_captcha_next_btn);

        mBankcardNameTv.setText(mBankName);
        mBankcardNumberTv.setText(mCardNo);
        mPhoneTv.setText(mPhone);
    }

    @Override
    protected void requestDataFromServer() {
        // Uses plain progress, so back may still cancel while the first SMS request runs.
        showProgress();
        PFShortcutPayApi.sendSmsWhenPay(getSendSmsUrl(), mPayId, mOutPayId, mBindId, mTradeMark, new PFUICallback<PFSmsInfo>() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onSuccess(PFSmsInfo smsData) {
                // Only a successful response arms captcha receiving and starts the button's
                // countdown.
                startReceiveCaptcha();
                mSendCaptchaBtn.start();
                mTradeMark = smsData.tradeMark;
                hideProgress();
                // Listeners are attached on both outcomes, so after a failed first request the
                // screen still allows a manual resend. Only the channel text needs the response.
                initSubViews(smsData);
            }

            @Override
            public void onFailure(int code, String msg) {
                hideProgress();
                initSubViews(null);
            }
        });
    }

    private void initSubViews(PFSmsInfo smsData) {
        if (smsData != null) {
            mCaptchaChannel.setText(smsData.smsChannel);
        }
        mCaptchaEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action, but only IME done submits.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performNext();
                }
                return true;
            }
        });
        mCaptchaEt.addTextChangedListener(new TextWatcher() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String captcha = s.toString();
                // Next is enabled for any non-empty text. At exactly 6 characters the keyboard
                // hides, and longer input is still accepted.
                mNextBtn.setEnabled(!TextUtils.isEmpty(captcha));
                if (captcha.length() == 6) {//输入满6位，自动收起键盘
                    hideKeyboard();
                }
            }
        });
        mSendCaptchaBtn.setOnClickListener(new View.OnClickListener() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onClick(View v) {
                showProgress();
                // The resend repeats the first request with the latest mTradeMark but does not
                // touch the views.
                PFShortcutPayApi.sendSmsWhenPay(getSendSmsUrl(), mPayId, mOutPayId, mBindId, mTradeMark, new PFUICallback<PFSmsInfo>() {
                    {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }

                    @Override
                    public void onSuccess(PFSmsInfo smsData) {
                        startReceiveCaptcha();
                        mSendCaptchaBtn.start();
                        mTradeMark = smsData.tradeMark;
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideProgress();
                    }
                });
            }
        });
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }

            @Override
            public void onClick(View v) {
                performNext();
            }
        });
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    protected void handleCaptchaReceivedEvent(SMSCaptchaUtils.CaptchaReceivedEvent event) {
        // Events are ignored unless a successful send armed the flag. stopReceiveCaptcha makes the
        // first event win, so later events are dropped until the next successful send.
        if (isWaitingForCaptchaEvent()) {
            String captcha = event.captcha;
            mCaptchaEt.setText(captcha);
            // Moves the caret to the end of the filled text, or to 0 when the captcha is null.
            mCaptchaEt.setSelection(captcha == null ? 0 : captcha.length());
            stopReceiveCaptcha();
        }
    }

    private void performNext() {
        String captcha = mCaptchaEt.getText().toString();
        if (!TextUtils.isEmpty(captcha)) {
            // The submitted stage blocks back cancellation, so whatever submitPay starts must end
            // in hideProgress to clear it.
            showProgressWhenSubmitted();
            submitPay(captcha);
        }
    }

    protected abstract void submitPay(String captcha);

    protected abstract String getSendSmsUrl();
}
