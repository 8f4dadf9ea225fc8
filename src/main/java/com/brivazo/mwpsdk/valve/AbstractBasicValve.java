/*
 * Base for valves of the basic pipeline. invoke only writes an info log that names the valve by
 * its label, plus the sequence id from the "_seq_id" attachment when that id is positive.
 * Subclasses call super.invoke first and then do their own work.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.mwpsdk.util.MWPLoggerFactory;
import com.brivazo.slf4j.android.logger.Logger;
import com.brivazo.wtpipeline.BasicPipelineContext;
import com.brivazo.wtpipeline.BasicValve;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractBasicValve implements BasicValve {
    protected static final Logger LOGGER = MWPLoggerFactory.getLogger(AbstractBasicValve.class);

    @Override
    public void invoke(@NotNull BasicPipelineContext pipelineContext) {
        if (LOGGER.isInfoEnabled()) {
            int seqId = getSeqId(pipelineContext);
            LOGGER.info("【Valve{}】 {}",seqId>0?seqId:"",label());
        }
    }

    @Override
    @Nullable
    public String label() {
        return this.getClass().getSimpleName();
    }

    /**
     * Returns -1 when there is no "_seq_id" attachment. A stored value that is not an Integer
     * makes the cast throw.
     */
    protected int getSeqId(BasicPipelineContext pipelineContext) {
        if (pipelineContext.getAttachments().containsKey("_seq_id"))
            return (int)pipelineContext.getAttachments().get("_seq_id");
        return -1;
    }
}
