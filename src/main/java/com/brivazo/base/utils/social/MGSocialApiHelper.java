package com.brivazo.base.utils.social;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

/**
 * Shares from a screen: the share panel (MGNoteSharePopWindow) shows at parent with the targets
 * that ids name (ShareUtil.appendShareTypes builds them: the config's targets, chat 100, copy 98,
 * QR code 9), for what is shared.
 */
public class MGSocialApiHelper {

    /**
     * Shares a page component: componentData is the component's JSON as the page hands it (title,
     * content, link, and url for its picture), of the given component type.
     */
    public void toShare(Activity activity, String componentData, int componentType, View parent, int[] ids) {
        show(new MGNoteSharePopWindow(activity, componentData, componentType, ids), parent);
    }

    /** Shares a page: its title, content, address and picture. */
    public void toShare(Activity activity, String title, String content, String url, String imageUrl, View parent, int[] ids) {
        show(new MGNoteSharePopWindow(activity, title, content, imageUrl, url, ids), parent);
    }

    /** Shares a shop: its name, counts, avatar and the pictures of its card. */
    public void toShare(Activity activity, ShareShopData shopData, View parent, int[] ids) {
        show(new MGNoteSharePopWindow(activity, shopData, ids), parent);
    }

    /** Shares a goods from its detail screen; sourceId tells where on the screen the share started. */
    public void toShare(Activity activity, ShareGoodsData goodsData, View parent, int[] ids, int sourceId) {
        MGNoteSharePopWindow panel = new MGNoteSharePopWindow(activity, goodsData, ids);
        panel.setFrom(sourceId);
        show(panel, parent);
    }

    public void toShare(Activity activity, ShareGoodsData goodsData, View parent, int[] ids) {
        show(new MGNoteSharePopWindow(activity, goodsData, ids), parent);
    }

    /** Shares a page as the one above; sourceId tells where the share started (order, payment back, coupon). */
    public void toShare(Activity activity, String title, String content, String url, String imageUrl, View parent, int[] ids, int sourceId) {
        MGNoteSharePopWindow panel = new MGNoteSharePopWindow(activity, title, content, imageUrl, url, ids);
        panel.setFrom(sourceId);
        show(panel, parent);
    }

    private static void show(MGNoteSharePopWindow panel, View parent) {
        panel.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
