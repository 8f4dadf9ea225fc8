/*
 * Static helpers that open trade screens in one of two ways: an explicit Intent to an activity
 * class carrying string-keyed extras, or an app-scheme URI string handed to MG2Uri.toUriAct for
 * routing. The string extra keys and query names are the contract with each target screen. Helpers
 * that use startActivityForResult pass a TradeConst request code, so the result comes back to the
 * caller's onActivityResult: the activity's, or the fragment's for the FromFragment variants.
 * PayManager calls openPaymentBack and openOrderUri when a payment result arrives.
 */
package com.brivazo.trade.order.buyer.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.AddressData;
import com.brivazo.mgjtradesdk.core.api.other.TradeConst;
import com.brivazo.trade.order.buyer.bill.activity.BillAddressListAct;
import com.brivazo.trade.order.buyer.bill.activity.MGAddressDetailAct;
import com.brivazo.gotrade.order.buyer.activity.MGAppendOrderCommentAct;
import com.brivazo.trade.order.buyer.comment.activity.MGOrderCommentAct;
import com.brivazo.trade.order.buyer.delivery.activity.MGDeliverDetailAct;
import com.brivazo.trade.order.buyer.detail.activity.OrderDetailAct;
import com.brivazo.trade.order.payback.activity.MGPaymentBackAct;
import com.brivazo.tradecomponent.constants.TradeConstants;

public class OrderNavigator {

    public static final int REQ_FROM_CAMERA = 288;

    public static final int REQ_FROM_ALBUM = 320;

    /**
     * Values are appended without encoding, so shopId and goodsIId must not contain & or =. For
     * shopId "12" and goodsIId "" the URI ends in "?shopId=12&fromType=".
     */
    public static void openShopPage(Context ctx, String shopId, String goodsIId) {
        MG2Uri.toUriAct(ctx, TradeConstants.SchemeUrls.SHOP_URL + "?shopId=" + shopId + "&fromType=" + goodsIId);
    }

    public static void openShop(Context ctx, String shopId) {
        openShopPage(ctx, shopId, "");
    }

    /**
     * Uses plain startActivity, so the caller gets no result back.
     */
    public static void openDeliverDetail(Context context, String orderId) {
        Intent intent = new Intent(context, MGDeliverDetailAct.class);
        intent.putExtra("key_order_jump_to_delivery_order_id", orderId);
        context.startActivity(intent);
    }

    /**
     * The Activity receives the chosen address in onActivityResult. key_complexbillact_type
     * carries 3, the same value openOrderDetailWithScroll sends to a different activity.
     */
    public static void openBillAddressList(Activity activity, long checkedId) {
        Intent intent = new Intent(activity, BillAddressListAct.class);
        intent.putExtra("key_complexbillact_type", 3);//地址列表
        intent.putExtra("keyAddressId", checkedId);
        intent.putExtra("keyType", 2);
        // REQ_ADDRESS_LIST is the request code the caller sees in onActivityResult. It must stay
        // distinct from the codes below.
        activity.startActivityForResult(intent, TradeConst.REQ_ADDRESS_LIST);
    }

    /**
     * The value -1 stands in for key_bill_order_from when the caller has no source to pass.
     */
    public static void openAddressDetail(Activity activity, AddressData data) {
        openAddressDetailWithSource(activity, data, -1);
    }

    public static void openAddressDetailWithSource(Activity activity, AddressData data, int source) {
        Intent intent = new Intent(activity, MGAddressDetailAct.class);
        intent.putExtra("keyAddressData", data);
        intent.putExtra("key_bill_order_from", source);
        activity.startActivityForResult(intent, TradeConst.REQ_ADDRESS_DETAIL);
    }

    /**
     * The result comes back to this activity's onActivityResult under REQ_ORDER_COMMENT.
     */
    public static void openOrderComment(Activity activity, String orderId) {
        Intent intent = new Intent(activity, MGOrderCommentAct.class);
        intent.putExtra("keyOrder", orderId);
        activity.startActivityForResult(intent, TradeConst.REQ_ORDER_COMMENT);
    }

