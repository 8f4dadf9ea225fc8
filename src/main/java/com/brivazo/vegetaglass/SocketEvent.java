package com.brivazo.vegetaglass;

import java.util.HashMap;

/**
 * A call over the long connection: a network event with the service and method it called.
 */
public class SocketEvent extends NetworkEvent {
    public String service;
    public String method;

    @Override
    public String toString() {
        if (extra == null) {
            extra = new HashMap<String, Object>();
        }
        extra.put("service", service);
        extra.put("method", method);
        return super.toString();
    }
}
