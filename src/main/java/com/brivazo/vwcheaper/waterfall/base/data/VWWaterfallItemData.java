package com.brivazo.vwcheaper.waterfall.base.data;

import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

import java.util.List;

import proguard.annotation.KeepClassMembers;

/**
 * Members are kept as declared. Only the first tagImageList entry is shown, and stateDesc becomes
 * the bordered title prefix.
 */
@KeepClassMembers
public class VWWaterfallItemData extends GoodsWaterfallData {
    public String link;
    public int state;
    public String stateDesc;
    public List<String> tagImageList;
    /** The member price, which the older collected goods wall shows (GoodsCollectedWallAdapter). */
    public String price_vip;
}
