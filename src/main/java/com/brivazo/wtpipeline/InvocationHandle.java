package com.brivazo.wtpipeline;

/** A started run that can be canceled. */
public interface InvocationHandle extends PipelineInvocation {
    void cancel();
}
