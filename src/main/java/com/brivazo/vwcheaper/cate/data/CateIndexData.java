/*
 * Response model for the category index: a result holding a tip and a list of titled categories,
 * each with its own list of CateData entries. Each getter creates its missing object or list on
 * first call and stores it, so callers such as CateItemFlattener can iterate without null checks
 * and later calls return the same instance.
 */
package com.brivazo.vwcheaper.cate.data;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class CateIndexData extends MGBaseData {
    public Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public class Result {
        public List<CateItem> list;
        public String tip;

        public List<CateItem> getList() {
            if (list == null) {
                list = new ArrayList<>();
            }
            return list;
        }
    }
    @KeepClassMembers
    public static class CateItem {
        public String catTitle;
        public List<CateData> items;
        public List<CateData> getList() {
            if (items == null) {
                items = new ArrayList<>();
            }
            return items;
        }
    }


}
