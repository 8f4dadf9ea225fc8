/*
 * Passes event ids and their parameters on to the collection pipe.
 */
package com.brivazo.mgjpfcommon.util;

import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the pay platform's events to the collection pipe.
 */
public class EventTracker {
    private final BufferedCollectionPipe pipeline;

    public EventTracker(BufferedCollectionPipe pipeline) {
        this.pipeline = pipeline;
    }

    public void event(String eventId) {
        // An event with no parameters still gets an empty map, never null.
        event(eventId, new HashMap<String, Object>());
    }

    public void event(String eventId, Map<String, ?> params) {
        // Each call hands the pipe a fresh copy of the map, so later changes to the caller's map
        // do not reach the sent event.
        pipeline.event(eventId, new HashMap<String, Object>(params));
    }
}
