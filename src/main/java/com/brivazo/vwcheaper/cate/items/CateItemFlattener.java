/*
 * Turns the nested category index into one flat list of rows for a list view: a title row per
 * category, followed by rows of at most four entries; null or empty input gives an empty list.
 */
package com.brivazo.vwcheaper.cate.items;

import com.brivazo.vwcheaper.cate.data.CateBaseItem;
import com.brivazo.vwcheaper.cate.data.CateData;
import com.brivazo.vwcheaper.cate.data.CateIndexData;
import com.brivazo.vwcheaper.cate.data.CateRowItemData;
import com.brivazo.vwcheaper.cate.data.CateTitleItemData;

import java.util.ArrayList;
import java.util.List;

public class CateItemFlattener {

    static final int MAX_PER_ROW = 4;

    public static List<CateBaseItem> buildItems(List<CateIndexData.CateItem> cateItems) {
        List<CateBaseItem> baseItems = new ArrayList<>();
        if (cateItems != null && cateItems.size() > 0) {
            for (int i = 0, size = cateItems.size(); i < size; i++) {
                CateIndexData.CateItem item = cateItems.get(i);
                baseItems.add(new CateTitleItemData(item.catTitle));
                List<CateData> subCateItemData = item.getList();
                List<CateData> rowListdata = null;
                for (int j=0, subSize = subCateItemData.size(); j<subSize; j++) {
                    // A new row opens at every multiple of four, so j == 0 always creates one
                    // before the first add; nine entries give rows of 4, 4 and 1 opened at j = 0,
                    // 4 and 8.
                    if (j % MAX_PER_ROW == 0) {
                        rowListdata = new ArrayList<>(MAX_PER_ROW);
                        // The row is added while still empty and filled through the shared list
                        // reference on the following iterations.
                        baseItems.add(new CateRowItemData(rowListdata));
                    }
                    final CateData cateData = subCateItemData.get(j);
                    // Stamps each entry in place with its position inside the category and the
                    // category's position in the input list.
                    cateData.index = j;
                    cateData.pageIndex = i;
                    rowListdata.add(subCateItemData.get(j));
                }
            }
        }
        return baseItems;
    }
}
