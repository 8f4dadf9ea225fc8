/*
 * Same shape as the shop model but lists SearchUserData, with mbook and isEnd beside the list.
 * getResult and getList create and keep an empty instance on their first null read, so callers
 * never see null.
 */
package com.brivazo.search.index.data;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;
import java.util.List;

public class MGSearchUserData extends MGBaseData {

    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }

        return result;
    }

    public static class Result {
        private List<SearchUserData> list;
        public String mbook;
        public boolean isEnd;

        public List<SearchUserData> getList() {
            if (list == null) {
                list = new ArrayList<SearchUserData>();
            }

            return list;
        }
    }
}
