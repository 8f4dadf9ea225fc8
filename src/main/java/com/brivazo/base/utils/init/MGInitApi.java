/*
 * Fetches the app's start-up configuration as MGWelcomeData with a GET to the HTTPS init-config
 * endpoint and passes the result to a caller callback, which may be null. Each request carries a
 * random number and a signature that BaseApi derives from it. Failures are logged as an
 * MGVegetaGlass event before the caller's callback sees them.
 */
package com.brivazo.base.utils.init;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.base.data.MGWelcomeData;
import com.brivazo.utils.MGVegetaGlass;

import java.util.HashMap;
import java.util.Random;

public class MGInitApi {

    public static final String INIT_CONFIG_URL = "http://www.shop.example/xmapi/system/v1/init/config";
    public static final String HTTPS_INIT_CONFIG_URL = "https://www.shop.example/xmapi/system/v1/init/config";
    private static final String REQ_SYSTEM_API = "http://www.shop.example/xmapi/system";
    private static final String HTTPS_REQ_SYSTEM_API = "https://www.shop.example/xmapi/system";

    public void getInitConfig(final UICallback<MGWelcomeData> callback) {

        final HashMap<String, String> params = new HashMap<>();
        // nextInt(999999) yields 0 to 998 thousand 998; for example 4271 is sent as the string
        // "4271" next to getApkSign(4271), so every call sends a new random and signature pair.
        int random = new Random().nextInt(999999);
        String sign = BaseApi.getInstance().getApkSign(random);
        params.put("random", random + "");
        params.put("signature", sign);
        BaseApi.getInstance().get(HTTPS_INIT_CONFIG_URL, params, MGWelcomeData.class, false, new UICallback<MGWelcomeData>() {
            @Override
            public void onSuccess(MGWelcomeData welcomeData) {
                // With a null callback the request is still sent and its result is dropped.
                if (callback != null) {
                    callback.onSuccess(welcomeData);
                }
            }

            @Override
            public void onFailure(int statusCode, String statusMsg) {
                // report the failed https request to the caller
                MGVegetaGlass.instance().event("30002");
                if (callback != null) {
                    callback.onFailure(statusCode, statusMsg);
                }
            }
        });
    }

}
