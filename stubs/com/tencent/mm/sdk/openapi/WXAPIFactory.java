/*
 * Only handleIntent does work: it turns a command extra into one callback.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/**
 * Stand-in for the WeChat SDK. WeChat is not installed on this host: the handle says so, and
 * nothing is sent. What WeChat hands the app's entry screen arrives as intent extras: EXTRA_COMMAND
 * (1 sign-in answer, 2 share answer, 4 a message to show), EXTRA_ERR_CODE, EXTRA_AUTH_CODE and
 * EXTRA_MESSAGE_EXT.
 */
public class WXAPIFactory {

    public static final String EXTRA_COMMAND = "wx_command";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_AUTH_CODE = "wx_auth_code";
    public static final String EXTRA_MESSAGE_EXT = "wx_message_ext";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * appId and checkSignature are ignored here; the WeChat SDK uses them to register the app and
     * check WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int command = intent == null ? 0 : intent.getIntExtra(EXTRA_COMMAND, 0);
                if (command == 1) {
                    // The answer's state is left null here, while the WeChat SDK hands back the
                    // state of the request.
                    SendAuth.Resp resp = new SendAuth.Resp();
                    resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                    resp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                    handler.onResp(resp);
                } else if (command == SendMessageToWX.TYPE) {
                    SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                    resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                    handler.onResp(resp);
                } else if (command == ShowMessageFromWX.TYPE) {
                    ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
                    req.message = new WXMediaMessage();
                    req.message.messageExt = intent.getStringExtra(EXTRA_MESSAGE_EXT);
                    handler.onReq(req);
                } else {
                    return false;
                }
                return true;
            }
        };
    }
}
