/*
 * Runs a third-party sign-in (QQ, WeChat or Weibo) chosen by the path of the launching Uri, then
 * hands the server's login result to the matching next step. onCreate registers a local receiver
 * for the WeChat result and then starts the chosen SDK. The QQ and Weibo listeners, or the
 * receiver, pass the SDK token or code to DefaultOauthApi. Each success funnels into
 * handleLoginData, and every outcome ends with finish().
 */
package com.brivazo.login.component.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellano.MGContext;
import com.bellano.MGContextImpl;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.R;
import com.brivazo.login.component.app.MGConst.CAPTCHA_SOURCE;
import com.brivazo.login.component.manager.LoginPlatformManager;
import com.brivazo.login.component.config.LoginUrls;
import com.brivazo.login.coreapi.api.impl.DefaultOauthApi;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.event.LoginCallbackDispatcher;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;
import com.brivazo.login.coreapi.manager.SocialAuthHelper;
import com.brivazo.mgjsecuritysdk.digitalcertificate.DigitalCertificateApi;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 空白的第三方登录页，根据 Uri 路径发起 QQ、微信或微博授权登录
 */
public class MGEmptyThirdLoginAct extends Activity {
    /**
     * Matched exactly against Uri.getPath(), so a path such as "/qq/" or "/QQ" falls to the
     * default branch and the activity closes.
     */
    private static final String PATH_QQ = "/qq";
    private static final String PATH_WECHAT = "/wechat";
    private static final String PATH_SINA = "/sina";

    /**
     * Created in attachBaseContext, before onCreate, so the progress helpers can use it from any
     * callback.
     */
    private MGContext mMGContext;

    /**
     * Starts empty so that an intent without data is treated the same as an empty path and closes
     * the activity.
     */
    private String loginPath = "";

