/*
 * Collects the password for a phone registration and sends it with the registration token taken
 * from the launching intent. onCreate copies intent extras into fields and builds the analytics
 * map, then initView wires the title bar, tip text, filtered password field and submit button. A
 * click checks the length and calls submitPassword. The server's reply either finishes the login
 * or hands off to a captcha or jump page, depending on securityLevel. A failure re-enables the
 * button and can show the server message.
 */
package com.brivazo.login.component.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.mgevent.MgEventHelper;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.login.component.app.MGConst.CAPTCHA_SOURCE;
import com.brivazo.login.component.config.LoginUrls;
import com.brivazo.login.component.utils.AccountHelper;
import com.brivazo.login.component.utils.LoginLinks;
import com.brivazo.login.component.utils.PasswordCharFilter;
import com.brivazo.login.component.utils.PasswordStrengthCalc;
import com.brivazo.login.component.view.MGPwdStrengthView;
import com.brivazo.login.coreapi.event.AppEventPoster;
import com.brivazo.login.coreapi.event.LoginCallbackDispatcher;
import com.brivazo.login.coreapi.api.impl.DefaultFillUserInfoApi;
import com.brivazo.login.coreapi.api.impl.DefaultPhoneRegisterApi;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.helper.IntentUtils;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;
import com.brivazo.login.coreapi.view.EditTextExt;
import com.brivazo.mgjsecuritysdk.digitalcertificate.DigitalCertificateApi;

import java.util.HashMap;

public class MGRegisterFillPwdAct extends MGBaseLyAct {
    private static final int DEFAULT_VALUE = 0;

    /**
     * Read from the intent with -1 as the default; passed to the login callback dispatcher and to
     * the captcha screen so the result reaches the original requester.
     */
    private int mRequestCode;
    private String loginSource = "login_unknown";
    /**
     * Falls back to the current time in milliseconds as a decimal string, so analytics and the
     * captcha screen still get an id when the caller supplies none.
     */
    private String transactionId;
    /**
     * May be null when the extra is missing; passed unchanged to setPassword.
     */
    private String registerToken;
    /**
     * Only used when installing the digital certificate after a level-0 success.
     */
    private String verifyCode;
    /**
     * Selects the tip text in initView; a value other than the two known ones leaves the tip as
     * inflated.
     */
    private String registerFrom;

    private TextView tipText;
    private TextView submitButton;
    private TextView errorText;
    private MGPwdStrengthView pwdStrengthView;
    /**
     * Holds two entries and is shared by the cancel event and the success event, so both carry the
     * same source and transaction id.
     */
    private HashMap<String, Object> analyticsParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        mRequestCode = IntentUtils.getInt(intent, "key_login_request_code", -1);
        loginSource = IntentUtils.getString(intent, "login_source", "login_unknown");
        transactionId = IntentUtils.getString(intent, "login_transaction_id", "" + System.currentTimeMillis());
        registerToken = IntentUtils.getString(intent, "register_token", null);
        verifyCode = IntentUtils.getString(intent, "verify_code", null);
        registerFrom = IntentUtils.getString(intent, "register_password_from", "from_normal_register");

        analyticsParams = new HashMap<String, Object>(2);
        analyticsParams.put("login_source", loginSource);
        analyticsParams.put("login_transaction_id", transactionId);

        // Must run before initView, which looks up every view by id inside this inflated body.
        getLayoutInflater().inflate(2130968843, mBodyLayout, true);

        initView();

