/*
 * Runs the account login screen. The launching Intent supplies a request code, login source,
 * transaction id and target uri, and these become loginParams for LoginFlowController and the
 * linked pages. A security config response decides whether a picture captcha or a help tip is
 * shown. The typed credentials go to LoginManager, while QQ, Weixin and Weibo sign-in each end in
 * a DefaultOauthApi call whose result goes to LoginFlowController. The Otto success event, or an
 * activity result with code 258 or 1025, sets RESULT_OK, opens the target uri if one was given,
 * and finishes; back and the left button report a cancel instead.
 */
package com.brivazo.login.component.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.utils.CommonUtils;
import com.ixronex.utils.MGPreferenceManager;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.login.R;
import com.brivazo.login.component.config.LoginUrls;
import com.brivazo.login.component.manager.LoginPlatformManager;
import com.brivazo.login.component.listener.EditFocusTracker;
import com.brivazo.login.component.utils.AccountHelper;
import com.brivazo.login.component.utils.LoginFlowController;
import com.brivazo.login.component.utils.PasswordStrengthCalc;
import com.brivazo.login.component.utils.LoginLinks;
import com.brivazo.login.component.utils.RiskControlLauncher;
import com.brivazo.login.component.view.MGThirdLoginView;
import com.brivazo.login.coreapi.api.impl.DefaultFillUserInfoApi;
import com.brivazo.login.coreapi.api.impl.DefaultLoginApi;
import com.brivazo.login.coreapi.api.impl.DefaultOauthApi;
import com.brivazo.login.coreapi.event.LoginCallbackDispatcher;
import com.brivazo.login.coreapi.event.LoginStateEvent;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;
import com.brivazo.login.coreapi.helper.IntentUtils;
import com.brivazo.login.coreapi.manager.LoginManager;
import com.brivazo.login.coreapi.manager.SocialAuthHelper;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.data.MergeInfo;
import com.brivazo.login.coreapi.data.SecurityConfig;
import com.brivazo.login.coreapi.view.CaptchaView;
import com.brivazo.login.coreapi.view.EditTextExt;
import com.brivazo.mgjsecuritysdk.digitalcertificate.DigitalCertificateApi;
import com.brivazo.mgshare.ShareUtils2;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.squareup.otto.Subscribe;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The login activity itself; its body and title bar come from MGBaseLyAct, and this class fills
 * the body with R.layout.login_mgact.
 */
public class MGLoginAct extends MGBaseLyAct {

    public static final String PASSWORD_STRENGTH_KEY = "key_password_strength";

    /**
     * Wrapper views; the plain EditTexts below are taken from them in initView.
     */
    private EditTextExt usernameInput = null;
    private EditTextExt passwordInput = null;

    /**
     * Null until initView runs, so anything that writes a username, such as fillUsernameFromUri,
     * must run after it.
     */
    private EditText usernameEdit = null;
    private EditText passwordEdit = null;

    private Button loginButton = null;

    private CaptchaView captchaView = null;

    // 错误提示文案
    private TextView errorText = null;

    private MGThirdLoginView thirdLoginView = null;

    // 记录登录来源
    private String loginSource = "login_unknown";
    // 标记登录事务, 目前为简单的时间戳
    private String loginTransactionId = null;

    /**
     * Starts false and is rewritten by the config response and by showLoginError; submitLogin and
     * updateCaptchaView read it.
     */
    private boolean useLoginCaptcha = false;

    /**
     * String parameters built once in loadIntentParams and handed to LoginFlowController and to
     * the find-password and world-login pages.
     */
    private HashMap<String,String> loginParams;
    /**
     * Source and transaction id attached to analytics events; the register button replaces it with
     * a new map holding the same two entries.
     */
    private HashMap<String, Object> trackParams;

    /**
     * Created lazily by showDialog and reused on later Weibo taps; dismissed in onDestroy.
     */
    private ConfirmDialog confirmDialog;


    private LoginFlowController loginFlow;

    /**
     * Page opened by onLoginFinished after a successful login; an empty string means nothing is
     * opened.
     */
    private String loginForUri = null;
    private int mRequestCode = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults the result to canceled, so every exit except the success paths reports
        // RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        loadIntentParams();

        // The receiver listens on an action named after this instance's hashCode, and the same
        // string is published in a static field of LoginPlatformManager; onResume publishes it
        // again so the screen resumed last owns that field.
        LoginPlatformManager.mWeixinLoginActionCode = "" + this.hashCode();
        IntentFilter filter = new IntentFilter(LoginPlatformManager.mWeixinLoginActionCode);
        LocalBroadcastManager.getInstance(MGLoginAct.this).registerReceiver(weixinReceiver, filter);

