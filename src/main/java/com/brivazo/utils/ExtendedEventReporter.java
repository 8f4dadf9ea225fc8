package com.brivazo.utils;

import com.brivazo.vegetaglass.BaseEvent;

import java.util.Map;

/**
 * All arguments are positional and many share int or long types, so swapping two of them still
 * compiles. Callers must keep the declared order.
 */
public interface ExtendedEventReporter {
    BaseEvent eventExtended(String name, int resTime, long apiTime, long useTime, int chargeCost,
            int isHitCache, String srcUrl, String failUrl, int oom, String host, String cookieStr,
            Map<String, Object> map);

    BaseEvent eventNetwork(String url, int resTime, long apiTime, long useTime, int chargeCost,
            int traffic, int isHit, String host, int hitCache, String srcUrl, String failUrl,
            Map<String, Object> map);

    /**
     * useParsingTime is declared as a String here, not a number.
     */
    BaseEvent eventParse(String logtype, int subtype, long type1, long type2, int type3,
            int type4, int mallNum, String useParsingTime, int fileSize,
            Map<String, Object> map);

    BaseEvent eventUpload(String sendUrl, int sendSize, long networkDelay, long serviceRate,
            int fileSize, int hsLen, String cookiesLen, String confetionarySize, int dataSize,
            Map<String, Object> map);

    BaseEvent eventInstall(String referLinks, int isDirect, long isInstalled, long clickTime,
            long firstTime, long timeInterval, int timeDeviation, int isAppScheme, int installChannel,
            String dlUrl, int channelType, Map<String, Object> map);
}
