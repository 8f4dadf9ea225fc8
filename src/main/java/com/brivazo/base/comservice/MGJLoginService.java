package com.brivazo.base.comservice;

import android.app.Activity;

import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.commanager.MGJComManager;
import com.brivazo.commanager.MGJComRequest;
import com.brivazo.commanager.MGJComResponse;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The login module's service ("mgj_com_service_login"): every call goes through MGJComManager
 * under the "login" category, with the method name as the action string.
 */
public class MGJLoginService implements ILoginService {
    private static final String CATEGORY = "login";

    @Override
    public void sinaSDKLogin(Activity activity, WeiboAuthListener listener) {
        Map<String, Object> params = new HashMap<String, Object>(2);
        params.put("activity", activity);
        params.put("listener", listener);
        MGJComManager.instance().invoke(MGJComRequest.Factory.getRequest(CATEGORY, "sinaSDKLogin", params));
    }

    @Override
    public SsoHandler getSsoHandler() {
        MGJComResponse response = MGJComManager.instance().invoke(MGJComRequest.Factory.getRequest(CATEGORY, "getSsoHandler", null));
        if (response == null || response.getStatus() != MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK) {
            return null;
        }
        return (SsoHandler) response.getObject();
    }
}
