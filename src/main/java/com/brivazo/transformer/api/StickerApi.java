/*
 * Requests sticker categories and sticker pages through the shared BaseApi instance and parses the
 * responses into StickerCategoryData or StickerPageData. The load methods hand a UICallback to
 * BaseApi. The get methods block for at most ApiUrls.DEFAULT_TIMEOUT_MS and return null when the
 * wait times out, is interrupted or the request fails. The ByUrl variants skip the enum and take
 * any address.
 */
package com.brivazo.transformer.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.transformer.data.StickerCategoryData;
import com.brivazo.transformer.data.StickerPageData;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class StickerApi {

    /**
     * 请求贴纸大类
     *
     * @param callback 成功或失败回调
     */
    public static void loadCategories (ApiUrls.StickerUrl type, Map<String, String> urlParams, UICallback<StickerCategoryData> callback) {
        BaseApi.getInstance().get(type.getValue(), urlParams, StickerCategoryData.class, callback);
    }

    /**
     * 请求贴纸小页面
     *
     * @param callback 成功或失败回调
     * @param urlParams 请求的参数
     */
    public static void loadPages (ApiUrls.StickerUrl type, Map<String, String> urlParams, UICallback<StickerPageData> callback) {
        BaseApi.getInstance().get(type.getValue(), urlParams, StickerPageData.class, callback);
    }

    /*
     * 同步的获取贴纸大类
     */
    public static StickerCategoryData getCategories (ApiUrls.StickerUrl type) {
        // Stays null unless the blocking get completes, so callers must handle a null result.
        StickerCategoryData data = null;
        try {
            // Sends no query parameters; the enum value alone selects the endpoint, and the call
            // waits up to 10000 ms.
            data = BaseApi.getInstance().get(type.getValue(), null, StickerCategoryData.class, ApiUrls.DEFAULT_TIMEOUT_MS);
        } catch (TimeoutException e) {
            // Each of the three failures is only logged, leaving data null.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 通过url获取贴纸大类
     *
     * @param requestUrl 请求的URL
     * @return 解析获得的data数据
     */
    public static StickerCategoryData getCategoriesByUrl (String requestUrl) {
        StickerCategoryData data = null;
        try {
            // Same blocking request as getCategories but against a caller-supplied URL, so nothing
            // here checks that it is a sticker endpoint.
            data = BaseApi.getInstance().get(requestUrl, null, StickerCategoryData.class, ApiUrls.DEFAULT_TIMEOUT_MS);
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return data;
    }

    /*
     * 同步的获取贴纸小页面
     */
    public static StickerPageData getPage (ApiUrls.StickerUrl type, Map<String, String> urlParams) {
        StickerPageData data = null;
        try {
            // urlParams goes to BaseApi unchanged, unlike TagApi.loadTags, which swaps a null map
            // for an empty one.
            data = BaseApi.getInstance().get(type.getValue(), urlParams, StickerPageData.class, ApiUrls.DEFAULT_TIMEOUT_MS);
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 通过url获取贴纸小页面
     *
     * @param urlParams 发送请求的参数
     * @param requestUrl 请求的URL
     * @return  请求并解析得到的data
     */
    public static StickerPageData getPageByUrl(String requestUrl, Map<String, String> urlParams) {
        StickerPageData data = null;
        try {
            // Combines a free URL with query parameters; any failure again yields null.
            data = BaseApi.getInstance().get(requestUrl, urlParams, StickerPageData.class, ApiUrls.DEFAULT_TIMEOUT_MS);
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
