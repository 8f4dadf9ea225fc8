package com.brivazo.im.util;

import android.content.Context;
import android.text.TextUtils;

import com.bellano.util.MG2Uri;
import com.brivazo.im.biz.constants.Urls;

/**
 * Where the chat's links and cards lead, opened through the app's router (a web page in the web
 * container): a link as it is; an order, its delivery, a refund, a shop, the user's coupons; the
 * complaint page about a user, a message or a group member (Urls.SchemeUrls).
 */
public class UriNavigator {

    public static void toUri(Context context, String uri) {
        if (context != null && !TextUtils.isEmpty(uri)) {
            MG2Uri.toUriAct(context, uri);
        }
    }

    public static void toUriIfNotEmpty(Context context, String uri) {
        toUri(context, uri);
    }

    /** The user's coupons, where a coupon that was got is checked. */
    public static void toUriDefault(Context context) {
        toUri(context, Urls.SchemeUrls.COUPON_LIST_URL);
    }

    /** A little shop's order. */
    public static void toFormattedUri(Context context, String orderId) {
        toUri(context, String.format(Urls.SchemeUrls.XD_ORDER_URL, orderId));
    }

    /** An order in the state its card shows. */
    public static void toFormattedUriWithInt(Context context, String orderId, int state) {
        toUri(context, String.format(Urls.SchemeUrls.ORDER_URL, orderId, state));
    }

    /** A shop's page by its id. */
    public static void toFormattedUriByKey(Context context, String shopId) {
        toUri(context, String.format(Urls.SchemeUrls.SHOP_URL, shopId));
    }

    /** An order's delivery. */
    public static void toOrderTimeline(Context context, String orderId) {
        toUri(context, String.format(Urls.SchemeUrls.TIMELINE_URL, orderId));
    }

    public static void toRefundDetail(Context context, String orderId) {
        toUri(context, String.format(Urls.SchemeUrls.REFUND_DETAIL_URL, orderId));
    }

    /** A complaint about a user or a shop. */
    public static void reportComplaintBasic(Context context, String appKey, String modelId, String userId,
                                            String deviceId) {
        toUri(context, String.format(Urls.SchemeUrls.COMPLAIN_REASON_SHORT_URL, appKey, modelId, userId, deviceId));
    }

    /** A complaint about a message of a user. */
    public static void reportComplaintSimple(Context context, String appKey, String modelId, String userId,
                                             String time, String deviceId) {
        toUri(context, String.format(Urls.SchemeUrls.COMPLAIN_REASON_USER_URL, appKey, modelId, userId, time,
                deviceId));
    }

    /** A complaint about a message of a group's member. */
    public static void reportComplaintDetailed(Context context, String appKey, String modelId, String groupId,
                                               String userId, String time, String deviceId) {
        toUri(context, String.format(Urls.SchemeUrls.COMPLAIN_REASON_FULL_URL, appKey, modelId, groupId, userId,
                time, deviceId));
    }
}
