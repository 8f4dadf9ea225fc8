/*
 * Ends the inner network pipeline. It stores the NetStatistics in the NetResponse's extra map
 * under "NetStatistics", where NetworkValve's callback reads it back. It then finishes the
 * NetContext and invokes the next valve.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.mwpsdk.network.NetContext;
import com.brivazo.mwpsdk.network.NetResponse;
import com.brivazo.mwpsdk.network.NetStatistics;
import com.brivazo.wtpipeline.BasicPipelineContext;

import org.jetbrains.annotations.NotNull;

public class NetworkFinishValve extends AbstractBasicValve {
    @Override
    public void invoke(@NotNull BasicPipelineContext pipelineContext) {
        super.invoke(pipelineContext);
        NetContext context = (NetContext) pipelineContext.getContext();
        NetStatistics netStatistics = context.getNetStatistics();

        NetResponse netResponse = context.getNetResponse();
        if (netResponse != null) {
            netResponse.getExtra().put("NetStatistics", netStatistics);
        }

        context.finish();

        pipelineContext.invokeNext();
    }
}
