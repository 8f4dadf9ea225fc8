/*
 * Declares the factory that turns crash data (an argument map, a caught throwable, or web error
 * text with bytes and a callback) into a BaseEvent.
 */
package com.brivazo.utils;

import com.brivazo.vegetaglass.BaseEvent;
import com.brivazo.vegetaglass.InfoCallback;

import java.util.Map;

public interface EventCreator {

    @Deprecated
    BaseEvent createLegacyEvent(Map<String, Object> args);

    BaseEvent createEvent(Map<String, Object> args, boolean flagFinish);

    BaseEvent createErrorEvent(Throwable throwable);

    BaseEvent createWebCrashEvent(String jsErrorInfo, byte[] data, InfoCallback callback);
}
