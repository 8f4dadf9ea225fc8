/*
 * Registers cancellation and chooses the thread for the rest of the pipeline. If the callback can
 * be canceled, it adds a cancelable that calls onCanceled on it. Async calls then continue on the
 * shared global queue, and synchronous calls continue on the calling thread, so later valves run
 * wherever this choice puts them.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.common.BaseCallbackProxy;
import com.brivazo.wtpipeline.Cancelable;
import com.brivazo.wtpipeline.PipelineContext;

import org.jetbrains.annotations.NotNull;

public class DispatchQueueValve extends AbstractValve {
    @Override
    public void invoke(@NotNull final PipelineContext pipelineContext) {
        super.invoke(pipelineContext);
        final MWPContext context = (MWPContext) pipelineContext.getContext();

        final BaseCallbackProxy callback = context.getCallback();

        if (callback.isCanBeCanceled()) {
            pipelineContext.addCancelable(new Cancelable() {
                @Override
                public void cancel() {
                    callback.onCanceled(context);
                }
            });
        }

        if (context.isAsyncCall()) {
            GLOBAL_QUEUE.execute(new Runnable() {
                @Override
                public void run() {
                    pipelineContext.invokeNext();
                }
            });
        } else { // 同步调用直接在当前调用线程中执行

            pipelineContext.invokeNext();
        }
    }
}
