package com.brivazo.wtpipeline;

/**
 * One step of a pipeline. A valve takes the run as a context or as a chain; either way it passes
 * control on when it is done.
 */
public interface Valve {
    default void invoke(PipelineContext context) {
        invoke((PipelineChain) context);
    }

    default void invoke(PipelineChain chain) {
        chain.proceed();
    }

    String label();
}
