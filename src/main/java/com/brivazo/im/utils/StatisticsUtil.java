package com.brivazo.im.utils;

import com.brivazo.im.log.IMLogger;

/**
 * The chat's own trouble reports: logged under the chat's statistics tag.
 */
public class StatisticsUtil {

    public static void eventLog(String event) {
        IMLogger.error("IMStatistics", "%s", event);
    }
}
