/*
 * Shows a verification challenge fetched from the server, takes the code the user types or one
 * read from an incoming SMS, and submits it along one of three API paths chosen by loginMode. Mode
 * 6 uses the mobile-manager API, mode 7 the QR-login confirm API, and any other value the login
 * verify-problem API. The static launch methods encode their arguments as query parameters on the
 * captcha page route, and onCreate reads them back into fields. loadProblem fetches a challenge,
 * showProblem reveals the hidden content area, and onSubmit sends the code, then routes to
 * follow-up pages or finishes. mKey carries the challenge key from loading to submitting, and the
 * server may replace it mid-flow.
 */
package com.brivazo.login.component.act;

import com.brivazo.login.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.mgevent.MgEventHelper;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.BaseApi;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.component.app.MGConst.CAPTCHA_SOURCE;
import com.brivazo.login.component.config.LoginUrls;
import com.brivazo.login.component.listener.EditFocusTracker;
import com.brivazo.login.component.listener.ProblemRefreshListener;
import com.brivazo.login.component.utils.AccountHelper;
import com.brivazo.login.coreapi.event.LoginCallbackDispatcher;
import com.brivazo.login.coreapi.event.LoginStateEvent;
import com.brivazo.login.coreapi.api.impl.DefaultFillUserInfoApi;
import com.brivazo.login.coreapi.api.impl.DefaultLoginApi;
import com.brivazo.login.coreapi.api.impl.DefaultMobileMgrApi;
import com.brivazo.login.coreapi.utils.CaptchaButton;
import com.brivazo.login.coreapi.helper.LoginConfigHolder;
import com.brivazo.login.coreapi.helper.SmsCodeParser;
import com.brivazo.login.coreapi.helper.IntentUtils;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;
import com.brivazo.login.coreapi.data.IdentifyProblemData;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.data.QRCodeAuthorizeData;
import com.brivazo.login.coreapi.data.VerifyIdentifyData;
import com.brivazo.login.coreapi.data.VerifyProblem;
import com.brivazo.login.coreapi.view.EditTextExt;
import com.brivazo.mgjsecuritysdk.digitalcertificate.DigitalCertificateApi;

import java.util.HashMap;

public class MGLoginCaptchaAct extends MGBaseLyAct implements View.OnClickListener, ProblemRefreshListener {
    /**
     * Six-digit pattern handed to SmsCodeParser to pick the code out of an SMS; the text watcher's
     * length check of 6 matches it.
     */
    private static final String SMS_CODE_REGEX = "\\d{6}";
    /**
     * onReceive compares the intent's action with this string too, so any other action delivered
     * to the receiver is ignored.
     */
    private static final String SMS_RECEIVED_ACTION =
            "android.provider.Telephony.SMS_RECEIVED";
    private TextView checkTitleView;
    private TextView checkTextView;
    private EditText codeInput;
    private TextView checkButtonView;
    private View checkDividerView;
    private Button submitButton;
    private View mContentView;
    private Button retryButton;
    private SmsCodeReceiver smsReceiver;
    private CaptchaButton countdownController;
    /**
     * Challenge key sent with each submit. It starts as the launch argument and is overwritten by
     * the checkKey of a loaded mobile or QR problem, or by the new key returned with securityLevel
     * 3.
     */
    private String mKey;
    /**
     * Passed back to LoginCallbackDispatcher and the third-bind page; stays -1 when the launch URI
     * has no request code, as with launchWithCode.
     */
    private int requestCode = -1;
    /**
     * Read from the "code" parameter that launchWithCode sets; only the QR submit path sends it.
     */
    private String qrToken;
    /**
     * Selects the title, the submit label and which load and submit calls run.
     */
    private int loginMode;
    /**
     * Login source and transaction id, passed along by openUriWithParams when the third-bind page
     * is opened.
     */
    private HashMap<String, String> statsParams;
    private String loginSource;
    private String loginTransactionId;
    /**
     * Set by handleThirdBind once it has opened the bind page and finished, so the securityLevel 0
     * branch skips its own onLoginFinished call and finish.
     */
    private boolean jumped = false;
    /**
     * Saved through savePwdStrength only after a normal login whose item carries a sign.
     */
    private int passwordStrength = 0;

