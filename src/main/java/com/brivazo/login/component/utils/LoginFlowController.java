package com.brivazo.login.component.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.login.component.act.MGLoginCaptchaAct;
import com.brivazo.login.component.config.LoginUrls;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.data.MergeInfo;
import com.brivazo.login.coreapi.event.LoginCallbackDispatcher;
import com.brivazo.login.coreapi.helper.LoginConfigHolder;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;
import com.ixronex.utils.AppGlobals;

import java.util.HashMap;

/**
 * The next step of a login that the backend did not finish at once: a further check, a page to
 * open, a phone to bind, an account merge, or a third-party login's answer.
 */
public class LoginFlowController {

    private final Activity mActivity;
    private final int mRequestCode;
    private HashMap<String, String> mLoginParams = new HashMap<String, String>();

    public LoginFlowController(Activity activity, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
    }

    public void setLoginParams(HashMap<String, String> loginParams) {
        mLoginParams = loginParams;
    }

    /** Opens the merge page with the merge info as URI-encoded JSON. */
    public void handleMerge(MergeInfo mergeInfo) {
        String url = LoginConfigHolder.getInstance().getAppKey();
        String key = LoginConfigHolder.getInstance().getAppName();
        LoginRouterProxy.getInstance().openUri(mActivity,
                url + "?" + key + "=" + Uri.encode(AppGlobals.getGson().toJson(mergeInfo)));
    }

    /** Opens the phone binding that the login needs. */
    public void handleBind(String bindToken) {
        LoginRouterProxy.getInstance().openUri(mActivity, LoginUrls.LoginPage.THIRD_BIND
                + "?bindToken=" + bindToken + "&key_login_request_code=" + mRequestCode);
    }

    /** Opens the check that the backend asks for under code, in the given login mode. */
    public void handleLoginCode(String code, int loginMode, int passwordStrength) {
        MGLoginCaptchaAct.launch(mActivity, code, mRequestCode, loginMode,
                mLoginParams.get("login_source"), mLoginParams.get("login_transaction_id"), passwordStrength);
    }

    public void handleSecondaryVerify(String toastText, String jumpUrl) {
        if (!TextUtils.isEmpty(toastText)) {
            PinkToast.makeText(mActivity, toastText, Toast.LENGTH_SHORT).show();
        }
        LoginRouterProxy.getInstance().openUriWithParams(mActivity, jumpUrl, mLoginParams);
    }

    /**
     * A third-party login's answer (platform 3 QQ, 4 WeChat, 5 Weibo): a finished login is stored
     * and, when the backend asks for it, the phone binding opens; otherwise the next check.
     */
    public void handleOauthLogin(LoginData data, int platform, int passwordStrength, String loginSource) {
        switch (data.securityLevel) {
            case 0:
                LoginCallbackDispatcher.getInstance().onLoginSucceeded(data.getLoginItem(), mRequestCode);
                BufferedCollectionPipe.getInstance().event("19028", "type",
                        platform == 3 ? "qq" : platform == 4 ? "weixin" : "sina");
                if (data.isJump == 1) {
                    LoginRouterProxy.getInstance().openUriWithParams(mActivity, LoginUrls.LoginPage.THIRD_BIND
                            + "?key_third_binding_is_new=" + data.canJump
                            + "&key_third_binding_CACHE_KEY=" + data.getCacheKey()
                            + "&key_login_request_code=" + mRequestCode, mLoginParams);
                } else {
                    AccountHelper.onLoginSuccess(mActivity);
                }
                break;
            case 3:
                MGLoginCaptchaAct.launch(mActivity, data.code, mRequestCode, platform,
                        loginSource != null ? loginSource : mLoginParams.get("login_source"),
                        mLoginParams.get("login_transaction_id"), passwordStrength);
                break;
            case 4:
                handleSecondaryVerify(data.toastText, data.jumpUrl);
                break;
            case 5:
                handleBind(data.bindToken);
                break;
            default:
                break;
        }
    }
}
