package com.brivazo.xiaodian.littleshop.data;

import com.bellano.model.MGBaseData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the little shop's goods: the shop's owner and name, the goods, the cursor of the next
 * page (mbook) and whether this is the last.
 */
public class LittleShopGoodsListData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        public String shopId;
        public String shopLogo;
        public String shopName;
        public String userId;
        public String mbook;
        public boolean isEnd;
        public int goodsNum;
        public ArrayList<GoodsItem> list = new ArrayList<GoodsItem>();
    }

    /** A goods of the little shop, handed between its screens (hence Serializable). */
    public static class GoodsItem implements Serializable {
        public String goodsId;
        public String title;
        public String desc;
        public String price;
        public String imgUrl;
        public String link;
        public int type;
        public int stock;
        public int sales;
        public Image imgUrlForShare = new Image();
    }

    /** A picture and its size. */
    public static class Image implements Serializable {
        public String url;
        public int w;
        public int h;
    }
}