        // The callback writes to errorText and captchaView, which are only assigned in initView
        // below, so it relies on the response arriving after initView has run.
        loadLoginConfig();
        LayoutInflater.from(MGLoginAct.this).inflate(R.layout.login_mgact, mBodyLayout, true);
        this.setMGTitle(getResources().getString(R.string.login_title));
        initView();
        // 从Uri中带过来的用户名
        fillUsernameFromUri(mUri);

        this.hideKeyboard();
        loginFlow = new LoginFlowController(MGLoginAct.this, mRequestCode);
        loginFlow.setLoginParams(loginParams);
        // With no page url from the base class, the page event is recorded against the login page
        // constant instead.
        if (TextUtils.isEmpty(mPageUrl)) {
            pageEvent(LoginUrls.LoginPage.LOGIN);
        } else {
            pageEvent();
        }
        BufferedCollectionPipe.getInstance().event("19015", trackParams);
    }



    /**
     * When the key_login_for_uri extra is empty, the toUri extra is used. Request codes 4099 and
     * 4100 fix the source to a tab name. Any other code, including the default of -1, takes
     * login_source from the Intent, falling back to login_unknown. The transaction id defaults to
     * the current time in milliseconds, written as a string.
     */
    private void loadIntentParams() {
        Intent intent = getIntent();
        mRequestCode = IntentUtils.getInt(intent, "key_login_request_code", -1);
        loginForUri = IntentUtils.getString(intent, "key_login_for_uri", "");
        if (TextUtils.isEmpty(loginForUri)) {
            loginForUri = IntentUtils.getString(intent, "toUri", "");
        }

        switch (mRequestCode) {
            case 4099:
                loginSource = "login_message_tab";
                break;
            case 4100:
                loginSource = "login_mypage_tab";
                break;
            default:
                loginSource = IntentUtils.getString(
                        intent, "login_source", "login_unknown");
                break;
        }

        loginTransactionId = IntentUtils.getString(intent, "login_transaction_id", ""+ System.currentTimeMillis());

        // Holds up to five entries; login_to_uri is left out when there is no target uri.
        // login_use_captcha is copied here while the flag still has its starting value.
        loginParams = new HashMap<String, String>(5);
        loginParams.put("login_source", loginSource);
        loginParams.put("login_transaction_id", loginTransactionId);
        loginParams.put("key_login_request_code", String.valueOf(mRequestCode));
        if (!TextUtils.isEmpty(loginForUri)) {
            loginParams.put("login_to_uri", loginForUri);
        }
        loginParams.put("login_use_captcha", String.valueOf(useLoginCaptcha));

        trackParams = new HashMap<String, Object>(2);
        trackParams.put("login_source", loginSource);
        trackParams.put("login_transaction_id", loginTransactionId);
    }

    /**
     * A null uri or an empty uri string does nothing. If a uname parameter is present, its value
     * is placed in the username field and focus moves to the password so the user only has to type
     * that.
     */
    private void fillUsernameFromUri(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) return;
        Map<String, String> map = CommonUtils.parseUrlParams(uri.toString());
        if (map.containsKey("uname")) {
            usernameEdit.setText(map.get("uname"));
            passwordEdit.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginPlatformManager.mWeixinLoginActionCode = "" + this.hashCode();
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing so it does not outlive the activity window, and
        // unregisters the receiver registered in onCreate.
        super.onDestroy();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        LocalBroadcastManager.getInstance(MGLoginAct.this).unregisterReceiver(weixinReceiver);
    }

    /**
     * securityLevel 0 gives a plain login, 2 turns the captcha on, and 1 keeps the captcha off but
     * shows the server message in the tip. Any other level leaves the flag as it was, but
     * updateCaptchaView still runs. A failed request changes nothing, so the captcha stays off.
     */
    private void loadLoginConfig() {
        DefaultLoginApi.getInstance().getLoginConfig(new ExtendableCallback<SecurityConfig>() {
            @Override
            public void onSuccess(MGBaseData response, SecurityConfig data) {
                if (data.securityLevel == 0) {
                    // 普通登录模式
                    useLoginCaptcha = false;
                    errorText.setVisibility(View.GONE);

                } else if (data.securityLevel == 2) {
                    // 启用图片验证码
                    useLoginCaptcha = true;
                    errorText.setVisibility(View.GONE);
                } else if (data.securityLevel == 1) {
                    useLoginCaptcha = false;
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(data.message);
                }
                updateCaptchaView();
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Wires every control on the screen. The login button starts disabled, and each text watcher
     * enables it based only on its own field. Typing "a" as the username enables it; clearing the
     * password afterwards disables it again.
     */
    private void initView() {

        mRightBtn.setVisibility(View.INVISIBLE);

        loginButton = (Button) findViewById(R.id.login_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLogin();
            }
        });
        loginButton.setEnabled(false);

        // Reports the cancel to LoginCallbackDispatcher before closing, the same as onBackPressed.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginCallbackDispatcher.getInstance().onLoginCancel();
                MGLoginAct.this.hideKeyboard();
                finish();
            }
        });

        errorText = (TextView) findViewById(R.id.login_error_tip);
        // Tapping the tip opens the help page resolved from the theme by getHelpUrl.
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginRouterProxy.getInstance().openUri(MGLoginAct.this, getHelpUrl());
            }
        });

        usernameInput = (EditTextExt) findViewById(R.id.login_username_edit);
        usernameEdit = usernameInput.getEditText();
        usernameEdit.setOnFocusChangeListener(new EditFocusTracker("016000002"));
        usernameEdit.addTextChangedListener(new EditTextExt.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                loginButton.setEnabled(usernameEdit.length() > 0);
            }
        });

        passwordInput = (EditTextExt) findViewById(R.id.login_password_edit);
        passwordEdit = passwordInput.getEditText();
        passwordEdit.addTextChangedListener(new EditTextExt.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                loginButton.setEnabled(passwordEdit.length() > 0);
            }
        });
        passwordEdit.setOnFocusChangeListener(new EditFocusTracker("016000014"));
        // Only IME_ACTION_GO submits, but returning true consumes every editor action from the
        // password field.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitLogin();
                }
                return true;
            }
        });

        // The right button was hidden at the start of initView and is shown again here as the
        // register entry.
        mRightBtn.setText(getString(R.string.regist_title));
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackParams = new HashMap<String, Object>(2);
                trackParams.put("login_source", loginSource);
                trackParams.put("login_transaction_id", loginTransactionId);
                BufferedCollectionPipe.getInstance().event("19017", trackParams);
                // With request code 4099 the result has the form
                // REGISTER?key_login_request_code=4099&login_source=login_message_tab&login_transaction_id=
                // followed by the millisecond id.
                StringBuilder builder = new StringBuilder(LoginUrls.LoginPage.REGISTER);
                // 追加参数构成完整Url跳转到注册界面
                builder.append("?")
                        .append("key_login_request_code").append("=").append(mRequestCode).append("&")
                        .append("login_source").append("=").append(loginSource).append("&")
                        .append("login_transaction_id").append("=").append(loginTransactionId);
                LoginRouterProxy.getInstance().openUri(MGLoginAct.this, builder.toString());
            }
        });

        captchaView = (CaptchaView) findViewById(R.id.login_captcha_bar);
        updateCaptchaView();

        thirdLoginView = (MGThirdLoginView) findViewById(R.id.login_third_party_login_bar);
        // QQ results come back through onActivityResult, which forwards them to the Tencent
        // instance and so to qqListener.
        thirdLoginView.setOnQQClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BufferedCollectionPipe.getInstance().event("0x16000003", trackParams);
                BufferedCollectionPipe.getInstance().event("91017", "type", "qq");
                BufferedCollectionPipe.getInstance().event("016000006");
                SocialAuthHelper.getInstance(MGLoginAct.this).qqLogin(MGLoginAct.this, qqListener);
            }
        });
        // The Weixin result comes back as a local broadcast to weixinReceiver, not through a
        // listener passed here.
        thirdLoginView.setOnWeixinClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BufferedCollectionPipe.getInstance().event("0x16000002", trackParams);
                BufferedCollectionPipe.getInstance().event("91017", "type", "weixin");
                BufferedCollectionPipe.getInstance().event("016000006");
                SocialAuthHelper.getInstance(MGLoginAct.this).weixinLogin(MGLoginAct.this);
            }
        });
        // Weibo sign-in does not start here; it starts only when the user confirms the dialog.
        thirdLoginView.setOnWeiboClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BufferedCollectionPipe.getInstance().event("0x16000004", trackParams);
                BufferedCollectionPipe.getInstance().event("91017", "type", "sina");
                BufferedCollectionPipe.getInstance().event("016000006");
                showDialog();
            }
        });

        findViewById(R.id.login_find_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginRouterProxy.getInstance().openUri(MGLoginAct.this,
                        LoginLinks.resolveUrl(MGLoginAct.this, R.attr.wentiFanKuiUrl, LoginUrls.LoginPage.SETTING));
            }
        });

        // 从Theme中获取找回密码URL, 没有这个属性时使用默认地址
        final String findPwdUrl = getFindPwdUrl();
        findViewById(R.id.login_forgot_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BufferedCollectionPipe.getInstance().event("0x16000005", trackParams);
                String phone = "";
                if (!TextUtils.isEmpty(usernameEdit.getText().toString())) {
                    // The number is passed on only when the field holds exactly 11 digits:
                    // "13812345678" yields findPwdUrl + "?mobile=13812345678", while "user01" or a
                    // 10-digit entry adds nothing.
                    if (usernameEdit.getText().length() == 11 && TextUtils.isDigitsOnly(usernameEdit.getText().toString())) {
                        // 只有当输入的用户名是符合要求的手机号时, 才带到URL
                        phone = "?mobile=" + usernameEdit.getText().toString();
                    }
                }
                LoginRouterProxy.getInstance().openUriWithParams(MGLoginAct.this, findPwdUrl + phone, loginParams);
            }
        });
        findViewById(R.id.login_to_world_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BufferedCollectionPipe.getInstance().event("0x16000007", trackParams);
                LoginRouterProxy.getInstance().openUriWithParams(MGLoginAct.this, LoginUrls.LoginPage.WORLD_LOGIN, loginParams);
            }
        });
    }

    /**
     * The dialog is built only on the first call and reused afterwards. Confirming starts Weibo
     * login with a new WeiboLoginListener and dismisses the dialog; the cancel button has no
     * handler of its own.
     */
    private void showDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog
                    .ConfirmDialogBuilder(MGLoginAct.this)
                    .setBodyText(R.string.weibo_oauth_confirm)
                    .setPositiveButtonText(getString(R.string.ok_thanks))
                    .build();
            confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onOKButtonClick(ConfirmDialog dialog) {
                    SocialAuthHelper.getInstance(MGLoginAct.this).weiboLogin(MGLoginAct.this, new WeiboLoginListener());
                    confirmDialog.dismiss();
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog dialog) {
                }
            });
        }
        confirmDialog.show();
    }

    /**
     * When the theme has no findPwdUrl attribute, value.string stays null, and TextUtils.isEmpty
     * treats null as empty, so the fixed address is used.
     */
    private String getFindPwdUrl() {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.findPwdUrl, value, true);
        return TextUtils.isEmpty(value.string) ? "https://portal.example/findpwd1" : value.string.toString();
    }

    /**
     * Same lookup as getFindPwdUrl, using the problemReport attribute with
     * LoginUrls.LoginPage.PROBLEM_REPORT as the fallback.
     */
    private String getHelpUrl() {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.problemReport, value, true);
        return TextUtils.isEmpty(value.string) ? LoginUrls.LoginPage.PROBLEM_REPORT : value.string.toString();
    }

    /**
     * Each call made while the flag is on loads a new captcha, so every error that keeps the flag
     * on also replaces the image.
     */
    private void updateCaptchaView() {
        if (useLoginCaptcha) {
            captchaView.setVisibility(View.VISIBLE);
            captchaView.refreshCaptcha();
        } else {
            captchaView.setVisibility(View.GONE);
        }
    }

    /**
     * Otto subscriber. Login or registration success sets RESULT_OK and opens the target before
     * finishing. A failure removes the progress view and shows a new captcha. A registration
     * cancel finishes with the result still canceled. Other actions are ignored.
     */
    @Subscribe
    public void onEvent(final Intent intent) {
        if (null != intent) {
            if ("event_login_success".equals(intent.getAction()) || "event_regist_success".equals(intent.getAction())) {
                setResult(RESULT_OK);
                onLoginFinished();
                finish();
            } else if ("event_login_fail".equals(intent.getAction()) || "event_regist_fail".equals(intent.getAction())) {
                hideProgress();
                if (captchaView != null) {
                    captchaView.refreshCaptcha();
                }
            } else if ("event_regist_cancel".equals(intent.getAction())) {
                finish();
            }
        }
    }

    /**
     * Any LoginStateEvent closes the screen without changing the result, which stays canceled
     * unless a success path set it.
     */
    @Subscribe
    public void onEvent(LoginStateEvent event) {
        finish();
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }


    /**
     * Both fields are trimmed, so " abc " is sent as "abc". The captcha is checked only while
     * useLoginCaptcha is on. The button stays disabled until a callback other than success or
     * merge enables it again.
     */
    private void submitLogin() {
        String username = usernameEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        if (username.length() == 0) {
            PinkToast.makeText(this, getString(R.string.username_can_not_be_empty), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (password.length() == 0) {
            PinkToast.makeText(this, getString(R.string.password_can_not_be_empty), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (useLoginCaptcha && captchaView != null && captchaView.getCaptchaLength() == 0) {
            PinkToast.makeText(this, getString(R.string.captcha_can_not_be_empty), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        String captchaValue = null;
        String captchaHash = null;
        if (useLoginCaptcha && captchaView != null) {
            captchaValue = captchaView.getCaptchaValue();
            captchaHash = captchaView.getCaptchaHash();
        }

        usernameEdit.clearFocus();
        passwordEdit.clearFocus();

        this.hideKeyboard();
        showProgress();
        BufferedCollectionPipe.getInstance().event("91017");
        BufferedCollectionPipe.getInstance().event("016000006");
        loginButton.setEnabled(false);

        // the captcha's key, then the code typed for it, as the login api takes them
        LoginManager.getInstance(getApplicationContext()).login(username, password,
                captchaHash, captchaValue, null,
                true, mRequestCode,
                new LoginManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess(Object responseData) {
                        LoginData loginData = (LoginData)responseData;
                        // The certificate is installed for the uid in the login response, before
                        // the strength is saved and AccountHelper is told.
                        DigitalCertificateApi.install(loginData.getLoginItem().uid, "2", "");
                        // The strength is computed from the trimmed password that was actually
                        // sent.
                        savePasswordStrength(password);
                        AccountHelper.onLoginSuccess(MGLoginAct.this);
                    }

                    @Override
                    public void onSecondaryVerify(Object responseData) {
                        handleSecondaryVerify((LoginData)responseData);
                    }

                    @Override
                    public void onSetPasswordRequired(Object responseData) {
                        handleSetPasswordRequired((LoginData)responseData);
                    }

                    @Override
                    public void onMergeRequired(MergeInfo mergeInfo) {
                        // The merge is handed to LoginFlowController, and the screen closes at
                        // once with the result still canceled.
                        loginFlow.handleMerge(mergeInfo);
                        finish();
                    }

                    @Override
                    public void onBindRequired(String bindToken) {
                        hideProgress();
                        loginFlow.handleBind(bindToken);
                        loginButton.setEnabled(true);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideProgress();
                        showLoginError(code, msg);
                        loginButton.setEnabled(true);
                    }

                    private void handleSetPasswordRequired(LoginData loginData) {
                        hideProgress();
                        // The level is computed from the same trimmed password so
                        // LoginFlowController can judge the current password.
                        int pwdLevel = PasswordStrengthCalc.calculate(password);
                        loginFlow.handleLoginCode(loginData.code, 1, pwdLevel);
                        loginButton.setEnabled(true);
                    }

                    private void handleSecondaryVerify(LoginData loginData) {
                        hideProgress();
                        loginFlow.handleSecondaryVerify(loginData.toastText, loginData.jumpUrl);
                        loginButton.setEnabled(true);
                    }


                });
    }

    private void savePasswordStrength(String password) {
        DefaultFillUserInfoApi.getInstance().savePwdStrength(PasswordStrengthCalc.calculate(password), null);
    }

    /**
     * 40010003 turns the captcha on and shows msg as a toast. 40010002 shows msg in the tip
     * without a toast. 1007 opens the risk-control screen without a toast. Any other code hides
     * the tip, turns the captcha off and shows a toast, so a generic error after a 40010003
     * removes the captcha again.
     */
    private void showLoginError(int code, String msg) {
        switch (code) {
            case 40010003:
                // 需要通过图片验证码进行登录
                errorText.setVisibility(View.GONE);
                useLoginCaptcha = true;
                break;

            case 40010002:
                // 提供登录帮助
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(msg);
                useLoginCaptcha = false;
                break;

            case 1007:
                errorText.setVisibility(View.GONE);
                useLoginCaptcha = false;
                RiskControlLauncher.launch(this);
                break;

            default:
                errorText.setVisibility(View.GONE);
                useLoginCaptcha = false;
                break;
        }
        updateCaptchaView();

        if (code != 40010002
                && code != 1007) {
            PinkToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Only weixin_result 0 continues to the server exchange; a missing extra (-1) or any other
     * code is ignored. The oauth code from the broadcast is sent to DefaultOauthApi, and a server
     * error goes through showLoginError like a password failure.
     */
    private BroadcastReceiver weixinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int errCode = intent.getIntExtra("weixin_result", -1);
            String oauthCode = intent.getStringExtra("weixin_oauth_code");

            switch (errCode) {
                case 0:
                    showProgress();
                    DefaultOauthApi.getInstance().oauthWeiXin(oauthCode, new ExtendableCallback<LoginData>() {
                        @Override
                        public void onSuccess(MGBaseData response, LoginData data) {
                            hideProgress();
                            // The QQ, Weixin and Weibo handlers pass 3, 4 and 5 here; keep these
                            // values in step with LoginFlowController.
                            loginFlow.handleOauthLogin(data, 4, 0, null);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            hideProgress();
                            showLoginError(code, msg);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * The access_token and openid are read with optString, which returns an empty string for a
     * missing key, so a partial response is still sent to the server. Errors and cancels from the
     * QQ SDK do nothing.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            showProgress();
            if(response instanceof JSONObject){
                JSONObject jsonObject = (JSONObject) response;
                String tencentAccessToken = jsonObject.optString("access_token");
                String openId = jsonObject.optString("openid");
                DefaultOauthApi.getInstance().oauthQQ(tencentAccessToken, openId, new ExtendableCallback<LoginData>() {
                    @Override
                    public void onSuccess(MGBaseData response, LoginData data) {
                        hideProgress();
                        loginFlow.handleOauthLogin(data, 3, 0, null);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideProgress();
                        showLoginError(code, msg);
                    }
                });
            }
        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (thirdLoginView != null && SocialAuthHelper.getInstance(MGLoginAct.this.getApplicationContext()).getTencent() != null) {
            SocialAuthHelper.getInstance(MGLoginAct.this.getApplicationContext()).getTencent().onActivityResult(requestCode, resultCode, data);
        }
        if (-1 == resultCode && (requestCode == 258 || requestCode == 1025)) {
            setResult(RESULT_OK);
            onLoginFinished();
            finish();
        }
        SsoHandler mSsoHandler = SocialAuthHelper.getInstance(MGLoginAct.this.getApplicationContext()).getSsoHandler();
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs completion with trackParams, then opens loginForUri if one was given; the callers call
     * finish afterwards.
     */
    private void onLoginFinished() {
        BufferedCollectionPipe.getInstance().event("19016", trackParams);
        if (!TextUtils.isEmpty(loginForUri)) {
            LoginRouterProxy.getInstance().openUri(MGLoginAct.this, loginForUri);
        }
    }

    @Override
    public void onBackPressed() {
        LoginCallbackDispatcher.getInstance().onLoginCancel();
        super.onBackPressed();
    }

    /**
     * The token is saved to ShareUtils2 and to preferences before its validity is checked. A valid
     * session sends access_token and uid from the bundle to the server. An invalid one shows the
     * failure text, with the returned code added on a new line when present.
     */
    private class WeiboLoginListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            ShareUtils2.saveWeiboToken(getApplicationContext(), mAccessToken);
            MGPreferenceManager.getInstance().setString("sinawb_accesstoken_key", mAccessToken.getToken());
            if (mAccessToken.isSessionValid()) {
                String accessToken = values.getString("access_token");
                String uid = values.getString("uid");
                PinkToast.makeText(MGLoginAct.this, R.string.weibo_oauth_success, Toast.LENGTH_SHORT).show();
                showProgress();
                DefaultOauthApi.getInstance().oauthSina(accessToken, uid, new ExtendableCallback<LoginData>() {
                    @Override
                    public void onSuccess(MGBaseData response, LoginData data) {
                        hideProgress();
                        loginFlow.handleOauthLogin(data, 5, 0, null);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideProgress();
                        showLoginError(code, msg);
                    }
                });
            } else {
                String code = values.getString("code");
                String message = getString(R.string.weibo_oauth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\n错误代码: " + code;
                }
                PinkToast.makeText(MGLoginAct.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            PinkToast.makeText(MGLoginAct.this, R.string.weibo_oauth_cancel, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(MGLoginAct.this, "授权异常: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
