package com.brivazo.wtpipeline;

import java.util.Map;

/** One run of a pipeline: its outer context, its attachments, and its start. */
public interface PipelineInvocation {
    <T> T getOuterContext();

    <T> void setOuterContext(T context);

    Map<String, Object> getAttributeMap();

    void invoke();

    default <T> T getContext() {
        return getOuterContext();
    }

    default <T> void setContext(T context) {
        setOuterContext(context);
    }

    default Map<String, Object> getAttachments() {
        return getAttributeMap();
    }

    default void start() {
        invoke();
    }
}
