/*
 * Wraps a page of user entries, with isEnd and mbook kept beside the list. Both getResult and
 * getList create and keep an empty object on first call, so reading the list through the result
 * does not return null.
 */
package com.brivazo.search.data;

import com.bellano.model.MGBaseData;
import com.brivazo.user.data.MGUserData;

import java.util.ArrayList;
import java.util.List;

/**
 * 时尚达人列表:行业宝典
 */
public class FollowTalentListData extends MGBaseData {

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    private Result result;

    public static class Result {

        private List<MGUserData> list;
        public String            mbook;
        public boolean           isEnd;

        public List<MGUserData> getList() {
            if (list == null) {
                list = new ArrayList<MGUserData>();
            }
            return list;
        }
    }
}
