/*
 * Fetches tag data either through a UICallback as InputData or by blocking as NetTagData, which
 * getTags unwraps into TagData. The blocking path waits at most ApiUrls.DEFAULT_TIMEOUT_MS and
 * yields null on any failure.
 */
package com.brivazo.transformer.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.transformer.data.InputData;
import com.brivazo.transformer.data.external.NetTagData;
import com.brivazo.transformersdk.data.TagData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class TagApi {

    /**
     * 请求标签
     *
     * @param uiCallback
     */
    public static void loadTags(ApiUrls.TagUrl type, Map<String, String> urlParams, UICallback<InputData> uiCallback) {
        // A null parameter map is replaced by an empty one before the request.
        if (urlParams == null) {
            urlParams = new HashMap<String, String>(0);
        }
        BaseApi.getInstance().get(type.getValue(), urlParams, InputData.class, uiCallback);
    }

    public static TagData getTags(ApiUrls.TagUrl type, Map<String, String> urlParams) {

        TagData data = null;

        try {
            NetTagData netData = BaseApi.getInstance().get(type.getValue(), urlParams, NetTagData.class, ApiUrls.DEFAULT_TIMEOUT_MS);
            if (netData != null) {
                // Only a non-null status with code 1001 yields the result; any other code, or a
                // missing status, leaves data null.
                data = (netData.status != null && netData.status.code == 1001) ? netData.getResult() : null;
            }
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return data;
    }
}
