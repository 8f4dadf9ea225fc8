/*
 * Builds page and custom events. Each builder copies the caller's arguments into a fresh map, adds
 * shared PTP fields and the app version, rewrites the URLs' scheme, and passes the result to an
 * Event factory. setup must run before any page or event method, because addCommonParams,
 * mapScheme and page read config and settings. Custom events funnel through sendPage, which first
 * shows the args to the optional listener. A per-id counter map is shared by eventLimited and
 * eventAndSend, so the limit counts consecutive sends of one id.
 */
package com.brivazo.utils;

import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.ptp.PtpManager;
import com.brivazo.logupload.PageStatsService;
import com.brivazo.vegetaglass.BaseEvent;
import com.brivazo.vegetaglass.Event;
import com.brivazo.vegetaglass.EventCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class EventReporterImpl implements EventReporter {
    protected CollectionConfig config;
    protected CrashLogConfig settings;

    private EventCallback listener;
    /**
     * Maps an event id to how often eventLimited has let it through since another id last went
     * through eventAndSend.
     */
    private Map<String, Integer> eventCounts;

    public EventReporterImpl() {
        // Hotpatch preverify reference, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        eventCounts = new HashMap<>();
    }

    void setup(CollectionConfig config, CrashLogConfig settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public void setListener(EventCallback listener) {
        this.listener = listener;
    }

    @Override
    public BaseEvent pageStub(String refUrl, String currentUrl) {
        return null;
    }

    @Override
    public BaseEvent pageSimple(String refUrl, String currentUrl) {
        Map<String, Object> iArgs = new HashMap<String, Object>(0);
        return pageWithParams(refUrl, currentUrl, iArgs);
    }

    @Override
    @Deprecated
    public BaseEvent pageWithParams(String refUrl, String currentUrl, Map<String, Object> iArgs) {
        // Empty strings become null so Event.createPage sees one form of a missing URL; mapScheme
        // passes null through unchanged.
        if (TextUtils.isEmpty(refUrl)) {
            refUrl = null;
        }

        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = null;
        }

        Map<String, Object> newargs = new HashMap<String, Object>();
        if (iArgs != null) {
            newargs.putAll(iArgs);
        }
        addCommonParams(newargs);
        // The current URL goes first and the referrer second here.
        return Event.createPage(mapScheme(currentUrl), mapScheme(refUrl), newargs);
    }

    @Override
    public BaseEvent pageWithRefs(String refUrl, String currentUrl, ArrayList<String> refs) {
        return page(refUrl, currentUrl, refs, null);
    }

    @Override
    public BaseEvent page(String refUrl, String currentUrl, ArrayList<String> refs, Map<String, Object> iArgs) {
        if (TextUtils.isEmpty(refUrl)) {
            refUrl = null;
        }

        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = null;
        }
        if (refs == null) {
            refs = new ArrayList<String>();
        }
        int pos = -1;
        // Strips each referrer's query string in place, so the caller's list is changed: "a/b?x=1"
        // becomes "a/b", and an entry without "?" stays as it is.
        for (int i = 0; i < refs.size(); i++) {
            pos = refs.get(i).indexOf("?");
            if (pos >= 0) {
                refs.set(i, refs.get(i).substring(0, pos));
            }
        }
        Map<String, Object> newargs = new HashMap<String, Object>();
        if (iArgs != null) {
            newargs.putAll(iArgs);
        }
        // Added as an Object array, and only when the settings ask for it; it overwrites any
        // "refs" key the caller passed.
        if (settings.isNeedRefs()) {
            newargs.put("refs", refs.toArray());
        }
        addCommonParams(newargs);
        return Event.createPage(mapScheme(currentUrl), mapScheme(refUrl), newargs);
    }

    @Override
    public BaseEvent eventId(String eventId) {
        return event(eventId, "", "");
    }

    @Override
    public BaseEvent event(String eventId, String singleKey, String singleValue) {
        // The local names are the reverse of sendPage's parameter order, so the "current_url"
        // value arrives there as currentUrl and "referUrl" as refUrl.
        String refUrl = PageStatsService.getInstance().get("current_url");
        String currentUrl = PageStatsService.getInstance().get("referUrl");

        Map<String, Object> iArgs = new HashMap<String, Object>();

        // The pair is added only when both key and value are non-empty, so eventId's call with two
        // empty strings adds nothing.
        if (!TextUtils.isEmpty(singleKey) && !TextUtils.isEmpty(singleValue)) {
            iArgs.put(singleKey, singleValue);
        }

        // Put after the pair, so "eventid" wins if singleKey is also "eventid".
        iArgs.put("eventid", eventId);

        return sendPage(refUrl, currentUrl, iArgs);
    }

    @Override
    public BaseEvent eventAndSend(String eventId, Map<String, Object> mapParams, boolean sendImmediately) {
        // Reset the counters of all other events
        Set<Entry<String, Integer>> entry = eventCounts.entrySet();
        // Example: counts {a=2, b=1}; sending a leaves a=2 and sets b=0, so b can pass
        // eventLimited again. Ids not yet in the map are untouched.
        for (Entry<String, Integer> entryTemp : entry) {
            if (!entryTemp.getKey().equals(eventId)) {
                entryTemp.setValue(0);
            }
        }
        String refUrl = PageStatsService.getInstance().get("current_url");
        String currentUrl = PageStatsService.getInstance().get("referUrl");

        Map<String, Object> iArgs = new HashMap<String, Object>();
        if (mapParams != null) {
            iArgs.putAll(mapParams);
        }

        // Overwrites any "eventid" key already in mapParams.
        iArgs.put("eventid", eventId);

        BaseEvent e = sendPage(refUrl, currentUrl, iArgs);
        // Only when sendImmediately is true is the returned event marked finished; otherwise it is
        // returned as built.
        if (sendImmediately) {
            e.markFinished();
            return e;
        } else {
            return e;
        }
    }

    @Override
    public BaseEvent eventLimited(String eventId, Map<String, Object> mapParams, int num) {
        if (eventCounts == null) {
            eventCounts = new HashMap<String, Integer>();
        }

        BaseEvent e = null;
        // With num = 2, counts 0 and 1 pass, so two events are built and the third call
        // returns null. The id's own count survives the reset in eventAndSend.
        int count = eventCounts.get(eventId) == null ? 0 : eventCounts.get(eventId);

        // A num of zero or less never passes, so the method returns null without building an event
        // or bumping the count.
        if (count < num) {
            eventCounts.put(eventId, count + 1);
            e = eventDefault(eventId, mapParams);
        }
        return e;
    }

    @Override
    public BaseEvent eventDefault(String eventId, Map<String, Object> mapParams) {
        // Passes false, so the event is not marked finished; the call still resets the counts of
        // every other id.
        return eventAndSend(eventId, mapParams, false);
    }

    @Override
    public BaseEvent sendPage(String currentUrl, String refUrl, Map<String, Object> iArgs) {
        Map<String, Object> newargs = new HashMap<String, Object>();
        if (iArgs != null) {
            newargs.putAll(iArgs);
        }
        if (listener != null) {
            // The listener sees the args before the common params are added. They are a copy;
            // iArgs is not changed.
            listener.onEvent(currentUrl, newargs);
        }
        addCommonParams(newargs);
        // Event.createCustom takes the referrer first and the current URL second, the reverse of
        // Event.createPage's order in page.
        return Event.createCustom(mapScheme(refUrl), mapScheme(currentUrl), newargs);
    }

    @Override
    public BaseEvent eventFlagged(String refUrl, boolean isLanding, Map<String, Object> iArgs) {
        // Unlike the other builders, this one and eventMap hand refUrl and args straight to Event,
        // with no copy, no common params and no scheme mapping.
        return Event.createAjax(refUrl, isLanding, iArgs);
    }

    @Override
    public BaseEvent eventMap(String refUrl, Map<String, Object> iArgs) {
        return Event.createAjaxUncached(refUrl, iArgs);

    }

    /**
     * Called after the caller's args are copied in, so these four keys overwrite any caller values
     * with the same names. The PTP values are read from the PtpManager singleton at call time.
     */
    void addCommonParams(Map<String, Object> iArgs) {
        iArgs.put("ptp_ref", PtpManager.getInstance().getPtpRef());
        iArgs.put("ptp_url", PtpManager.getInstance().getPtpUrl());
        iArgs.put("ptp_cnt", PtpManager.getInstance().getPtpCnt());
        iArgs.put("ver", config.getVersionName());
    }

    private String mapScheme(String oriUrl) {
        if (!TextUtils.isEmpty(oriUrl)) {
            String os = config.getOriginScheme();
            String ms = config.getMappedScheme();
            if (!TextUtils.isEmpty(os) && !TextUtils.isEmpty(ms)) {
                if (oriUrl.contains(os)) {
                    return oriUrl.replace(os, ms);
                }
            }
        }
        return oriUrl;
    }
}
