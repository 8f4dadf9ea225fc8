/*
 * One page of wall items; the fragment copies isEnd into noMoreData and mbook into bookId.
 */
package com.brivazo.vwcheaper.homepage.api.data;

import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class HomeWallData {
    public String mbook;
    public boolean isEnd;
    public List<HomeWallItemData> list;
}
