/*
 * Retries a request over HTTPS when ErrorCode.isNeedHttps flags the response's ret code. Within
 * the retry limit it counts a retry, switches the protocol to HTTPSECURE, installs an empty
 * response for the new attempt, marks the base URL refreshable and jumps back to retryStartLabel,
 * which retryStartLabelIs sets. When no HTTPS is needed, the limit is reached or the label is
 * missing, the original response continues down the pipeline.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.domain.MWPRequest;
import com.brivazo.mwpsdk.domain.MWPResponse;
import com.brivazo.mwpsdk.domain.NetWorkProperty;
import com.brivazo.mwpsdk.domain.ProtocolEnum;
import com.brivazo.mwpsdk.pipeline.RetryPipeValve;
import com.brivazo.mwpsdk.util.ErrorCode;
import com.brivazo.mwpsdk.util.MWPLoggerFactory;
import com.brivazo.slf4j.android.logger.Logger;
import com.brivazo.wtpipeline.exception.NoLabelFindedException;
import com.brivazo.wtpipeline.PipelineContext;

import org.jetbrains.annotations.NotNull;

public class ResponseHttpsValve extends AbstractValve implements RetryPipeValve {
    private static final Logger LOGGER = MWPLoggerFactory.getLogger(ResponseHttpsValve.class);

    // 需要https时重试跳转到的label
    private String retryStartLabel;

    public ResponseHttpsValve() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void invoke(@NotNull PipelineContext pipeContext) {
        super.invoke(pipeContext);
        MWPContext context = (MWPContext) pipeContext.getContext();
        MWPResponse originResponse = context.getResponse();
        MWPRequest request = context.getRequest();
        NetWorkProperty netWorkProperty = context.getNetWorkProperty();
        if (ErrorCode.isNeedHttps(originResponse.getRet())) {
            // The limit is checked before addRetryTime, so once it is reached the error response
            // passes on unchanged.
            if (context.getRetryEntity().isLimitedRetryTime()) {
                pipeContext.invokeNext();
            } else {
                context.getRetryEntity().addRetryTime();
                netWorkProperty.setProtocol(ProtocolEnum.HTTPSECURE);
                MWPResponse newResponse = MWPResponse.apiAndVersion(request.getApiName(), request.getVersion());
                // A fresh response replaces the error one so the retried pass starts clean. The
                // original stays in originResponse so it can be restored.
                context.setResponse(newResponse);
                context.setBaseUrlRefreshable(true);
                try {
                    LOGGER.trace("Need Https\uff0cthen retry go to label {}", retryStartLabel);
                    pipeContext.gotoLabel(retryStartLabel);
                } catch (NoLabelFindedException e) {
                    LOGGER.info("No Label FOUND", e);
                    context.setResponse(originResponse);
                    pipeContext.invokeNext();
                }
            }

        } else {
            pipeContext.invokeNext();
        }
    }

    @Override
    public ResponseHttpsValve retryStartLabelIs(String retryStartLabel) {
        this.retryStartLabel = retryStartLabel;
        return this;
    }
}
