package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

/**
 * A goods item as the chat shows it in a goods card: id, title, picture, price and whether the
 * user has liked it.
 */
public class GoodsMeta extends MGBaseData {
    private Result result;

    public static class Result {
        public String id;
        public String title;
        public String picUrl;
        public double price;
        public boolean isLike;
    }

    public Result getResult() {
        return result;
    }
}
