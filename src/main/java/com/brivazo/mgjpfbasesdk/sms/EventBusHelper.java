/*
 * Static shortcuts to the Otto Bus of the BaseComponentHolder component; the bus is looked up on
 * every call and is never cached here.
 */
package com.brivazo.mgjpfbasesdk.sms;

import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.squareup.otto.Bus;

public class EventBusHelper {

    private static Bus getBus() {
        return BaseComponentHolder.getComponent().getBus();
    }

    public static void register(Object object) {
        getBus().register(object);
    }

    public static void unregister(Object object) {
        getBus().unregister(object);
    }

    public static void post(Object event) {
        getBus().post(event);
    }
}
