package com.brivazo.vwcheaper.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixronex.utils.AppGlobals;
import com.bellano.activity.MGBaseAct;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.component.manager.LoginPlatformManager;
import com.brivazo.mgshare.MGShareManager;
import com.brivazo.vwcheaper.route.VW2UriRouter;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends MGBaseAct implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXEntryActivity";

    private IWXAPI wxApi;
    /**
     * A value of 1 labels share results "weixinFriendQuan". Any other value, including the default
     * 0, labels them "weixinFriend".
     */
    private int shareScene;

    public WXEntryActivity() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps later getIntent calls in step with the newest intent when the
        // activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        String Url;
        if (req instanceof SendMessageToWX.Req) {
            shareScene = ((SendMessageToWX.Req) req).scene;
        } else if (req instanceof ShowMessageFromWX.Req) {
            // Concatenating with "" turns a null messageExt into the string "null" instead of
            // null.
            Url = ((ShowMessageFromWX.Req) req).message.messageExt + "";
            try {
                Uri uri = Uri.parse(Url);
                // Only a URL with a non-empty "from" parameter records its source URL and a
                // millisecond timestamp in the shared extras.
                if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("from"))) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("timestamp", System.currentTimeMillis()+"");
                    data.put("url", uri.toString());
                    AppGlobals.getExtras().put("ThirdpartyOpenSource", data);
                }
                String format = "go://open?url=" + URLEncoder.encode(Url, "utf-8");
                VW2UriRouter.toUriAct(this,format);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == 1) { //微信登录授权
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            if (authResp != null) {
                // The login error code and OAuth code go only to receivers in this process
                // registered for this action.
                Intent intent = new Intent(LoginPlatformManager.mWeixinLoginActionCode);
                intent.putExtra("weixin_result", authResp.errCode);
                intent.putExtra("weixin_oauth_code", authResp.code);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else if (resp.getType() == 2) { //微信分享
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) { //分享成功
                // Codes reported: -1 on success, 0 on user cancel, 1 for any other error.
                MGShareManager.instance(this).notifyShareResult(true, -1, "", shareScene == 1? "weixinFriendQuan" : "weixinFriend");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) { //取消
                MGShareManager.instance(this).notifyShareResult(false, 0, "", shareScene == 1? "weixinFriendQuan" : "weixinFriend");
            } else { //失败
                MGShareManager.instance(this).notifyShareResult(false, 1, "", shareScene == 1? "weixinFriendQuan" : "weixinFriend");
            }
        }
        // The activity finishes after every response, including types other than 1 and 2.
        finish();
    }
}
