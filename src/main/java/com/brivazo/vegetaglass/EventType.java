/*
 * Kinds of event, each with a short code that toString output writes; Crash and WebCrash share
 * "c".
 */
package com.brivazo.vegetaglass;

/**
 * 事件的类型
 */
public enum EventType {
    Invalid("invalid"), SocketNet("s"), Custom("e"), Page("p"), Crash("c"), NetWork("n"), WebCrash("c");
    public final String type;

    private EventType(String type) {
        this.type = type;
    }
}