    public static void openOrderCommentFromFragment(Fragment fragment, String orderId) {
        // The Intent needs the host activity as its context, so a null or detached fragment makes
        // this return without opening anything.
        if (fragment == null || fragment.getActivity() == null) return;
        Intent intent = new Intent(fragment.getActivity(), MGOrderCommentAct.class);
        intent.putExtra("keyOrder", orderId);
        // Started from the fragment, so the result with REQ_ORDER_COMMENT arrives in the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, TradeConst.REQ_ORDER_COMMENT);
    }

    public static void openAppendOrderComment(Activity activity, String orderId) {
        Intent intent = new Intent(activity, MGAppendOrderCommentAct.class);
        intent.putExtra("keyOrder", orderId);
        activity.startActivityForResult(intent, TradeConst.REQ_APPEND_ORDER_COMMENT);
    }

    /**
     * The fragment must be attached, because fragment.getActivity() is the Intent's context. The
     * result goes to the fragment under REQ_APPEND_ORDER_COMMENT.
     */
    public static void openAppendOrderCommentFromFragment(Fragment fragment, String orderId) {
        Intent intent = new Intent(fragment.getActivity(), MGAppendOrderCommentAct.class);
        intent.putExtra("keyOrder", orderId);
        fragment.startActivityForResult(intent, TradeConst.REQ_APPEND_ORDER_COMMENT);
    }

    /**
     * @param tabIndex 第几个tab
     */
    public static void openOrderList(Context ctx, int tabIndex) {
        // For tabIndex 2 this builds "<scheme>://orderlist?type=1&mTabIndex=2", where the scheme
        // comes from MGApp.sApp.getAppScheme().
        MG2Uri.toUriAct(ctx, MGApp.sApp.getAppScheme() + "://orderlist?type=1&mTabIndex=" + tabIndex);
    }

    public static void openCouponList(Context ctx) {
        MG2Uri.toUriAct(ctx, MGApp.sApp.getAppScheme() + "://couponlist");
    }

    /**
     * Passes isToBottom as false, so the detail page opens without the scroll-to-bottom flag.
     */
    public static void openOrderDetail(Activity activity, String orderIdEsc, String orderId, int status) {
        openOrderDetailWithScroll(activity, orderIdEsc, orderId, status, false);
    }

    /**
     * Sends both the escaped and the plain order id along with the status, and opens the screen
     * with no request code.
     */
    public static void openOrderDetailWithScroll(Activity activity, String orderIdEsc, String orderId, int status, boolean isToBottom) {
        Intent intent = new Intent(activity, OrderDetailAct.class);
        intent.putExtra("key_complexbillact_type", 3);//订单详情
        intent.putExtra("orderIdEsc", orderIdEsc);
        intent.putExtra("orderId", orderId);
        intent.putExtra("key_order_mstatus", status);
        intent.putExtra("key_order_is_to_bottom", isToBottom);
        activity.startActivity(intent);
    }

    /**
     * For ("e1", "42", 6) this builds "<scheme>://order?orderIdEsc=e1&orderId=42&mStatus=6".
     * PayManager passes 6 when a payment is cancelled or its outcome is unknown.
     */
    public static void openOrderUri(Context ctx, String orderIdEsc, String oderId, int mStatus) {
        StringBuilder uri = new StringBuilder(MGApp.sApp.getAppScheme() + "://order?orderIdEsc=");
        uri.append(orderIdEsc)
                .append("&orderId=")
                .append(oderId)
                .append("&mStatus=")
                .append(mStatus);
        MG2Uri.toUriAct(ctx, uri.toString());
    }

    public static void openPaymentBack(Context context, String orderIdEsc, String payOrderId,
                                       String shopOrderId, String payId, int modouUse,
                                       int isSuccess, boolean isSplitPayment,
                                       boolean needClose, String payChannel, int payMode) {
        // MGPaymentBackAct.start takes isSplitPayment ahead of isSuccess, so its argument order
        // differs from this method's parameter order.
        MGPaymentBackAct.start(context, orderIdEsc, payOrderId, shopOrderId, payId,
                modouUse, isSplitPayment, isSuccess, payChannel,payMode);
    }

    public static void openWebPage(Context context, String url, boolean share, String title) {
        // url is encoded before it is appended after "url=", so any query string it carries stays within it.
        MG2Uri.toUriAct(context, MGApp.sApp.getAppScheme() + "://web?url=" + Uri.encode(url));
    }
}
