/*
 * Polls the maiLoQuery endpoint for the outcome of an opening request, building on
 * PayResultPoller, which supplies mHandler, params, delayMillis, callback and poll(). Each doQuery
 * posts a Runnable that runs after delayMillis; the Runnable sends the request through the purse
 * component's API and then branches on the returned status. A success or failure status reports
 * once through the callback. A processing status calls poll() again to continue. A request error
 * reports failure with the exception's message.
 */
package com.brivazo.purse.baifumei;

import com.brivazo.mgjpfbasesdk.cashierdesk.PayResultPoller;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.data.BaifumeiOpenQueryResult;

import java.util.HashMap;

public class OpenQueryPoller extends PayResultPoller<Object> {
    /**
     * Status values returned by the query endpoint; any value other than these three triggers
     * neither a callback nor another poll.
     */
    private static final int STATUS_PROCESSING = 0;
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_FAILURE = 10;

    public OpenQueryPoller(long delayMillis, long timeoutMillis, HashMap<String, String> params, ResultCallback<Object> callback) {
        super(delayMillis, timeoutMillis, params, callback);
    }

    @Override
    protected void doQuery() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PFRequest request = PFRequest
                        .create(new ApiInfo("mwp.pay_mailo.maiLoQuery", 1), BaifumeiOpenQueryResult.class)
                        .params(params)
                        .build();
                PurseComponentHolder.getComponent()
                        .purseApi()
                        .request(request)
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                handleResult((BaifumeiOpenQueryResult) o);
                            }

                            public void handleResult(BaifumeiOpenQueryResult result) {
                                int status = result.status;
                                if (status == STATUS_SUCCESS) {
                                    // Success is reported with code 1001, an empty message, and
                                    // the status value 1.
                                    callback.onResult(1001, "", status);
                                } else if (status == STATUS_FAILURE) {
                                    // Server-side failure passes code 2 along with the server's
                                    // own message.
                                    callback.onResult(2, result.msg, status);
                                } else if (status == STATUS_PROCESSING) {
                                    // Still processing, so polling goes on; each round waits
                                    // delayMillis again before querying.
                                    poll();
                                }
                            }
                        }, new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                handleError((Throwable) o);
                            }

                            public void handleError(Throwable throwable) {
                                // Transport or parse errors use code 1 and report STATUS_FAILURE,
                                // even though the server returned no status.
                                callback.onResult(1, throwable.getMessage(), STATUS_FAILURE);
                            }
                        });
            }
        }, delayMillis);
    }
}
