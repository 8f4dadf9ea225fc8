package com.brivazo.login;

import android.content.Context;

import com.bellano.util.MG2Uri;
import com.brivazo.login.api.BaseLoginConfig;
import com.brivazo.login.api.LoginRouter;
import com.brivazo.login.api.LoginUserHandler;
import com.brivazo.login.coreapi.helper.LoginConfigHolder;
import com.brivazo.vwcheaper.login.LoginBridge;

import java.util.Map;

/**
 * The login configuration the tests hand the login module while the app's own (vwcheaper.login
 * LoginConfig) is not in the build: the app's user handler (LoginBridge to MGUserManager), the
 * app's router (MG2Uri) and the three third-party logins.
 */
public class LoginTestConfig extends BaseLoginConfig {

    static void install() {
        LoginConfigHolder.getInstance().init(new LoginTestConfig());
    }

    @Override
    public String getPrimaryText() {
        return "";
    }

    @Override
    public String getSecondaryText() {
        return "";
    }

    @Override
    public String getExtraText() {
        return "";
    }

    @Override
    public String getAppUrl() {
        return "http://www.shopping-app.example/app";
    }

    @Override
    public int[] getThirdLogin() {
        return new int[] {1, 2, 3};
    }

    @Override
    public LoginUserHandler getUserHandler() {
        return LoginBridge.getInstance();
    }

    @Override
    public LoginRouter getRouter() {
        return new LoginRouter() {
            @Override
            public boolean openUri(Context context, String uri) {
                MG2Uri.toUriAct(context, uri);
                return true;
            }

            @Override
            public boolean openUriWithParams(Context context, String uri, Map<String, String> params) {
                MG2Uri.toUriAct(context, uri, params);
                return true;
            }

            @Override
            public boolean openUriWithFlag(Context context, String uri, Map<String, String> params, boolean isThird) {
                MG2Uri.toUriAct(context, uri, params, isThird);
                return true;
            }
        };
    }
}
