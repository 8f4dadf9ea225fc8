/*
 * Registration's first screen checks the typed phone number, asks the server for an SMS code while
 * the code button counts down, and verifies the entered code. A verified code yields a register
 * token. The token goes into the password page's query string together with the code and the
 * flow's request code, source and transaction id, and then this screen closes. The three flow
 * values come from the launching intent and are passed on unchanged.
 */
package com.brivazo.login.component.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.login.R;
import com.brivazo.login.component.config.LoginUrls;
import com.brivazo.login.coreapi.api.impl.DefaultPhoneRegisterApi;
import com.brivazo.login.coreapi.data.PhoneGetCapthcaData;
import com.brivazo.login.coreapi.data.VirifyCapthcaData;
import com.brivazo.login.coreapi.helper.IntentUtils;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;
import com.brivazo.login.coreapi.utils.CaptchaButton;

/**
 * The first steps of registration (go://register, from the login screen): the phone number and
 * the SMS code sent to it; the code's check gives the register token with which the password step
 * (MGRegisterFillPwdAct) makes the account.
 */
public class MGRegisterAct extends MGBaseLyAct implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private CaptchaButton countdown;
    private int mRequestCode;
    private String loginSource;
    private String transactionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // -1 stands for no request code; these defaults apply when the intent lacks the extras.
        mRequestCode = IntentUtils.getInt(intent, "key_login_request_code", -1);
        loginSource = IntentUtils.getString(intent, "login_source", "login_unknown");
        // Without an id from the caller, the current time in milliseconds serves as a new
        // transaction id.
        transactionId = IntentUtils.getString(intent, "login_transaction_id", "" + System.currentTimeMillis());
        getLayoutInflater().inflate(R.layout.login_register_layout, mBodyLayout, true);
        setMGTitle(R.string.regist_title);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        codeEdit = (EditText) findViewById(R.id.et_invoke_code);
        countdown = CaptchaButton.init(this, (TextView) findViewById(R.id.btn_get_code));
        countdown.getmCaptchaBtn().setOnClickListener(this);
        findViewById(R.id.btn_register_next).setOnClickListener(this);
        // With no page URL set, the page event is reported under the register route.
        if (TextUtils.isEmpty(mPageUrl)) {
            pageEvent(LoginUrls.LoginPage.REGISTER);
        } else {
            pageEvent();
        }
    }

    @Override
    public void onClick(View v) {
        final String phone = phoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        // Both buttons need a phone made of digits only. An empty field fails this test too, so
        // neither request is sent.
        if (!phone.matches("\\d+")) {
            PinkToast.makeText(this, R.string.login_mobile_invalid, Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.btn_get_code) {
            // The countdown starts before the request is answered. A failure calls coolDown on it
            // and shows the server's message.
            countdown.restart();
            DefaultPhoneRegisterApi.getInstance().getRegisterCaptcha("", phone, null, null, new ExtendableCallback<PhoneGetCapthcaData>() {
                @Override
                public void onSuccess(MGBaseData data, PhoneGetCapthcaData result) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    // this api leaves its refusals (a phone registered already) to the screen
                    countdown.coolDown();
                    PinkToast.makeText(MGRegisterAct.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (TextUtils.isEmpty(code)) {
            PinkToast.makeText(this, R.string.ln_input_verify_code_tips, Toast.LENGTH_SHORT).show();
        } else {
            showProgress();
            // The code is sent trimmed. On success the entered code, not a server copy, goes into
            // the next page's query.
            DefaultPhoneRegisterApi.getInstance().virifyCapthca("", phone, code, new ExtendableCallback<VirifyCapthcaData>() {
                @Override
                public void onSuccess(MGBaseData data, VirifyCapthcaData result) {
                    hideProgress();
                    LoginRouterProxy.getInstance().openUri(MGRegisterAct.this, LoginUrls.LoginPage.REGISTER_FILL_PASSWORD
                            + "?register_token=" + result.registerToken + "&verify_code=" + code + "&key_login_request_code="
                            + mRequestCode + "&login_source=" + loginSource + "&login_transaction_id=" + transactionId);
                    // Closing here keeps this screen out of the back stack behind the password
                    // page.
                    finish();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failed check only hides the progress; the fields keep their contents for
                    // another try.
                    hideProgress();
                }
            });
        }
    }
}
