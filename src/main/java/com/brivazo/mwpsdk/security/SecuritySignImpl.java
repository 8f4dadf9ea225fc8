/*
 * Produces a request signature. getSign builds a query string from the values of the mw- prefixed
 * parameters, the API name, the version and an MD5 of the body. It then passes that string, the
 * app key and the SDK's Android context to UrlTokenMaker. A null params, api, version or appKey
 * yields a null signature plus an error log.
 */
package com.brivazo.mwpsdk.security;

import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.common.SdkConfig;
import com.brivazo.mwpsdk.util.MWPLoggerFactory;
import com.brivazo.mwpsdk.util.NetworkUtils;
import com.brivazo.slf4j.android.logger.Logger;
import com.brivazo.token.UrlTokenMaker;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SecuritySignImpl implements ISign {

    private static final Logger LOGGER = MWPLoggerFactory.getLogger(SecuritySignImpl.class);

    public SecuritySignImpl() {
        try {
            // Keeps the class from being preverified so it can be hot patched.
            Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
        } catch (Throwable ignored) {
        }
    }

    @Override
    public String getSign(Map<String, String> params, String api, String version,
            @Nullable String requestBody, String appKey) {
        String sign = null;
        if (params != null && api != null && version != null && appKey != null) {
            String query = getQuery(params, api, version, requestBody);
            Context context = (Context) SdkConfig.instance().getContext();
            sign = generateNewUrlTokenNative(context, appKey, query);
        } else {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("params or appKey is null. appKey=" + appKey);
            }
        }

        return sign;
    }

    /**
     * Synchronized on this instance, so concurrent getSign calls on one object reach the native
     * token maker one at a time.
     */
    private synchronized String generateNewUrlTokenNative(Context context, String key, String url) {
        return UrlTokenMaker.generateNewUrlTokenNative(context, key, url);
    }

    @NotNull
    public String getQuery(@NotNull Map<String, String> params, @NotNull String api,
            @NotNull String version, @Nullable String requestBody) {
        // A TreeMap sorts keys in natural String order, so the query does not depend on the
        // iteration order of the caller's map. A null key in params makes this constructor throw.
        Map<String, String> treeMap = new TreeMap<>(params);
        Set<String> tokenParamKeys = treeMap.keySet();
        StringBuilder query = new StringBuilder();
        for (String key : tokenParamKeys) {
            // Only values are appended, never keys. Example: {mw-b:2, x:9, mw-a:1} with api a.b,
            // version 1.0 and a null body gives 1&2&a.b&1.0& followed by md5 of "". A null value
            // for an mw- key contributes just "&".
            if (key.startsWith("mw-")) {
                query.append(convertNull2Default(treeMap.get(key))).append("&");
            }
        }
        query.append(api).append("&").append(version).append("&")
                .append(NetworkUtils.md5(convertNull2Default(requestBody)));

        return query.toString();
    }


    private static String convertNull2Default(String str) {
        return str == null ? "" : str;
    }
}
