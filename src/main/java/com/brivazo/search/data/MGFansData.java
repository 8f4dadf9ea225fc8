/*
 * Wraps a page of user entries with isEnd and mbook. Both getResult and getList create and keep
 * empty objects on first call.
 */
package com.brivazo.search.data;

import com.bellano.model.MGBaseData;
import com.brivazo.user.data.MGUserData;

import java.util.ArrayList;
import java.util.List;

public class MGFansData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        private List<MGUserData> list;
        public String mbook;
        public boolean isEnd;

        /**
         * Stores the given reference as is; passing null makes the next getList call create a
         * fresh empty list.
         */
        public void setList(List<MGUserData> list) {
            this.list = list;
        }

        public List<MGUserData> getList() {
            if (list == null) {
                list = new ArrayList<MGUserData>();
            }
            return list;
        }
    }
}
