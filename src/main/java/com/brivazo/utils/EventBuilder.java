/*
 * Assembles analytics Event objects for page views and custom events. It normalises URLs, copies
 * caller extras into a new map, adds the ptp_ref, ptp_url, ptp_cnt and ver fields, and rewrites
 * the URL scheme through EnvConfig before calling an Event factory. applyConfig must run before
 * any build, because mEnvConfig and mConfig are used without null checks. The short event
 * overloads read page and refer URLs from PageStatsService and funnel into the three-argument
 * event.
 */
package com.brivazo.utils;

import android.text.TextUtils;

import com.brivazo.collectionpipe.CollectionConfig;
import com.brivazo.logupload.PageStatsService;
import com.brivazo.vegetaglass.Event;
import com.brivazo.vegetaglass.EventChangListener;
import com.brivazo.woodpecker.Woodpecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * mgevent类
 *
 */
public class EventBuilder implements IEventBuilder {

    protected EnvConfig mEnvConfig;

    protected CollectionConfig mConfig;

    private EventChangListener mListener;

    /**
     * Counts how many times each event id has gone through the limited event overload since
     * another id last passed through event(eventId, extras).
     */
    private Map<String, Integer> mLimitMap;

    public EventBuilder() {
        mLimitMap = new HashMap<String, Integer>();
    }

    void applyConfig(EnvConfig envConfig, CollectionConfig config) {
        mEnvConfig = envConfig;
        mConfig = config;
    }

    @Override
    public void setEventChangeListener(EventChangListener l) {
        mListener = l;
    }

    @Override
    public Event system(String referUrl, String title) {
        return null;
    }

    @Override
    public Event page(String pageUrl, String referUrl) {
        // 不传，传空字符串和null,都是不传，都只传不为空的字段
        return page(pageUrl, referUrl, new HashMap<String, Object>(0));
    }

    @Override
    @Deprecated
    public Event page(String pageUrl, String referUrl, Map<String, Object> extras) {
        // 不传，传空字符串和null,都是不传，都只传不为空的字段
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = null;
        }
        if (TextUtils.isEmpty(referUrl)) {
            referUrl = null;
        }
        Map<String, Object> param = new HashMap<>();
        if (extras != null) {
            // Extras are copied into a new map, so the caller's map is left unchanged. The values
            // that addPtp puts overwrite any extras with the same names.
            param.putAll(extras);
        }
        addPtp(param);
        return Event.createPage(replace(referUrl),
                replace(pageUrl), param);
    }

    @Override
    public Event page(String pageUrl, String referUrl, ArrayList<String> refs) {
        return page(pageUrl, referUrl, refs, null);
    }

    @Override
    public Event page(String pageUrl, String referUrl, ArrayList<String> refs,
            Map<String, Object> extras) {
        // 不传，传空字符串和null,都是不传，都只传不为空的字段
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = null;
        }
        if (TextUtils.isEmpty(referUrl)) {
            referUrl = null;
        }
        if (refs == null) {
            refs = new ArrayList<String>();
        }
        // Query strings are cut from each entry in place, so the caller's list changes: /a?x=1
        // becomes /a.
        for (int i = 0; i < refs.size(); i++) {
            int pos = refs.get(i).indexOf("?");
            if (pos >= 0) {
                refs.set(i, refs.get(i).substring(0, pos));
            }
        }
        Map<String, Object> param = new HashMap<>();
        if (extras != null) {
            param.putAll(extras);
        }
        if (mConfig.isNeedRefs()) {
            // Added as an Object array, and only when the collection config asks for refs.
            param.put("refs", refs.toArray());
        }
        addPtp(param);
        return Event.createPage(replace(referUrl),
                replace(pageUrl), param);
    }

    @Override
    public Event event(String eventId) {
        return event(eventId, "", "");
    }

    @Override
    public Event event(String eventId, String k, String v) {
        String pageUrl = PageStatsService.getInstance().get("current_url");
        String referUrl = PageStatsService.getInstance().get("referUrl");
        Map<String, Object> param = new HashMap<>();
        // 不传，传空字符串和null都是不传，只传存在的字段
        if (!(TextUtils.isEmpty(k) || TextUtils.isEmpty(v))) {
            param.put(k, v);
        }
        // Put after the key/value pair, so a k named eventid is overwritten by the event id.
        param.put("eventid", eventId);
        return event(pageUrl, referUrl, param);
    }

    /**
     * Allows at most times emissions for one id and returns null after that. With times 2, the
     * first call stores 1 and emits, the second stores 2 and emits, and the third finds 2 and
     * returns null. A times of 0 or less always returns null.
     */
    @Override
    public Event event(String eventId, Map<String, Object> extras, int times) {
        if (mLimitMap == null) {
            mLimitMap = new HashMap<String, Integer>();
        }
        int index = 0;
        if (mLimitMap.get(eventId) == null) {
            index = 0;
        } else {
            index = mLimitMap.get(eventId);
        }
        if (index >= times) {
            return null;
        } else {
            mLimitMap.put(eventId, index + 1);
            return event(eventId, extras);
        }
    }

    @Override
    public Event event(String eventId, Map<String, Object> extras) {
        // Zeroes the counts of all other ids, even when this overload is called directly, so one
        // id's cap lasts only until a different id passes through here.
        for (Map.Entry<String, Integer> entry : mLimitMap.entrySet()) {
            if (!entry.getKey().equals(eventId)) {
                entry.setValue(0);
            }
        }
        String pageUrl = PageStatsService.getInstance().get("current_url");
        String referUrl = PageStatsService.getInstance().get("referUrl");
        Map<String, Object> param = new HashMap<>();
        // 不传，传空字符串和null都是不传，只传存在的字段
        if (extras != null) {
            param.putAll(extras);
        }
        param.put("eventid", eventId);
        return event(pageUrl, referUrl, param);
    }

    @Override
    public Event event(String pageUrl, String referUrl, Map<String, Object> extras) {
        Map<String, Object> param = new HashMap<>();
        if (extras != null) {
            param.putAll(extras);
        }
        // The listener gets the same map before addPtp runs. It sees the caller's fields without
        // ptp or ver, and any change it makes is carried into the event.
        if (mListener != null) {
            mListener.notifyRecordChange(pageUrl, param);
        }
        addPtp(param);
        return Event.createCustom(replace(referUrl),
                replace(pageUrl), param);
    }

    void addPtp(Map<String, Object> extras) {
        extras.put("ptp_ref", Woodpecker.instance().getPtpRef());
        extras.put("ptp_url", Woodpecker.instance().getPtpUrl());
        extras.put("ptp_cnt", Woodpecker.instance().getPtpCnt());
        extras.put("ver", mEnvConfig.getVersionName());
    }

    private String replace(String url) {
        if (!TextUtils.isEmpty(url)) {
            String origin = mEnvConfig.getOriginScheme();
            String mapped = mEnvConfig.getMappedScheme();
            if (!TextUtils.isEmpty(origin) && !TextUtils.isEmpty(mapped) && url.contains(origin)) {
                return url.replace(origin, mapped);
            } else {
                return url;
            }
        } else {
            return url;
        }
    }
}
