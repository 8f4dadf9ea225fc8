/*
 * Lazily creates one IWXAPI from the application context, using the app id held by
 * PayConfigHolder, and registers that id once. Later calls return the same instance whatever
 * context they pass.
 */
package com.brivazo.mgjpaysdk.pay.third.wechat;

import android.content.Context;

import com.brivazo.mgjpaysdk.pay.thirdparty.wechat.PayConfigHolder;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付对应的工具类
 */
public class WeChatPayUtil {

    private static WeChatPayUtil mInstance;
    /**
     * 微信支付的api接口实例
     */
    private IWXAPI mWxApi;

    private WeChatPayUtil() {
    }

    /**
     * 获取WeChatPayUtil的单例
     * 
     * @return WeChatPayUtil的单例
     */
    public static WeChatPayUtil instance() {
        if (mInstance == null) {
            mInstance = new WeChatPayUtil();
        }
        return mInstance;
    }

    /**
     * A null ctx skips creation and returns the current instance, which is null if no earlier call
     * created it. The app id is read on every call but is used only on the first creation.
     */
    public IWXAPI getWeixin(Context ctx) {
        if (ctx != null) {
            String wxAppId = PayConfigHolder.getInstance().getAppId();
            if (mWxApi == null) {
                // 创建wxapi实例
                mWxApi = WXAPIFactory.createWXAPI(ctx.getApplicationContext(), wxAppId, true);
                // 注册appId
                mWxApi.registerApp(wxAppId);
            }
        }
        return mWxApi;
    }

}
