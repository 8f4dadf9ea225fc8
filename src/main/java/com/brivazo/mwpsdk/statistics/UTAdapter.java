package com.brivazo.mwpsdk.statistics;

import com.brivazo.mwpsdk.util.StatisticsUtil;

import java.util.Map;

/** Sends the SDK's own events (sign failures) to the app's event pipe. */
public class UTAdapter {
    public static void commitEvent(String eventId, Map<String, Object> properties) {
        StatisticsUtil.instance().event(eventId, properties);
    }
}
