/*
 * Acts as the process-wide tracking service. Each reporting call turns its arguments into a
 * BaseEvent using one of four builders: page and custom events, socket timing events, data and
 * crash events, or item show and click events. It then passes the event to onEvent, which forwards
 * it to TrackerManager. The build, new and create methods return the event without sending it. The
 * lifecycle calls record, startDevice, stopDevice and clearFiles go to TrackerManager only when a
 * context is available. The configuration objects are static fields assigned in the private
 * constructor, so they are set by the first getInstance call.
 */
package com.brivazo.utils;

import android.content.Context;

import com.brivazo.commanager.service.MGService;
import com.brivazo.logupload.PageStatsService;
import com.brivazo.vegetaglass.BaseEvent;
import com.brivazo.vegetaglass.EventCallback;
import com.brivazo.vegetaglass.EventType;
import com.brivazo.vegetaglass.InfoCallback;
import com.brivazo.vegetaglass.SizeCounter;
import com.brivazo.vegetaglass.TrackerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracking service: builds events through its builders and hands them to the tracker manager.
 */
public class EventTracker extends MGService implements com.brivazo.collectionpipe.EventTracker {

    /**
     * Volatile so that the double-checked lock in getInstance never lets another thread see a
     * non-null reference to a partly constructed tracker.
     */
    private static volatile EventTracker instance;
    /**
     * Source of the Android context; onEvent and the lifecycle methods check that context for null
     * before reaching TrackerManager.
     */
    private static CollectionConfig appContext;
    /**
     * Read by onEvent to decide whether SocketNet events are kept, and handed to both
     * EventReporterImpl setups in the constructor.
     */
    private static CrashLogConfig networkConfig;
    private EventReporter eventBuilder;
    private ExtendedEventReporter socketEventBuilder;
    private EventCreator errorEventBuilder;
    private ItemEventReporter webEventBuilder;
    /**
     * Created on first use by putParam or getParams and never reset, so its entries last as long
     * as the singleton.
     */
    private Map<String, String> params;
    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each constructing a tracker.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    private EventTracker() {
        // Both configuration singletons are assigned before the builders are set up, because setup
        // receives them.
        appContext = CollectionConfig.getInstance();
        networkConfig = CrashLogConfig.getInstance();
        eventBuilder = new EventReporterImpl();
        ((EventReporterImpl)eventBuilder).setup(appContext, networkConfig);
        socketEventBuilder = new VegetaEventFactory();
        errorEventBuilder = new DefaultEventCreator();
        // The line after this casts to EventReporterImpl, so WebEventBuilderImpl must be a subtype
        // of it or construction fails with ClassCastException.
        webEventBuilder = new WebEventBuilderImpl();
        ((EventReporterImpl)webEventBuilder).setup(appContext, networkConfig);
        // Obtains TrackerManager with the configured context at construction; the result is not
        // kept, and later calls fetch it again through getInstance.
        TrackerManager.getInstance(getContext());
    }

    private Context getContext() {
        return appContext.getContext();
    }

    @Override
    public void setEventChangListener(EventCallback callback) {
        // Only the main event builder receives the callback; the socket, data and item builders
        // are not given it.
        eventBuilder.setListener(callback);
    }

    /**
     * A repeated key overwrites the earlier value, as HashMap.put does.
     */
    public void putParam(String key, String value) {
        if (null == params) {
            params = new HashMap<String, String>();
        }
        params.put(key, value);
    }

    /**
     * Never returns null and hands out the live map, so changes the caller makes are seen by later
     * putParam and getParams calls.
     */
    public Map<String, String> getParams() {
        if (null == params) {
            params = new HashMap<String, String>();
        }
        return params;
    }

    @Override
    public void record() {
        if (getContext() != null)
            TrackerManager.getInstance(getContext()).record();
    }

    @Override
    public void startDevice() {
        if (getContext() != null)
            TrackerManager.getInstance(getContext()).startDevice();
    }

