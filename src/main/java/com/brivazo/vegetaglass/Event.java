/*
 * Base type for collected events, plus static factories that each build an Event or subclass, fill
 * its fields and stamp elapsedTime in whole seconds. Page, ajax and custom events take their time
 * from TimeOffset; crash, network, socket, invalid and web-crash events use the system clock. init
 * stamps a running sequence number "snum" from TrackerManager into extra. toString renders a
 * tab-separated, newline-terminated line with normalized URLs and extra as JSON, and getCategory
 * returns that same line. isValid returns the inherited finished flag, and among the factories
 * only createCatchCrash calls markFinished.
 */
package com.brivazo.vegetaglass;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixronex.utils.CommonUtils;
import com.ixronex.utils.MGInfo;
import com.ixronex.utils.TimeOffset;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brivazo.logupload.PageStatsService;
import com.brivazo.utils.CollectionConfig;
import com.brivazo.utils.CrashLogConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 采集事件, 提供各类事件的创建方法
 */
public class Event extends BaseEvent {

    /**
     * 打开页面
     */
    public static Event createPage(String referUrl, String url, Map<String, Object> param) {
        PageEvent event = new PageEvent();
        event.eventType = EventType.Page;
        event.mReferUrl = referUrl;
        event.mUrl = url;
        event.extra = param;
        // Milliseconds are divided by 1000 with truncation, so 5999 ms becomes 5.
        event.elapsedTime = TimeOffset.getCurrentTime() / 1000L;
        event.network = getNetworkType();
        return event;
    }

    /**
     * 普通的 Ajax, 需要被缓存
     */
    public static Event createAjax(String url, boolean status, Map<String, Object> param) {
        AjaxEvent event = new AjaxEvent();
        event.mUrl = url;
        event.status = status;
        event.extra = param;
        // The only differences in createAjaxUncached are cached set to false and status left at
        // its default.
        event.cached = true;
        event.elapsedTime = TimeOffset.getCurrentTime() / 1000L;
        event.network = getNetworkType();
        return event;
    }

    /**
     * 不需要缓存的 Ajax
     *
     * @param param 参数
     */
    public static Event createAjaxUncached(String url, Map<String, Object> param) {
        AjaxEvent event = new AjaxEvent();
        event.mUrl = url;
        event.cached = false;
        event.elapsedTime = TimeOffset.getCurrentTime() / 1000L;
        event.network = getNetworkType();
        event.extra = param;
        return event;
    }

    /**
     * 自定义事件
     */
    public static Event createCustom(String referUrl, String url, Map<String, Object> param) {
        Event event = new Event();
        event.eventType = EventType.Custom;
        event.mReferUrl = referUrl;
        event.mUrl = url;
        event.extra = param;
        event.elapsedTime = TimeOffset.getCurrentTime() / 1000L;
        event.network = getNetworkType();
        return event;
    }

    @Deprecated
    public static Event createLegacyCrash(Map<String, Object> param) {
        // Legacy crashes are recorded as uncaught (isCatch false).
        return createCrash(param, false);
    }

    /**
     * 崩溃信息
     * @param isCatch 是否为catch住的异常
     */
    public static Event createCrash(Map<String, Object> param, boolean isCatch) {
        CrashEvent event = new CrashEvent();
        event.isCatch = isCatch;
        event.eventType = EventType.Crash;
        event.extra = param;
        // network is not set here; CrashEvent's own toString does not print it.
        event.elapsedTime = System.currentTimeMillis() / 1000L;
        return event;
    }

    /**
     * 采集catch住的异常
     */
    public static Event createCatchCrash(Throwable e) {
        Map<String, Object> param = new HashMap<>();
        // The value under "catch" is the string "true", not a boolean, and currentURL comes from
        // PageStatsService's "current_url" entry.
        param.put("stack_track", stackTraceToString(e));
        param.put("currentURL", PageStatsService.getInstance().get("current_url"));
        param.put("catch", "true");
        Event event = createCrash(param, true);
        // This is the only factory here that calls markFinished before returning.
        event.markFinished();
        return event;
    }

