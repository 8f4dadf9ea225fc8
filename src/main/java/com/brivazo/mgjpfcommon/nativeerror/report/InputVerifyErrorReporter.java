/*
 * Flattens an InputVerifyError into a string map of code, message and priority, and sends it to
 * EventTracker under one fixed event id on every report call.
 */
package com.brivazo.mgjpfcommon.nativeerror.report;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.brivazo.mgjpfcommon.nativeerror.errormsg.InputVerifyError;

import java.util.HashMap;
import java.util.Map;

public class InputVerifyErrorReporter {
    private EventTracker eventTracker;

    public InputVerifyErrorReporter(EventTracker eventTracker) {
        // references BreakPreverified for hot patching
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

        this.eventTracker = eventTracker;
    }

    /**
     * error must not be null, because getCode is called before any check.
     */
    public void report(InputVerifyError error) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("errCode", error.getCode());
        // The keys are still added with null values when detail is missing, so every event carries
        // errCode, errMsg and priority.
        if (error.getDetail() == null) {
            params.put("errMsg", null);
            params.put("priority", null);
        } else {
            params.put("errMsg", error.getDetail().msg);
            params.put("priority", error.getDetail().priority);
        }
        eventTracker.event("001020039", params);
    }
}
