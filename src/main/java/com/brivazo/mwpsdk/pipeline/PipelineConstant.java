/*
 * Holds the string keys under which the pipeline context stores the call type, the current queue,
 * the pipeline name and the skip-basic-valve flag. It also holds the two values the call-type key
 * takes.
 */
package com.brivazo.mwpsdk.pipeline;

import com.brivazo.hotpatch.BreakPreverified;

public class PipelineConstant {
    /**
     * context里表示当前的值是sync还是async
     */
    public static final String KEY_CONTEXT_CALL_TYPE = "context_call_type";
    /**
     * The two values stored under KEY_CONTEXT_CALL_TYPE.
     */
    public static final String VALUE_SYNC = "sync";
    public static final String VALUE_ASYNC = "async";

    public static final String KEY_PIPELINE_CURRENT_QUEUE = "pipeline_current_queue";
    /**
     * 存储当前pipeName
     */
    public static final String KEY_CONTEXT_PIPELINE_NAME = "context_pipe_name";

    /**
     * 表示是否skip basicValve
     */
    public static final String KEY_CONTEXT_SKIP_BASICVALVE = "context_skip_basicValve";

    public PipelineConstant() {
        try {
            // Keeps the class from being preverified so it can be hot patched.
            Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
        } catch (Throwable ignored) {
        }
    }

}
