/*
 * Holds one row of two goods entries, left and right, with its position, and can be serialized.
 */
package com.brivazo.v2.waterfall.list;

import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

import java.io.Serializable;

public class WaterfallItemPair implements Serializable{
	public int position = 0;
	public GoodsWaterfallData left = null;
	public GoodsWaterfallData right = null;

	public WaterfallItemPair(){
	}
}
