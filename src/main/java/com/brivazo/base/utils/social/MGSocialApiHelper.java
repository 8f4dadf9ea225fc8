package com.brivazo.base.utils.social;

import android.app.Activity;
import android.view.View;

import com.brivazo.mgshare.MGShareManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares from a screen through the share manager.
 */
public class MGSocialApiHelper {

    /**
     * Shares a page component: componentData is the component's JSON as the page hands it (title,
     * content, link, and url for its picture), of the given component type; it goes to the system's
     * share targets. parent and ids name the panel's place and targets.
     */
    public void toShare(Activity activity, String componentData, int componentType, View parent, int[] ids) {
        try {
            JSONObject data = new JSONObject(componentData);
            MGShareManager.instance(activity).share(activity, MGShareManager.SHARE_TARGET_SYSTEM,
                    data.optString("title"), data.optString("content"), data.optString("link"), data.optString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a page (title, content, its address and a picture) to the system's share targets;
     * parent and ids name the panel's place and targets.
     */
    public void toShare(Activity activity, String title, String content, String url, String imageUrl, View parent, int[] ids) {
        MGShareManager.instance(activity).share(activity, MGShareManager.SHARE_TARGET_SYSTEM, title, content, url, imageUrl);
    }

    /**
     * Shares a shop (its name, sales and collect counts, avatar, and the shop page's route) to the
     * system's share targets; parent and ids name the panel's place and targets.
     */
    public void toShare(Activity activity, ShareShopData shopData, View parent, int[] ids) {
        String link = shopData.linkUrl != null ? shopData.linkUrl : "go://shop?shopId=" + shopData.shopId;
        toShare(activity, shopData.shopName, shopData.sales + " " + shopData.collectCount, link, shopData.avatar, parent, ids);
    }

    /**
     * Shares a goods from its detail screen (its title, description, picture and the route of its
     * detail) to the system's share targets; parent and ids name the panel's place and targets,
     * sourceId where on the screen the share started.
     */
    public void toShare(Activity activity, ShareGoodsData goodsData, View parent, int[] ids, int sourceId) {
        toShare(activity, goodsData, parent, ids);
    }

    public void toShare(Activity activity, ShareGoodsData goodsData, View parent, int[] ids) {
        toShare(activity, goodsData.goodsTitle, goodsData.goodsDesc, "go://detail?iid=" + goodsData.iid, goodsData.imgUrl, parent, ids);
    }

    /**
     * Shares a page as the one above; sourceId tells where on the screen the share started.
     */
    public void toShare(Activity activity, String title, String content, String url, String imageUrl, View parent, int[] ids, int sourceId) {
        toShare(activity, title, content, url, imageUrl, parent, ids);
    }
}
