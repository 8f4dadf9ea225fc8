package com.brivazo.detail.coreapi.data;

import com.brivazo.transformer.data.external.DetailLightlyTagData;
import com.brivazo.transformer.data.external.PreTagData;

import java.util.ArrayList;
import java.util.List;

/**
 * A top picture of the goods: its address and size, and the tags placed on it.
 */
public class DetailTopImage {
    public String img;
    public int w;
    public int h;
    public List<PreTagData> tagInfo;
    /** The picture's own size, before it was scaled to w and h. */
    public int originW;
    public int originH;
    /** A buyer's note placed on the picture. */
    public BuyerDotData buyerRecommend;
    private List<DetailLightlyTagData> tags;

    public List<PreTagData> getTagInfo() {
        if (tagInfo == null) {
            tagInfo = new ArrayList<PreTagData>();
        }
        return tagInfo;
    }

    public List<DetailLightlyTagData> getTags() {
        if (tags == null) {
            tags = new ArrayList<DetailLightlyTagData>();
        }
        return tags;
    }

    public BuyerDotData getBuyerRecommend() {
        return buyerRecommend;
    }

    /** A buyer's avatar and note, placed at x and y (percent of the picture's width and height). */
    public static class BuyerDotData {
        public String avatar;
        public String content;
        public float x;
        public float y;
    }
}
