/*
 * Starts third-party sign-in with three SDKs and keeps the SDK objects that later steps need.
 * Weibo and QQ sign-in each build a new SDK object per call and store it, and the matching getters
 * return the one from the latest call. The WeChat API object is made once, on first use, and
 * registered with the app id. WeChat sign-in first checks that the app is installed and new
 * enough, and otherwise shows a toast and opens the app store.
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
import com.brivazo.login.coreapi.helper.LoginConfigHolder;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 三方认证帮助类
 */
public class SocialAuthHelper {

    /**
     * Set on the first getInstance call and never replaced.
     */
    private static SocialAuthHelper sInstance;

    private Context mContext;
    /**
     * Null until weiboLogin runs; then it holds the handler from the latest call.
     */
    private SsoHandler mSsoHandler;
    private Tencent mTencent;
    /**
     * Created lazily by getWxApi, which every WeChat path uses to get it.
     */
    IWXAPI mWxApi;

    /**
     * The permissions requested from Weibo, as one comma-separated string handed to AuthInfo.
     */
    public static final String WEIBO_SCOPE = "email,"
            + "direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
    
    private static final String QQ_SCOPE = "all";

    /**
     * Only the first caller's context is kept; later calls ignore theirs.
     */
    public static SocialAuthHelper getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new SocialAuthHelper(context);
        }
        return sInstance;
    }

    public SocialAuthHelper(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    /**
     * @return 微博SsoHandler对象，用于登录授权等操作
     */
    public SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    public void weiboLogin(Activity activity, WeiboAuthListener listener) {
        String key = MGInfo.getWeiboId();
        String appUrl = LoginConfigHolder.getInstance().getAppUrl();
        AuthInfo authInfo = new AuthInfo(activity, key, appUrl, WEIBO_SCOPE);
        // Each call builds a new handler and replaces the stored one, so getSsoHandler returns the
        // handler for the latest sign-in.
        mSsoHandler = new SsoHandler(activity, authInfo);
        mSsoHandler.authorize(listener);
    }

    public Tencent getTencent() {
        return mTencent;
    }

    public void qqLogin(Activity activity, IUiListener listener) {
        // The stored instance is replaced on each call and may be null, so login is attempted only
        // when creation succeeded.
        mTencent = Tencent.createInstance(MGInfo.getQQId(), activity.getApplicationContext());
        if (mTencent != null) {
            mTencent.login(activity, QQ_SCOPE, listener);
        }
    }

    /**
     * 获取微信IWXAPI实例对象
     */
    public IWXAPI getWxApi() {
        if (mWxApi == null) {
            String key = MGInfo.getWeixinId();
            // Registration happens once, together with creation, because later calls return the
            // cached object.
            mWxApi = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), key, true);
            // 需要注册相应的id
            mWxApi.registerApp(key);
        }
        return mWxApi;
    }

    public void weixinLogin(Activity activity) {
        if(activity != null){
            IWXAPI wxApi = getWxApi();
            if(wxApi != null){
                if (!wxApi.isWXAppInstalled()) {
                    PinkToast.makeText(activity, activity.getString(R.string.login2_please_install_weixin),
                            Toast.LENGTH_SHORT).show();
                    openWeixinMarket(activity);
                } else {
                    // If the installed WeChat reports an API level below this fixed minimum, the
                    // user is asked to update and sent to the store rather than to sign-in.
                    if (!(getWxApi().getWXAppSupportAPI() >= 570425345)) {
                        PinkToast.makeText(activity,
                                activity.getResources().getString(R.string.login2_update_wx_or_retry),
                                Toast.LENGTH_SHORT).show();
                        openWeixinMarket(activity);
                    }else{
                        // Requests the "snsapi_userinfo" scope and tags the request with the state
                        // "weixin".
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "weixin";
                        wxApi.sendReq(req);
                    }
                }
            }
        }
    }

    private void openWeixinMarket(Activity activity) {
        // Searches the store for the WeChat package. Any exception, such as having no app to
        // handle the link, is printed and otherwise ignored.
        try {
            Uri uri = Uri.parse("market://search?q=pname:com.tencent.mm");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
