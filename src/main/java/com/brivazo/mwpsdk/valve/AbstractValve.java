/*
 * Base for valves of the main pipeline. invoke logs the valve label with the sequence id, and the
 * helpers read the MWPContext, its attribute map and the "_seq_id" attachment. GLOBAL_QUEUE is a
 * single platform queue, shared by every subclass, for running work off the calling thread.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.android.executor.TaskExecutor;
import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.Platform;
import com.brivazo.mwpsdk.util.MWPLoggerFactory;
import com.brivazo.slf4j.android.logger.Logger;
import com.brivazo.wtpipeline.PipelineContext;
import com.brivazo.wtpipeline.Valve;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractValve implements Valve {
    protected static final Logger LOGGER = MWPLoggerFactory.getLogger(AbstractValve.class);

    protected static final TaskExecutor GLOBAL_QUEUE = Platform.instance().getDispatch().getGlobalQueue();

    @Override
    public void invoke(@NotNull PipelineContext pipelineContext) {
        if (LOGGER.isInfoEnabled()) {
            int seqId = getSeqId(pipelineContext);
            // With sequence id 3 the log reads "【Valve3】 NetworkValve". With -1 (no attachment) or
            // 0 it reads "【Valve】 NetworkValve".
            LOGGER.info("【Valve{}】 {}",seqId>0?seqId:"",label());
        }
    }

    public MWPContext getOuterContext(@NotNull PipelineContext pipelineContext) {
        return (MWPContext) pipelineContext.getContext();
    }

    /**
     * Returns null when the key is missing or maps to null. The cast is unchecked, so a wrong T
     * only fails where the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    protected <T> T getAttributeMapValue(MWPContext outerContext,String key) {
        Map<String, Object> attributes = outerContext.getAttributes();
        if (attributes.containsKey(key)) {
            Object obj = attributes.get(key);
            if (obj != null) {
                return (T) obj;
            }
        }
        return null;
    }

    static protected int getSeqId(PipelineContext pipelineContext) {
        if (pipelineContext.getAttachments().containsKey("_seq_id"))
            return (int)pipelineContext.getAttachments().get("_seq_id");
        return -1;
    }

    @Override
    @Nullable
    public String label() {
        return this.getClass().getSimpleName();
    }
}