    /**
     * Sends a final page event, then stops the tracker.
     */
    @Override
    public void stopDevice() {
        // Page and referrer are read just before stopping, so the final page event describes the
        // page that is current at that moment.
        String currentPage = PageStatsService.getInstance().get("current_url");
        String referPage = PageStatsService.getInstance().get("referUrl");
        Map<String, Object> extraParams = new HashMap<String, Object>();
        extraParams.put("eventid", "0f003");
        // Size counters are merged after the event id, so a size entry keyed eventid would replace
        // it.
        extraParams.putAll(SizeCounter.getInstance().getSize());
        BaseEvent evt = eventBuilder.sendPage(currentPage, referPage, extraParams);
        // The event is marked finished and sent before TrackerManager.stopDevice runs, so it
        // reaches the tracker while it is still running.
        evt.markFinished();
        onEvent(evt);
        if (getContext() != null)
            TrackerManager.getInstance(getContext()).stopDevice();
    }

    @Override
    public void clearFiles() {
        if (getContext() != null)
            TrackerManager.getInstance(getContext()).clearFiles();
    }
    @Override
    public void onEvent(BaseEvent evt){
        // Events are dropped silently when no context is available; the caller gets no indication.
        if (getContext() == null) {
            return;
        }
        // Socket network events pass only when isSocketNetWork is true; other event types are not
        // affected by this flag.
        if (evt.getEventType() == EventType.SocketNet && !networkConfig.isSocketNetWork()) {
            return;
        }
        TrackerManager.getInstance(appContext.getContext()).onEvent(evt);
    }

    @Override
    public void system(String pageName, String from) {
    }

    @Override
    public void page(String title, String curEventKey) {
        // The four page overloads differ only in the builder call: pageSimple, pageWithParams,
        // pageWithRefs, or page with both the reference keys and the extras.
        BaseEvent evt = eventBuilder.pageSimple(title, curEventKey);
        onEvent(evt);
    }

    @Override
    public void page(String title, String curEventKey, Map<String, Object> pagePreExtras) {
        BaseEvent evt = eventBuilder.pageWithParams(title, curEventKey, pagePreExtras);
        onEvent(evt);
    }

    @Override
    public void page(String title, String curEventKey, ArrayList<String> actPreKeys) {
        BaseEvent evt = eventBuilder.pageWithRefs(title, curEventKey, actPreKeys);
        onEvent(evt);
    }

    @Override
    public void page(String title, String curEventKey, ArrayList<String> actPreKeys, Map<String, Object> pagePreExtras) {
        BaseEvent evt = eventBuilder.page(title, curEventKey, actPreKeys, pagePreExtras);
        onEvent(evt);
    }

    @Override
    public void recordEvent(String evtId, boolean valid, Map<String, Object> eventExtras) {
        BaseEvent evt = eventBuilder.eventFlagged(evtId,valid,eventExtras);
        onEvent(evt);
    }

    @Override
    public void reportError(String evtId, Map<String, Object> eventExtras) {
        BaseEvent evt = eventBuilder.eventMap(evtId, eventExtras);
        onEvent(evt);
    }

    @Override
    public void event(String evtId) {
        BaseEvent evt = eventBuilder.eventId(evtId);
        onEvent(evt);
    }

    @Override
    public void event(String evtPage, String evtId, String eventName) {
        BaseEvent evt = eventBuilder.event(evtPage,evtId,eventName);
        onEvent(evt);
    }

    @Override
    public void event(String evtPage, final Map<String, Object> eventMaps, int lenMax) {
        BaseEvent evt = eventBuilder.eventLimited(evtPage,eventMaps,lenMax);
        onEvent(evt);
    }

    @Override
    public void event(String evtId, final Map<String, Object> extraParas) {
        // Shorthand for recordEvent with valid set to false.
        recordEvent(evtId, extraParas, false);
    }
    @Override
    public void recordEvent(String evtId, final Map<String, Object> extraParas, boolean valid) {
        BaseEvent evt = eventBuilder.eventAndSend(evtId, extraParas, valid);
        onEvent(evt);
    }

