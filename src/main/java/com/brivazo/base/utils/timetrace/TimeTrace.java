package com.brivazo.base.utils.timetrace;

import android.content.Context;

import com.brivazo.utils.MGVegetaGlass;

import java.util.HashMap;
import java.util.Map;

/**
 * Times a page's load: start notes when a traced event begins, end reports the event once with
 * the milliseconds since its start (and the detail given at the start).
 */
public class TimeTrace {
    private static final TimeTrace EVENT_TIME_TRACE = new TimeTrace();

    private final Map<String, Long> startTimes = new HashMap<String, Long>();
    private final Map<String, Object> details = new HashMap<String, Object>();

    public static TimeTrace EventTimeTrace() {
        return EVENT_TIME_TRACE;
    }

    public synchronized void start(Context context, String eventId) {
        start(context, eventId, null);
    }

    public synchronized void start(Context context, String eventId, Object detail) {
        startTimes.put(eventId, System.currentTimeMillis());
        details.put(eventId, detail);
    }

    /** Reports the event begun by start; an event that was not started, or already ended, is not reported. */
    public synchronized void end(Context context, String eventId) {
        Long start = startTimes.remove(eventId);
        Object detail = details.remove(eventId);
        if (start == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("time", System.currentTimeMillis() - start);
        if (detail != null) {
            params.put("detail", detail);
        }
        MGVegetaGlass.instance().event(eventId, params);
    }
}
