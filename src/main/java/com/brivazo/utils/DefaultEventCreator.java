/*
 * Builds crash events by handing each request straight to the matching static factory on Event: a
 * legacy map, a map with a flag, a caught throwable, or web JS error text with raw bytes and a
 * callback. It keeps no state of its own.
 */
package com.brivazo.utils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vegetaglass.BaseEvent;
import com.brivazo.vegetaglass.Event;
import com.brivazo.vegetaglass.InfoCallback;

import java.util.Map;

public class DefaultEventCreator implements EventCreator {
    public DefaultEventCreator() {
        // Hotpatch preverify reference, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public BaseEvent createLegacyEvent(Map<String, Object> map) {
        return Event.createLegacyCrash( map );
    }

    @Override
    public BaseEvent createEvent(Map<String, Object> map, boolean useCompression) {
        // The boolean is passed through unchanged; the interface calls it flagFinish, and only
        // Event.createCrash gives it meaning.
        return Event.createCrash( map, useCompression );
    }

    @Override
    public BaseEvent createErrorEvent(Throwable tr) {
        return Event.createCatchCrash( tr );
    }

    @Override
    public BaseEvent createWebCrashEvent(String jsErrorInfo, byte[] data, InfoCallback callback) {
        return Event.createWebCrash( jsErrorInfo , data, callback );
    }
}
