/*
 * Issues a GET for the download configuration through the shared BaseApi instance and passes the
 * result, parsed as ConfigData, to the given UICallback.
 */
package com.brivazo.downloader.api.comdownload;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;

/**
 * 下载配置api
 */

public class ConfigApi {

    private static final String CONFIG_URL = "https://www.shop.example/nmapi/util/v1/util/download";

    /**
     * 获取配置
     *
     * @param callback callback of getting config
     */
    public static void fetchConfig(UICallback<ConfigData> callback) {
        String url = CONFIG_URL;
        BaseApi.getInstance().get(url, null, ConfigData.class, false, callback);
    }

}
