package com.brivazo.im.nova.event;

/**
 * Base for the IM events: the action enum given to the constructor, read through getEventType
 * or, in the subclasses that narrow it to their own enum, getEvent.
 */
public abstract class BaseEvent {
    private Enum type;

    public Enum getEventType() {
        return type;
    }

    public Enum getEvent() {
        return type;
    }

    protected BaseEvent(Enum eventType) {
        this.type = eventType;
    }
}
