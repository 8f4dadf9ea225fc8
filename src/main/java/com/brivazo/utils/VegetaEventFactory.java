/*
 * Implements ExtendedEventReporter by forwarding each eventExtended overload, arguments in order,
 * to a factory method on Event. The overloads differ only in their parameter lists: two route to
 * the legacy network builders, one to Event.createNetwork and two to Event.createSocket.
 */
package com.brivazo.utils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vegetaglass.BaseEvent;
import com.brivazo.vegetaglass.Event;

import java.util.Map;

public class VegetaEventFactory implements ExtendedEventReporter {

    public VegetaEventFactory() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Legacy overload with enter and exit times; forwarded to Event.createLegacyNetwork.
     */
    @Override
    public BaseEvent eventExtended(String url, int statusCode, long enterTime, long exitTime, long reqTime,
            long rspTime, int reqDownCode, int reqUpCode, int nType, String mRequestPath, int sysCode,
            Map<String, Object> map) {

        return Event.createLegacyNetwork(url, statusCode, enterTime, exitTime, reqTime, rspTime, reqDownCode,
                reqUpCode, nType, mRequestPath, sysCode, map);
    }

    /**
     * Legacy form without enter and exit times; forwarded to Event.createLegacyNetworkCount.
     */
    @Override
    public BaseEvent eventExtended(String url, int statusCode, long reqTime, long rspTime, int reqDownCode, int reqUpCode,
            int nType, String mRequestPath, int sysCode, Map<String, Object> map) {

        return Event.createLegacyNetworkCount(url, statusCode, reqTime, rspTime, reqDownCode, reqUpCode, nType, mRequestPath, sysCode, map);
    }

    /**
     * The only overload that carries a refKey; forwarded to Event.createNetwork.
     */
    @Override
    public BaseEvent eventExtended(String url, int statusCode, long reqTime, long rspTime, int reqUpCode,
            int nType, String mRequestPath, String refKey, int sysCode, Map<String, Object> map) {

        return Event.createNetwork(url, statusCode, reqTime, rspTime, reqUpCode, nType, mRequestPath, refKey, sysCode, map);

    }
    /**
     * The int code is turned into a string before the shared socket builder, so code 404 arrives
     * as "404", the same as the String overload below.
     */
    @Override
    public BaseEvent eventExtended(String url, int statusCode, long reqTime, long rspTime, int reqUpCode,
            int nType, int code, String mRequestPath, int sysCode, String mBizCodeStr, String mLogId,
            Map<String, Object> map) {
        return Event.createSocket(url, statusCode, reqTime, rspTime, reqUpCode, nType, String.valueOf(code), mRequestPath, sysCode, mBizCodeStr, mLogId, map);
    }
    /**
     * Passes the string code through unchanged; Java picks this overload over the int one by the
     * static type of the code argument.
     */
    @Override
    public BaseEvent eventExtended(String url, int statusCode, long reqTime, long rspTime, int reqUpCode,
            int nType, String code, String mRequestPath, int sysCode, String mBizCodeStr, String mLogId,
            Map<String, Object> params){
       return Event.createSocket(url, statusCode, reqTime, rspTime, reqUpCode, nType, code, mRequestPath, sysCode, mBizCodeStr, mLogId, params);
    }

}
