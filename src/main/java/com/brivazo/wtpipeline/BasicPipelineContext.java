package com.brivazo.wtpipeline;

/** What the basic valve sees of a run. */
public interface BasicPipelineContext extends PipelineInvocation {
    void invokeNext();
}
