package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

/**
 * The community reminder at the head of the contacts: the sentence to show, its id, and whether
 * it is still unread.
 */
public class SocialRemindMeta extends MGBaseData {
    private Result result;

    public static class Result {
        public String sentenceId;
        public String sentenceContent;
        public boolean showFlag;
    }

    public Result getResult() {
        return result;
    }
}
