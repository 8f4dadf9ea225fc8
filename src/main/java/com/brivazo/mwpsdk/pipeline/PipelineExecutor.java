/*
 * Entry point for pipeline execution. getExecutor returns whatever
 * DefaultPipelineExecutor.instance() provides, typed as the nested IPipelineExecutor contract.
 * Through that contract a caller registers custom pipelines by name, each built by an
 * IPipePlumber, and sets the default pipeline. It also creates a PipelineInvocation for a given
 * pipeline name.
 */
package com.brivazo.mwpsdk.pipeline;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.api.RemoteException;
import com.brivazo.mwpsdk.pipeline.impl.DefaultPipelineExecutor;
import com.brivazo.wtpipeline.PipelineInvocation;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * PipelineExecutor
 *
 */
public class PipelineExecutor {

    public PipelineExecutor() {
        try {
            // Keeps the class from being preverified so it can be hot patched.
            Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
        } catch (Throwable ignored) {
        }
    }

    public static IPipelineExecutor getExecutor() {
        return DefaultPipelineExecutor.instance();
    }

    public interface IPipelineExecutor {

        void addCustomPipeline(@NotNull String pipelineName, @NotNull IPipePlumber plumber)
                throws RemoteException;

        void setDefaultPipeline(@NotNull IPipePlumber plumber) throws RemoteException;

        /**
         * The name may be null according to the annotation; the implementation decides which
         * pipeline such an invocation uses.
         */
        PipelineInvocation newInvocation(@Nullable String pipelineName);
    }
}
