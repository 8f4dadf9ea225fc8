/*
 * Brand list entry that differs from its parent only by returning a fixed log id.
 */
package com.brivazo.vwcheaper.homepage.api.data;

import com.brivazo.vwcheaper.brandsale.data.VWBrandIndexListItemData;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class HomeBrandListItemData extends VWBrandIndexListItemData {

    @Override
    public String getLogId() {
        return "000000017";
    }
}
