/*
 * Polls the cashier result-query API for a shortcut payment until it succeeds, fails or times out.
 * Each round waits delayMillis on the main-thread handler, then sends the stored params. A pending
 * result calls poll(), which checks the deadline and schedules the next round. A failure response
 * is turned into STATUS_RETRY or STATUS_ERROR, depending on its return code.
 */
package com.brivazo.mgjpfbasesdk.cashierdesk;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.PFMwpApi;
import com.brivazo.mgjpfbasesdk.data.PFShortcutPayQueryResult;
import com.brivazo.mgjpfbasesdk.data.PFShortcutPayResult;
import com.brivazo.mgjpfbasesdk.sms.NumberParser;

import java.util.HashMap;

public class ShortcutPayPoller extends PayResultPoller<PFShortcutPayResult> {
    /**
     * The one failure return code that maps to STATUS_RETRY instead of STATUS_ERROR.
     */
    private static final String SHORTCUT_FAIL_CODE = "FAIL_BIZ_672001";

    public ShortcutPayPoller(long delayMillis, long timeoutMillis, HashMap<String, String> params, ResultCallback<PFShortcutPayResult> callback) {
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
                // The same params map is sent on every round, so changes made to it between rounds
                // are sent too.
                PFMwpApi.request("mwp.pay_cashier.resultQuery", "1", ShortcutPayPoller.this.params, new PFMwpApi.ResponseHandler<PFShortcutPayQueryResult>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    protected void handleResponse(boolean success, String errorMsg, PFShortcutPayQueryResult data) {
                        if (success) {
                            // A server status of 1 means the result is final and bizData is passed
                            // on. Any other status counts as still pending.
                            if (data.status == 1) {
                                ShortcutPayPoller.this.callback.onResult(STATUS_SUCCESS, "", data.bizData);
                            } else {
                                ShortcutPayPoller.this.poll();
                            }
                        } else {
                            // Strips the prefix from the return code and parses the rest. For
                            // example, "FAIL_BIZ_672001" gives 672001, while a code that does not
                            // parse falls back to -1234.
                            int errorCode = NumberParser.toIntOrDefault(getRet().replace("FAIL_BIZ_", ""), -1234);
                            // Appends the code to the server message. For example, errorMsg "x"
                            // with code 672001 becomes "x(672001)".
                            String message = new StringBuilder(errorMsg).append("(").append(errorCode).append(")").toString();
                            // Only an exact match on the full return code gives STATUS_RETRY.
                            // Every other failure gives STATUS_ERROR, and no further poll is made
                            // in either case.
                            ShortcutPayPoller.this.callback.onResult(SHORTCUT_FAIL_CODE.equals(getRet()) ? STATUS_RETRY : STATUS_ERROR, message, null);
                        }
                    }
                });
            }
        }, this.delayMillis);
    }
}
