package com.brivazo.mwpsdk.login;

import com.brivazo.wtpipeline.PipelineContext;
import com.brivazo.wtpipeline.exception.NoLabelFindedException;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls whose session expired, held until the login refreshed it; then each runs again from the
 * retry label, or goes on with its failed answer when the refresh failed.
 */
public class RequestPool {
    private static final List<PipelineContext> POOL = new ArrayList<PipelineContext>();
    private static volatile String retryStartLabel;

    public static void setRetryStartLabel(String label) {
        retryStartLabel = label;
    }

    public static synchronized void addToRequestPool(PipelineContext context) {
        POOL.add(context);
    }

    /** The login refreshed the session (or failed to): the held calls go on. */
    public static void retryAll(boolean refreshed) {
        List<PipelineContext> held;
        synchronized (RequestPool.class) {
            held = new ArrayList<PipelineContext>(POOL);
            POOL.clear();
        }
        for (PipelineContext context : held) {
            try {
                if (refreshed && retryStartLabel != null) {
                    context.gotoLabel(retryStartLabel);
                } else {
                    context.invokeNext();
                }
            } catch (NoLabelFindedException e) {
                context.invokeNext();
            }
        }
    }
}
