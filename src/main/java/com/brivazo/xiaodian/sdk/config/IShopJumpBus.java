package com.brivazo.xiaodian.sdk.config;

import android.app.Activity;
import android.content.Context;

import com.brivazo.xiaodian.littleshop.data.LittleShopGoodsListData;

import java.util.HashMap;

/**
 * Where the shop's screens lead: the host app's screens (cart, chat, sign-in, goods detail) and
 * the shop's own.
 */
public interface IShopJumpBus {
    void jumpToShopDetail(Activity activity, String shopId);

    void jumpToShop(Activity activity, String shopId, boolean jumpToNews);

    void jumpToHelper(Activity activity);

    void jumpToCart(Activity activity);

    void jumpToImList(Activity activity);

    void jumpToLogin(Activity activity);

    void jumpToPostGoods(Activity activity);

    void jumpToEditGoods(Activity activity, String goodsId);

    void jumptoGoodsShare(Activity activity, LittleShopGoodsListData.GoodsItem goods, HashMap<String, String> mgjdata);

    void jumpToEditShopName(Activity activity, String shopName);

    void jumpToMyshop(Activity activity);

    void jumpToSearch(Activity activity, String shopId, String shopName, String query);

    /** Opens the goods' detail and answers the route it opened. */
    String jumpToGoodsDetail(Context context, String iid);
}
