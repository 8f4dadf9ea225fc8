package com.brivazo.vegetaglass;

/**
 * A request made by a page: whether it succeeded, and whether it is kept in the cache of events
 * until the next upload.
 */
public class AjaxEvent extends Event {
    public boolean status;
    public boolean cached;

    public AjaxEvent() {
        eventType = EventType.Custom;
    }
}