    @Override
    public void event(String evtPage, final String evtId, final Map<String, Object> extraParas) {
        // Uses the same sendPage builder as stopDevice, with evtPage and evtId in the positions
        // stopDevice uses for the current and referring page.
        BaseEvent evt = eventBuilder.sendPage(evtPage, evtId, extraParas);
        onEvent(evt);
    }

    @Override
    public void logEvent(String url, int opCode, long bD, long eD, long bT, long eT, int rspId, int code, int cmdId, String cmdVersion, int serviceId, final Map<String, Object> transferParas) {
        // The logEvent overloads and reportSocketEvent all go through the socket builder; this
        // overload alone also passes the bT and eT pair besides bD and eD.
        BaseEvent evt = socketEventBuilder.eventExtended(url,opCode,bD,eD,bT,eT,rspId,code,cmdId,cmdVersion,serviceId,transferParas);
        onEvent(evt);
    }


    @Override
    public void logEvent(String url, int opCode, long bD, long eD, int rspId, int code, int cmdId, String cmdVersion, int serviceId, final Map<String, Object> transferParas) {
        BaseEvent evt = socketEventBuilder.eventExtended(url,opCode,bD,eD,rspId,code,cmdId,cmdVersion,serviceId,transferParas);
        onEvent(evt);
    }

    @Override
    public void logEvent(String url, int opCode, long bD, long eD, int rspId, int code, String cmdVersion, String urlPatternStr, int serviceId, final Map<String, Object> transferParas) {
        BaseEvent evt = socketEventBuilder.eventExtended(url,opCode,bD,eD,rspId,code,cmdVersion,urlPatternStr,serviceId,transferParas);
        onEvent(evt);
    }

    @Override
    public void logEvent(String url, int opCode, long bD, long eD, int rspId, int code, int cmdId, String cmdVersion, int serviceId, String urlPatternStr, String customStr, final Map<String, Object> transferParas) {
        BaseEvent evt = socketEventBuilder.eventExtended(url,opCode,bD,eD,rspId,code,cmdId,cmdVersion,serviceId,urlPatternStr,customStr,transferParas);
        onEvent(evt);
    }

    /**
     * Not part of the implemented interface; its first argument takes the place the logEvent
     * overloads use for a URL.
     */
    public void reportSocketEvent(String evtId, int opCode, long bD, long eD, int rspId, int code, String cmdVersion, String urlPatternStr, int serviceId, String extraStr, String customStr, Map<String,Object> transferParas) {
        BaseEvent evt = socketEventBuilder.eventExtended(evtId, opCode, bD, eD, rspId, code, cmdVersion, urlPatternStr, serviceId, extraStr, customStr, transferParas);
        onEvent(evt);
    }


    @Override
    public BaseEvent newEvent(String curEventKey, String evtId, Map<String, Object> eventExtras) {
        // builder takes its first two arguments in reverse order
        BaseEvent evt = eventBuilder.pageWithParams(evtId, curEventKey, eventExtras);
        return evt;
    }

    @Override
    public BaseEvent buildEvent(String evtPage, final String evtId, final Map<String, Object> extraParas) {
        // builder takes its first two arguments in reverse order
        BaseEvent evt = eventBuilder.sendPage(evtId, evtPage, extraParas);
        return evt;
    }

    /**
     * Returns the event without calling onEvent; reportData builds the same legacy event and sends
     * it.
     */
    @Override
    public BaseEvent buildDataEvent(Map<String, Object> infoMap) {
        BaseEvent evt = errorEventBuilder.createLegacyEvent(infoMap);
        return evt;
    }

    @Override
    public BaseEvent buildEvent(Map<String, Object> infoMap, boolean isFlush) {
        // isFlush is passed straight to the builder; recordEvent(Map, boolean) builds the same
        // kind of event and sends it.
        return errorEventBuilder.createEvent(infoMap, isFlush);
    }


    @Override
    public BaseEvent buildCrashEvent(Throwable throwable) {
        return errorEventBuilder.createErrorEvent(throwable);
    }


