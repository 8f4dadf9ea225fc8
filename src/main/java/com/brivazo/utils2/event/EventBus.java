package com.brivazo.utils2.event;

import com.brivazo.imutils.otto.IMMGEvent;

/**
 * The chat module's event bus under the name the SDK calls: the app's bus through IMMGEvent,
 * which delivers posts from other threads on the main thread.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void register(Object object) {
        IMMGEvent.getInstance().register(object);
    }

    public void unregister(Object object) {
        IMMGEvent.getInstance().unregister(object);
    }

    public void post(Object event) {
        IMMGEvent.getInstance().post(event);
    }
}
