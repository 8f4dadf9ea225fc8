/*
 * Declares five overloads of eventExtended that each build a BaseEvent from a URL, a status code,
 * timing values such as reqTime and rspTime, codes such as reqUpCode, nType and sysCode, a request
 * path and an extra map. They differ in which extras they carry: enter and exit times,
 * reqDownCode, a refKey, or a code with mBizCodeStr and mLogId.
 */
package com.brivazo.utils;

import com.brivazo.vegetaglass.BaseEvent;

import java.util.Map;

public interface ExtendedEventReporter {
    BaseEvent eventExtended(String url, int statusCode, long enterTime, long exitTime, long reqTime,
            long rspTime, int reqDownCode, int reqUpCode, int nType, String mRequestPath, int sysCode,
            Map<String, Object> map);

    BaseEvent eventExtended(String url, int statusCode, long reqTime, long rspTime, int reqDownCode, int reqUpCode,
            int nType, String mRequestPath, int sysCode, Map<String, Object> map);

    BaseEvent eventExtended(String url, int statusCode, long reqTime, long rspTime, int reqUpCode,
            int nType, String mRequestPath, String refKey, int sysCode, Map<String, Object> map);

    /**
     * These two overloads differ only in whether code is an int or a String.
     */
    BaseEvent eventExtended(String url, int statusCode, long reqTime, long rspTime, int reqUpCode,
            int nType, int code, String mRequestPath, int sysCode, String mBizCodeStr, String mLogId,
            Map<String, Object> map);

    BaseEvent eventExtended(String url, int statusCode, long reqTime, long rspTime, int reqUpCode,
            int nType, String code, String mRequestPath, int sysCode, String mBizCodeStr, String mLogId,
            Map<String, Object> params);
}
