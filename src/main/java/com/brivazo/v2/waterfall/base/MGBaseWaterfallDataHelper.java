/*
 * Contract for loading waterfall pages: one call fetches the first page, the other the next, each
 * answering through OnLoadFinishListener with data or a failure.
 */
package com.brivazo.v2.waterfall.base;

import com.bellano.model.MGBaseData;

import java.util.Map;

public abstract class MGBaseWaterfallDataHelper {

    public abstract void reqInitData(Map<String, String> params, OnLoadFinishListener listener);

    public abstract void reqMoreData(Map<String, String> params, OnLoadFinishListener listener);

    public interface OnLoadFinishListener {
        void getData(MGBaseData data);

        void onFailed(int failedtype, String errorMsg);
    }
}
