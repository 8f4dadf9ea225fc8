package com.brivazo.vegetaglass;

import java.util.Map;

/**
 * Told of each event that a page records, with the page and the event's values.
 */
public interface EventChangListener {
    void notifyRecordChange(String pageUrl, Map<String, Object> extras);
}
