package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

/**
 * Whether the user has orders with the other side that are not completed yet (forbidding the
 * other side waits until they are).
 */
public class CheckUncompleteOrderMeta extends MGBaseData {
    private Result result;

    public static class Result {
        public Data data;
    }

    public static class Data {
        public boolean hasUnCompletedOrders;
    }

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }
}
