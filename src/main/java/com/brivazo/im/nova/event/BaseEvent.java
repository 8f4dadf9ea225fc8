package com.brivazo.im.nova.event;

/**
 * Base for the IM events. Each subclass reports its own action enum through getEventType.
 */
public abstract class BaseEvent {
    private Enum type;

    public abstract Enum getEventType();

    protected BaseEvent(Enum eventType) {
        this.type = eventType;
    }
}
