package com.brivazo.base.utils.social;

import android.content.Context;

/**
 * The share card of a detail page (a lifestyle or buyer show): its picture and words with the
 * poster's avatar and the QR code of its link, laid out as the goods card.
 */
public class LifeStyleDetailShareModel extends GoodsShareModel {

    public LifeStyleDetailShareModel(Context context) {
        super(context);
    }

    @Override
    public void setData(ShareBaseData data) {
        ShareDetailData detail = (ShareDetailData) data;
        ShareGoodsData card = new ShareGoodsData();
        card.imgUrl = detail.imgUrl;
        card.goodsTitle = detail.content;
        card.shopIconUrl = detail.avatarUrl;
        card.linkUrl = detail.linkUrl;
        super.setData(card);
    }
}
