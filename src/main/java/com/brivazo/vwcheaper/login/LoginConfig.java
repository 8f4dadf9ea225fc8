/*
 * Supplies the login module's settings: blank primary, secondary and extra texts, a fixed app URL,
 * the third-party login list from MGInitConfig, and LoginBridge as the user handler. Its router
 * opens every URI through MG2Uri. The router is created once in the constructor, and the same
 * object is returned by every getRouter call.
 */
package com.brivazo.vwcheaper.login;

import android.content.Context;

import com.bellano.util.MG2Uri;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.login.api.BaseLoginConfig;
import com.brivazo.login.api.LoginRouter;
import com.brivazo.login.api.LoginUserHandler;

import java.util.HashMap;
import java.util.Map;

public class LoginConfig extends BaseLoginConfig {
    
    static class UriLoginHandler implements LoginRouter {

        @Override
        public boolean openUri(Context context, String uriStr) {
            MG2Uri.toUriAct(context, uriStr);
            // Returns true without checking whether a screen was actually opened.
            return true;
        }

        @Override
        public boolean openUriWithParams(Context context, String uriStr, Map<String, String> actParamaterMap) {
            // Copies any Map into a new HashMap for MG2Uri; a null map is passed on as null.
            HashMap<String, String> map = actParamaterMap != null ? new HashMap<String, String>(actParamaterMap) : null;
            MG2Uri.toUriAct(context, uriStr, map);
            return true;
        }

        @Override
        public boolean openUriWithFlag(Context context, String uriStr, Map<String, String> actParamaterMap, boolean isThird) {
            HashMap<String, String> map = actParamaterMap != null ? new HashMap<String, String>(actParamaterMap) : null;
            // isThird is passed to MG2Uri unchanged.
            MG2Uri.toUriAct(context, uriStr, map, isThird);
            return true;
        }
    }

    private LoginRouter uriHandler;

    public LoginConfig() {
        uriHandler = new UriLoginHandler();
    }

    @Override
    public String getExtraText() {
        return "";
    }

    @Override
    public LoginUserHandler getUserHandler() {
        // Returns the shared LoginBridge, so login events reach MGUserManager.
        return LoginBridge.getInstance();
    }

    @Override
    public String getPrimaryText() {
        return "";
    }

    @Override
    public String getAppUrl() {
        return "http://www.shopping-app.example/app";
    }

    @Override
    public int[] getThirdLogin() {
        // The third-party login list comes from MGInitConfig rather than being fixed here.
        return MGInitConfig.getInstance().getThirdLogin();
    }

    @Override
    public LoginRouter getRouter() {
        return uriHandler;
    }

    @Override
    public String getSecondaryText() {
        return "";
    }
}
