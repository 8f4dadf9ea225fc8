/*
 * Static front for the shared Otto bus from MGEvent, so registering and posting all go through one
 * bus instance. Objects must be registered to receive posts, and Otto rejects unregistering an
 * object that is not registered.
 */
package com.brivazo.mgjpfbasesdk.utils;

import com.ixronex.mgevent.MGEvent;
import com.squareup.otto.Bus;

/**
 * 事件发送class
 */
public class PFEvent {
    private static Bus getBus() {
        return MGEvent.getBus();
    }

    /**
     * 消息注册
     *
     * @param object
     */
    public static void register(Object object) {
        getBus().register(object);
    }

    /**
     * 消息注销
     *
     * @param object
     */
    public static void unregister(Object object) {
        getBus().unregister(object);
    }


    /**
     * 发布消息
     *
     * @param event
     */
    public static void post(Object event) {
        MGEvent.getBus().post(event);
    }
}