    public MGLoginCaptchaAct() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Same as the full launch with a password strength of 0.
     */
    public static void launch(Context c, String captchaKey, int requestCode, int loginMode, String loginSource, String loginTransactionId) {
        launch(c, captchaKey, requestCode, loginMode, loginSource, loginTransactionId, 0);
    }

    /**
     * Each argument becomes a query parameter under the key onCreate reads, appended as is with no
     * URI encoding. Example: launch(c, "k1", 3, 1, "home", "42", 2) opens
     * CAPTCHA?key_login_captcha_key=k1&key_login_request_code=3&auth_register_or_login_keng=1&login_source=home&login_transaction_id=42&key_password_strength=2.
     */
    public static void launch(Context c, String captchaKey, int requestCode, int loginMode, String loginSource, String loginTransactionId, int passwordStrength) {
        StringBuilder pageBuilder = new StringBuilder(LoginUrls.LoginPage.CAPTCHA)
                .append("?")
                .append("key_login_captcha_key")
                .append("=")
                .append(captchaKey)
                .append("&")
                .append("key_login_request_code")
                .append("=")
                .append(requestCode)
                .append("&")
                .append("auth_register_or_login_keng")
                .append("=")
                .append(loginMode)
                .append("&")
                .append("login_source")
                .append("=")
                .append(loginSource)
                .append("&")
                .append("login_transaction_id")
                .append("=")
                .append(loginTransactionId)
                .append("&")
                .append("key_password_strength")
                .append("=")
                .append(passwordStrength);

        LoginRouterProxy.getInstance().openUri(c, pageBuilder.toString());
    }

    /**
     * Opens the page in mode 7 with only the QR code string; no captcha key is passed because
     * loadQrProblem takes mKey from the server's problem.
     */
    public static void launchWithCode(Context c, String code) {
        StringBuilder pageBuilder = new StringBuilder(LoginUrls.LoginPage.CAPTCHA)
                .append("?")
                .append("auth_register_or_login_keng")
                .append("=")
                .append(7)
                .append("&")
                .append("code")
                .append("=")
                .append(code);

        LoginRouterProxy.getInstance().openUri(c, pageBuilder.toString());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        passwordStrength = IntentUtils.getInt(intent, "key_password_strength", 0);
        qrToken = IntentUtils.getString(intent, "code", null);
        mKey = IntentUtils.getString(intent, "key_login_captcha_key", null);
        // A missing mode defaults to 1, which takes the generic verify-problem path.
        loginMode = IntentUtils.getInt(intent, "auth_register_or_login_keng", 1);

        loginSource = IntentUtils.getString(intent, "login_source", "login_unknown");
        // Without a supplied id, the current time in milliseconds, as text, is used so stats still
        // carry a transaction id.
        loginTransactionId = IntentUtils.getString(intent, "login_transaction_id", "" + System.currentTimeMillis());
        requestCode = IntentUtils.getInt(intent, "key_login_request_code", -1);

        statsParams = new HashMap<>(5);
        statsParams.put("login_source", loginSource);
        statsParams.put("login_transaction_id", loginTransactionId);

        // The layout is attached to the base activity's body container.
        View layView = LayoutInflater.from(this).inflate(R.layout.ac_login_captcha, mBodyLayout, true);

        //retry button
        retryButton = (Button) layView.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);
        //input container
        mContentView = layView.findViewById(R.id.ll_content);
        // Hidden until showProblem has a challenge; before that only the retry button can appear,
        // after a failed load.
        mContentView.setVisibility(View.GONE);

