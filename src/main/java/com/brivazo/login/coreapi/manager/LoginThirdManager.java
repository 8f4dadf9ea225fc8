/*
 * Starts Weibo, QQ and WeChat sign-in through their SDKs, reading each app id from MGInfo. The
 * Weibo SsoHandler and the Tencent instance are kept from the latest login so callers can fetch
 * them through the getters afterwards. The WeChat API is created and registered once, then cached.
 */
package com.brivazo.login.coreapi.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixronex.utils.MGInfo;
import com.bellano.view.PinkToast;
import com.brivazo.login.coreapi.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;


public class LoginThirdManager {
    public static final String SINA_REDIRECT_URL = "http://www.shop.example/app";
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
    private static final String QQ_SCOPE = "all";

    /**
     * This returns null until sinaSDKLogin has run, and the handler is replaced on each call.
     */
    public SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    private SsoHandler mSsoHandler;
    private Tencent mTencent;
    private Context mContext;
    private static LoginThirdManager manager;

    IWXAPI mWxApi;

    /**
     * The first caller's context is kept, and ctx passed in later calls is ignored.
     */
    public static LoginThirdManager getInstance(Context ctx) {
        if (manager == null) {
            manager = new LoginThirdManager(ctx);
        }

        return manager;
    }

    public LoginThirdManager(Context ctx) {
        this.mContext = ctx;
    }

    public void sinaSDKLogin(Activity activity, WeiboAuthListener mAuthListener) {
        String APP_KEY = MGInfo.getWeiboId();
        AuthInfo mAuthInfo = new AuthInfo(activity,
                                          APP_KEY,
                                          SINA_REDIRECT_URL,
                                          SINA_SCOPE);
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
        mSsoHandler.authorize(mAuthListener);
    }

    public Tencent getTencent() {
        return mTencent;
    }

    public void qqSsoLogin(Activity activity, IUiListener listener) {
        String APP_ID = MGInfo.getQQId();
        // A fresh Tencent instance is made on every call and replaces the stored one. getTencent
        // returns null before the first call.
        mTencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
        if (mTencent != null) {
            mTencent.login(activity, QQ_SCOPE, listener);
        }
    }


    public IWXAPI getWeixin() {
        // The API is created and registerApp is called only while the cached field is null. It
        // uses the application context, not an activity.
        if (mWxApi == null) {
            String APP_ID = MGInfo.getWeixinId();
            mWxApi = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), APP_ID, true);
            mWxApi.registerApp(APP_ID);
        }
        return mWxApi;
    }

    //weixin sdk
    public void weixinSSOLogin(Activity activity) {
        if (activity != null) {
            IWXAPI wxapi = getWeixin();
            if (wxapi != null) {
                // If WeChat is missing, a toast is shown and the market page opens, and no auth
                // request is sent.
                if (!wxapi.isWXAppInstalled()) {
                    PinkToast.makeText(activity, activity.getString(R.string.pay_not_install_weixin), Toast.LENGTH_SHORT).show();
                    toMarket(activity);
                } else {
                    // The supported API level is compared against a fixed minimum, and any lower
                    // value leads to the toast and market path. getWeixin returns the cached
                    // instance here.
                    boolean payBool = getWeixin().getWXAppSupportAPI() >= 0x22000001;
                    if (!payBool) {
                        PinkToast.makeText(activity, activity.getResources().getString(R.string
                                .pay_low_version_weixin), Toast.LENGTH_SHORT).show();
                        toMarket(activity);
                    } else {
                        final SendAuth.Req req = new SendAuth.Req();
                        // The request asks for the snsapi_userinfo scope and tags itself with the
                        // state "weixin". No result is handled in this method.
                        req.scope = "snsapi_userinfo";
                        req.state = "weixin";
                        wxapi.sendReq(req);
                    }
                }
            }
        }
    }

    private void toMarket(Activity activity) {
        try {
            // Opens a market search for the WeChat package. Any failure to start the activity is
            // caught and only printed.
            Uri uri = Uri.parse("market://search?q=pname:com.tencent.mm");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
