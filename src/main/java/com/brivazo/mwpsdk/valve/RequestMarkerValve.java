/*
 * Runs the executor's request interceptor pipeline, when one is configured, as a separate
 * invocation on the same request context, then continues the main pipeline. The interceptor
 * invocation is started before invokeNext, so it gets the context ahead of the later valves.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.pipeline.impl.DefaultPipelineExecutor;
import com.brivazo.wtpipeline.core.ImageFileUtil;
import com.brivazo.wtpipeline.PipelineContext;
import com.brivazo.wtpipeline.PipelineInvocation;

import org.jetbrains.annotations.NotNull;

public class RequestMarkerValve extends AbstractValve {

    public RequestMarkerValve() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void invoke(@NotNull PipelineContext pipeContext) {
        IRemoteContext context = (IRemoteContext) pipeContext.getContext();
        ImageFileUtil requestInterceptorPipeline = DefaultPipelineExecutor.PIPELINE_EXECUTOR.getRequestInterceptorPipeline();
        // With no interceptor pipeline configured, the valve simply passes through.
        if (requestInterceptorPipeline != null) {
            PipelineInvocation invocation = requestInterceptorPipeline.newInvocation();
            invocation.setContext(context);
            invocation.start();
        }
        pipeContext.invokeNext();
    }
}