    @Deprecated
    public static Event createLegacyNetwork(String eventId, int sysCode, long start, long end,
                                            long unusedStart, long unusedEnd, int sendBytes, int receiveBytes, int netType, String bussCode, int code, Map<String, Object> param) {
        // unusedStart and unusedEnd are not passed on.
        return createLegacyNetworkCount(eventId, sysCode, start, end, sendBytes, receiveBytes, netType, bussCode, code, param);
    }

    @Deprecated
    public static Event createLegacyNetworkCount(String eventId, int sysCode, long start, long end,
                                                 int sendBytes, int receiveBytes, int netType, String bussCode, int code, Map<String, Object> param) {
        return createNetwork(eventId, sysCode, start, end, sendBytes, receiveBytes, String.valueOf(netType), bussCode, code, param);
    }

    /**
     * 网络
     */
    public static Event createNetwork(String path, int sysCode, long start, long end,
                                      int sendBytes, int receiveBytes, String bussCode, String error, int code, Map<String, Object> param) {
        NetworkEvent event = new NetworkEvent();
        event.eventType = EventType.NetWork;
        event.mRequestPath = path;
        event.mSysCode = sysCode;
        // Duration in the caller's units, e.g. start 1000 and end 1250 give 250; it is negative if
        // end precedes start.
        event.netTime = end - start;
        event.mRequestSize = sendBytes;
        event.mResponseSize = receiveBytes;
        event.mBizCodeStr = bussCode;
        event.error = error;
        // network holds the caller's code argument, not a measured network class.
        event.network = code;
        // A null param is replaced with an empty map, so later puts into extra do not throw.
        event.extra = param == null ? new HashMap<String, Object>() : param;

        event.version = CollectionConfig.getInstance().getVersionName();
        // sendTime comes from TimeOffset while elapsedTime uses the system clock, both in seconds.
        event.sendTime = TimeOffset.getCurrentTime() / 1000L;
        event.elapsedTime = System.currentTimeMillis() / 1000L;
        return event;
    }

    /**
     * 错误事件统计
     */
    public static Event createInvalid(String path, String reason) {
        InvalidEvent event = new InvalidEvent();
        event.eventType = EventType.Invalid;
        event.mReferUrl = path;
        event.reason = reason;
        event.elapsedTime = System.currentTimeMillis() / 1000L;
        return event;
    }

    public static Event createWebCrash(String url, byte[] byteArray, InfoCallback infoCallback) {
        WebCrashEvent webCrashEvent = new WebCrashEvent();
        webCrashEvent.eventType = EventType.WebCrash;
        webCrashEvent.bytes = byteArray;
        webCrashEvent.context = infoCallback;
        webCrashEvent.webCrashId = url;
        webCrashEvent.elapsedTime = System.currentTimeMillis() / 1000L;
        return webCrashEvent;
    }

    public static Event createLegacySocket(String eventId, int sysCode, long start, long end,
                                           int sendBytes, int receiveBytes, int netType, String bussCode, int code, String service,
                                           String method, Map<String, Object> param) {
        return createSocket(eventId, sysCode, start, end, sendBytes, receiveBytes, String.valueOf(netType), bussCode, code, service, method, param);
    }


    /**
     * socket
     */
    public static Event createSocket(String path, int sysCode, long start, long end,
                                     int sendBytes, int receiveBytes, String bussCode, String error, int code, String service, String method, Map<String, Object> param) {
        SocketEvent event = new SocketEvent();
        event.eventType = EventType.SocketNet;
        event.mRequestPath = path;
        event.mSysCode = sysCode;
        event.netTime = end - start;
        event.mRequestSize = sendBytes;
        event.mResponseSize = receiveBytes;
        event.mBizCodeStr = bussCode;
        event.error = error;
        event.network = code;
        event.service = service;
        event.method = method;
        event.extra = param == null ? new HashMap<String, Object>() : param;

        event.elapsedTime = System.currentTimeMillis() / 1000L;
        event.sendTime = TimeOffset.getCurrentTime() / 1000L;
        event.version = CollectionConfig.getInstance().getVersionName();
        return event;
    }

