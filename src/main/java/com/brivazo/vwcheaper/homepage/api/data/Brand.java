/*
 * Groups a title and a description with a list of brand entries.
 */
package com.brivazo.vwcheaper.homepage.api.data;

import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class Brand {
    public String title;

    public String desc;

    public List<HomeBrandListItemData> list;
}
