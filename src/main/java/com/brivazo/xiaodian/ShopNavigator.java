package com.brivazo.xiaodian;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bellano.util.MG2Uri;
import com.brivazo.xiaodian.edit.activity.EditShopInfoAct;
import com.brivazo.xiaodian.edit.activity.EditShopNameAct;
import com.brivazo.xiaodian.edit.activity.OpenShopAct;
import com.brivazo.xiaodian.littleshop.data.LittleShopGoodsListData;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;

import java.util.HashMap;

/**
 * Where the little shop's screens lead: the name editor (its result comes back under 37632), the
 * shop page, the little shop's management, settings and goods, and the editor of the seller's own
 * shop.
 */
public class ShopNavigator {
    public static final int REQUEST_EDIT_SHOP_NAME = 37632;

    public static void toEditShopName(Activity activity, String name) {
        Intent intent = new Intent(activity, EditShopNameAct.class);
        intent.putExtra("shopname", name);
        activity.startActivityForResult(intent, REQUEST_EDIT_SHOP_NAME);
    }

    /** The page of the shop shopId (ShopPageAct reads it from the route). */
    public static void toShopPage(Activity activity, String shopId) {
        MG2Uri.toUriAct(activity, "go://shop?shopId=" + Uri.encode(shopId));
    }

    /** The management of the user's own little shop: the shop SDK's "my shop". */
    public static void toShopManage(Activity activity) {
        JumpBus.jumpToMyShop(activity);
    }

    /** The settings of the user's little shop: opening it (OpenShopAct asks the user's shop). */
    public static void openShopSetting(Activity activity) {
        activity.startActivity(new Intent(activity, OpenShopAct.class));
    }

    /** A goods of the little shop, by its id: the goods' detail. */
    public static void openGoods(Activity activity, String goodsId) {
        ShopSdkConfiger.getShopSdkConfigFactory().getShopJumpBus().jumpToGoodsDetail(activity, goodsId);
    }

    /** A goods of the little shop's goods list: its own screen, with the shop's extras (shopId, shopLogo, shopName, userId). */
    public static void toGoodsDetail(Activity activity, LittleShopGoodsListData.GoodsItem goods, HashMap<String, String> shopExtras) {
        JumpBus.jumpToGoodsShare(activity, goods, shopExtras);
    }

    /** The editor of the seller's own shop (its name, avatar and background), for the shop shopId. */
    public static void openShopManage(Activity activity, String shopId) {
        Intent intent = new Intent(activity, EditShopInfoAct.class);
        intent.setData(new Uri.Builder().appendQueryParameter("shopId", shopId).build());
        activity.startActivity(intent);
    }
}
