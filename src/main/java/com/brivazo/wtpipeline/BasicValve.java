package com.brivazo.wtpipeline;

/** The step that a pipeline runs once after its valves, even when it was broken. */
public interface BasicValve {
    void invoke(BasicPipelineContext context);

    String label();
}
