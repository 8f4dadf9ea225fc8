/*
 * A pass-through valve whose invoke does no work of its own and only hands control to the next
 * stage by calling proceed.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.wtpipeline.PipelineChain;

import org.jetbrains.annotations.NotNull;

public class ResponseMarkerValve extends AbstractValve {

    public ResponseMarkerValve() {
        super();
    }

    @Override
    public void invoke(@NotNull PipelineChain pipelineChain) {
        pipelineChain.proceed();
    }

}
