/*
 * Callback receiving an event's name together with its extra key-value data.
 */
package com.brivazo.vegetaglass;

import java.util.Map;

public interface EventCallback {
    void onEvent(String eventName, Map<String, Object> extra);
}
