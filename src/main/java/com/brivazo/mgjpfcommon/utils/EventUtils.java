/*
 * Static wrappers that register, unregister and post on the shared Otto Bus from MGEvent.getBus,
 * which is fetched again on each call.
 */
package com.brivazo.mgjpfcommon.utils;

import com.ixronex.mgevent.MGEvent;
import com.squareup.otto.Bus;

public class EventUtils {

    public EventUtils() {
    }

    private static Bus getBus() {
        return MGEvent.getBus();
    }

    public static void register(Object observer) {
        getBus().register(observer);
    }

    public static void unregister(Object observer) {
        getBus().unregister(observer);
    }

    public static void post(Object event) {
        getBus().post(event);
    }
}
