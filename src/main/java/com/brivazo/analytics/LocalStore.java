/*
 * Routes stored events among three upload strategies and serves batches from them. The
 * dispatcher's single worker thread runs store, takeBatch, finishBatch and the count calls. init
 * must run before any other method, since it creates the stores and the map from strategy type to
 * store used for routing results.
 */
package com.brivazo.analytics;

import android.content.Context;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

class LocalStore {

    Context mCtx;
    Gson mGson;
    static final String TAG = "MA-LocalStore";
    /**
     * Keyed by BaseUploadStrategy type, so finishBatch can find the store that built a batch from
     * its Batch.mType.
     */
    SparseArray<BaseUploadStrategy> stores;

    BatchEventStore batchStore;
    PrimaryEventStore primaryStore;
    MemoryEventStore memoryStore;

    private static final class LocalStoreHolder {
        private static final LocalStore INSTANCE = new LocalStore();

        private LocalStoreHolder() {
            // never runs; only references the hot patch class
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }

    private LocalStore() {
        // never runs; only references the hot patch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        mGson = new GsonBuilder().disableHtmlEscaping().create();
    }

    public static LocalStore getInstance() {
        return LocalStoreHolder.INSTANCE;
    }

    void init(Context ctx) {
        mCtx = ctx.getApplicationContext();
        primaryStore = new PrimaryEventStore();
        batchStore = new BatchEventStore();
        memoryStore = new MemoryEventStore();

        stores = new SparseArray<BaseUploadStrategy>();
        stores.put(BaseUploadStrategy.TYPE_ONE, primaryStore);
        stores.put(BaseUploadStrategy.TYPE_TWO, batchStore);
        stores.put(BaseUploadStrategy.TYPE_THREE, memoryStore);

        AnalyticsDispatcher.getInstance().refreshCount();
    }

    void setCacheLimit(int limit) {
        batchStore.setCacheLimit(limit);
    }

    void setBatchSize(int batchSize) {
        batchStore.setBatchSize(batchSize);
    }

    void refreshCount() {
        batchStore.refreshCount();
    }

    void uploadBatch() {
        batchStore.uploadPending();
    }

    /**
     * Params are serialized to content first. Events the batch store returns because its database
     * insert failed go to the memory store, which keeps them only while it holds no more than 500.
     */
    void store(AnalyticsEvent event) {
        event = serialize(event);

        List<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>();
        events.add(event);
        if (AnalyticsEvent.PRIORITY_LOW == event.priority) {
            primaryStore.filterItems(events);
        } else {
            List<AnalyticsEvent> overflowItems = batchStore.filterItems(events);

            if (overflowItems != null) {
                memoryStore.filterItems(overflowItems);
            }
        }
    }

    /**
     * The memory store is drained first. Only when it is empty does the database-backed batch
     * store, which applies minNum, supply a batch; a null result posts nothing.
     */
    void takeBatch(int minNum, int maxNum) {
        Batch batch = null;
        if (!memoryStore.isEmpty()) {
            batch = memoryStore.buildRequest(minNum, maxNum);
        } else {
            batch = batchStore.buildRequest(minNum, maxNum);
        }
        if (batch != null) {
            AnalyticsDispatcher.getInstance().postBatch(batch);
        }
    }

    void finishBatch(int type, boolean suc, int batchId) {
        // type must be one of the three keys registered in init; any other gives a null store
        // here.
        BaseUploadStrategy us = stores.get(type);
        us.onBatchFinished(suc, batchId);
    }

    private AnalyticsEvent serialize(AnalyticsEvent event) {
        // Gson is built with HTML escaping off, so characters such as < and & stay literal in the
        // JSON.
        event.content = mGson.toJson(event.params);
        return event;
    }

    /**
     * Carries the events plus the type and id needed to report the result back through
     * finishBatch.
     */
    static class Batch {

        List<AnalyticsEvent> events;
        int mType;
        int batchId;

        Batch(List<AnalyticsEvent> events, int uploadType, int batchId) {
            // never runs; only references the hot patch class
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
            this.events = events;
            mType = uploadType;
            this.batchId = batchId;
        }
    }

}
