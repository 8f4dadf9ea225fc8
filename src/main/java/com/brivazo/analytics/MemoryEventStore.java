/*
 * In-memory FIFO queue that holds events the batch store could not insert and hands them out in
 * batches of up to maxNum, oldest first.
 */
package com.brivazo.analytics;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Events store in memory as much as possible, if memory is full, they will be dropped.
 */
class MemoryEventStore extends BaseUploadStrategy {

    LinkedList<AnalyticsEvent> pending;

    int maxSize;

    MemoryEventStore() {
        // never runs; only references the hot patch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        pending = new LinkedList<AnalyticsEvent>();
        maxSize = 500;
    }

    @Override
    List<AnalyticsEvent> filterItems(List<AnalyticsEvent> events) {
        List<AnalyticsEvent> overflow = null;
        // The check runs before adding, so a queue of exactly 500 still accepts a list and can
        // exceed maxSize. Past that, the whole list is returned as overflow.
        if (pending.size() <= maxSize) {
            pending.addAll(events);
        } else {
            overflow = events;
        }
        return overflow;
    }

    @Override
    LocalStore.Batch buildRequest(int minNum, int maxNum) {
        ArrayList<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>();
        int count = 0;
        // Post-increment allows maxNum polls: maxNum 20 takes at most 20 and maxNum 0 takes none.
        // minNum is not used, and an empty queue yields an empty Batch rather than null.
        while (count++ < maxNum) {
            AnalyticsEvent e = pending.poll();
            if (e == null) {
                break;
            }
            events.add(e);
        }
        return new LocalStore.Batch(events, getType(), events.hashCode());
    }

    /**
     * Nothing to track here, since the events left the queue when the batch was built.
     */
    @Override
    void onBatchFinished(boolean suc, int batchId) {
    }

    @Override
    int getType() {
        return TYPE_THREE;
    }

    boolean isEmpty() {
        return pending.isEmpty();
    }

}
