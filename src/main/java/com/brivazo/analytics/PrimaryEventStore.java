/*
 * Queue for PRIORITY_LOW events. Each time events arrive it builds and posts a batch of up to 20,
 * and it keeps each sent list until that list's upload result comes back.
 */
package com.brivazo.analytics;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps events of priority 5 and hands them over for upload right away.
 */
public class PrimaryEventStore extends BaseUploadStrategy {

    LinkedList<AnalyticsEvent> events;
    int maxSize;

    public PrimaryEventStore() {
        // never runs; only references the hot patch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        events = new LinkedList<AnalyticsEvent>();
        maxSize = 500;
    }

    @Override
    List<AnalyticsEvent> filterItems(List<AnalyticsEvent> events) {
        // Once 500 events are queued, the incoming list is not added. The null return means this
        // store never passes overflow back to LocalStore.
        if (this.events.size() < maxSize) {
            this.events.addAll(events);
        }

        LocalStore.Batch b = buildRequest(1, 20);
        AnalyticsDispatcher.getInstance().postBatch(b);
        return null;
    }

    @Override
    LocalStore.Batch buildRequest(int minNum, int maxNum) {
        ArrayList<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>();
        int count = 0;
        while (count++ < maxNum) {
            AnalyticsEvent e = this.events.poll();
            if (e == null) {
                break;
            }
            events.add(e);
        }
        LocalStore.Batch batch = null;
        if (!events.isEmpty()) {
            int batchId = events.hashCode();
            // The list itself is kept under its hash code, so a failed upload can write the same
            // events to the database.
            pendingCallbacks.put(batchId, events);
            batch = new LocalStore.Batch(events, getType(), batchId);
        }
        return batch;
    }

    @Override
    void onBatchFinished(boolean suc, int batchId) {
        if (suc) {
            pendingCallbacks.remove(batchId);
        } else {
            // On failure the entry is removed only once the database insert succeeds; otherwise it
            // stays in pendingCallbacks.
            List<AnalyticsEvent> events = (List<AnalyticsEvent>) pendingCallbacks.get(batchId);
            if (AnalyticsDao.getInstance().insertAll(events)) {
                pendingCallbacks.remove(batchId);
            }
        }
    }

    @Override
    int getType() {
        return TYPE_ONE;
    }

}
