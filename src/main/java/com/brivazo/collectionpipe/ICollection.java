/*
 * Lists the calls a collection service offers: pages, shown items, network requests, crashes,
 * system events and custom events. Build methods return an Event instead, which onEvent accepts.
 * Several overloads differ only in the types of their last parameters, so a plain null there needs
 * a cast to compile.
 */
package com.brivazo.collectionpipe;

import com.brivazo.vegetaglass.Event;
import com.brivazo.vegetaglass.EventChangListener;
import com.brivazo.vegetaglass.UploadCallBack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The calls of the Collection service, as its proxy forwards them.
 */
public interface ICollection {
    void setEventChangListener(EventChangListener listener);

    void record();

    void startDevice();

    void stopDevice();

    void clearFiles();

    void system(String referUrl, String systemEventType);

    void page(String url, String referUrl);

    void page(String url, String referUrl, Map<String, Object> extras);

    /**
     * page(url, referUrl, null) matches both this and the Map overload, so Java rejects it; the
     * null must be cast.
     */
    void page(String url, String referUrl, ArrayList<String> referUrls);

    void page(String url, String referUrl, ArrayList<String> referUrls, Map<String, Object> extras);

    void itemsShow(String url, HashMap<String, String> idMap);

    void itemsShow(String url, HashMap<String, String> idMap, Map<String, String> extra);

    void cparamsShow(String url, HashMap<String, String> cpMap);

    /**
     * The only netWork form that also takes the event's timestamp and an adjust value. The other
     * two differ from each other only in whether bizCode is an int or a String.
     */
    void netWork(String requestPath, int sysCode, long requestStart, long requestStop, long eventTimestamp, long adjust, int requestSize, int responseSize, int bizCode, String errorMsg, int network, Map<String, Object> extra);

    void netWork(String requestPath, int sysCode, long requestStart, long requestStop, int requestSize, int responseSize, int bizCode, String errorMsg, int network, Map<String, Object> extra);

    void netWork(String requestPath, int sysCode, long requestStart, long requestStop, int requestSize, int responseSize, String bizCode, String errorMsg, int network, Map<String, Object> extra);

    /**
     * Takes the same values as netWork with an int bizCode, plus the server ip and the api
     * version.
     */
    void socketNetWork(String requestPath, int sysCode, long requestStart, long requestStop, int requestSize, int responseSize, int bizCode, String errorMsg, int network, String serverip, String apiver, Map<String, Object> extra);

    /**
     * Each build method returns an Event that can be passed to onEvent. Here referUrl comes before
     * url, the reverse of page.
     */
    Event buildPage(String referUrl, String url, Map<String, Object> extra);

    Event buildEvent(String referUrl, String url, Map<String, Object> extra);

    Event buildCrash(Map<String, Object> extra);

    Event buildCrash(Map<String, Object> extra, boolean isValid);

    Event buildCatchCrash(Throwable throwable);

    Event buildNetWork(String requestPath, int sysCode, long requestStart, long requestStop, long eventTimestamp, long adjust, int requestSize, int responseSize, int bizCode, String errorMsg, int network, Map<String, Object> extra);

    Event buildNetWork(String requestPath, int sysCode, long requestStart, long requestStop, int requestSize, int responseSize, int bizCode, String errorMsg, int network, Map<String, Object> extra);

    Event buildNetWork(String requestPath, int sysCode, long requestStart, long requestStop, int requestSize, int responseSize, String bizCode, String errorMsg, int network, Map<String, Object> extra);

    Event buildSocketNetWork(String requestPath, int sysCode, long requestStart, long requestStop, int requestSize, int responseSize, int bizCode, String errorMsg, int network, String serverip, String apiver, Map<String, Object> extra);

    Event buildSystem(String referUrl, String systemEventType);

    /**
     * Takes the same sendUrl, bytes and UploadCallBack as webCrash, but returns an Event.
     */
    Event buildWebCrash(String sendUrl, byte[] data, UploadCallBack callback);

    void onEvent(Event event);

    void crash(Map<String, Object> extra);

    void crash(Map<String, Object> extra, boolean isValid);

    void catchedCrash(Throwable throwable);

    void event(String eventId);

    /**
     * This and event(url, referUrl, extras) both take three arguments that differ only in the last
     * type, so a null third argument needs a cast.
     */
    void event(String eventId, String key, String value);

    void event(String eventId, Map<String, Object> extras, int limitNum);

    void event(String eventId, Map<String, Object> extras);

    void event(String url, String referUrl, Map<String, Object> extras);

    void webCrash(String sendUrl, byte[] data, UploadCallBack callback);
}

