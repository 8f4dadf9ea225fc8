package com.brivazo.bigandroid;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the push ids of this device to the server: the push client id and the Xiaomi
 * registration id, each to the url that PushInfo names.
 */
public class NotifyApi {
    private static NotifyApi sInstance;

    public static NotifyApi getInstance() {
        if (sInstance == null) {
            sInstance = new NotifyApi();
        }
        return sInstance;
    }

    public void saveClient(String cId, String url, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", cId);
        BaseApi.getInstance().post(url, params, MGBaseData.class, false, callback);
    }

    public void saveXiaoMiRegId(String rId, String url, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", rId);
        BaseApi.getInstance().post(url, params, MGBaseData.class, false, callback);
    }
}
