/*
 * Formats a crash event as one tab-separated line of event name, local time, user id, elapsed
 * time, send time and the extra map as JSON, with no trailing newline.
 */
package com.brivazo.vegetaglass;

public class CrashEvent extends Event {

    boolean isCatch = false;

    @Override
    public String toString() {
        StringBuilder eventLog = new StringBuilder();
        eventLog.append(getEventName()).append("\t") //eventName
                .append(eventTime).append("\t")//现在local系统时间
                .append(getUserId()).append("\t") //userId
                .append(elapsedTime).append("\t") //现在elapsedTime
                .append(sendTime).append("\t") //sendTime
                .append(extra == null ? "" : toJson(extra));
        return eventLog.toString();
    }
}
