package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

/**
 * The evaluation that a shop's customer service asks the buyer for: its id, which the chat sends
 * to the shop as an evaluation card.
 */
public class RequestEvaluationMeta extends MGBaseData {
    private Result result;

    public static class Result {
        public String id;
    }

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }
}
