/*
 * Does no work beyond the base-class log line and does not call invokeNext itself.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.wtpipeline.PipelineContext;

import org.jetbrains.annotations.NotNull;

public class DnsValve extends AbstractValve {
    @Override
    public void invoke(@NotNull PipelineContext pipelineContext) {
        super.invoke(pipelineContext);
    }
}
