/*
 * Second step of changing the number. The user enters a new number, asks for an SMS code for it,
 * and submits that code together with the phoneToken received from MobileChangeNumAct. sendCaptcha
 * and changePhoneNumber both go through MobileChangeRepository. A confirmed change opens
 * MobileChangeResultAct and closes this screen. An SMS captcha event fills the code field
 * automatically, and a MobileChangeDoneEvent finishes the screen.
 */
package com.brivazo.purse.mobile;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.widget.PFCaptchaButton;
import com.brivazo.mgjpfbasesdk.widget.PFClearableEditText;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.purse.R;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.data.MobileSendSmsResultData;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import javax.inject.Inject;

public class MobileChangeNewNumAct extends BaseCashierActivity {
    /**
     * Key shared by start and parseIntent; here it carries the verification token, not a number.
     */
    private static final String PHONE_NUMBER_EXTRA = "phone_number";

    @Inject
    MobileChangeRepository repository;
    /**
     * Read in parseIntent and sent as verToken on confirm; it stays null if the extra is missing,
     * whereas MobileChangeNumAct turns a missing extra into an empty string.
     */
    private String phoneToken;
    private PFClearableEditText phoneEditText;
    private EditText captchaEditText;
    private PFCaptchaButton captchaButton;
    private Button nextButton;

    public MobileChangeNewNumAct(){

    }

    @Override protected void beforeCreate() {
        super.beforeCreate();
        PurseComponentHolder.getComponent().injectMobileNewNum(this);
    }

    /**
     * MobileChangeNumAct passes the phoneToken from its MobileVerifyCaptchaResultData response
     * here.
     */
    public static void start(Context context, String phoneToken) {
        Intent intent = new Intent(context, MobileChangeNewNumAct.class);
        intent.putExtra(PHONE_NUMBER_EXTRA, phoneToken);
        context.startActivity(intent);
    }

    @Override protected int getTitleRes() {
        return R.string.pf_purse_mobile_title;
    }

    @Override
    protected void parseIntent(Intent intent) {
        phoneToken = intent.getStringExtra(PHONE_NUMBER_EXTRA);
    }

    @Override protected int getContentLayoutRes() {
        return R.layout.pf_purse_new_mobile_act;
    }

    @Override protected void initContentViews() {
        phoneEditText = (PFClearableEditText) contentContainer.findViewById(R.id.new_mobile_number);
        captchaEditText = (EditText) contentContainer.findViewById(R.id.mobile_captcha);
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
        // An empty number field stops here with no request and no message.
        String phoneNumber = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("phone", phoneNumber);
        addSubscription(repository.sendSmsCode(data)
                .subscribe(new ApiSubscriber<Object>(this) {
                    @Override public void onNext(Object o) {
                        onSendResult((MobileSendSmsResultData) o);
                    }

                    public void onSendResult(MobileSendSmsResultData response) {
                        // The captcha button is started only when the base class's isInputValid
                        // check passes and the server reports sendResult true; a false sendResult
                        // leaves the button untouched.
                        if (isInputValid()) {
                            if (response.sendResult) {
                                captchaButton.start();
                            }
                        }
                    }
                }));
        // Focus moves to the code field and auto fill is enabled right after subscribing, without
        // waiting for the response.
        captchaEditText.requestFocus();
        enableAutoFill();
    }

    @Subscribe
    public void onCaptchaReceivedEvent(SmsCaptchaUtils.SmsCaptchaEvent event) {
        // The cursor goes to the end of the filled code, or to 0 when the captcha is null; for
        // example, a six-digit code puts it at 6.
        if (isInputValid()) {
            String captcha = event.captcha;
            captchaEditText.setText(captcha);
            captchaEditText.setSelection(captcha == null ? 0 : captcha.length());

            closeView();
        }
    }

    private void submitCaptcha() {
        // An empty code is ignored; anything else goes straight to changePhoneNumber.
        String captcha = captchaEditText.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            return;
        }
        changePhoneNumber(captcha);
    }

    private void changePhoneNumber(String captcha) {
        // verCode is the typed or auto-filled code, and verToken is the token from the old-number
        // step; both are sent to confirmChangePhone.
        HashMap<String, String> data = new HashMap<>();
        data.put("verCode", captcha);
        data.put("verToken", phoneToken);
        addSubscription(repository.confirmChangePhone(data)
                .subscribe(new ApiSubscriber<Object>(this) {
                    @Override public void onNext(Object object) {
                        // The result screen is opened before closeView runs for this one, so the
                        // flow moves forward rather than back.
                        MobileChangeResultAct.launch(MobileChangeNewNumAct.this);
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
