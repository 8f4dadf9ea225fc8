/*
 * Base class for custom pipeline valves. The pipeline calls invoke, which logs the concrete
 * subclass name at debug level and then passes the same chain to the subclass's aInvoke. label
 * returns that same simple class name, so a custom valve is identified in the chain by its class
 * name. A subclass only has to implement aInvoke.
 */
package com.brivazo.mwpsdk.pipeline;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.util.MWPLoggerFactory;
import com.brivazo.slf4j.android.logger.Logger;
import com.brivazo.wtpipeline.PipelineChain;
import com.brivazo.wtpipeline.Valve;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 自定义ValveService
 * 
 */
public abstract class AbstractCustomValve implements Valve {

    private static final Logger LOGGER = MWPLoggerFactory.getLogger(AbstractCustomValve.class);

    public AbstractCustomValve() {
        try {
            // Keeps the class from being preverified so it can be hot patched.
            Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void invoke(@NotNull PipelineChain chain) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("CustomValve invoke {}", getClass().getSimpleName());
        }
        // invoke does nothing after aInvoke returns, so any further handling of the chain is up to
        // the subclass.
        aInvoke(chain);
    }


    @Override
    @Nullable
    public String label() {
        return getClass().getSimpleName();
    }


    /**
     * 自定义valve
     * 
     * @param chain
     */
    protected abstract void aInvoke(PipelineChain chain);
}
