/*
 * Last step of the basic pipeline. It runs the client's response interceptors over the current
 * response and closes out timing and cache statistics. When a network connection was needed, it
 * also passes the final response to the callback before moving on. Each interceptor gets a new
 * chain that wraps the previous interceptor's output, so the interceptors apply in list order.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.Interceptor;
import com.brivazo.mwpsdk.domain.MWPRequest;
import com.brivazo.mwpsdk.domain.MWPResponse;
import com.brivazo.mwpsdk.util.MWPLoggerFactory;
import com.brivazo.wtpipeline.BasicPipelineContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DefaultBasicValve extends AbstractBasicValve {

    @Override
    public void invoke(@NotNull BasicPipelineContext pipelineContext) {
        super.invoke(pipelineContext);

        MWPContext outerContext = (MWPContext) pipelineContext.getContext();

        IRemoteResponse response = outerContext.getResponse();

        List<Interceptor> responseInterceptors = outerContext.getMwpClient().interceptors();

        if (responseInterceptors != null && !responseInterceptors.isEmpty()) {
            Interceptor.Chain chain = null;
            try {
                for (Interceptor interceptor : responseInterceptors) {
                    chain = new ResponseInterceptorChain(response);
                    IRemoteResponse intercepted = interceptor.intercept(chain);

                    if (intercepted == null) {
                        throw new NullPointerException("response interceptor " + interceptor
                                + " returned null");
                    }
                    response = intercepted;
                }
            } catch (Throwable e) {
                MWPLoggerFactory.getLogger().error("ResponseInterceptorChain error",e);
            }

            // Only an MWPResponse is written back. Any other IRemoteResponse type leaves the
            // context's response unchanged.
            if (response instanceof MWPResponse) {
                outerContext.setResponse((MWPResponse) response);
            }
        }

        outerContext.getStatistics().onTotalEnd();
        outerContext.getStatistics().onSum();
        outerContext.getCacheEntity().cacheStat.onSum();

        // Both branches call invokeNext. The callback's onCompleted runs only when the request
        // needed a connection.
        if (!outerContext.getCacheEntity().isRequireConnection) {
            //不需要发起网络请求
            pipelineContext.invokeNext();
        } else {
            //正常流程,直接回调最终结果
            finish(pipelineContext);

            pipelineContext.invokeNext();
        }
    }

    private void finish(@NotNull BasicPipelineContext pipelineContext) {
        MWPContext outerContext = (MWPContext) pipelineContext.getContext();

        MWPRequest mwpRequest = outerContext.getRequest();
        // This is read from the context after the interceptor step, so the callback receives the
        // intercepted response whenever that response was an MWPResponse.
        MWPResponse mwpResponse = outerContext.getResponse();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(mwpRequest.toString());
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(mwpResponse.toString());
        }

        outerContext.getCallback().onCompleted(outerContext, mwpResponse);
    }


    /**
     * Holds one response for a single interceptor call. A new instance is made per interceptor, so
     * no chain is shared between them.
     */
    static class ResponseInterceptorChain implements Interceptor.Chain {
        private final IRemoteResponse remoteResponse;

        public ResponseInterceptorChain(IRemoteResponse remoteResponse) {
            this.remoteResponse = remoteResponse;
        }

        @Override
        public IRemoteResponse response() {
            return remoteResponse;
        }
    }
}
