/*
 * Response model for the collected-goods list; getResult never returns null and creates an empty
 * VWWaterfallData the first time it finds none.
 */
package com.brivazo.vwcheaper.goodcollected.data;

import com.bellano.model.MGBaseData;
import com.brivazo.vwcheaper.waterfall.base.data.VWWaterfallData;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class GoodsCollectedData extends MGBaseData {
    public VWWaterfallData result;

    public VWWaterfallData getResult() {
        if (null == result) {
            result = new VWWaterfallData();
        }
        return result;
    }
}
