package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;

/**
 * The sensitive words changed since the id the chat holds: each to add (status 0) or remove
 * (status 1), with the tips to show to its sender and to its receiver.
 */
public class SensitiveMeta extends MGBaseData {
    private Result result;

    public static class Result {
        public ArrayList<SensitiveWord> sensitiveword;
    }

    public static class SensitiveWord {
        public int id;
        public String key;
        public String sendDesc;
        public String receiveDesc;
        public int type;
        public int status;
    }

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }
}
