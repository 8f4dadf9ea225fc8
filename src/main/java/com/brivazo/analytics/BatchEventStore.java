package com.brivazo.analytics;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

/**
 * Dividing log transport into two stages as follows:
 * </p>
 * Upper path: As normal log collection, after collecting log data and organize
 * them into JSON format, store them into DB.
 * </p>
 * Lower path: After a certain amount of collected logs, take logs which should
 * be uploaded, skipping those whose IDs are in the pending upload batches, and
 * record their IDs as a new pending batch.
 */
public class BatchEventStore extends BaseUploadStrategy {

    /**
     * Estimated number of database rows that are not part of an in-flight batch.
     */
    int localCount;
    List<AnalyticsEvent> pending;
    int batchSize;
    int cacheLimit;

    public BatchEventStore() {
        // never runs; only references the hot patch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        pending = new ArrayList<AnalyticsEvent>();
        // With a batch size of 2, every second event triggers a database insert.
        batchSize = 2;
        cacheLimit = 10000;
    }

    void setBatchSize(int size) {
        batchSize = size;
    }

    void refreshCount() {
        localCount = AnalyticsDao.getInstance().getTotalCount();
    }

    int getLocalCount() {
        return localCount;
    }

    /**
     * Writes out a buffer that is still below batchSize. The buffer is kept if the insert fails.
     */
    void uploadPending() {
        if (pending.size() > 0 && getRemoteStore().insertAll(pending)) {
            localCount += pending.size();
            pending.clear();
        }
    }

    @Override
    List<AnalyticsEvent> filterItems(List<AnalyticsEvent> events) {
        List<AnalyticsEvent> overflowItems = null;
        pending.addAll(events);

        // When the count exceeds cacheLimit, a tenth of the limit is trimmed first; for example,
        // 1,000 rows when the limit is 10,000.
        if (pending.size() >= batchSize) {
            if (localCount > cacheLimit) {
                // trims the oldest records; on success the count is reduced accordingly
                if (getRemoteStore().deleteOldest(cacheLimit / 10)) {
                    localCount = Math.max(localCount - cacheLimit / 10, 0);
                }
            }
            if (getRemoteStore().insertAll(pending)) {
                localCount += pending.size();
                pending.clear();
            } else {
                // On a failed insert, the buffered events are returned as overflow and the buffer
                // is emptied, so this store does not retry them.
                overflowItems = new ArrayList<AnalyticsEvent>(pending);
                pending.clear();
            }
        }
        return overflowItems;
    }

    @Override
    LocalStore.Batch buildRequest(int minNum, int maxNum) {
        // With fewer than minNum rows, nothing is queried.
        if (localCount < minNum) {
            return null;
        }
        LocalStore.Batch batch = null;
        // Rows already in an in-flight batch are excluded by id, so no row is in two batches at
        // once.
        List<AnalyticsEvent> events = getRemoteStore().queryUnsentRecords(maxNum, collectIds());
        if (events.size() == 0) {
            return null;
        }
        // Floored at 0 because localCount is only an estimate.
        localCount = Math.max(localCount - events.size(), 0);
        int batchId = events.hashCode();
        recordIds(events, batchId);
        batch = new LocalStore.Batch(events, getType(), batchId);
        return batch;
    }

    /**
     * On success the rows are deleted. On failure they stay in the database and count as pending
     * again. Unknown batch ids are ignored.
     */
    @Override
    void onBatchFinished(boolean suc, int batchId) {
        List<Integer> ids = (List<Integer>) pendingCallbacks.get(batchId);
        pendingCallbacks.remove(batchId);
        if (ids != null) {
            if (suc) {
                getRemoteStore().deleteByIds(ids);
            } else {
                localCount += ids.size();
            }
        }
    }

    @Override
    int getType() {
        return TYPE_TWO;
    }

    void setCacheLimit(int max) {
        cacheLimit = max;
    }

    AnalyticsDao getRemoteStore() {
        return AnalyticsDao.getInstance();
    }

    private void recordIds(List<AnalyticsEvent> events, int batchId) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (AnalyticsEvent e : events) {
            ids.add(e.id);
        }
        pendingCallbacks.put(batchId, ids);
    }

    private List<Integer> collectIds() {
        int size = pendingCallbacks.size();
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < size; i++) {
            ids.addAll((List<Integer>) pendingCallbacks.valueAt(i));
        }
        return ids;
    }

}
