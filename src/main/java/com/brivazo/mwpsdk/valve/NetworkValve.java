/*
 * Turns an MWPContext request into a NetRequest, runs it through a separate NetworkPipeline
 * invocation, and resumes the outer pipeline with an MWPResponse. invoke gathers the query params,
 * adds the data param and builds the URL. It then encodes the header values and starts the inner
 * invocation under the outer sequence id. A tagged cancelable makes cancelling the outer pipeline
 * cancel the inner one. NetworkCallback removes that cancelable and moves to the global queue.
 * There it maps the NetResponse into an MWPResponse, reports DNS data, stores the response and
 * calls invokeNext.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.mwpsdk.Dns;
import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.api.MethodEnum;
import com.brivazo.mwpsdk.api.RemoteBizDomain;
import com.brivazo.mwpsdk.common.SdkConfig;
import com.brivazo.mwpsdk.dns.DnsEntity;
import com.brivazo.mwpsdk.domain.MWPRequest;
import com.brivazo.mwpsdk.domain.MWPResponse;
import com.brivazo.mwpsdk.domain.NetWorkProperty;
import com.brivazo.mwpsdk.network.NetCallback;
import com.brivazo.mwpsdk.network.NetContext;
import com.brivazo.mwpsdk.network.NetRequest;
import com.brivazo.mwpsdk.network.NetResponse;
import com.brivazo.mwpsdk.network.NetStatistics;
import com.brivazo.mwpsdk.pipeline.NetworkPipeline;
import com.brivazo.mwpsdk.pipeline.TagCancelable;
import com.brivazo.mwpsdk.util.CommonUtil;
import com.brivazo.mwpsdk.util.ErrorCode;
import com.brivazo.mwpsdk.util.NetworkUtils;
import com.brivazo.mwpsdk.util.StringUtils;
import com.brivazo.wtpipeline.Cancelable;
import com.brivazo.wtpipeline.InvocationHandle;
import com.brivazo.wtpipeline.PipelineContext;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class NetworkValve extends AbstractValve {
    private static final String TAG_CANCEL = NetworkValve.class.getSimpleName();

    @Override
    public void invoke(@NotNull PipelineContext pipelineContext) {
        super.invoke(pipelineContext);

        MWPContext outerContext = getOuterContext(pipelineContext);

        MWPRequest request = outerContext.getRequest();
        Map<String, String> headers = request.getHeaders();
        NetWorkProperty netProperties = outerContext.getNetWorkProperty();

        String baseUrl = outerContext.getBaseUrlWithApi();

        Map<String, String> queryParams = buildQueryParams(outerContext, headers);

        // Stays null when the request data is blank, so neither the GET URL nor the request body
        // carries a "data" entry.
        Map<String, String> dataParams = null;

        if (StringUtils.isNotBlank(request.getData())) {
            dataParams = new HashMap<String, String>();
            dataParams.put("data", request.getData());
        }

        String url;
        // For GET, the data is merged into the URL query, and because it is added last it replaces
        // any query param named "data". For other methods the URL carries only queryParams, and
        // the data travels separately through setData.
        if (MethodEnum.GET.equals(outerContext.getNetWorkProperty().getMethod())) {
            Map<String, String> allParams = new HashMap<String, String>();
            allParams.putAll(queryParams);
            if (dataParams != null)
                allParams.putAll(dataParams);
            url = NetworkUtils.createUrl(baseUrl, allParams);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.warn("GET url={}", url);
            }
        } else {
            url = NetworkUtils.createUrl(baseUrl, queryParams);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("POST url={}, {}", url, dataParams);
            }
        }

        // Null or empty values are copied as they are. Other values are encoded as UTF-8 with
        // NetworkUtils.encode. Keys are never encoded.
        Map<String, String> encodehHeader = new HashMap<String, String>();
        for (String key : headers.keySet()) { // 将header中的特殊字符进行编码
            String value = headers.get(key);

            if (value == null || StringUtils.isEmpty(value)) {
                encodehHeader.put(key, value);
            } else {
                encodehHeader.put(key, NetworkUtils.encode(value, "utf-8"));
            }

        }

        NetRequest netRequest = new NetRequest();
        netRequest.setUrl(url);
        netRequest.setHeaders(encodehHeader);
        netRequest.setData(dataParams);
        netRequest.setMethod(netProperties.getMethod());
        // The query params are kept on the request separately, even though they are already in the
        // URL.
        netRequest.setQuery(queryParams);
        netRequest.setApi(request.getApiName());
        netRequest.setVersion(request.getVersion());

        NetContext netContext = new NetContext(outerContext.getSdkConfig());
        netContext.setNetRequest(netRequest);
        // The callback holds the outer pipeline context, so completing the inner pipeline hands
        // control back to the outer one.
        netContext.setNetCallback(new NetworkCallback(pipelineContext));

        // The attached id is -1 when the outer pipeline has no "_seq_id", and then the inner
        // valves log without a number.
        final InvocationHandle invocationHandle = NetworkPipeline
                .getInstance()
                .newInvocation();
        // 增加序号标示
        invocationHandle.getAttachments().put("_seq_id", getSeqId(pipelineContext));
        invocationHandle.setContext(netContext);
        // NetworkCallback removes this cancelable by passing a TagCancelable with only the same
        // TAG_CANCEL tag.
        pipelineContext.addCancelable(new TagCancelable(TAG_CANCEL, new Cancelable() {
            @Override
            public void cancel() {
                invocationHandle.cancel();
            }
        }));

        // Taken just before start so the measured span covers the whole inner pipeline. The
        // matching onNetEndTime call is in NetworkCallback.
        outerContext.getStatistics().onNetStartTime();

        // invoke returns without calling invokeNext. The outer pipeline continues only when
        // NetworkCallback runs invokeNext.
        invocationHandle.start();
    }


    /**
     * Merge order is rnd, then the SDK custom query, then the biz-domain query. Later maps
     * overwrite earlier keys, so a domain "rnd" replaces the generated one.
     */
    private Map<String, String> buildQueryParams(MWPContext outerContext,
                                                 Map<String, String> headers) {
        SdkConfig sdkConfig = outerContext.getSdkConfig();
        Map<String, String> queryParam = new HashMap<String, String>();

        queryParam.put("rnd", getRND(headers));

        Map<String, String> customQuery = sdkConfig.getCustomQuery();
        if (customQuery != null && !customQuery.isEmpty()) {
            queryParam.putAll(customQuery);
        }

        RemoteBizDomain bizDomain = outerContext.getBizDomain();
        if (bizDomain != null) {
            Map<String, String> domainQuery = bizDomain.getQuery();
            if (domainQuery != null) {
                queryParam.putAll(domainQuery);
            }
        }

        return queryParam;
    }

    /**
     * rnd+UNIQUE（用户uid）唯一标识，标识一次请求
     *
     * @param headers header为null或为空时返回空串
     * @return 一次请求的唯一标识
     */
    private String getRND(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            String uniqueStr = headers.get("mw-uid");

            // Example: a time of 1296 gives "100", and a uid hash of 35 appends "z", giving
            // "100z". A negative hash adds a "-" before its digits. Without "mw-uid", only the
            // time part is returned.
            String rnd = Long.toString(System.currentTimeMillis(), 36); // 取当前时间
            if (uniqueStr != null) {
                rnd += Long.toString(uniqueStr.hashCode(), 36);
            }

            return rnd;
        } else {
            return "";
        }
    }

    /**
     * Copies the "mw-ret" header into the payload's ret only when it is non-blank. Otherwise the
     * payload's ret is left unchanged. Called only for successful network responses.
     */
    public static void parseRetFromHeader(MWPResponse response) {
        String headerRet = CommonUtil.getHeaderValue(response.getHeaders(), "mw-ret");

        if (StringUtils.isNotBlank(headerRet)) {
            response.getPayload().setRet(headerRet);
        }
    }

    /**
     * The outer context and the request are captured when the callback is built, and those same
     * objects are used at completion.
     */
    private static class NetworkCallback implements NetCallback {

        private PipelineContext pipelineContext;
        private MWPContext outerContext;
        private MWPRequest mwpRequest;

        public NetworkCallback(PipelineContext pipelineContext) {
            this.pipelineContext = pipelineContext;
            this.outerContext = (MWPContext) pipelineContext.getContext();
            this.mwpRequest = outerContext.getRequest();
        }

        @Override
        public void onCompleted(@NotNull final NetResponse netResponse) {
            // The end time is recorded and the cancelable removed on the completing thread, before
            // the hop to GLOBAL_QUEUE. After this point an outer cancel no longer reaches the
            // inner invocation.
            outerContext.getStatistics().onNetEndTime();
            pipelineContext.removeCancelable(new TagCancelable(TAG_CANCEL));
            GLOBAL_QUEUE.execute(new Runnable() {
                @Override
                public void run() {
                    // The response starts from the request's API name and version. The network
                    // fields are filled in below.
                    final MWPResponse response = MWPResponse.apiAndVersion(
                            mwpRequest.getApiName(),
                            mwpRequest.getVersion());

                    if (netResponse != null) {
                        response.setStateCode(netResponse.getStateCode());
                        response.setHeaders(netResponse.getHeaders());
                        response.setRawBytes(netResponse.getRawByte());

                        // Put there by NetworkFinishValve. Anything else under that key is
                        // ignored.
                        Object netStatisticsObj = netResponse.getExtra().get("NetStatistics");
                        if (netStatisticsObj != null && netStatisticsObj instanceof NetStatistics) {
                            outerContext.getStatistics().onNetStatEvent((NetStatistics) netStatisticsObj);
                        }

                        if (netResponse.isSuccess()) {
                            parseRetFromHeader(response);
                        } else {
                            // A failed response gets the network error code together with the
                            // exception. A null netResponse, handled in the else branch below,
                            // gets the error code without an exception.
                            response.error(ErrorCode.FAIL_SDK_NETWORK_ERROR);
                            response.setError(netResponse.getException());
                        }
                    } else {
                        response.error(ErrorCode.FAIL_SDK_NETWORK_ERROR);
                    }

                    // Runs for every outcome, success included, and passes the state code on to
                    // the DnsEntity.
                    failDns(response);

                    // Stored before invokeNext so the valves that follow can read it from the
                    // context.
                    outerContext.setResponse(response);
                    pipelineContext.invokeNext();
                }
            });
        }

        private void failDns(MWPResponse response) {
            // Reports to the DnsEntity only when a DNS address was chosen. It passes the state
            // code, the original hostname and the IP from selectIp.
            DnsEntity dnsEntity = outerContext.getDnsEntity();
            Dns.DnsAddress dnsAddress = dnsEntity.getDnsAddress();

            if (dnsAddress != null) {
                dnsEntity.fail(response.getStateCode(),
                        dnsEntity.getOriginalHostname(), dnsAddress.selectIp()
                );
            }
        }
    }
}
