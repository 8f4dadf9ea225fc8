/*
 * Abstract event holding the fields every tracked event shares: type, name, time, page and
 * referrer URLs, user, extra map, network and timing values. Subclasses supply validation, setup
 * from a Context and a category, while the setters return the same object so calls can be chained.
 * The type and text getters never hand back null or empty values; they substitute Custom or the
 * literal string "null". The deprecated static factories build nothing themselves and pass their
 * arguments straight to the shared BufferedCollectionPipe instance.
 */
package com.brivazo.vegetaglass;

import android.content.Context;
import android.text.TextUtils;

import com.ixronex.utils.TimeOffset;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件的基类
 */
public abstract class BaseEvent{

    /**
     * Left null until a subclass or caller sets it, in which case getEventType reports Custom.
     */
    protected EventType eventType;

    protected String eventName;
    protected long eventTime;

    protected String mUrl;
    protected String mReferUrl;

    protected String userId;

    /**
     * Created lazily by getExtra; setExtra may put null back, and the next getExtra then replaces
     * it with a fresh empty map.
     */
    protected Map<String, Object> extra;


    protected int network;

    protected long elapsedTime;

    // Time in seconds at which the event time was set
    protected long sendTime;

    /**
     * Only written by markFinished; nothing in this class reads it.
     */
    protected boolean finished;


    public BaseEvent() {
    }

    public abstract boolean isValid();

    public EventType getEventType() {
        return eventType == null ? EventType.Custom : eventType;
    }

    public String getEventName() {
        // An empty or null name becomes the text "null", so lines built from this getter keep a
        // value in that column.
        return TextUtils.isEmpty(eventName) ? "null" : eventName;
    }

    public abstract void init(Context app);

    public abstract String getCategory();

    public String getUserId() {
        return TextUtils.isEmpty(userId) ? "null" : userId;
    }

    public String getReferUrl() {
        return TextUtils.isEmpty(mReferUrl) ? "null" : mReferUrl;
    }

    public String getUrl() {
        return TextUtils.isEmpty(mUrl) ? "null" : mUrl;
    }

    public Map<String, Object> getExtra() {
        // Lazy creation lets callers put keys straight into the returned map, which is the event's
        // own map, so those changes show up in the event.
        if (extra == null) {
            extra = new HashMap<String, Object>();
        }
        return extra;
    }

    public BaseEvent setEventName(String name) {
        this.eventName = name;
        return this;
    }

    public BaseEvent setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public BaseEvent markFinished() {
        finished = true;
        return this;
    }

    public BaseEvent setExtra(Map<String, Object> extra) {
        this.extra = extra;
        return this;
    }

    /**
     * Besides storing the event time, this stamps sendTime with the TimeOffset reading divided by
     * 1000, so a reading of 5123 gives 5; each call takes a new reading.
     */
    public BaseEvent setEventTime(long eventTime) {
        this.eventTime = eventTime;
        sendTime = TimeOffset.getCurrentTime() / 1000;
        return this;
    }

    @Deprecated
    public static BaseEvent createPageEvent(String eventName, String url, Map<String, Object> extra) {
        // Each factory below forwards unchanged to the BufferedCollectionPipe singleton, which
        // decides what event object comes back.
        return BufferedCollectionPipe.getInstance().newEvent(eventName, url, extra);
    }

    @Deprecated
    public static BaseEvent createCustomEvent(String eventName, String value,
            Map<String, Object> extra) {
        return BufferedCollectionPipe.getInstance().buildEvent(eventName, value, extra);
    }


    @Deprecated
    public static BaseEvent createDefaultEvent(Map<String, Object> extra) {
        return  BufferedCollectionPipe.getInstance().buildDataEvent(extra);
    }


    @Deprecated
    public static BaseEvent createEventWithFlag(Map<String, Object> extra, boolean realTime) {
        return BufferedCollectionPipe.getInstance().buildEvent(extra,realTime);
    }

    @Deprecated
    public static BaseEvent createCrashEvent(Throwable t) {
        return BufferedCollectionPipe.getInstance().buildCrashEvent(t);
    }

    @Deprecated
    public static BaseEvent createNetworkEvent(String url, int key, long netTime, long elapsedTime,
            long avelliptime, long bandwithHint, int requestSize, int responseSize, int bizCode,
            String bizCodeStr, int netStatus, Map<String, Object> extra) {
        return BufferedCollectionPipe.getInstance().buildEvent(url, key, netTime, elapsedTime,
                avelliptime, bandwithHint, requestSize, responseSize, bizCode, bizCodeStr, netStatus, extra);
    }

    @Deprecated
    public static BaseEvent createSocketEvent(String url, int key, long elapsedTime,
            long avelliptime, int requestSize, int responseSize, int bizCode, String bizCodeStr,
            int netStatus, Map<String, Object> extra) {
        return BufferedCollectionPipe.getInstance().buildEvent(url, key, elapsedTime, avelliptime,
                requestSize, responseSize, bizCode, bizCodeStr, netStatus, extra);
    }

    @Deprecated
    public static BaseEvent createApiEvent(String sid, int scode, long netTime, long avltime,
            int elapsedTime, int requestSize, String serverName, String mretryStr, int netStatus,
            Map<String, Object> extra) {
        return BufferedCollectionPipe.getInstance().buildEvent(sid, scode, netTime, avltime,
                elapsedTime, requestSize, serverName, mretryStr, netStatus, extra);
    }

    @Deprecated
    public static BaseEvent createFullNetworkEvent(String sid, int scode, long netTime,
            long elapseTime, int requestSize, int responseSize, int bizCode, String bizCodeStr,
            int netStatus, String serverName, String mretryStr, Map<String, Object> extra) {
        return BufferedCollectionPipe.getInstance().buildEvent(sid, scode, netTime, elapseTime,
                requestSize, responseSize, bizCode, bizCodeStr, netStatus, serverName, mretryStr, extra);
    }

    @Deprecated
    public static BaseEvent createEventWithData(String name, byte[] bytes, InfoCallback callback) {
        return BufferedCollectionPipe.getInstance().newCrashEvent(name, bytes, callback);
    }

    @Deprecated
    public static BaseEvent createErrorEvent(String serviceName, String erroMsg) {
        return BufferedCollectionPipe.getInstance().createEvent(serviceName, erroMsg);
    }
}
