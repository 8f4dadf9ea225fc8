package com.brivazo.v2.waterfall.list;

import com.bellano.model.MGBaseData;

import java.util.Map;

/**
 * The page loader of the list waterfall's BaseWaterfallFragment, written from its callers: the
 * first page is the subclass's refresh and the next page its loadMore, each answered through a
 * DataCallback and returning the request's id for the fragment's request queue.
 */
public abstract class WaterfallDataLoader {

    public interface DataCallback {
        void onSuccess(MGBaseData data);

        void onFailure(int errorCode, String msg);
    }

    public abstract int refresh(Map<String, String> params, DataCallback callback);

    public abstract int loadMore(Map<String, String> params, DataCallback callback);

    public int requestFirstPage(Map<String, String> params, DataCallback callback) {
        return refresh(params, callback);
    }

    public int requestNextPage(Map<String, String> params, DataCallback callback) {
        return loadMore(params, callback);
    }
}
