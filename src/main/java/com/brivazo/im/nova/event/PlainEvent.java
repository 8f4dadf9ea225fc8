/*
 * PlainKind has no constants, so the constructor can only take null, which getKind and
 * getEventType then return.
 */
package com.brivazo.im.nova.event;

public class PlainEvent extends BaseEvent {

    /**
     * 不做详细列举
     * 
     */
    public static enum PlainKind {

    };

    private PlainKind kind;

    @Override
    public Enum getEventType() {
        return getKind();
    }

    public PlainEvent(PlainKind eventType) {
        super(eventType);
        this.kind = eventType;
    }

    public PlainKind getKind() {
        return kind;
    }

}