        // Falls back to the fixed register-password page url when no page url was set for this
        // screen.
        if (TextUtils.isEmpty(mPageUrl)) {
            pageEvent(LoginUrls.LoginPage.REGISTER_FILL_PASSWORD);
        } else {
            pageEvent();
        }
    }

    private void initView() {
        setMGTitle(2131232040);

        // With the left button hidden, the right button is the only title-bar way out, and it
        // counts as cancelling registration.
        mLeftBtn.setVisibility(View.GONE);
        mRightBtn.setText(2131230750);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BufferedCollectionPipe.getInstance().event("19009", analyticsParams);
                //注册事件
                AppEventPoster.postEventWithEvent("event_regist_cancel");

                // The keyboard is forced visible for this window, so it is hidden before
                // finishing.
                hideKeyboard();
                finish();
            }
        });

        errorText = (TextView) findViewById(2131690496);
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginRouterProxy.getInstance().openUri(MGRegisterFillPwdAct.this, LoginLinks.resolveUrl(MGRegisterFillPwdAct.this,
                        2130771974, LoginUrls.LoginPage.HELP_PAGE));
            }
        });

        tipText = (TextView) findViewById(2131690535);
        if (registerFrom.equals("from_normal_register")) {
            tipText.setText(getResources().getString(2131232038));
        } else if (registerFrom.equals("from_unbind_phone")) {
            tipText.setText(getResources().getString(2131232039));
        }

        pwdStrengthView = (MGPwdStrengthView) findViewById(2131690536);
        // The length filter stops typing at 20 characters, so the later check for more than 20
        // only guards text that bypasses the filters.
        pwdStrengthView.getEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20),
                new PasswordCharFilter()
        });

        submitButton = (TextView) findViewById(2131690537);
        // Stays disabled until the text watcher sees at least one character.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPassword = pwdStrengthView.getPassword();
                // For example "abc12" has length 5, so a toast is shown and no request is sent;
                // "abc123" passes.
                if (newPassword.length() < 6) {
                    PinkToast.makeText(MGRegisterFillPwdAct.this, 2131230790, Toast.LENGTH_LONG).show();
                    return;
                }
                if (newPassword.length() > 20) {
                    PinkToast.makeText(MGRegisterFillPwdAct.this, 2131230789, Toast.LENGTH_LONG).show();
                    return;
                }
                submitPassword(newPassword, registerToken);
            }
        });

        pwdStrengthView.setPasswordHint(2131231641);
        pwdStrengthView.getEditText().addTextChangedListener(new EditTextExt.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                submitButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void savePasswordStrength(String password) {
        int strength = PasswordStrengthCalc.calculate(password);
        DefaultFillUserInfoApi.getInstance().savePwdStrength(strength, null);
    }

    private void submitPassword(final String password, String registerToken) {
        // Disabled while the request is in flight to block repeat submits; only onFailure turns it
        // back on.
        submitButton.setEnabled(false);
        DefaultPhoneRegisterApi.getInstance().setPassword(password, registerToken,
                new ExtendableCallback() {

                    public void handleSuccess(MGBaseData mgBaseData, LoginData loginData) {
                        hideProgress();
                        BufferedCollectionPipe.getInstance().event("19018", analyticsParams);
                        Intent intent = new Intent();
                        // Posted on the app event bus, not as a system broadcast.
                        intent.setAction("event_register_success_social");
                        MgEventHelper.getBus().post(intent);
                        // Level 0 completes the login: notify the dispatcher, install the
                        // certificate for the uid, store the password strength, and run the
                        // register-success handling before closing. Levels 3 and 4 close this
                        // screen and move to a captcha or to jumpUrl. Any other level returns
                        // without changing the screen.
                        switch (loginData.securityLevel) {
                            case 0: {
                                LoginCallbackDispatcher.getInstance().onLoginSucceeded(loginData.getLoginItem(), mRequestCode);
                                DigitalCertificateApi.install(loginData.getLoginItem().uid, "1", verifyCode);
                                savePasswordStrength(password);
                                AccountHelper.handleRegisterSuccess(MGRegisterFillPwdAct.this, loginSource);
                                finish();
                                return;
                            }
                            case 3: {
                                // The screen is finished first, and the captcha screen is still
                                // launched from this activity as context.
                                finish();
                                openLoginCaptcha(loginData);
                                return;
                            }
                            case 4: {
                                finish();
                                PinkToast.makeText(getApplicationContext(), loginData.toastText, Toast.LENGTH_SHORT).show();
                                LoginRouterProxy.getInstance().openUri(MGRegisterFillPwdAct.this, loginData.jumpUrl);
                                return;
                            }

                            default: {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onSuccess(MGBaseData mgBaseData, Object o) {
                        handleSuccess(mgBaseData, (LoginData) o);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        submitButton.setEnabled(true);
                        // Only code 40010002 shows the server's message under the field; every
                        // other code hides the error text.
                        switch (i) {
                            case 40010002: {
                                errorText.setText(s);
                                errorText.setVisibility(View.VISIBLE);
                                break;
                            }
                            default: {
                                errorText.setVisibility(View.GONE);
                                break;
                            }
                        }
                        hideProgress();
                    }
                }
        );
    }

    /**
     * Forwards the server code together with the request code, source and transaction id, so the
     * captcha screen continues the same registration flow.
     */
    private void openLoginCaptcha(LoginData loginData) {
        MGLoginCaptchaAct.launch(this, loginData.code, mRequestCode, CAPTCHA_SOURCE.CAPTCHA_FROM_REGISTER, loginSource, transactionId);
    }

}
