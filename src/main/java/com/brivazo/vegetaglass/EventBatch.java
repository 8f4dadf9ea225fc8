/*
 * Collects events in a list and renders them as one string by joining each non-null event's own
 * text.
 */
package com.brivazo.vegetaglass;

import java.util.ArrayList;
import java.util.List;

public class EventBatch {

    private List<BaseEvent> events;

    public EventBatch() {
        events = new ArrayList<BaseEvent>(10);
    }

    /**
     * Keeps the given list itself, so changes through either reference are shared; add, count and
     * clear need it to be non-null.
     */
    public EventBatch(List<BaseEvent> events) {
        this.events = events;
    }

    public void addEvent(BaseEvent event) {
        events.add(event);
    }

    public int getEventCount() {
        return events.size();
    }

    public void clear() {
        events.clear();
    }

    @Override
    public String toString() {
        if (events == null || events.size() == 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (BaseEvent event : events) {
            if (event != null) {
                buffer.append(event.toString());
            }
        }
        return buffer.toString();
    }
}
