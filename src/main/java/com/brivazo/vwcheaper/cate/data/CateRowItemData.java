/*
 * One grid row of up to four CateData entries, tagged LISTDATA_TYPE; the list is stored, not
 * copied.
 */
package com.brivazo.vwcheaper.cate.data;

import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class CateRowItemData extends CateBaseItem {
    public List<CateData> items;
    public CateRowItemData(List<CateData> _items) {
        items = _items;
        type = LISTDATA_TYPE;
    }
}