    public MGEmptyThirdLoginAct() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        mMGContext = new MGContextImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action name is this instance's hash code, published through a static field; a newer
        // instance of this activity overwrites it, and only the latest one receives the WeChat
        // result.
        LoginPlatformManager.mWeixinLoginActionCode = hashCode()+"";
        IntentFilter intentFilter = new IntentFilter(LoginPlatformManager.mWeixinLoginActionCode);
        // Registered before dispatching so the receiver is in place before the WeChat login
        // begins; onDestroy unregisters it, which stays balanced even when dispatch finishes at
        // once.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(weixinReceiver, intentFilter);
        Uri data = getIntent().getData();
        if (data != null) {
            loginPath = data.getPath();
        }
        dispatchLoginPath(loginPath);

    }

    private void dispatchLoginPath(String loginPath){
        // TextUtils.isEmpty also covers a null path, so both close the activity without logging an
        // event.
        if (TextUtils.isEmpty(loginPath)){
            finish();
        }else{
            // Logged before the switch, so an unrecognised non-empty path is still counted before
            // the default branch finishes.
            BufferedCollectionPipe.getInstance().event("016000006");
            switch (loginPath) {
                case PATH_QQ:
                    SocialAuthHelper.getInstance(this).qqLogin(this, qqListener);
                    break;
                case PATH_WECHAT:
                    // WeChat takes no listener here; its result comes back through weixinReceiver.
                    SocialAuthHelper.getInstance(this).weixinLogin(this);
                    break;
                case PATH_SINA:
                    // A new listener is created for each Weibo attempt, unlike the shared
                    // qqListener field.
                    SocialAuthHelper.getInstance(this).weiboLogin(this, new SinaAuthListener());
                    break;
                default:
                    finish();
                    break;
            }

        }

    }


    private void showProgress(){
        mMGContext.showProgress();
    }

    private void hideProgress(){
        mMGContext.hideProgress();
    }

    /**
     * Example: isJump = 1 with canJump = false goes straight to the bind page with
     * key_third_binding_is_new=false. isJump = 1 with canJump = true is a level-0 login that
     * afterwards opens the bind page with is_new=true.
     */
    private void handleLoginData(LoginData data, int platform) {
        // isJump 不为 0 且 canJump 为 false 时进入第三方绑定页，否则按安全级别处理
        if (data.isJump == 0 || data.canJump) {
            handleSecurityLevel(data, platform);
        } else {
            jumpToThirdBind(data.canJump, data.getCacheKey());
        }
    }

    /**
     * canJump is rendered as the text true or false, and the cache key is appended to the query as
     * it is.
     */
    private void jumpToThirdBind(boolean canJump, String cacheKey) {
        LoginRouterProxy.getInstance().openUri(this,
                              LoginUrls.LoginPage
                                      .THIRD_BIND
                            + "?key_third_binding_is_new="
                            + canJump
                            + "&key_third_binding_CACHE_KEY="
                            + cacheKey);
    }

    /**
     * Forwards the server's code and the platform constant to the captcha screen; the remaining
     * arguments are fixed.
     */
    private void openCaptcha(LoginData data, int platform) {
        MGLoginCaptchaAct.launch(this, data.code, -1, platform, null, null);
    }

    /**
     * Only levels 0, 3 and 4 do anything. Any other level leaves the switch silently, and the
     * caller still finishes the activity.
     */
    public void handleSecurityLevel(LoginData data, int platform) {
        switch (data.securityLevel) {
            case 0:
                // 第三方直接登录成功
                LoginCallbackDispatcher.getInstance().onLoginSucceeded(data.getLoginItem(), -1);
                // The platform constant passed by each listener selects the tag sent with the
                // success event; an unknown constant logs nothing.
                switch (platform) {
                    case CAPTCHA_SOURCE.CAPTCHA_FROM_THIRD_LOGIN_QQ:
                        BufferedCollectionPipe.getInstance().event("19028", "type", "qq");
                        break;
                    case CAPTCHA_SOURCE.CAPTCHA_FROM_THIRD_LOGIN_WEIXIN:
                        BufferedCollectionPipe.getInstance().event("19028", "type", "weixin");
                        break;
                    case CAPTCHA_SOURCE.CAPTCHA_FROM_THIRD_LOGIN_WEIBO:
                        BufferedCollectionPipe.getInstance().event("19028", "type", "sina");
                        break;
                    default:
                        break;
                }
                DigitalCertificateApi.install(data.getLoginItem().uid, "2", "");
                // Success is reported before the bind page opens, so a login with isJump == 1
                // counts as done even while the bind page is shown.
                if (data.isJump == 1) {
                    jumpToThirdBind(data.canJump, data.getCacheKey());
                }
                break;

            case 3:
                openCaptcha(data, platform);
                break;

            case 4:
                // The application context keeps the toast independent of this activity, which
                // finishes right after the jump.
                PinkToast.makeText(getApplicationContext(),data.toastText, Toast.LENGTH_SHORT).show();
                LoginRouterProxy.getInstance().openUri(this,data.jumpUrl);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both the QQ and the Weibo handler whatever the request code, and
        // the null checks skip whichever one is absent.
        if (SocialAuthHelper.getInstance(getApplicationContext()).getTencent() != null) {
            SocialAuthHelper.getInstance(getApplicationContext()).getTencent().onActivityResult
                    (requestCode,
                    resultCode,
                    data);
        }
        SsoHandler ssoHandler = SocialAuthHelper.getInstance(getApplicationContext()).getSsoHandler();
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One listener object is shared by all QQ attempts of this instance.
     */
    private IUiListener qqListener = new IUiListener() {
        {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onError(UiError uiError) {
            hideProgress();
            finish();
        }

        @Override
        public void onComplete(Object response) {
            showProgress();
            // A response that is not a JSONObject ends the flow without calling the server.
            if (!(response instanceof JSONObject)) {
                finish();
                return;
            }

            JSONObject json = (JSONObject) response;
            // optString returns an empty string for a missing key, so the server call still runs
            // with empty values.
            String accessToken = json.optString("access_token");
            String openId = json.optString("openid");
            DefaultOauthApi.getInstance().oauthQQ(accessToken, openId, new ExtendableCallback() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onSuccess(MGBaseData mgBaseData, Object extend) {
                    // The extra object is cast to LoginData without a check, so the API has to
                    // supply LoginData here.
                    onLoginData(mgBaseData, (LoginData) extend);
                }

                public void onLoginData(MGBaseData data, LoginData loginData) {
                    hideProgress();
                    handleLoginData(loginData, CAPTCHA_SOURCE.CAPTCHA_FROM_THIRD_LOGIN_QQ);
                    // finish() comes after handleLoginData so that any page it opens is launched
                    // first and this empty screen drops away behind it.
                    finish();
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // The server message is shown before finish(), while the activity context is
                    // still valid.
                    PinkToast.makeText(MGEmptyThirdLoginAct.this, msg, Toast.LENGTH_LONG).show();
                    hideProgress();
                    finish();
                }
            });
        }

        @Override
        public void onCancel() {
            hideProgress();
            finish();
        }
    };

    private class SinaAuthListener implements WeiboAuthListener {
        private SinaAuthListener() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onComplete(Bundle values) {
            showProgress();

            // Validity is judged from the parsed token, while the token and uid sent to the server
            // are read again from the raw bundle.
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
                String token = values.getString("access_token");
                String uid = values.getString("uid");
                // The success toast appears once Weibo authorises, before the server has confirmed
                // the login.
                PinkToast.makeText(MGEmptyThirdLoginAct.this, R.string.pp_weibo_login_success,
                        Toast.LENGTH_SHORT).show();

                DefaultOauthApi.getInstance().oauthSina(token, uid, new ExtendableCallback() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> preverified = BreakPreverified.class;
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onSuccess(MGBaseData mgBaseData, Object extend) {
                        onLoginData(mgBaseData, (LoginData) extend);
                    }

                    public void onLoginData(MGBaseData data, LoginData loginData) {
                        hideProgress();
                        // Same ending as the QQ path, tagged as Weibo for the success event and
                        // the captcha screen.
                        handleLoginData(loginData, CAPTCHA_SOURCE.CAPTCHA_FROM_THIRD_LOGIN_WEIBO);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        PinkToast.makeText(MGEmptyThirdLoginAct.this, msg, Toast.LENGTH_LONG).show();
                        hideProgress();
                        finish();
                    }
                });
            } else {
                hideProgress();
                // When the bundle carries a non-empty code, it is added on a second line under the
                // failure text; otherwise only the failure text is shown.
                String code = values.getString("code");
                StringBuilder builder = new StringBuilder(getString(R.string.pp_weibo_login_failed));
                if (!TextUtils.isEmpty(code)) {
                    builder.append("\n错误代码: ").append(code);
                }
                PinkToast.makeText(MGEmptyThirdLoginAct.this, builder.toString(), Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        public void onCancel() {
            hideProgress();
            PinkToast.makeText(MGEmptyThirdLoginAct.this, R.string.pp_weibo_login_canceled,
                    Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            hideProgress();
            // A plain Toast is used here, and the exception message is shown as it is.
            Toast.makeText(MGEmptyThirdLoginAct.this, "授权异常: " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private BroadcastReceiver weixinReceiver = new BroadcastReceiver() {
        {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which reaches the default branch and simply closes the
            // activity; the code may be null when no code is sent.
            int result = intent.getIntExtra("weixin_result", -1);
            String code = intent.getStringExtra("weixin_oauth_code");

            switch (result) {
                // Only result 0 calls the server; the progress indicator is shown here because the
                // request follows.
                case 0:
                    showProgress();
                    DefaultOauthApi.getInstance().oauthWeiXin(code, new ExtendableCallback() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    Class<BreakPreverified> preverified = BreakPreverified.class;
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onSuccess(MGBaseData mgBaseData, Object extend) {
                            onLoginData(mgBaseData, (LoginData) extend);
                        }

                        public void onLoginData(MGBaseData mgBaseData, LoginData loginData) {
                            hideProgress();
                            handleLoginData(loginData, CAPTCHA_SOURCE.CAPTCHA_FROM_THIRD_LOGIN_WEIXIN);
                            finish();
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            PinkToast.makeText(MGEmptyThirdLoginAct.this, msg, Toast.LENGTH_LONG).show();
                            hideProgress();
                            finish();
                        }
                    });
                    break;
                // Behaves the same as the default branch: hide the progress and close.
                case -4:
                    hideProgress();
                    finish();
                    break;
                default:
                    hideProgress();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy() removes this instance's receiver, but the static
        // action name in LoginPlatformManager stays unchanged.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(weixinReceiver);
    }

}
