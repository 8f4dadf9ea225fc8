package com.brivazo.utils;

import com.brivazo.vegetaglass.Event;
import com.brivazo.vegetaglass.UploadCallBack;
import java.util.Map;

/**
 * Builds the crash events: thrown and caught crashes and crashes of web pages.
 */
public interface ICrashBuilder {
    Event crash(Map<String, Object> extras);

    Event crash(Map<String, Object> extras, boolean isProduce);

    Event catchedCrash(Throwable e);

    Event webCrash(String postUrl, byte[] data, UploadCallBack cb);
}