    /**
     * Any Throwable from MGInfo is printed and the result falls back to 0.
     */
    static int getNetworkType ( ) {
        int type = 0;
        try {
            type = MGInfo.getCurrentNetworkClass();
        } catch (Throwable e ) {
            e.printStackTrace();
        }
        return type;
    }

    @Override
    public void init(Context cxt) {
        if (extra == null)
            extra = new HashMap<String, Object>();
        // The event receives the current counter and the stored counter is then advanced, e.g.
        // stored 7 means this event gets snum 7 and the counter becomes 8.
        Long newSNum = TrackerManager.getInstance(cxt).getSnum();
        extra.put("snum", newSNum);
        TrackerManager.getInstance(cxt).setSnum(newSNum + 1);
    }

    @Override
    public String toString() {
        if (extra == null) {
            extra = new HashMap<>();
        }

        // network is written into extra on every call, so the JSON always carries it and extra is
        // changed by formatting.
        extra.put("network", network);

        StringBuilder eventLog = new StringBuilder();
        // Field order matters to readers of this line; a missing "eventid" appends the text
        // "null", because StringBuilder prints null references that way.
        eventLog.append(elapsedTime).append("\t")//elapsedTime
                .append(eventTime).append("\t")//timeStamp
                .append(eventType.type).append("\t")//type
                .append(CrashLogConfig.getInstance().getUploadUrl()).append("\t") //url
                .append(MGInfo.getVersionName()).append("\t")//version
                .append(extra.get("eventid")).append("\t") //eventid
                .append(getEventName()).append("\t")
                .append(getUserId()).append("\t") //userId
                .append(normalizeUrl(getUrl())).append("\t") //mUrl
                .append(normalizeUrl(getReferUrl())).append("\t") //mReferUrl
                .append(extra == null ? "" : toJson(extra)) // extra
                .append("\n");
        return eventLog.toString();
    }

    protected static Gson gson;

    /**
     * The Gson is created once, lazily, and shared by all events; HTML escaping is off so
     * characters such as = and & in URLs stay literal. On any Throwable, an "error:map2Json -> "
     * message is returned instead of JSON.
     */
    protected String toJson(Map<String, Object> map) {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.disableHtmlEscaping();
            gson = builder.create();
        }
        String ret = null;
        try {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            ret = gson.toJson(map, type);
        } catch (Throwable e) {
            e.printStackTrace();
            ret = "error:map2Json -> " + e.toString();
        }
        return ret;
    }

    /**
     * URL中多个Param按key排序, 值做URL encode
     */
    protected String normalizeUrl(String oldUrl) {
        if (TextUtils.isEmpty(oldUrl)) {
            return "";
        }
        Uri uri = Uri.parse(oldUrl);
        Map<String, String> maps = CommonUtils.parseUrlParamsSafe(oldUrl);
        if (maps == null || maps.size() == 0) {
            return oldUrl;
        }
        // 加入所有参数进行排序
        ArrayList<String> params = new ArrayList<String>();
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            params.add(entry.getKey());
        }
        Collections.sort(params);
        // 所有的参数重新拼接
        StringBuilder buffer = new StringBuilder(128);
        for (String param : params) {
            if (!TextUtils.isEmpty(maps.get(param))) {
                try {
                    String k = URLEncoder.encode(maps.get(param), "UTF-8");
                    buffer.append(param).append('=').append(k).append('&');
                } catch (Exception e) {
                }
            }
        }
        // Removes the trailing '&'; if every value was empty, the buffer is empty and the URL ends
        // in "?".
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        String baseUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath() + "?" + buffer.toString();
        // The fragment is re-added only when the raw string contains '#'.
        if (oldUrl.contains("#")) {
            baseUrl += "#" + uri.getFragment();
        }
        return baseUrl;
    }

    /**
     * Captures the same text printStackTrace would print, including any causes.
     */
    static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    @Override
    public String getCategory() {
        // Returns the full record line, so calling it also adds "network" to extra.
        return toString();
    }

    @Override
    public boolean isValid() {
        return finished;
    }
}
