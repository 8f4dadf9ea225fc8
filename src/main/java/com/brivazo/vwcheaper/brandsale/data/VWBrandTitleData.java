/*
 * Pairs a section title and subtitle for the header row the presenter builds after a full refresh.
 */
package com.brivazo.vwcheaper.brandsale.data;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class VWBrandTitleData {

    public String title;
    public String subTitle;

    public VWBrandTitleData(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }
}
