/*
 * Models the brand index response: result carries a banner list and a goods wall, and the wall's
 * mbook cursor and isEnd flag drive paging in the presenter.
 */
package com.brivazo.vwcheaper.brandsale.data;

import com.bellano.model.MGBaseData;

import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class VWBrandSaleData extends MGBaseData {

    public VWBrandSaleData.Result result;

    public static class Result {
        public int type;
        public List<VWBrandIndexListItemData> list;
        public VWBrandWallData wall;
    }

    public static class VWBrandWallData {
        public String mbook;
        public boolean isEnd;
        public List<VWBrandGoodListItemData> list;
    }
}
