package com.brivazo.utils;

import com.brivazo.vegetaglass.BaseEvent;
import com.brivazo.vegetaglass.EventCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds tracking events. Each method returns the event it created.
 */
public interface EventReporter {

    /**
     * Holds one listener at a time, and a later call replaces the earlier one.
     */
    void setListener(EventCallback listener);

    /**
     * May return null, so callers must check the result.
     */
    @Deprecated
    BaseEvent pageStub(String refUrl, String currentUrl);

    @Deprecated
    BaseEvent pageSimple(String refUrl, String currentUrl);

    @Deprecated
    BaseEvent pageWithParams(String refUrl, String currentUrl, Map<String, Object> iArgs);

    BaseEvent pageWithRefs(String refUrl, String currentUrl, ArrayList<String> refs);

    BaseEvent page(String refUrl, String currentUrl, ArrayList<String> refs, Map<String, Object> iArgs);

    /**
     * @param eventId     eventid 事件id
     * @return lotu event
     */
    BaseEvent eventId(String eventId);

    /**
     * Key and value form one optional parameter pair sent alongside the event id.
     */
    BaseEvent event(String eventId, String singleKey, String singleValue);


    /**
     * @param eventId          eventid 事件id
     * @return lotu event
     */
    BaseEvent eventAndSend(String eventId, Map<String, Object> mapParams, boolean sendImmediately);


    /**
     * @param eventId       eventid 事件id
     * @param limitedNumber 所限制的发送次数
     * @return lotu event
     */
    BaseEvent eventLimited(String eventId, Map<String, Object> mapParams, int limitedNumber);

    /**
     * @param eventId  eventid 事件id
     * @return lotu event
     */
    BaseEvent eventDefault(String eventId, Map<String, Object> mapParams);

    /**
     * @param refUrl  current_url
     * @param currentUrl referUrl
     * @return lotu event
     */
    BaseEvent sendPage(String refUrl, String currentUrl, Map<String, Object> iArgs);

    /**
     * Named finished here but isLanding in EventReporterImpl. It is passed to Event.createAjax as
     * given.
     */
    BaseEvent eventFlagged(String refUrl, boolean finished, Map<String, Object> iArgsupl);

    /**
     * Like eventFlagged, but without the boolean.
     */
    BaseEvent eventMap(String refUrl, Map<String, Object> iArgsupl);

}
