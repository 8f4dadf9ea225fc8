package com.brivazo.v2.waterfall.list;

import com.bellano.model.MGBaseData;

import java.util.Map;

/**
 * Subclasses issue the list requests. The fragment queues each returned id with addIdToQueue.
 */
public abstract class BaseWaterfallListDataHelper {
    /**
     * listener of request
     */
    public interface OnRequestFinishListener {
        public void onSuccess(MGBaseData rsp);

        public void onFailure(int statusCode, String errorMsg);
    }

    /**
     * request to init data
     * @param paramsMap serverExtra passed by create this fragment
     * @param listener listener of request
     * @return id of request
     */
    public abstract int reqInitData(Map<String, String> paramsMap, OnRequestFinishListener listener);

    /**
     * request more data
     * @param paramsMap serverExtra passed by create this fragment
     * @param listener listener of request
     * @return id of request
     */
    public abstract int reqMoreData(Map<String, String> paramsMap, OnRequestFinishListener listener);
}
