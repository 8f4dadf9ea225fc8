package com.brivazo.base.data;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of people (follows, recent contacts, a user search): the people, the book mark of the next
 * page and whether this page is the last.
 */
public class PeopleListData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        public String mbook;
        public boolean isEnd;
        private List<PeopleData> list;

        public List<PeopleData> getList() {
            if (list == null) {
                list = new ArrayList<PeopleData>();
            }
            return list;
        }
    }
}
