/*
 * Polls the cashier result-query API after an SMS send until the result is final, an error comes
 * back, or the deadline passes. Each round waits delayMillis on the main-thread handler. It
 * refreshes the shared component's token, then sends the stored params. A pending result calls
 * poll() again, which either times out or schedules the next round. Any failure ends polling with
 * STATUS_ERROR and the server's message as it is.
 */
package com.brivazo.mgjpfbasesdk.cashierdesk;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.PFMwpApi;
import com.brivazo.mgjpfbasesdk.data.PFSendSmsQueryResult;
import com.brivazo.mgjpfbasesdk.data.PFSmsInfo;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;

import java.util.HashMap;

public class SmsPayPoller extends PayResultPoller<PFSmsInfo> {
    public SmsPayPoller(long delayMillis, long timeoutMillis, HashMap<String, String> params, ResultCallback<PFSmsInfo> callback) {
        super(delayMillis, timeoutMillis, params, callback);
        // Never runs; the BreakPreverified reference is there for the hot-patch tooling.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void doQuery() {
        this.mHandler.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                // Runs before every query, not only the first, so each round triggers a token
                // refresh before its request.
                BaseComponentHolder.getComponent().refreshToken();
                PFMwpApi.request("mwp.pay_cashier.resultQuery", "1", SmsPayPoller.this.params, new PFMwpApi.ResponseHandler<PFSendSmsQueryResult>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    protected void handleResponse(boolean success, String errorMsg, PFSendSmsQueryResult data) {
                        if (success) {
                            // Status 1 means final, and bizData is passed on as the SMS info. Any
                            // other status is still pending.
                            if (data.status == 1) {
                                SmsPayPoller.this.callback.onResult(STATUS_SUCCESS, "", data.bizData);
                            } else {
                                SmsPayPoller.this.poll();
                            }
                        } else {
                            // Unlike ShortcutPayPoller, no code is parsed or appended and no
                            // failure is reported as a retry.
                            SmsPayPoller.this.callback.onResult(STATUS_ERROR, errorMsg, null);
                        }
                    }
                });
            }
        }, this.delayMillis);
    }
}
