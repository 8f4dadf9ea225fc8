/*
 * Holds one list of waterfall items plus the isEnd flag and mbook string.
 */
package com.brivazo.vwcheaper.waterfall.base.data;

import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class VWWaterfallData {
    public boolean isEnd;
    public List<VWWaterfallItemData> list;
    public String mbook;
}
