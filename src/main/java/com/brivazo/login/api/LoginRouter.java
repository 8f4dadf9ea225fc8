package com.brivazo.login.api;

import android.content.Context;

import java.util.Map;

/**
 * Opens the pages that the login screens link to, through the app's own router.
 */
public interface LoginRouter {

    boolean openUri(Context context, String uriStr);

    boolean openUriWithParams(Context context, String uriStr, Map<String, String> actParamaterMap);

    boolean openUriWithFlag(Context context, String uriStr, Map<String, String> actParamaterMap, boolean isThird);
}
