package com.brivazo.v2.waterfall.goodswaterfall.api;

/**
 * The kinds of waterfall cells. An item's raw type code (GoodsWaterfallData.type, 1 to 7) equals
 * the ordinal of its kind.
 */
public enum DATA_TYPE {
    TYPE_NULL,
    TYPE_BANNER,
    TYPE_NORMAL,
    TYPE_TAOBO,
    TYPE_DAREN,
    TYPE_RECOMMEND,
    TYPE_RECOMMEND_JUMP,
    TYPE_EMPTY_VIEW
}
