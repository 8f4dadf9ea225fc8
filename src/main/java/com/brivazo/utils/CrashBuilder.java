package com.brivazo.utils;

import com.brivazo.vegetaglass.Event;
import com.brivazo.vegetaglass.UploadCallBack;
import com.brivazo.vegetaglass.VegetaglassEvent;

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
        return VegetaglassEvent.buildCrash(extras);
    }

    /**
     * 构建Crash事件
     *
     * @return Event
     */
    @Override
    public Event crash(Map<String, Object> extras, boolean isProduce) {
        return VegetaglassEvent.buildCrash(extras, isProduce);
    }

    /**
     * 构建捕获异常的Crash事件
     */
    @Override
    public Event catchedCrash(Throwable e) {
        return VegetaglassEvent.buildCatchCrash(e);
    }

    @Override
    public Event webCrash(String postUrl, byte[] data, UploadCallBack cb) {
        return VegetaglassEvent.buildWebCrash(postUrl, data, cb);
    }
}
