package com.bellano.api;

import android.net.Uri;
import android.text.TextUtils;

import com.brivazo.token.UrlTokenMaker;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters of a request as the older calls build them: system, auth, extra and request
 * parameters merged in that order (later ones win), then signed with "_t" and "_at" when a salt is
 * set, as DefaultRequestParameterHandler signs them.
 */
final class LegacyParamsUtil {

    private LegacyParamsUtil() {
    }

    /**
     * @param encodeValues whether the values in the result are URL-encoded
     */
    static Map<String, String> generateRequestParams(boolean encodeValues, Map<String, String> builtIn,
            Map<String, String> auth, Map<String, String> extra, Map<String, String> request, String salt) {
        Map<String, String> result = new HashMap<String, String>();
        for (Map<String, String> source : new Map[] {builtIn, auth, extra, request}) {
            if (source != null) {
                for (Map.Entry<String, String> entry : source.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        result.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(salt)) {
            result.put("_t", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder values = new StringBuilder();
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(result).entrySet()) {
                String key = entry.getKey();
                int left = key.indexOf('[');
                int right = key.indexOf(']');
                if (left != -1 && right > left) {
                    continue;
                }
                values.append(entry.getValue());
            }
            result.put("_at", UrlTokenMaker.generateUrlTokenNative(salt, values.toString()));
        }
        if (encodeValues) {
            for (Map.Entry<String, String> entry : result.entrySet()) {
                entry.setValue(Uri.encode(entry.getValue()));
            }
        }
        return result;
    }

    /** uri with the merged, signed parameters as its query (values encoded when encodeParams). */
    static String getUrlWithQueryString(String uri, Map<String, String> builtIn, Map<String, String> auth,
            Map<String, String> params, String salt, boolean encodeParams) {
        Map<String, String> all = generateRequestParams(false, builtIn, auth, null, params, salt);
        StringBuilder url = new StringBuilder(uri == null ? "" : uri);
        char separator = url.indexOf("?") >= 0 ? '&' : '?';
        for (Map.Entry<String, String> entry : all.entrySet()) {
            url.append(separator).append(entry.getKey()).append('=')
                    .append(encodeParams ? Uri.encode(entry.getValue()) : entry.getValue());
            separator = '&';
        }
        return url.toString();
    }
}
