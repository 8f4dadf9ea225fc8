/*
 * First step of changing the number: the user proves control of the current number by SMS. The
 * number arrives as an Intent extra from MobileChangeIndexAct and is only displayed. sendCaptcha
 * asks the repository for a code without passing a parameter map, and submitCaptcha sends the
 * typed code to verifyCaptchaCode. On success, the phoneToken from the response starts
 * MobileChangeNewNumAct and this screen closes. A MobileChangeDoneEvent finishes it as well.
 */
package com.brivazo.purse.mobile;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.widget.PFCaptchaButton;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.SimpleTextWatcher;
import com.brivazo.purse.R;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.data.MobileSendSmsResultData;
import com.brivazo.purse.data.MobileVerifyCaptchaResultData;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import javax.inject.Inject;

public class MobileChangeNumAct extends BaseCashierActivity {
    private TextView phoneNumberText;
    private EditText captchaEditText;
    private Button nextButton;
    private PFCaptchaButton captchaButton;

    @Inject
    MobileChangeRepository repository;
    /**
     * A missing extra becomes an empty string, so this is non-null by the time initContentViews
     * shows it.
     */
    private String phoneNumber;
    /**
     * Key shared by start and parseIntent.
     */
    private static final String PHONE_NUMBER_EXTRA = "phone_number";

    public MobileChangeNumAct(){

    }

    @Override protected void beforeCreate() {
        super.beforeCreate();
        PurseComponentHolder.getComponent().injectMobileNum(this);
    }

    public static void start(Context context, String phoneNumber) {
        Intent intent = new Intent(context, MobileChangeNumAct.class);
        intent.putExtra(PHONE_NUMBER_EXTRA, phoneNumber);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Intent intent) {
        phoneNumber = intent.getStringExtra(PHONE_NUMBER_EXTRA);
        if (phoneNumber == null) {
            phoneNumber = "";
        }
    }

    @Override protected int getTitleRes() {
        return R.string.pf_purse_mobile_title;
    }

    @Override protected int getContentLayoutRes() {
        return R.layout.pf_purse_old_number_form_2;
    }

    @Override protected void initContentViews() {
        phoneNumberText = (TextView) contentContainer.findViewById(R.id.mobile_number);
        phoneNumberText.setText(phoneNumber);
        captchaEditText = (EditText) contentContainer.findViewById(R.id.mobile_captcha);
        // The watcher refers to nextButton, which is assigned further down; it only fires on a
        // later text change, after initContentViews has finished.
        captchaEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only while the code field holds at least one character;
                // submitCaptcha still rejects empty input on its own.
                nextButton.setEnabled(s.length() > 0);
            }
        });
        captchaButton = (PFCaptchaButton) contentContainer.findViewById(R.id.btn_captcha);
        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sendCaptcha();
            }
        });
        nextButton = (Button) contentContainer.findViewById(R.id.btn_mobile_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submitCaptcha();
            }
        });
    }

    private void sendCaptcha() {
        // Passes null rather than a phone map, unlike MobileChangeNewNumAct, which sends the new
        // number.
        addSubscription(repository.sendSmsCode(null)
                .subscribe(new ApiSubscriber<Object>(this) {
                    @Override public void onNext(Object o) {
                        onSendResult((MobileSendSmsResultData) o);
                    }

                    public void onSendResult(MobileSendSmsResultData response) {
                        // The captcha button is started only when isInputValid passes and the
                        // server reports sendResult true.
                        if (isInputValid()) {
                            if (response.sendResult) {
                                captchaButton.start();
                            }
                        }
                    }
                }));
        // Focus and auto fill are set right after subscribing, without waiting for the response.
        captchaEditText.requestFocus();
        enableAutoFill();
    }

    @Subscribe
    public void onCaptchaReceivedEvent(SmsCaptchaUtils.SmsCaptchaEvent event) {
        // The code is filled only when isInputValid passes; the cursor goes to the end of it, or
        // to 0 for a null captcha, so a code 4821 puts it at 4.
        if (isInputValid()) {
            String captcha = event.captcha;
            captchaEditText.setText(captcha);
            captchaEditText.setSelection(captcha == null ? 0 : captcha.length());

            closeView();
        }
    }

    private void submitCaptcha() {
        // An empty code is ignored; anything else is sent to verifyCaptcha.
        String captcha = captchaEditText.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            return;
        }
        verifyCaptcha(captcha);
    }

    private void verifyCaptcha(String captcha) {
        // Only verCode is sent at this step; the token it produces is what the next step needs.
        HashMap<String, String> data = new HashMap<>();
        data.put("verCode", captcha);
        addSubscription(repository.verifyCaptchaCode(data)
                .subscribe(new ApiSubscriber<Object>(this) {
                    @Override public void onNext(Object o) {
                        onVerifyResult((MobileVerifyCaptchaResultData) o);
                    }

                    // response.phoneToken becomes MobileChangeNewNumAct's extra and later its
                    // verToken.
                    public void onVerifyResult(MobileVerifyCaptchaResultData response) {
                        MobileChangeNewNumAct.start(MobileChangeNumAct.this, response.phoneToken);
                        closeView();
                    }
                }));
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Subscribe
    public void onMobileChangeDoneEvent(MobileChangeDoneEvent event) {
        finish();
    }
}
