/*
 * Base row of the flattened category list, whose type field selects one of three constants.
 */
package com.brivazo.vwcheaper.cate.data;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class CateBaseItem {
    static public final int DEVIDER_TYPE = 0;
    static public final int TITLE_TYPE = 1;
    static public final int LISTDATA_TYPE = 2;
    public int type;
}
