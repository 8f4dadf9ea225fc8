package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;

/**
 * A page of the goods or pictures the user released or liked, for sending in a chat: the items,
 * the book mark of the next page and whether this page is the last.
 */
public class MyReleaseLikeMeta extends MGBaseData {
    private Result result;

    public static class Result {
        public ArrayList<GoodsItem> list = new ArrayList<GoodsItem>();
        public String mbook;
        public boolean isEnd;
    }

    public static class GoodsItem {
        public String objectId;
        public int objectType;
        public String image;
        public String desc;
        public String price;
        public int favNum;
    }

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }
}
