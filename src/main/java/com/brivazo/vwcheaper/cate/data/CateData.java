/*
 * One category entry; CateItemFlattener stamps pageIndex and index when building rows.
 */
package com.brivazo.vwcheaper.cate.data;

public class CateData {
    public String img;
    public String link;
    public String title;
    public String desc;
    public int pageIndex;
    public int index;

    public int needLogin = -1;

}
