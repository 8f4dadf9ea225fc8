package com.brivazo.im.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bellano.util.MG2Uri;

/**
 * Where the chat's links and cards lead, opened through the app's router: a link as it is; an
 * order's detail, a refund, a shop, the user's coupons; the complaint page for a user, a message
 * or a group member.
 */
public class UriNavigator {
    private static final String ORDER_DETAIL = "mgj://orderdetail?orderId=";
    private static final String REFUND = "mgj://xdrrefund?orderId=";
    private static final String SHOP = "mgj://shop?shopId=";
    private static final String COUPONS = "mgj://couponlist";
    private static final String COMPLAINT = "https://www.app.example/report/complaint";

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
        toUri(context, COUPONS);
    }

    /** An order's detail. */
    public static void toFormattedUri(Context context, String orderId) {
        toUri(context, ORDER_DETAIL + Uri.encode(orderId));
    }

    /** An order's detail in the state the card shows. */
    public static void toFormattedUriWithInt(Context context, String orderId, int state) {
        toUri(context, ORDER_DETAIL + Uri.encode(orderId) + "&state=" + state);
    }

    /** A shop's page by its id. */
    public static void toFormattedUriByKey(Context context, String shopId) {
        toUri(context, SHOP + Uri.encode(shopId));
    }

    /** The progress of an order's after-sale case. */
    public static void toOrderTimeline(Context context, String orderId) {
        toUri(context, REFUND + Uri.encode(orderId));
    }

    public static void toRefundDetail(Context context, String orderId) {
        toUri(context, REFUND + Uri.encode(orderId));
    }

    /** A complaint about a user or a shop. */
    public static void reportComplaintBasic(Context context, String appKey, String type, String targetId,
                                            String deviceId) {
        toComplaint(context, appKey, type, deviceId, "targetId", targetId);
    }

    /** A complaint about a message of a user. */
    public static void reportComplaintSimple(Context context, String appKey, String type, String userId,
                                             String time, String deviceId) {
        toComplaint(context, appKey, type, deviceId, "targetId", userId, "time", time);
    }

    /** A complaint about a message of a group's member. */
    public static void reportComplaintDetailed(Context context, String appKey, String type, String groupId,
                                               String userId, String time, String deviceId) {
        toComplaint(context, appKey, type, deviceId, "groupId", groupId, "targetId", userId, "time", time);
    }

    private static void toComplaint(Context context, String appKey, String type, String deviceId,
                                    String... params) {
        Uri.Builder page = Uri.parse(COMPLAINT).buildUpon()
                .appendQueryParameter("appKey", appKey)
                .appendQueryParameter("type", type)
                .appendQueryParameter("deviceId", deviceId);
        for (int i = 0; i + 1 < params.length; i += 2) {
            page.appendQueryParameter(params[i], params[i + 1]);
        }
        toUri(context, "go://web?url=" + Uri.encode(page.build().toString()));
    }
}
