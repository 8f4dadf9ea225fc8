package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;

/**
 * A page of the goods released into a group: the items, the book mark of the next page and
 * whether this page is the last.
 */
public class GroupGoodsMeta extends MGBaseData {
    private Result result;

    public static class Result {
        public ArrayList<GroupGoodsItem> list = new ArrayList<GroupGoodsItem>();
        public String mbook;
        public boolean isEnd;
    }

    public static class GroupGoodsItem {
        public String tradeItemId;
        public String title;
        public String image;
        public String price;
        public int isFavCounter;
    }

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }
}
