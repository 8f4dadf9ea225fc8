/*
 * Performs the HTTP call of the inner network pipeline. invoke starts an async call on a newly
 * created NetWork and registers a tagged cancelable that cancels the call by its returned tag. It
 * returns without advancing the pipeline. HttpNetCallback later records timing and connection
 * type, removes the cancelable, stores the NetResponse on the NetContext and resumes the pipeline.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.mwpsdk.Platform;
import com.brivazo.mwpsdk.api.NetStack;
import com.brivazo.mwpsdk.network.NetCallback;
import com.brivazo.mwpsdk.network.NetContext;
import com.brivazo.mwpsdk.network.NetRequest;
import com.brivazo.mwpsdk.network.NetResponse;
import com.brivazo.mwpsdk.network.NetStatistics;
import com.brivazo.mwpsdk.network.NetWork;
import com.brivazo.mwpsdk.pipeline.TagCancelable;
import com.brivazo.wtpipeline.Cancelable;
import com.brivazo.wtpipeline.PipelineContext;

import org.jetbrains.annotations.NotNull;

public class NetworkHttpValve extends AbstractValve {
    /**
     * Used as the tag both when the cancelable is registered and when it is removed.
     */
    public static final String LABEL = NetworkHttpValve.class.getSimpleName();

    @Override
    public void invoke(@NotNull PipelineContext pipelineContext) {
        super.invoke(pipelineContext);
        NetContext netContext = (NetContext) pipelineContext.getContext();

        NetRequest netRequest = netContext.getNetRequest();
        NetStatistics netStatistics = netContext.getNetStatistics();

        final NetWork network = Platform.instance().getNetworkFactory().createNetWork();
        // The start stamp is taken before asyncCall, and the end stamp in onCompleted, so the
        // legacy timing covers the whole call.
        netStatistics.onLegacyStart();

        final Object tag = network.asyncCall(netRequest, new HttpNetCallback(
                pipelineContext));

        pipelineContext.addCancelable(new TagCancelable(LABEL, new Cancelable() {
            @Override
            public void cancel() {
                network.cancel(tag);
            }
        }));
    }

    static class HttpNetCallback implements NetCallback {
        PipelineContext pipelineContext;
        NetContext netContext;

        public HttpNetCallback(PipelineContext pipelineContext) {
            this.pipelineContext = pipelineContext;
            netContext = (NetContext) pipelineContext.getContext();
        }

        @Override
        public void onCompleted(@NotNull NetResponse response) {
            //网络层请求结束,回调pipeline

            NetStatistics netStatistics = netContext.getNetStatistics();
            netStatistics.onLegacyEnd();
            netStatistics.onConnType(NetStack.LEGACY);

            pipelineContext.removeCancelable(new TagCancelable(LABEL));

            netContext.setNetResponse(response);

            // invoke never advanced the pipeline, so this resume call is what lets it continue.
            pipelineContext.resume();
        }
    }
}
