package com.brivazo.base.utils.social;

/**
 * A goods to share: its shop, title, description, price and picture.
 */
public class ShareGoodsData extends ShareBaseData {
    public int type;
    public String iid;
    public String shopId;
    public String userId;
    public String shopName;
    public String shopIconUrl;
    public boolean isShownShopLogo;
    public String price;
    public String extraPrice;
    public boolean isIn321;
    public String imgUrl;
    public int imgWidth;
    public int imgHeight;
    public String goodsTitle;
    public String goodsDesc;
    public String content;
}
