package com.brivazo.wtpipeline;

import com.brivazo.wtpipeline.exception.NoLabelFindedException;

/** What a valve sees of a run. */
public interface PipelineContext extends BasicPipelineContext, PipelineChain {
    void addCancelable(Cancelable cancelable);

    void removeCancelable(Cancelable cancelable);

    void gotoLabelAndInvoke(String label) throws NoLabelFindedException;

    void breakPipeline();

    boolean isBroken();

    @Override
    default <T> T getContext() {
        return getOuterContext();
    }

    @Override
    default void proceed() {
        invokeNext();
    }

    /** Goes on after an asynchronous step, such as a network answer. */
    default void resume() {
        invokeNext();
    }

    default void gotoLabel(String label) throws NoLabelFindedException {
        gotoLabelAndInvoke(label);
    }
}
