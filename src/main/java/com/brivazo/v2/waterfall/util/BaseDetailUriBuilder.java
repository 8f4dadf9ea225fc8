/*
 * Turns a waterfall goods item into the data a detail page needs. buildUri picks the link to open:
 * a client-supplied URL if present, otherwise a detail URI built from the item id plus optional
 * tracking parameters. buildPrepare copies display fields into a string map under the PRE_LOAD_KEY
 * names. Both methods are static and return null for a null item.
 */
package com.brivazo.v2.waterfall.util;

import android.text.TextUtils;

import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

import java.util.HashMap;

public class BaseDetailUriBuilder {

    /**
     * Keys for the preload map; buildPrepare fills the title, price, old price, faved and top
     * image entries.
     */
    public static final String PRE_LOAD_KEY_TITLE = "title";
    public static final String PRE_LOAD_KEY_PRICE = "price";
    public static final String PRE_LOAD_KEY_OLD_PRICE = "oldPrice";
    public static final String PRE_LOAD_KEY_DISCOUNT = "discount";
    public static final String PRE_LOAD_KEY_FAVED = "faved";
    public static final String PRE_LOAD_KEY_TOP_IMAGE_URL = "topImageUrl";
    public static final String PRE_LOAD_KEY_TOP_IMAGE_WIDTH = "topImageWidth";
    public static final String PRE_LOAD_KEY_TOP_IMAGE_HEIGHT = "topImageHeight";
    public static final String PRE_LOAD_KEY_IID = "iid";

    public BaseDetailUriBuilder() {
    }

    public static String buildUri(GoodsWaterfallData data) {
        String result = null;

        if (data != null) {
            if (!TextUtils.isEmpty(data.clientUrl)) {
                // 客户端的scheme是优先使用
                result = data.clientUrl;
            } else if (!TextUtils.isEmpty(data.iid)) {
                StringBuilder builder = new StringBuilder();
                builder.append("mgj://detail?iid=" + data.iid);
                if (!TextUtils.isEmpty(data.trackId)) {
                    builder.append("&traceId=").append(data.trackId);
                }
                if (!TextUtils.isEmpty(data.cparam)) {
                    builder.append("&cparam=").append(data.cparam);
                }
                // trackId goes out as traceId above while getTraceID() goes out as trace_id, so
                // both can appear in one URI.
                if(!TextUtils.isEmpty(data.getTraceID())) {
                    builder.append("&trace_id=").append(data.getTraceID());
                }
                if(!TextUtils.isEmpty(data.ap)) {
                    builder.append("&ap=").append(data.ap);
                }

                if (!TextUtils.isEmpty(data.acm)) {
                    builder.append("&acm=").append(data.acm);
                }

                if (!TextUtils.isEmpty(data.ptp)) {
                    builder.append("&ptp=").append(data.ptp);
                }
                if (!TextUtils.isEmpty(data.recommendTag)) {
                    builder.append("&recommendTag=").append(data.recommendTag);
                }
                result = builder.toString();
            }
        }
        return result;
    }

    /**
     * Returns null only for null data. Any exception, for example from a null getShow(), is
     * swallowed, and the map keeps the entries put before it; faved is stored as "true" or
     * "false", and width and height as decimal strings.
     */
    public static HashMap<String, String> buildPrepare(GoodsWaterfallData data) {
        HashMap<String, String> prepareData = null;

        if (data != null) {
            prepareData = new HashMap<String, String>();
            try {
                prepareData.put(PRE_LOAD_KEY_TITLE, data.title);
                prepareData.put(PRE_LOAD_KEY_PRICE, data.price);
                prepareData.put(PRE_LOAD_KEY_OLD_PRICE, data.oldPrice);
                prepareData.put(PRE_LOAD_KEY_FAVED, String.valueOf(data.isFaved));
                prepareData.put(PRE_LOAD_KEY_TOP_IMAGE_URL, data.getShow().img);
                prepareData.put(PRE_LOAD_KEY_TOP_IMAGE_WIDTH, data.getShow().w + "");
                prepareData.put(PRE_LOAD_KEY_TOP_IMAGE_HEIGHT, data.getShow().h + "");
            } catch (Exception e) {

            }


        }
        return prepareData;
    }
}
