package com.bellano.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a route (go://cart, mgj://detail?iid=1) as an ACTION_VIEW intent that the manifest's intent
 * filters resolve. Routes of the shared scheme "mgj" open under the app's own scheme; web addresses
 * open in the app's web screen (scheme://web?url=...).
 */
public class MG2Uri {

    private static String sAppScheme = "go";

    public static void setAppScheme(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            sAppScheme = scheme;
        }
    }

    public static String translateUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("mgj://")) {
            return sAppScheme + url.substring(3);
        }
        return url;
    }

    public static void toUriAct(Context context, String uri) {
        toUriAct(context, uri, null, false);
    }

    public static void toUriAct(Context context, String uri, Map<String, ?> extras) {
        toUriAct(context, uri, extras, false);
    }

    /**
     * @param isThird opened for another app: the screen starts in a task of its own
     */
    public static void toUriAct(Context context, String uri, Map<String, ?> extras, boolean isThird) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return;
        }
        String url = translateUrl(uri.trim());
        if (url.startsWith("http://") || url.startsWith("https://")) {
            url = sAppScheme + "://web?url=" + Uri.encode(url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            // each parameter as its own extra, and all of them as the map that the screens read
            // under "mg2uri_key_params" (IntentUtils, VWWaterFallAct, GoodsSkuAct)
            HashMap<String, String> params = new HashMap<String, String>();
            for (Map.Entry<String, ?> entry : extras.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                intent.putExtra(entry.getKey(), params.get(entry.getKey()));
            }
            intent.putExtra("mg2uri_key_params", params);
        }
        if (isThird || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
