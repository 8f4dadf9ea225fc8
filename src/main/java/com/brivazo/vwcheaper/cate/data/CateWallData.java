/*
 * Response model for one wall page: the result carries the waterfall items, an end flag, an mbook
 * string and an optional filter block. CateWallFragment copies isEnd into its no-more-data flag
 * and mbook into bookId, and passes filter.list to the filter bar only when it is non-empty.
 */
package com.brivazo.vwcheaper.cate.data;

import com.bellano.model.MGBaseData;
import com.brivazo.vwcheaper.waterfall.base.data.VWWaterfallItemData;

import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class CateWallData extends MGBaseData {

    public Result result;

    public class Result {
        public boolean isEnd;
        public List<VWWaterfallItemData> list;
        public String mbook;
        public Filter filter;
    }
    @KeepClassMembers
    public class Filter {
        public String title;
        public List<FilterItem> list;
    }
    @KeepClassMembers
    public class FilterItem {
        public String title;
        public String type;
        public String sort;
        public Style style;
    }
    @KeepClassMembers
    public class Style {
        public List<SubItem> list;
        public class SubItem {
            public String sort;
        }
    }


}
