package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

/**
 * A life-style post or a buyer's show shared into a chat: its picture, its text and whether the
 * user likes it.
 */
public class LifeStyleOrBuyerShowMeta extends MGBaseData {
    private Result result;

    public static class Result {
        public String img;
        public String desc;
        public boolean isLike;
    }

    public Result getResult() {
        return result;
    }
}
