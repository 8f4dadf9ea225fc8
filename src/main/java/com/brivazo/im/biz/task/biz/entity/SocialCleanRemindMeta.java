package com.brivazo.im.biz.task.biz.entity;

import com.bellano.model.MGBaseData;

/**
 * The answer to clearing the social remind: whether it was cleared.
 */
public class SocialCleanRemindMeta extends MGBaseData {
    public boolean result;

    public boolean getResult() {
        return result;
    }
}
