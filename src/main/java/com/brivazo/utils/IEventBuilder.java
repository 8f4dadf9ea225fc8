package com.brivazo.utils;

import com.brivazo.vegetaglass.Event;
import com.brivazo.vegetaglass.EventChangListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * EventBuilder接口
 *
 */
public interface IEventBuilder {

    /**
     * system类型
     *
     * @return Event
     */
    @Deprecated
    public Event system(String pageId, String tittle);

    /**
     * page类型
     *
     * @return Event
     */
    @Deprecated
    public Event page(String pageUrl, String referUrl);

    /**
     * @return Event with extras param
     */
    @Deprecated
    public Event page(String pageUrl, String referUrl,
            Map<String, Object> extras);

    public Event page(String pageUrl, String referUrl,
            ArrayList<String> refs);

    public Event page(String pageUrl, String referUrl,
            ArrayList<String> refs, Map<String, Object> extras);

    /**
     * event类型
     *
     * @return Event
     */
    public Event event(String eventId);

    /**
     * event类型
     *
     * @return Event
     */
    public Event event(String eventId, String k, String v);

    /**
     * event类型,有最大触发次数的限制the num of times clicked is limited
     *
     * @return Event
     */
    public Event event(String eventId, Map<String, Object> extra,
            int times);

    /**
     * event类型
     *
     * @return Event
     */
    public Event event(String eventId, Map<String, Object> extra);

    public Event event(String pageUrl, String referUrl,
            Map<String, Object> extras);

    /**
     * set change Listener
     */
    void setEventChangeListener(EventChangListener l);
}
