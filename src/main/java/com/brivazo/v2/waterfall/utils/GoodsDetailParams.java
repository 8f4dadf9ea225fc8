/*
 * Turns a GoodsWaterfallData item into launch data for a goods detail, either as a detail URL or
 * as a map of display values. The map keys match these constants, though buildParams never writes
 * the iid or discount keys.
 */
package com.brivazo.v2.waterfall.utils;

import android.text.TextUtils;

import com.ixronex.image.url.ThumbnailHelper;
import com.bellano.app.MGApp;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

import java.util.HashMap;

/**
 * Helper class to create params to launch a goods detail.
 */
public class GoodsDetailParams {
    public static final String iidKey = "iid";
    public static final String titleKey = "title";
    public static final String priceKey = "price";
    public static final String oldPriceKey = "oldPrice";
    public static final String discountKey = "discount";
    public static final String favedKey = "faved";
    public static final String topImageUrlKey = "topImageUrl";
    public static final String topImageWidthKey = "topImageWidth";
    public static final String topImageHeightKey = "topImageHeight";

    public GoodsDetailParams() {
        // never runs, only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    public static String buildDetailUrl(GoodsWaterfallData item) {
        String detailUrl = null;
        if (item != null) {
            if (!TextUtils.isEmpty(item.clientUrl)) {
                detailUrl = item.clientUrl;
            } else if (!TextUtils.isEmpty(item.iid)) {
                StringBuilder builder = new StringBuilder("mgj://detail?iid=" + item.iid);
                if (!TextUtils.isEmpty(item.trackId)) {
                    builder.append("&traceId=").append(item.trackId);
                }
                if (!TextUtils.isEmpty(item.cparam)) {
                    builder.append("&cparam=").append(item.cparam);
                }

                if (!TextUtils.isEmpty(item.getTraceID())) {
                    builder.append("&trace_id=").append(item.getTraceID());
                }

                if (!TextUtils.isEmpty(item.ap)) {
                    builder.append("&ap=").append(item.ap);
                }

                if (!TextUtils.isEmpty(item.acm)) {
                    builder.append("&acm=").append(item.acm);
                }

                if (!TextUtils.isEmpty(item.ptp)) {
                    builder.append("&ptp=").append(item.ptp);
                }

                if (!TextUtils.isEmpty(item.recommendTag)) {
                    builder.append("&recommendTag=").append(item.recommendTag);
                }
                detailUrl = builder.toString();
            }
        }

        return detailUrl;
    }

    /**
     * build hashmap params to launch a goods detail
     *
     * @param item a waterfall item
     * @return hashmap params to launch a goods detail
     */
    public static HashMap<String, String> buildParams(GoodsWaterfallData item) {
        if (item == null) {
            return null;
        }
        HashMap<String, String> result = new HashMap<String, String>();
        // Holds the key being written; it is not read afterwards.
        String s = "";
        try {
            s = "title";
            result.put(s, item.title);
            s = "price";
            result.put(s, item.price);
            s = "oldPrice";
            result.put(s, item.oldPrice);
            s = "faved";
            // Stored as the text "true" or "false".
            result.put(s, String.valueOf(item.isFaved));

            // The show image and its own size take priority. The fallback uses item.img as the url
            // but takes the size from thumbnailByWidth with a width of 0.
            if (!TextUtils.isEmpty(item.getShow().img)) {
                s = "topImageUrl";
                result.put(s, item.getShow().img);
                s = "topImageWidth";
                result.put(s, item.getShow().w + "");
                s = "topImageHeight";
                result.put(s, item.getShow().h + "");
            } else if (!TextUtils.isEmpty(item.img)) {
                ThumbnailHelper.Result imgResult = ThumbnailHelper.thumbnailByWidth(MGApp.sApp.getApplicationContext(), item.img, 0);
                s = "topImageUrl";
                result.put(s, item.img);
                s = "topImageWidth";
                result.put(s, imgResult.getWidth() + "");
                s = "topImageHeight";
                result.put(s, imgResult.getHeight() + "");
            }
        } catch (Exception e) {

        }

        // Any exception thrown above is swallowed, and the map is returned with the entries put so
        // far. For example, if getShow() returns null, only title, price, oldPrice and faved are
        // present.
        return result;
    }
}
