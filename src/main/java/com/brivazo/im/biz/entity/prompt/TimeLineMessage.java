package com.brivazo.im.biz.entity.prompt;

import java.util.Date;

/**
 * The time shown above a run of messages (displayType 9).
 */
public class TimeLineMessage extends PromptMessageEntity {
    private Date time;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
