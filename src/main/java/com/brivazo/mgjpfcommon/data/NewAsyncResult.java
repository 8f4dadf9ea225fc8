/*
 * Reports completion of an asynchronous query through the public hasResult flag. The flag starts
 * false and changes only when outside code assigns it.
 */
package com.brivazo.mgjpfcommon.data;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.async.AsyncQueryable;

public class NewAsyncResult implements AsyncQueryable {
    public boolean hasResult;

    public NewAsyncResult() {
        // references BreakPreverified for hot patching
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

    }

    /**
     * This simply mirrors hasResult, so a query counts as done only after another class sets the
     * flag.
     */
    @Override
    public boolean isAsyncQueryDone() {
        return hasResult;
    }
}
