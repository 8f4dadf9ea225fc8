/*
 * Maps a Uri to an HTTP API URL. The host picks a base path, and path prefixes decide only when no
 * host matches. The Uri path, minus one leading slash, is then appended.
 */
package com.brivazo.search.waterfall;

import android.net.Uri;

public final class WaterfallUrlHelper {

    public WaterfallUrlHelper() {

    }

    public static String covert(Uri uri) {

        String host;
        String path;
        // A failure while reading the host or path yields an empty string, as does a null path
        // below.
        try {

            host = uri.getHost();
            path = uri.getPath();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        if (path == null) {
            return "";
        }

        String urlBase = "";

        if ("search".equals(host)) {
            urlBase = "/nmapi/search/v8/";
        } else if ("searchShop".equals(host)) {
            urlBase = "/nmapi/search/v1/";
        } else if ("searchUser".equals(host)) {
            urlBase = "/nmapi/search/v1/";

        } else if ("photowall".equals(host)) {
            urlBase = "/nmapi/photo/v1/";
        } else if ("albumwall".equals(host)) {
            urlBase = "/nmapi/album/v1/";
        } else if ("shopgoodswall".equals(host)) {
            urlBase = "/nmapi/shop/v1/";
        } else if ("promotionwall".equals(host)) {
            urlBase = "/nmapi/promotion/v1/";
        } else if (path.startsWith("/abroad") || path.startsWith("/brand")) {
            urlBase = "/nmapi/book/v2/";
        } else {
            urlBase = "/nmapi/book/v3/";
        }

        if (path.startsWith("/")) {
            path = path.replaceFirst("/", "");
        }

        String url = "http://www.marketplace.example" + urlBase + path;

        return url;
    }
}
