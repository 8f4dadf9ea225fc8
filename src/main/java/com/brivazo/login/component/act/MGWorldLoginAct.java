/*
 * Runs a login screen with an account field, a password field, an optional captcha and a country
 * picker, and sends the credentials through LoginManager. onCreate reads the source, transaction
 * id, captcha flag and request code from the launch intent before building the views, because
 * initView needs the captcha flag. submitLogin checks the input, disables submit and calls login.
 * Its callback then opens a follow-up page (bind, captcha, jump URL or merge), or on error
 * rebuilds the view with a new captcha flag and enables submit again. The @Subscribe methods fill
 * in the chosen country and close the screen when a login or registration success intent arrives.
 */
package com.brivazo.login.component.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.BaseApi;
import com.bellano.view.PinkToast;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.login.R;
import com.brivazo.login.component.app.MGConst.CAPTCHA_SOURCE;
import com.brivazo.login.component.config.LoginUrls;
import com.brivazo.login.component.listener.EditFocusTracker;
import com.brivazo.login.component.utils.AccountHelper;
import com.brivazo.login.component.utils.RiskControlLauncher;
import com.brivazo.login.coreapi.event.LoginStateEvent;
import com.brivazo.login.coreapi.manager.LoginManager;
import com.brivazo.login.coreapi.helper.IntentUtils;
import com.brivazo.login.coreapi.helper.LoginConfigHolder;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;
import com.brivazo.login.coreapi.data.CountryInfo;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.data.MergeInfo;
import com.brivazo.login.coreapi.view.CaptchaView;
import com.brivazo.login.coreapi.view.EditTextExt;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class MGWorldLoginAct extends MGBaseLyAct implements View.OnClickListener {

    private static final int DEFAULT_FLAG = 1;

    private EditText accountInput;

    private ImageView clearButton;

    private CaptchaView captchaView;

    private TextView errorText;

    private EditText passwordInput;

    private String transactionId;

    /**
     * Decides whether initView shows and refreshes the captcha and whether submitLogin reads its
     * key and code; onError resets it for each error code before initView runs again.
     */
    private boolean useCaptcha;

    private View submitButton;

    private HashMap<String, String> loginParams;
    /**
     * Sent along with tracking events "19019" on submit and "19020" on success, so both events
     * carry the same source and transaction id.
     */
    private HashMap<String, Object> trackParams;

    private RelativeLayout mCountryLayout = null;
    private TextView mCountryName = null;
    private TextView countryCode = null;

    private String loginSource = "login_unknown";
    /**
     * Stays -1 when the intent has no value; it is passed to LoginManager.login, the captcha
     * screen and the bind URL.
     */
    private int mRequestCode = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the form into mBodyLayout from the base class and attaches it there.
        LayoutInflater.from(this).inflate(2130968836, mBodyLayout, true);

        Intent launchIntent = getIntent();
        loginSource = IntentUtils.getString(launchIntent, "login_source",
            "login_unknown");
        // When the intent has no transaction id, the current System.currentTimeMillis() is used as
        // a decimal string, so each launch without one still gets an id.
        transactionId = IntentUtils.getString(launchIntent, "login_transaction_id",
            System.currentTimeMillis() + "");
        useCaptcha = IntentUtils.getBoolean(launchIntent, "login_use_captcha", false);
        mRequestCode = IntentUtils.getInt(launchIntent, "key_login_request_code", -1);
        initView();

        loginParams = new HashMap<String, String>(2);
        loginParams.put("login_source", loginSource);
        loginParams.put("login_transaction_id", transactionId);

        trackParams = new HashMap<String, Object>(2);
        trackParams.put("login_source", loginSource);
        trackParams.put("login_transaction_id", transactionId);

        initData();

        // Reports the WORLD_LOGIN page when the base class has no page URL; otherwise pageEvent()
        // reports the existing one.
        if (TextUtils.isEmpty(mPageUrl)) {
            pageEvent(LoginUrls.LoginPage.WORLD_LOGIN);
        }
        else {
            pageEvent();
        }
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    private void initView() {
        setMGTitle(2131231058);

        accountInput = (EditText)findViewById(R.id.mgj_login_normal_et_account);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        submitButton = findViewById(R.id.mgj_login_normal_btn_submit);
        clearButton = (ImageView)findViewById(R.id.mgj_login_normal_iv_clear);
        captchaView = (CaptchaView)findViewById(R.id.login_captcha_layout);

        // The captcha is refreshed only when it becomes visible, which includes each time onError
        // calls initView with useCaptcha set to true.
        if (useCaptcha) {
            captchaView.refreshCaptcha();
            captchaView.setVisibility(View.VISIBLE);
        }
        else {
            captchaView.setVisibility(View.GONE);
        }

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accountInput.setText(null);
            }
        });

        // Enables submit and shows the clear button only while the account has text. The password
        // is not checked here; submitLogin does that.
        accountInput.addTextChangedListener(new EditTextExt.SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = s.length() == 0;
                submitButton.setEnabled(!isEmpty);
                clearButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        accountInput.setOnFocusChangeListener(new EditFocusTracker("016000002"));
        errorText = (TextView)findViewById(R.id.mgj_login_normal_tv_error);
        // Tapping the error text opens the URL taken from the theme, or the default URL when the
        // theme has none.
        errorText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LoginRouterProxy.getInstance().openUri(MGWorldLoginAct.this, getThemeUrl());
            }
        });

        // The password field is the inner EditText of an EditTextExt wrapper, so listeners and IME
        // options go on that inner view.
        passwordInput = ((EditTextExt)findViewById(R.id.mgj_login_normal_et_pwd)).getEditText();
        passwordInput.setOnFocusChangeListener(new EditFocusTracker("016000014"));
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        // The GO action submits and hides the keyboard. Both branches return true, so the listener
        // consumes every editor action.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitLogin();
                    hideKeyboard();
                    return true;
                }
                return true;
            }
        });

        // Submit starts disabled until the account watcher sees text. When initView runs again
        // from onError, this line disables it again, which is why onError enables it afterwards.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);

        mCountryLayout = (RelativeLayout)findViewById(R.id.rl_country);
        mCountryName = (TextView)findViewById(R.id.tv_country_name);
        countryCode = (TextView)findViewById(R.id.tv_country_code);

        // The country chosen on the select page comes back through onEvent(Intent) with action
        // "post_country".
        mCountryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginRouterProxy.getInstance().openUri(MGWorldLoginAct.this, LoginUrls.LoginPage.COUNTRY_SELECT);
            }
        });

    }

    /**
     * Resolves a string attribute from the activity theme. A missing attribute leaves
     * typedValue.string null, and TextUtils.isEmpty treats null as empty, so the default URL is
     * returned.
     */
    private String getThemeUrl() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(2130771974, typedValue, true);
        if (TextUtils.isEmpty(typedValue.string)) {
            return LoginUrls.LoginPage.DEFAULT_THEME_URL;
        }
        return typedValue.string.toString();
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.mgj_login_normal_btn_submit == id) {
            submitLogin();
        }
    }

    /**
     * Validation runs in a fixed order: empty account, empty password, then a captcha whose check
     * state is 0. The first failure shows a toast and sends nothing. Only when all checks pass is
     * the login request made.
     */
    private void submitLogin() {
        // Holds whatever the last "post_country" event wrote, or the layout's initial text if none
        // arrived.
        String countrycode = countryCode.getText().toString();
        String userName = accountInput.getText().toString();
        // Only the password is trimmed: " abc " is sent as "abc", while the account is sent
        // exactly as typed.
        String password = passwordInput.getText().toString().trim();

        String captchaToken = null;
        String captchaValue = null;
        if (TextUtils.isEmpty(userName)) {
            PinkToast.makeText(this, 2131230771, Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(password)) {
            PinkToast.makeText(this, getString(2131230772), Toast.LENGTH_SHORT)
                .show();
        }
        else if (useCaptcha && captchaView != null && captchaView.getCheckState() == 0) {
            PinkToast.makeText(this, getString(2131231015),
                Toast.LENGTH_SHORT).show();
        }
        else {
            accountInput.clearFocus();
            passwordInput.clearFocus();

            // When the captcha is off, the token and value stay null in the login call.
            if (useCaptcha && captchaView != null) {
                captchaToken = captchaView.getCaptchaKey();
                captchaValue = captchaView.getCaptchaCode();
            }

            hideKeyboard();
            showProgress();
            // Disabling submit blocks a second request while this one runs. The error, bind,
            // captcha and jump callbacks enable it again.
            submitButton.setEnabled(false);
            BufferedCollectionPipe.getInstance().event("19019", trackParams);
            BufferedCollectionPipe.getInstance().event("016000006");
            LoginManager.getInstance(getApplicationContext()).login(userName, password, captchaToken, captchaValue,
                    countrycode,
                    true, mRequestCode, new LoginManager.LoginCallback() {

                        @Override
                        public void onLoginSuccess(Object data) {
                            handleLoginSuccess((LoginData)data);
                        }

                        @Override
                        public void onSecondaryVerify(Object data) {
                            handleJumpUrl((LoginData)data);
                        }

                        @Override
                        public void onSetPasswordRequired(Object data) {
                            handleCodeRequired((LoginData)data);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            hideProgress();

                            // Each branch sets useCaptcha for the next attempt. 40010003 turns the
                            // captcha on. 40010002 shows msg inline in the error text. 1007 hides
                            // the error text and launches RiskControlLauncher. Any other code just
                            // hides the error text.
                            switch (code) {
                                case 40010003:
                                    errorText.setVisibility(View.GONE);
                                    useCaptcha = true;
                                    break;
                                case 40010002:
                                    errorText.setVisibility(View.VISIBLE);
                                    errorText.setText(msg);
                                    useCaptcha = false;
                                    break;
                                case 1007:
                                    errorText.setVisibility(View.GONE);
                                    useCaptcha = false;
                                    RiskControlLauncher.launch(MGWorldLoginAct.this);
                                    break;
                                default:
                                    errorText.setVisibility(View.GONE);
                                    useCaptcha = false;
                                    break;
                            }
                            // Rebuilds the views so the captcha matches the new useCaptcha.
                            // Because initView disables submit, the next line must come after it.
                            initView();
                            submitButton.setEnabled(true);
                            // A toast shows msg for every code except 40010002, whose message is
                            // already in the error text, and 1007, which opened the risk screen.
                            if (code != 40010002 && code != 1007) {
                                PinkToast.makeText(MGWorldLoginAct.this, msg, Toast.LENGTH_SHORT)
                                    .show();
                            }
                        }

                        @Override
                        public void onBindRequired(String data) {
                            submitButton.setEnabled(true);
                            hideProgress();

                            // Builds a URL such as THIRD_BIND + "?bindToken=" + data +
                            // "&key_login_request_code=-1" when no request code was given.
                            String shortUrl = new StringBuilder(LoginUrls.LoginPage.THIRD_BIND)
                                    .append("?").append("bindToken")
                                    .append("=").append(data)
                                    .append("&").append("key_login_request_code").append("=")
                                    .append(mRequestCode)
                                    .toString();
                            LoginRouterProxy.getInstance().openUri(MGWorldLoginAct.this, shortUrl );
                        }

                        public void handleCodeRequired(LoginData data) {
                            submitButton.setEnabled(true);
                            hideProgress();

                            // Opens the captcha screen with the code returned by login, tagged as
                            // coming from normal login.
                            MGLoginCaptchaAct.launch(MGWorldLoginAct.this, data.code, mRequestCode,
                                    CAPTCHA_SOURCE.CAPTHCA_FROM_NORMAL_LOGIN, null, null);
                        }

                        public void handleJumpUrl(LoginData data) {
                            submitButton.setEnabled(true);
                            hideProgress();
                            LoginRouterProxy.getInstance().openUri(MGWorldLoginAct.this, data.jumpUrl);
                        }

                        // Converts mergeInfo to JSON with Gson, URI-encodes it and adds it as the
                        // query value. The query key is the config holder's app name and the base
                        // is its app key. This is the only callback that closes this screen
                        // directly.
                        @Override
                        public void onMergeRequired(MergeInfo mergeInfo) {
                            // jump to merge page
                            String url = LoginConfigHolder.getInstance().getAppKey();
                            String key = LoginConfigHolder.getInstance().getAppName();
                            StringBuilder appBuilder = new StringBuilder(url);
                            appBuilder.append("?").append(key).append("=")
                                    .append(Uri.encode(BaseApi.getInstance().getGson().toJson(mergeInfo)));
                            LoginRouterProxy.getInstance().openUri(MGWorldLoginAct.this, appBuilder.toString());
                            finish();
                        }

                        // Only hands off to AccountHelper. This screen is closed later by a
                        // LoginStateEvent or a success intent.
                        public void handleLoginSuccess(LoginData data) {
                            AccountHelper.onLoginSuccess(MGWorldLoginAct.this);
                        }
                    });

        }
    }

    @Subscribe
    public void onEvent(LoginStateEvent event) {
        // Any LoginStateEvent closes this screen, whatever state it carries.
        finish();
    }

    @Subscribe
    public void onEvent(Intent intent) {
        if (intent != null) {
            // Fills both country labels; submitLogin sends the code label's text on the next
            // submit.
            if ("post_country".equals(intent.getAction())) {
                CountryInfo countryInfo = (CountryInfo)intent.getSerializableExtra("countryInfo");
                if (countryInfo != null) {
                    mCountryName.setText(countryInfo.getCountryName());
                    countryCode.setText(countryInfo.getCountryNum());
                }
            }

            // A login or registration success logs "19020", sets RESULT_OK for the caller and
            // closes the screen.
            if ("event_login_success".equals(intent.getAction()) ||
                    "event_regist_success".equals(intent.getAction()) ) {
                BufferedCollectionPipe.getInstance().event("19020", trackParams);
                setResult(RESULT_OK);
                finish();
                return;
            }

            // On failure only the progress is hidden; the submit button keeps its current enabled
            // state.
            if ("event_login_fail".equals(intent.getAction()) ||
                    "event_regist_fail".equals(intent.getAction()) ) {
                hideProgress();
                return;
            }
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard before the window goes away, since initView asked for it to stay
        // always visible.
        hideKeyboard();
        super.finish();
    }
}
