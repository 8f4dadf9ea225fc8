/*
 * Maps an app Uri to an HTTP API URL by joining a fixed base, a prefix chosen by host and the Uri
 * path.
 */
package com.brivazo.xiaodian.shop.Utils;

import android.net.Uri;

public class WaterfallUrlHelper {
    public static String covert(Uri uri) {
        String newUri = "";
        String host;
        String routeFirstPart = "";
        String routeEnding;
        // Any exception while reading the host or path, such as from a null uri, returns an empty
        // string.
        try {

            host = uri.getHost();
            routeEnding = uri.getPath();

        } catch (Exception e) {
            e.printStackTrace();
            return newUri;
        }

        if ("shopgoodswall".equals(host)) {
            routeFirstPart = "nmapi/shop/v7/";
        }

        if (routeEnding == null) {
            return newUri;
        }

        if (routeEnding.startsWith("/")) {
            routeEnding = routeEnding.replaceFirst("/", "");
        }

        StringBuilder sb = new StringBuilder();
        sb.append("http://www.goods-api.example/");
        sb.append(routeFirstPart);
        sb.append(routeEnding);
        newUri = sb.toString();

        return newUri;
    }
}
