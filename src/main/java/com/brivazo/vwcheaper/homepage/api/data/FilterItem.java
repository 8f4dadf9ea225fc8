/*
 * One category filter option: its id, its title and a selection flag.
 */
package com.brivazo.vwcheaper.homepage.api.data;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class FilterItem {
    public String cateId;
    public String title;
    public boolean selected;
}
