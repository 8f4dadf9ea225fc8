package com.brivazo.base.utils.web;

import android.content.Context;

import com.bellano.api.BaseApi;

import java.util.Map;

/**
 * URLs of the app's own web pages: the page's address with the app's request parameters (device,
 * version, the user's sign) and the given ones.
 */
public class UrlHelper {
    public static String makeUrl(Context context, String url, Map<String, String> params) {
        return BaseApi.getInstance().makeUrl(url, params, true);
    }
}
