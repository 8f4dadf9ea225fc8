/*
 * Abstract base for upload strategies: each reports a type constant, builds a batch request,
 * filters event lists, and is told by batch id whether an upload succeeded.
 */
package com.brivazo.analytics;

import android.util.SparseArray;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

abstract class BaseUploadStrategy {

    //type
    final static int TYPE_ONE = 0;
    final static int TYPE_TWO = 1;
    final static int TYPE_THREE = 2;

    /**
     * Created empty in the constructor and not read or written here.
     */
    SparseArray<Object> pendingCallbacks;

    BaseUploadStrategy() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        pendingCallbacks = new SparseArray<>();
    }

    /**
     * Called with the upload result of the batch batchId.
     */
    abstract void onBatchFinished(boolean success, int batchId);

    /**
     * 获取策略的type
     */
    abstract int getType();

    abstract LocalStore.Batch buildRequest(int rate, int pageSize);

    abstract List<AnalyticsEvent> filterItems(List<AnalyticsEvent> list);
}
