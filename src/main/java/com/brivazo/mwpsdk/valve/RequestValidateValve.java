/*
 * Checks that a request can be sent, and first installs a fresh empty response on the context so
 * that a response exists even when validation fails. The checks run in order: request present,
 * name and version legal, base URL not blank, network property present. The first failure sets
 * FAIL_SDK_BUILD_REQUEST_ERROR with its message and breaks the pipeline. Total-time statistics
 * start before any check.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.domain.MWPRequest;
import com.brivazo.mwpsdk.domain.MWPResponse;
import com.brivazo.mwpsdk.domain.NetWorkProperty;
import com.brivazo.mwpsdk.util.ErrorCode;
import com.brivazo.mwpsdk.util.StringUtils;
import com.brivazo.wtpipeline.PipelineContext;

import org.jetbrains.annotations.NotNull;

public class RequestValidateValve extends AbstractValve {

    public RequestValidateValve() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void invoke(@NotNull PipelineContext pipeContext) {
        super.invoke(pipeContext);
        MWPContext context = getOuterContext(pipeContext);
        context.getStatistics().onTotalStart();

        MWPRequest request = context.getRequest();
        // The response starts with a null API and version. For an illegal request they are copied
        // into its payload so that the error still names the API.
        MWPResponse response = MWPResponse.apiAndVersion(null, null);
        context.setResponse(response);
        // validate request
        if (request == null) {
            response.error(ErrorCode.FAIL_SDK_BUILD_REQUEST_ERROR, "Request is null.");
            pipeContext.breakPipeline();
            return;
        }
        if (!request.isLegalRequest()) {
            response.getPayload().setApi(request.getApiName());
            response.getPayload().setV(request.getVersion());
            response.error(ErrorCode.FAIL_SDK_BUILD_REQUEST_ERROR, "Request is not legal. Name or version is null.");
            pipeContext.breakPipeline();
            return;
        }

        if (StringUtils.isBlank(context.getBaseUrlWithApi())) {
            response.error(ErrorCode.FAIL_SDK_BUILD_REQUEST_ERROR, "Request baseUrl is invalid.");
            pipeContext.breakPipeline();
            return;
        }
        NetWorkProperty netWorkProperty = context.getNetWorkProperty();
        if (netWorkProperty == null) {
            response.error(ErrorCode.FAIL_SDK_BUILD_REQUEST_ERROR, "Request netWorkProperty is invalid.");
            pipeContext.breakPipeline();
            return;
        }
        pipeContext.invokeNext();
    }
}
