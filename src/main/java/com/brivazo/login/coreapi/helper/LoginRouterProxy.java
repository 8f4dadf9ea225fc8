/*
 * Implements LoginRouter by forwarding every call to one shared LoginRouter fetched lazily from
 * LoginConfigHolder's getAccountInfo; the constructor fetches nothing.
 */
package com.brivazo.login.coreapi.helper;

import android.content.Context;

import com.brivazo.login.api.LoginRouter;

import java.util.Map;

public class LoginRouterProxy implements LoginRouter {

    private static LoginRouter instance;

    public LoginRouterProxy() {
    }

    /**
     * The second check under the class lock stops racing threads from fetching twice; a non-null
     * delegate is cached for good, while a null result makes the next call ask the holder again.
     */
    public static LoginRouter getInstance() {
        if (instance == null) {
            synchronized (LoginRouterProxy.class) {
                if (instance == null) {
                    instance = LoginConfigHolder.getInstance().getAccountInfo();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean openUri(Context context, String url) {
        return getInstance().openUri(context, url);
    }


    @Override
    public boolean openUriWithParams(Context context, String url, Map<String, String> map) {
        return getInstance().openUriWithParams(context, url, map);
    }

    @Override
    public boolean openUriWithFlag(Context context, String url, Map<String, String> map, boolean finish) {
        return getInstance().openUriWithFlag(context, url, map, finish);
    }
}
