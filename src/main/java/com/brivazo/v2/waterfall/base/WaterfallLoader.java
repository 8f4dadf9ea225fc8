/*
 * Contract for paged data loading. Implementations take an argument map for the first or the next
 * page and report the result through LoadCallback, either onSuccess with the data or onFailed with
 * a type and a message.
 */
package com.brivazo.v2.waterfall.base;

import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.Map;

/**
 * Data loader.
 */
public abstract class WaterfallLoader {
    public static interface LoadCallback {
        public void onSuccess(MGBaseData data);

        public void onFailed(int type, String info);
    }

    public WaterfallLoader() {
        // never runs, only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    public abstract void loadFirstPage(Map<String, String> args, LoadCallback callback);

    public abstract void loadNextPage(Map<String, String> args, LoadCallback callback);
}
