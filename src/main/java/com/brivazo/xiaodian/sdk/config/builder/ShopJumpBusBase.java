package com.brivazo.xiaodian.sdk.config.builder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bellano.util.MG2Uri;
import com.brivazo.xiaodian.ShopNavigator;
import com.brivazo.xiaodian.littleshop.activity.LittleShopIndexAct;
import com.brivazo.xiaodian.littleshop.activity.LittleShopShareAct;
import com.brivazo.xiaodian.littleshop.data.LittleShopGoodsListData;
import com.brivazo.xiaodian.sdk.config.IShopJumpBus;
import com.brivazo.xiaodian.search.activities.ShopInnerSearchActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the shop's screens lead by default: the app's routes (go://shop, go://cart, ...) and the
 * little shop's own screens. Posting and editing goods belong to the host app's goods editor,
 * which this default doesn't have.
 */
public class ShopJumpBusBase implements IShopJumpBus {

    @Override
    public void jumpToShopDetail(Activity activity, String shopId) {
        jumpToShop(activity, shopId, false);
    }

    @Override
    public void jumpToShop(Activity activity, String shopId, boolean jumpToNews) {
        MG2Uri.toUriAct(activity, "go://shop?shopId=" + Uri.encode(shopId) + (jumpToNews ? "&jumptonew=1" : ""));
    }

    @Override
    public void jumpToHelper(Activity activity) {
        MG2Uri.toUriAct(activity, "go://help");
    }

    @Override
    public void jumpToCart(Activity activity) {
        MG2Uri.toUriAct(activity, "go://cart");
    }

    @Override
    public void jumpToImList(Activity activity) {
        MG2Uri.toUriAct(activity, "go://imlist");
    }

    @Override
    public void jumpToLogin(Activity activity) {
        MG2Uri.toUriAct(activity, "go://login");
    }

    @Override
    public void jumpToPostGoods(Activity activity) {
    }

    @Override
    public void jumpToEditGoods(Activity activity, String goodsId) {
    }

    /** The share screen of a goods; mgjdata holds the shop's shopId, userId, shopName and shopLogo. */
    @Override
    public void jumptoGoodsShare(Activity activity, LittleShopGoodsListData.GoodsItem goods, HashMap<String, String> mgjdata) {
        Intent intent = new Intent(activity, LittleShopShareAct.class).putExtra("goodsItem", goods);
        for (Map.Entry<String, String> entry : mgjdata.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        activity.startActivity(intent);
    }

    @Override
    public void jumpToEditShopName(Activity activity, String shopName) {
        ShopNavigator.toEditShopName(activity, shopName);
    }

    @Override
    public void jumpToMyshop(Activity activity) {
        activity.startActivity(new Intent(activity, LittleShopIndexAct.class));
    }

    /** The search inside a shop, given its query as ShopInnerSearchActivity reads it. */
    /** The search inside a shop, given its query as ShopInnerSearchActivity reads it. */
    @Override
    public void jumpToSearch(Activity activity, String shopId, String shopName, String query) {
        Uri.Builder data = new Uri.Builder().appendQueryParameter("shopId", shopId)
                .appendQueryParameter("shop_name", shopName == null ? "" : shopName);
        if (query != null) {
            data.appendQueryParameter(ShopInnerSearchActivity.QUERY_PARAM_KEY, query);
        }
        Intent intent = new Intent(activity, ShopInnerSearchActivity.class);
        intent.setData(data.build());
        activity.startActivity(intent);
    }

    @Override
    public String jumpToGoodsDetail(Context context, String iid) {
        String url = makeGoodsDetailUri("go://detail", iid);
        MG2Uri.toUriAct(context, url);
        return url;
    }

    protected String makeGoodsDetailUri(String base, String iid) {
        return base + "?iid=" + Uri.encode(iid);
    }
}
