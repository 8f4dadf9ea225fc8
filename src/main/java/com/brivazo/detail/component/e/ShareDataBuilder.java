/*
 * Copies item and shop fields from GoodsDetailData into a ShareGoodsData, and adds a number found
 * in an event description as an extra price. data, its item info and its shop info are read
 * without null checks; the event info and its list may be null.
 */
package com.brivazo.detail.component.e;

import android.text.TextUtils;

import com.brivazo.base.utils.social.ShareGoodsData;
import com.brivazo.detail.coreapi.data.GoodsDetailData;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareDataBuilder {

    /**
     * 构建分享的宝贝信息
     *
     * @param data 宝贝相关信息
     */

    public static ShareGoodsData buildShareData(GoodsDetailData data, boolean isHideShopLogo, String cover, int width, int height) {
        ShareGoodsData shareGoodsData = new ShareGoodsData();
        shareGoodsData.type = 1;
        shareGoodsData.iid = data.getItemInfo().iid;
        shareGoodsData.shopId = data.getShopInfo().shopId;
        shareGoodsData.userId = data.getShopInfo().userId;
        shareGoodsData.shopName = data.getShopInfo().name;
        shareGoodsData.price = data.getItemInfo().price;
        shareGoodsData.isIn321 = data.getItemInfo().inActivity;
        shareGoodsData.isShownShopLogo = !isHideShopLogo;
        // The image URL and size are set only for a non-empty cover; otherwise they keep
        // ShareGoodsData's defaults.
        if (!TextUtils.isEmpty(cover)) {
            shareGoodsData.imgUrl = cover;
            shareGoodsData.imgWidth = width;
            shareGoodsData.imgHeight = height;
        }
        shareGoodsData.goodsTitle = data.getItemInfo().title;
        shareGoodsData.goodsDesc = data.getItemInfo().desc;
        shareGoodsData.shopIconUrl = data.getShopInfo().shopLogo;
        shareGoodsData.content = data.getItemInfo().title;
        // 判断折扣
        if (data.getEventInfo() != null) {
            List<GoodsDetailData.Event> eventList = data.getEventInfo().eventList;
            if (eventList != null) {
                // Matches digits, optionally followed by a point and more digits, such as "12.5"
                // or "3.".
                Pattern patt = Pattern.compile("\\d+\\.?\\d*", Pattern.CASE_INSENSITIVE);
                Matcher m = null;
                // 遍历判断是否是有折扣价
                boolean found = false;
                for (int i = 0; i < eventList.size(); ++i) {
                    if (!TextUtils.isEmpty(eventList.get(i).eventDesc)) {
                        // 满2元包邮
                        m = patt.matcher(eventList.get(i).eventDesc);
                        // The first event whose description contains a match wins. For example,
                        // "Save 12.5 today" gives an extraPrice of the escaped prefix character
                        // followed by "12.5". Events with empty descriptions are skipped.
                        if (m.find()) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("\u00a5").append(m.group());
                            shareGoodsData.extraPrice = sb.toString();
                            found = true;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
            }
        }
        return shareGoodsData;
    }

}
