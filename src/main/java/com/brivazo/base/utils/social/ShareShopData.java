package com.brivazo.base.utils.social;

import java.util.ArrayList;

/**
 * What a shop's share card shows: the shop's name, avatar, sales and collect counts, its QR code
 * pictures and the services it lists under them, the words its share carries, and (ShareBaseData)
 * the link the card leads to.
 */
public class ShareShopData extends ShareBaseData {
    public String shopId;
    public String shopName;
    public String avatar;
    public String shopSign;
    public String sales;
    public String collectCount;
    public String content;
    public ArrayList<String> qrcodeImage;
    public ArrayList<ShopService> qrcodeService;

    /** A service of the shop: its icon and its words. */
    public static class ShopService {
        private String img;
        private String content;

        public String getImg() {
            return img;
        }

        public String getContent() {
            return content;
        }
    }
}
