/*
 * Polls the cashier result endpoint until a payment is confirmed, a request fails or a deadline
 * passes. Each polling chain ends with one call to the listener. startQurey posts a delayed query
 * on the main looper. A response whose status is not 1 calls startQurey again, so each poll
 * schedules the next. The deadline is fixed when the object is built, so any wait before the first
 * start uses up allowed time.
 */
package com.brivazo.mgjpfbasesdk.cashierdesk;

import android.os.Handler;
import android.os.Looper;

import com.bellano.api.BaseApi;
import com.bellano.api.UnpackUICallback;

import java.util.HashMap;

import proguard.annotation.KeepClassMembers;

public class PFShortcutPayAsyncQuerier {
    private static final String QUERY_URL = PFPayBaseApi.genCashierReqApi("resultQuery");

    /**
     * 1001 reports success, and 0 means the deadline passed with no final answer.
     */
    public static final int RESULT_CODE_SUCCESS = 1001;
    public static final int RESULT_CODE_UNKNOWN = 0;

    private HashMap<String, String> mParams;
    private long mDelay;
    private long mStopTime;
    private Handler mHandler;
    private IQueryDoneListener mQueryDoneListener;

    public PFShortcutPayAsyncQuerier(long queryDelay, long maxQueryInterval, HashMap<String, String> params,
            IQueryDoneListener callback) {
        mDelay = queryDelay;
        // For example, a maxQueryInterval of 10000 stops polling once 10 s have passed since
        // construction, not since the first start.
        mStopTime = System.currentTimeMillis() + maxQueryInterval;
        mParams = params;
        mQueryDoneListener = callback;
        // Delayed queries are posted to the main thread's looper.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void startQurey() {
        // The deadline is checked before every poll. With a 2000 delay and a 10000 window, about
        // four or five polls fit, and fewer when requests are slow.
        if (System.currentTimeMillis() >= mStopTime) {
            mQueryDoneListener.onQueryDone(RESULT_CODE_UNKNOWN, "unknown");
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseApi.getInstance().get(QUERY_URL, mParams, true, new UnpackUICallback() {
                        @Override
                        public void onSuccess(String s) {
                            QueryResult result = BaseApi.getInstance().decodeSafely(s, QueryResult.class);
                            if (result.status == 1) {
                                mQueryDoneListener.onQueryDone(RESULT_CODE_SUCCESS, "");
                            } else {
                                // not finished, continue query
                                startQurey();
                            }
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            // A failed request ends polling and passes the server's code and
                            // message to the listener.
                            mQueryDoneListener.onQueryDone(i, s);
                        }
                    });
                }
            }, mDelay);
        }
    }

    @KeepClassMembers
    private static class QueryResult {
        /**
         * Only status is read, and a value of 1 ends polling as a success.
         */
        int status;
        String amount;
        String jumpUrl;
    }

    public static interface IQueryDoneListener {
        public void onQueryDone(int code, String msg);
    }
}
