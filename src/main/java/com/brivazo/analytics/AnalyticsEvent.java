/*
 * Mutable record for one analytics event: callers fill the device id, priority, type and params,
 * and the pipeline later sets sum and content on its own threads.
 */
package com.brivazo.analytics;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsEvent {

    /**
     * Define event priority
     */
    public static final int PRIORITY_LOW = 5;
    /**
     * LocalStore.store routes only PRIORITY_LOW events to the immediate-upload store; every other
     * value, including 0 from the no-arg constructor, goes to the batch store.
     */
    public static final int PRIORITY_NORMAL = 10;
    public static final int PRIORITY_HIGH = 15;

    int id;
    int sum;
    String did = "";
    int status;
    String type = "";
    int priority;
    String content = "";
    int extInt;
    String extText = "";
    Map<String, Object> params = new HashMap<String, Object>();

    AnalyticsEvent() {
    }

    public AnalyticsEvent(String deviceId, int evtPriority, String evtType) {
        // never runs; only references the hot patch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        did = deviceId;
        priority = evtPriority;
        type = evtType;
        params = new HashMap<String, Object>();
    }

    public String getDid() {
        return did;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the live map, so changes made through it alter the event itself.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    /**
     * Null is ignored; keys already present are overwritten by the argument's values.
     */
    public void putParams(Map<String, Object> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    @Override
    public String toString() {
        // params is not printed; content holds their JSON once LocalStore has serialized them.
        return "id: " + id + " ,sum: " + sum + " ,did: " + did + " ,status: " + status + " ,type: " + type
                + " ,priority: " + priority + " ,content: " + content + " ,ext_int: " + extInt + " ,ext_text: "
                + extText;
    }

}
