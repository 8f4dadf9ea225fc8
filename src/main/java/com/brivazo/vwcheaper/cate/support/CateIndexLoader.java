/*
 * Fetches the system category index through BaseApi.getMWP and fills a CateIndexAdapter with it.
 * The outcome is reported on the MgEventHelper bus as a CateActionData. Every result is gated by
 * LoadCallback.isActive; when it returns false, the response is dropped without touching the
 * adapter or the bus. On success, the tip is posted with code 1 and the list is set before
 * onLoadComplete runs. On failure, onLoadComplete runs first and then code 0 with an empty tip is
 * posted.
 */
package com.brivazo.vwcheaper.cate.support;

import com.ixronex.mgevent.MgEventHelper;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.cate.adapter2.CateIndexAdapter;
import com.brivazo.vwcheaper.cate.data.CateActionData;
import com.brivazo.vwcheaper.cate.data.CateIndexData;

public class CateIndexLoader {
    /**
     * isActive is checked before any UI work on each result. onLoadComplete is called once per
     * load, and only while active, after either success or failure.
     */
    public interface LoadCallback {
        boolean isActive();
        void onLoadComplete();
    }

    private static final String VERSION = "1";
    private static final String SYSTEM_CATE_KEY = "mwp.tomato.systemCate";

    private CateIndexAdapter adapter;
    private LoadCallback callback;

    public CateIndexLoader(CateIndexAdapter adapter, LoadCallback callback) {
        // Never executed; only references the hotpatch class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.callback = callback;
        this.adapter = adapter;
    }

    public void load() {
        // Each call sends a fresh request. Nothing here cancels earlier ones, so two overlapping
        // calls can each deliver a result to the adapter.
        BaseApi.getInstance().getMWP("", SYSTEM_CATE_KEY, VERSION, false, null, CateIndexData.class, new UICallback() {
            {
                // Never executed; only references the hotpatch class.
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(Object object) {
                // The cast relies on the response having been parsed as CateIndexData, the class
                // passed to getMWP above.
                handleResult((CateIndexData) object);
            }

            public void handleResult(CateIndexData data) {
                if (callback.isActive()) {
                    MgEventHelper.getBus().post(new CateActionData(1, data.getResult().tip));
                    adapter.setItems(data.getResult().getList());
                    callback.onLoadComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (callback.isActive()) {
                    callback.onLoadComplete();
                    MgEventHelper.getBus().post(new CateActionData(0, ""));
                }
            }
        });
    }

    public CateIndexAdapter getAdapter() {
        return adapter;
    }
}
