package com.brivazo.xiaodian.littleshop.data;

import com.bellano.model.MGBaseData;
import com.brivazo.base.utils.social.ShareShopData;

import java.util.ArrayList;

/**
 * The little shop's index: its owner (name, avatar, sales and fans), the number of its goods, the
 * links of its profile and of the seller app, the tiles of its index (modules; the tile
 * "shareshop" shares the shop) and the QR code pictures and services of its share card.
 */
public class LittleShopConfData extends MGBaseData {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        public String shopId;
        public String uname;
        public String avatar;
        public String shopSign;
        public int cSells;
        public int collectedCnt;
        public int goodsNum;
        public String profileUrl;
        public String downloadUrl;
        private ArrayList<LittleShopConfItem> modules;
        private ArrayList<String> qrcodeImage;
        private ArrayList<ShareShopData.ShopService> qrcodeService;

        public ArrayList<LittleShopConfItem> getModules() {
            if (modules == null) {
                modules = new ArrayList<LittleShopConfItem>();
            }
            return modules;
        }

        public ArrayList<String> getQrcodeImage() {
            if (qrcodeImage == null) {
                qrcodeImage = new ArrayList<String>();
            }
            return qrcodeImage;
        }

        public ArrayList<ShareShopData.ShopService> getQrcodeService() {
            if (qrcodeService == null) {
                qrcodeService = new ArrayList<ShareShopData.ShopService>();
            }
            return qrcodeService;
        }
    }

    /** A tile of the index: its icon, title and subtitle, and where it leads. */
    public static class LittleShopConfItem {
        public String id;
        public String icon;
        public String title;
        public String subTitle;
        public String link;
    }
}
