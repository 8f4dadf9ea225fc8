/*
 * One list row: a show-type good, or one or two normal goods side by side.
 */
package com.brivazo.v2.waterfall.list;

import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

import java.io.Serializable;

public class WaterfallRowData implements Serializable {
    public int rowType = 0;
    public GoodsWaterfallData column0 = null;
    public GoodsWaterfallData column1 = null;
}
