/*
 * Defines a valve whose invoke body is empty, so it neither reads the pipeline context nor calls
 * proceed on the chain.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.wtpipeline.PipelineChain;

import org.jetbrains.annotations.NotNull;

public class RequestStatValve extends AbstractValve {

    /* (non-Javadoc)
     * @see com.brivazo.mwpsdk.valve.AbstractValve#invoke(com.brivazo.wtpipeline.PipelineChain)
     */
    @Override
    public void invoke(@NotNull PipelineChain pipelineChain) {}
}
