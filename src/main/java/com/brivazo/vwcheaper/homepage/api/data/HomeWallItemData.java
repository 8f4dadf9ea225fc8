/*
 * Waterfall item data that adds a single integer field, reducePrice.
 */
package com.brivazo.vwcheaper.homepage.api.data;

import com.brivazo.vwcheaper.waterfall.base.data.VWWaterfallItemData;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class HomeWallItemData extends VWWaterfallItemData {

    public int reducePrice;

}
