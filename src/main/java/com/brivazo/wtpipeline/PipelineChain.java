package com.brivazo.wtpipeline;

/** A run seen as a chain: its context, and proceeding to the next valve. */
public interface PipelineChain {
    <T> T getContext();

    void proceed();
}