    /**
     * Builds the same event as the matching logEvent overload but returns it, so the socket filter
     * in onEvent is not applied here.
     */
    @Override
    public BaseEvent buildEvent(String url, int opCode, long bD, long eD, long bT, long eT, int rspId, int code, int cmdId, String cmdVersion, int serviceId, final Map<String, Object> transferParas) {
        BaseEvent evt = socketEventBuilder.eventExtended(url,opCode,bD,eD,bT,eT,rspId,code,cmdId,cmdVersion,serviceId,transferParas);
        return evt;
    }

    @Override
    public BaseEvent buildEvent(String url, int opCode, long bD, long eD, int rspId, int code, int cmdId, String cmdVersion, int serviceId, final Map<String, Object> transferParas) {
        BaseEvent evt = socketEventBuilder.eventExtended(url,opCode,bD,eD,rspId,code,cmdId,cmdVersion,serviceId,transferParas);
        return evt;
    }

    @Override
    public BaseEvent buildEvent(String url, int opCode, long bD, long eD, int rspId, int code, String cmdVersion, String urlPatternStr, int serviceId, final Map<String, Object> transferParas) {
        BaseEvent evt = socketEventBuilder.eventExtended(url,opCode,bD,eD,rspId,code,cmdVersion,urlPatternStr,serviceId,transferParas);
        return evt;
    }

    @Override
    public BaseEvent buildEvent(String url, int opCode, long bD, long eD, int rspId, int code, int cmdId, String cmdVersion, int serviceId, String urlPatternStr, String customStr, final Map<String, Object> transferParas) {
        BaseEvent evt = socketEventBuilder.eventExtended(url,opCode,bD,eD,rspId,code,cmdId,cmdVersion,serviceId,urlPatternStr,customStr,transferParas);
        return evt;
    }


    @Override
    public BaseEvent createEvent(String customizedKey, String curEventKey) {
        // Builds a page stub event and returns it unsent.
        return eventBuilder.pageStub(customizedKey, curEventKey);
    }

    @Override
    public BaseEvent newCrashEvent(String stackTrace, byte[] versionsInfo, InfoCallback callback) {
        // Returns the web crash event unsent; webCrash builds the same event and sends it.
        return errorEventBuilder.createWebCrashEvent(stackTrace, versionsInfo, callback);
    }

    @Override
    public void reportData(Map<String, Object> infoMap) {
        BaseEvent evt = errorEventBuilder.createLegacyEvent(infoMap);
        onEvent(evt);
    }

    @Override
    public void recordEvent(Map<String, Object> infoMap, boolean isFlush) {
        BaseEvent evt = errorEventBuilder.createEvent(infoMap, isFlush);
        onEvent(evt);
    }

    @Override
    public void reportCrash(Throwable throwable) {
    }

    @Override
    public void webCrash(String stackTrace, byte[] versionsInfo, InfoCallback callback) {
        BaseEvent evt = errorEventBuilder.createWebCrashEvent(stackTrace, versionsInfo, callback);
        onEvent(evt);
    }

    @Override
    public void saveLog(String pos, String refer, HashMap<String, String> itemsInfo) {
        // The item methods map to builder calls as follows: saveLog to itemsShow, recordEvent to
        // itemsShowWithParams, uploadLog to cparamsShow and flushLog to itemsClick, and each one
        // sends its result.
        BaseEvent evt = webEventBuilder.itemsShow(pos, refer, itemsInfo);
        onEvent(evt);
    }

    @Override
    public void recordEvent(String pos, String refer, HashMap<String, String> itemsInfo, Map<String, String> params) {
        BaseEvent evt = webEventBuilder.itemsShowWithParams(pos, refer, itemsInfo, params);
        onEvent(evt);
    }

    @Override
    public void uploadLog(String pos, String refer, HashMap<String, String> itemsInfo) {
        BaseEvent evt = webEventBuilder.cparamsShow(pos, refer, itemsInfo);
        onEvent(evt);
    }

    @Override
    public void flushLog(String pos, String refer, HashMap<String, String> itemsInfo) {
        // Builds a click event from the items, unlike the show events built by saveLog and
        // recordEvent.
        BaseEvent evt = webEventBuilder.itemsClick(pos, refer, itemsInfo);
        onEvent(evt);
    }
}
