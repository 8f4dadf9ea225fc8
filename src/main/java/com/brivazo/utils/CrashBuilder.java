/*
 * Turns crash data into Event objects by passing each argument straight to the matching static
 * Event factory. The builder holds no state, so one instance can serve any number of calls.
 */
package com.brivazo.utils;

import com.brivazo.vegetaglass.Event;
import com.brivazo.vegetaglass.UploadCallBack;

import java.util.Map;

/**
 * Crash事件Build类
 *
 */
public class CrashBuilder implements ICrashBuilder {

    public CrashBuilder() {
    }

    /**
     * 构建Crash事件
     */
    @Override
    public Event crash(Map<String, Object> extras) {
        return Event.createLegacyCrash(extras);
    }

    /**
     * 构建Crash事件
     *
     * @return Event
     */
    @Override
    public Event crash(Map<String, Object> extras, boolean isProduce) {
        return Event.createCrash(extras, isProduce);
    }

    /**
     * 构建捕获异常的Crash事件
     */
    @Override
    public Event catchedCrash(Throwable e) {
        return Event.createCatchCrash(e);
    }

    @Override
    public Event webCrash(String postUrl, byte[] data, UploadCallBack cb) {
        // The URL, byte payload and upload callback reach createWebCrash untouched.
        return Event.createWebCrash(postUrl, data, cb);
    }
}