        // The same receiver is registered with both the local broadcast manager and the system at
        // the highest priority; onDestroy unregisters it from both.
        smsReceiver = new SmsCodeReceiver();
        IntentFilter smsFilter = new IntentFilter(SMS_RECEIVED_ACTION);
        smsFilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, smsFilter);
        registerReceiver(smsReceiver, smsFilter);

        // initViews must run before bindListeners and loadProblem, because both use
        // countdownController and the views it assigns.
        initViews();
        bindListeners();

        // Without a page URL, the page event is reported under the captcha route.
        if (TextUtils.isEmpty(mPageUrl)) {
            pageEvent(LoginUrls.LoginPage.CAPTCHA);
        } else {
            pageEvent();
        }

        // Loading starts at once; the content stays hidden until the request returns.
        loadProblem();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The countdown is told of resume and stop so it can follow the activity's lifecycle.
        countdownController.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        countdownController.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
        unregisterReceiver(smsReceiver);
    }

    @Override
    public void finish() {
        // Hides the keyboard before every finish path so it does not stay up over the next screen.
        hideKeyboard();
        super.finish();
    }

    private void initViews() {
        if (loginMode == 6) {
            setMGTitle(R.string.ln_link_verify);
        } else if (loginMode == 7) {
            setMGTitle(R.string.ln_qr_login_verify);
        } else {
            setMGTitle(R.string.ln_to_verify);
        }

        checkTitleView = (TextView) mContentView.findViewById(R.id.tv_check_title);
        checkTextView = (TextView) mContentView.findViewById(R.id.tv_check_text);
        codeInput = (EditText) mContentView.findViewById(R.id.et_check_number);
        checkButtonView = (TextView) mContentView.findViewById(R.id.tv_retry_check);
        checkDividerView = mContentView.findViewById(R.id.v_check_divider);
        submitButton = (Button) mContentView.findViewById(R.id.btn_submit_check);

        // Submit starts enabled only if the field already has text; the text watcher keeps it in
        // step after that.
        submitButton.setEnabled(codeInput.length() > 0);
        // Wraps the resend text view; its button is the view clicked to request a new code.
        countdownController = CaptchaButton.init(this, checkButtonView);

        //set button text
        switch (loginMode) {
            case 7:
                submitButton.setText(R.string.ln_confirm_auth);
                break;
            default:
                submitButton.setText(R.string.ln_auth_confirm);
                break;
        }
    }

    private void bindListeners() {
        codeInput.addTextChangedListener(new EditTextExt.SimpleTextWatcher() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six characters match the SMS code length; the keyboard is hidden only when the
                // resend control is visible, that is, when the challenge offers one.
                if (s.length() == 6 && checkButtonView.isShown()) {
                    //user input the sms check code, auto hide keyboard
                    hideKeyboard();
                }
                boolean empty = s.length() == 0;
                // Clearing the field, as onRequestFailed does, disables submit through this line.
                submitButton.setEnabled(!empty);
            }
        });
        codeInput.setOnFocusChangeListener(new EditFocusTracker("016000004"));
        // Resend logs an event and reloads the whole challenge, which also restarts the countdown.
        countdownController.getmCaptchaBtn().setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onClick(View view) {
                BufferedCollectionPipe.getInstance().event("016000003");
                loadProblem();
            }
        });

        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_retry) {
            retryButton.setVisibility(View.GONE);
            loadProblem();
        } else if (id == R.id.btn_submit_check) {
            onSubmit(v);
        }
    }

    private void onSubmit(View v) {
        // Disabling first stops a second tap from sending the code twice; each failure callback
        // re-enables it.
        v.setEnabled(false);

        if (loginMode == 6) {
            submitMobileCode();
        } else if (loginMode == 7) {
            submitQrCode();
        } else {
            submitLoginCode();
        }
    }

    /**
     * An empty checkButton hides both the resend control and its divider. The countdown length
     * comes from the server's checkInterval and is set before the restart so the new value
     * applies.
     */
    private void showProblem(VerifyProblem problem) {
        mContentView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        checkTitleView.setText(problem.checkTitle);
        checkTextView.setText(problem.checkText);
        codeInput.setHint(problem.checkHint);
        if (TextUtils.isEmpty(problem.checkButton)) {
            checkButtonView.setVisibility(View.GONE);
            checkDividerView.setVisibility(View.GONE);
        } else {
            checkButtonView.setVisibility(View.VISIBLE);
            checkDividerView.setVisibility(View.VISIBLE);
            checkButtonView.setText(problem.checkButton);
        }
        countdownController.setLimitedTime(problem.checkInterval);
        countdownController.restart();
    }

    private void loadProblem() {
        // The countdown restarts before the request; a failure ends it through coolDown, and a
        // success restarts it with the server's interval.
        countdownController.restart();

        if (loginMode == 6) {
            loadMobileProblem();
        } else if (loginMode == 7) {
            loadQrProblem();
        } else {
            loadVerifyProblem();
        }
    }

    private void loadQrProblem(){
        showProgress();

        DefaultLoginApi.getInstance().qrLoginGetConfirmProblem(new ExtendableCallback<IdentifyProblemData>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onSuccess(MGBaseData response, IdentifyProblemData data) {
                hideProgress();

                // The QR problem carries its own key, which replaces mKey for the following
                // submit.
                VerifyProblem problem = data.getIdentityCheck();
                mKey = problem.checkKey;
                showProblem(problem);
            }

            @Override
            public void onFailure(int code, String msg) {
                onRequestFailed(code, msg);
            }
        });
    }

    private void loadMobileProblem() {
        showProgress();

        DefaultMobileMgrApi.getInstance().getIdentifyProblem(new ExtendableCallback<IdentifyProblemData>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onSuccess(MGBaseData response, IdentifyProblemData data) {
                hideProgress();
                // A null payload only dismisses progress; the content stays hidden and no retry
                // button is shown.
                if (data != null) {
                    VerifyProblem problem = data.getIdentityCheck();
                    mKey = problem.checkKey;
                    showProblem(problem);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                onRequestFailed(code, msg);
            }
        });
    }

    private void loadVerifyProblem() {
        showProgress();
        // Sends the current mKey; the response is the problem itself and leaves mKey unchanged.
        DefaultLoginApi.getInstance().getVerifyProblem(mKey,new ExtendableCallback<VerifyProblem>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onSuccess(MGBaseData response, VerifyProblem problem) {
                hideProgress();
                showProblem(problem);
            }

            @Override
            public void onFailure(int code, String msg) {
                onRequestFailed(code, msg);
            }
        });
    }

    @Override
    public void onCaptchaKeyChanged(String newCaptchaKey) {
        mKey = newCaptchaKey;
        loadVerifyProblem();
    }

    /**
     * Clearing the input also disables submit through the text watcher. Retry appears only if no
     * challenge has been shown yet, so a failed reload keeps the challenge already on screen.
     */
    private void onRequestFailed(int code, String msg) {
        codeInput.setText("");
        countdownController.coolDown();

        if (!mContentView.isShown()) {
            retryButton.setVisibility(View.VISIBLE);
        }

        hideProgress();
    }

    private void submitQrCode() {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            PinkToast.makeText(this, R.string.ln_input_verify_code_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        codeInput.clearFocus();
        showProgress();

        DefaultLoginApi.getInstance().qrLoginCheckConfirmProblem(qrToken, mKey, code, new ExtendableCallback<QRCodeAuthorizeData>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onSuccess(MGBaseData response, QRCodeAuthorizeData data) {
                hideProgress();

                PinkToast.makeText(MGLoginCaptchaAct.this, R.string.ln_auth_success, Toast.LENGTH_SHORT).show();

                // Installs a certificate for the current user with the type "13" and the submitted
                // code before closing.
                DigitalCertificateApi.install(LoginConfigHolder.getInstance().getUserInfo().getUid(), "13", code);

                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                hideProgress();
                // Failure keeps the typed code and re-enables submit only if the field is still
                // non-empty.
                submitButton.setEnabled(codeInput.length() > 0);
            }
        });

    }

    private void submitMobileCode() {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            PinkToast.makeText(this, R.string.ln_input_verify_code_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        codeInput.clearFocus();
        showProgress();

        DefaultMobileMgrApi.getInstance().checkIdentifyProblem(mKey, code, new ExtendableCallback<VerifyIdentifyData>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onSuccess(MGBaseData response, VerifyIdentifyData data) {
                hideProgress();
                // Opens the third-bind page with the returned token as the change-mobile token and
                // no cache key, then closes this page.
                startThirdBind(false, "", data.token);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                hideProgress();
                submitButton.setEnabled(codeInput.length() > 0);
            }
        });
    }

    private void submitLoginCode() {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            PinkToast.makeText(this, R.string.ln_input_verify_code_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        codeInput.clearFocus();
        showProgress();

        DefaultLoginApi.getInstance().checkVerifyProblem(mKey, code, new ExtendableCallback<LoginData>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onSuccess(MGBaseData response, LoginData data) {
                hideProgress();

                // Only loginMode values other than 6 and 7 reach this switch.
                switch (data.securityLevel) {
                    case 0:
                        // Level 0 is success and branches on loginMode against the CAPTCHA_SOURCE
                        // constants; a mode matching none of them still installs the certificate
                        // and finishes.
                        if (loginMode == CAPTCHA_SOURCE.CAPTHCA_FROM_NORMAL_LOGIN) {
                            // The login callback and password-strength save run only for an item
                            // with a non-empty sign; handleMergeInfo runs either way and returns
                            // early without merge info.
                            if (isLoginItemValid(data.getLoginItem())) {
                                LoginCallbackDispatcher.getInstance().onLoginSucceeded(data.getLoginItem(), requestCode);

                                DefaultFillUserInfoApi.getInstance().savePwdStrength(passwordStrength, null);
                            }
                            handleMergeInfo(data);
                        } else if (loginMode == CAPTCHA_SOURCE.CAPTCHA_FROM_REGISTER) {
                            LoginCallbackDispatcher.getInstance().onRegisterSucceeded(data.getLoginItem(), requestCode);
                        } else if (loginMode == CAPTCHA_SOURCE.CAPTCHA_FROM_THIRD_BIND) {
                            BufferedCollectionPipe.getInstance().event("19029");
                            LoginCallbackDispatcher.getInstance().onLoginSucceeded(data.getLoginItem(), requestCode);
                        } else if (loginMode == CAPTCHA_SOURCE.CAPTCHA_FROM_THIRD_LOGIN_QQ) {
                            BufferedCollectionPipe.getInstance().event("19028", "type", "qq");
                            handleThirdBind(response, data);

                        } else if (loginMode == CAPTCHA_SOURCE.CAPTCHA_FROM_THIRD_LOGIN_WEIXIN) {
                            BufferedCollectionPipe.getInstance().event("19028", "type", "weixin");
                            handleThirdBind(response, data);
                        } else if (loginMode == CAPTCHA_SOURCE.CAPTCHA_FROM_THIRD_LOGIN_WEIBO) {
                            BufferedCollectionPipe.getInstance().event("19028", "type", "sina");
                            handleThirdBind(response, data);
                        }
                        // "1" after registration, "3" for every other mode; no certificate is
                        // installed when the response has no login item.
                        String securityType = loginMode == CAPTCHA_SOURCE.CAPTCHA_FROM_REGISTER ? "1" : "3";
                        if (data.getLoginItem() != null) {
                            DigitalCertificateApi.install(data.getLoginItem().uid, securityType, code);
                        }
                        if (!jumped) {
                            AccountHelper.onLoginFinished(MGLoginCaptchaAct.this);
                            finish();
                        }
                        break;
                    case 3: //new verification key
                        // The server's new key reloads the challenge, and submit is re-enabled if
                        // the field still has text.
                        onCaptchaKeyChanged(data.code);
                        submitButton.setEnabled(codeInput.length() > 0);
                        break;
                    case 4:
                        // Shows the server's toast text, opens its jump URL and closes this page.
                        PinkToast.makeText(getApplicationContext(), data.toastText, Toast.LENGTH_SHORT).show();
                        LoginRouterProxy.getInstance().openUri(MGLoginCaptchaAct.this, data.jumpUrl);
                        finish();
                        break;
                    case 5: //bind third
                        // Opens the bind page with the server's bind token and the request code;
                        // this page is not finished here.
                        LoginRouterProxy.getInstance().openUri(MGLoginCaptchaAct.this, new StringBuilder(LoginUrls.LoginPage.THIRD_BIND)
                                .append("?")
                                .append("bindToken")
                                .append("=")
                                .append(data.bindToken)
                                .append("&")
                                .append("key_login_request_code")
                                .append("=")
                                .append(requestCode).toString());
                        break;
                    // Any other level only dismisses progress.
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Unlike the QR and mobile paths, login failure re-enables submit whatever the
                // field holds.
                submitButton.setEnabled(true);
                hideProgress();
            }
        });
    }

    /**
     * Does nothing without merge info; otherwise opens the merge route, posts a LoginStateEvent on
     * the event bus and finishes.
     */
    private void handleMergeInfo(LoginData data){
        if (data == null || data.getMergeInfo() == null) return;

        String appKey = LoginConfigHolder.getInstance().getAppKey();
        String appName = LoginConfigHolder.getInstance().getAppName();

        // The route base is the app key and the parameter name is the app name; the merge info
        // travels as its URI-encoded JSON.
        LoginRouterProxy.getInstance().openUri(this, new StringBuilder(appKey)
                .append("?")
                .append(appName)
                .append("=")
                .append(Uri.encode(BaseApi.getInstance().getGson().toJson(data.getMergeInfo())))
                .toString());
        MgEventHelper.getBus().post(new LoginStateEvent());
        finish();
    }

    /**
     * Valid means present with a non-empty sign.
     */
    private boolean isLoginItemValid(LoginData.LoginItem item) {
        return item != null && !TextUtils.isEmpty(item.getSign());
    }

    /**
     * Reports the login before any jump. With isJump 1 it opens the bind page, using canJump as
     * the new-mode flag with the cached key, and finishes here.
     */
    private void handleThirdBind (MGBaseData response, LoginData data) {
        LoginCallbackDispatcher.getInstance().onLoginSucceeded(data.getLoginItem(), requestCode);
        if (data.isJump == 1) {
            startThirdBindWithCache(data.canJump, data.getCacheKey());
            jumped = true;
            finish();
        }
    }

    private void startThirdBindWithCache(boolean newMode, String cacheKey) {
        startThirdBind(newMode, cacheKey, "");
    }

    /**
     * Example with requestCode 3: startThirdBind(false, "", "t9") opens
     * THIRD_BIND?key_third_binding_is_new=false&key_third_binding_CACHE_KEY=&key_login_request_code=3&key_change_mobile_token=t9,
     * with statsParams passed alongside.
     */
    private void startThirdBind(boolean newMode, String cacheKey, String changeMobileToken) {
        StringBuilder pageBuilder = new StringBuilder(LoginUrls.LoginPage.THIRD_BIND)
                .append("?")
                .append("key_third_binding_is_new")
                .append("=")
                .append(newMode)
                .append("&")
                .append("key_third_binding_CACHE_KEY")
                .append("=")
                .append(cacheKey)
                .append("&")
                .append("key_login_request_code")
                .append("=")
                .append(requestCode)
                .append("&")
                .append("key_change_mobile_token")
                .append("=")
                .append(changeMobileToken);
        LoginRouterProxy.getInstance().openUriWithParams(this, pageBuilder.toString(), statsParams);
    }

    /**
     * Inner class so onReceive can write straight into codeInput.
     */
    private class SmsCodeReceiver extends BroadcastReceiver {
        private SmsCodeReceiver() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                } catch (Throwable ignored) {}
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Requires both the SMS action and extras before any parsing.
            if (SMS_RECEIVED_ACTION.equals(intent.getAction()) && bundle != null) {
                String code = SmsCodeParser.extractSmsCode(intent, SMS_CODE_REGEX, null);
                if (!TextUtils.isEmpty(code)) {
                    // Setting the text fires the text watcher, which enables submit and may hide
                    // the keyboard; the caret is then moved to the end.
                    codeInput.setText(code);
                    codeInput.setSelection(codeInput.length());
                }
            }
        }
    }
}
