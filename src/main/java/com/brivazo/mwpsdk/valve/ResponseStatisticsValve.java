/*
 * Gathers metrics for each finished request into the context's Statistics and NetStatistics: DNS
 * details, URL, HTTP code, network class, HTTPS flag, server headers, trace id, business code and
 * message, and request and response sizes, then always continues the pipeline. When the response
 * reports an illegal sign, it also sends a separate event with the request's headers, api name and
 * version, data and sign query. Business code and message come from the response unless a
 * transport error is present, in which case the error's message takes precedence.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.mwpsdk.Dns;
import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.dns.DnsEntity;
import com.brivazo.mwpsdk.domain.MWPRequest;
import com.brivazo.mwpsdk.domain.MWPResponse;
import com.brivazo.mwpsdk.domain.ProtocolEnum;
import com.brivazo.mwpsdk.mstate.NetworkManager;
import com.brivazo.mwpsdk.network.NetStatistics;
import com.brivazo.mwpsdk.statistics.Statistics;
import com.brivazo.mwpsdk.statistics.UTAdapter;
import com.brivazo.mwpsdk.util.CommonUtil;
import com.brivazo.mwpsdk.util.StringUtils;
import com.brivazo.wtpipeline.PipelineContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ResponseStatisticsValve extends AbstractValve {

    @Override
    public void invoke(@NotNull PipelineContext pipe) {
        super.invoke(pipe);
        MWPContext context = (MWPContext) pipe.getContext();

        MWPRequest request = context.getRequest();
        MWPResponse response = context.getResponse();

        Statistics statistics = context.getStatistics();
        NetStatistics netStatistics = statistics.getNetStatistics();

        statDns(context, netStatistics);

        netStatistics.onUrl(context.getBaseUrlWithApi());
        netStatistics.onHttpCode(response.getStateCode());
        netStatistics.onNetQuality(getConnectivityType());
        netStatistics.onHttps((context.getNetWorkProperty().getProtocol() == ProtocolEnum.HTTPSECURE) ? 1 : 0);

        statRequestFail(context, netStatistics);
        statTraceId(response, statistics);
        statSignError(context);

        String errCode = response.getRet();
        String errMsg = response.getMsg();

        // With a transport error, the code becomes the part of the exception message before its
        // first colon, so "timeout: read" gives "timeout". An empty or missing message falls back
        // to the response's ret, and a null message likewise falls back to msg.
        if (response.getError() != null) {
            errCode = getNetworkExceptionKeyword(response.getError());
            if (errCode == null) {
                errCode = response.getRet();
            }

            errMsg = response.getError().getMessage();
            if (errMsg == null) {
                errMsg = response.getMsg();
            }
        }


        statistics.onBizCode(errCode);
        statistics.onErrorMsg(errMsg);

        // Header size is computed and reported only when headers exist; request size is header
        // size plus the data's byte length in the platform default charset, with blank data
        // counting as zero.
        long requestHeaderSize = 0;
        if (request.getHeaders() != null && !request.getHeaders().isEmpty()) {
            requestHeaderSize = CommonUtil.calculateMapSize(request.getHeaders());
            netStatistics.onRequestHeaderSize(requestHeaderSize);
        }
        netStatistics.onRequestSize(requestHeaderSize + (StringUtils.isNotBlank(request.getData()) ? request.getData().getBytes().length : 0));

        // Response size likewise adds header size to the raw body length, with a null body
        // counting as zero.
        long responseHeaderSize = 0;
        if (response.getHeaders() != null && !response.getHeaders().isEmpty()) {
            responseHeaderSize = CommonUtil.calculateMapSize(response.getHeaders());
            netStatistics.onResponseHeaderSize(responseHeaderSize);
        }
        netStatistics.onResponseSize(responseHeaderSize + (response.getRawBytes() != null ? response.getRawBytes().length : 0));

        statistics.onApiSuccess(response.isApiSuccess());

        pipe.invokeNext();
    }

    private void statTraceId(MWPResponse response, Statistics statistics) {
        if (response.getHeaders() != null && !response.getHeaders().isEmpty()) {
            String traceId = response.getHeaders().get("mw-trace-id");
            if (StringUtils.isNotBlank(traceId)) {
                statistics.onTraceId(traceId);
            }
        }
    }

    /**
     * Reports the Server, Z-Server, Z-Proxy and Backend response headers, matched
     * case-insensitively, with null values sent as an empty string; all other headers are ignored.
     */
    private void statRequestFail(MWPContext c,
                                 NetStatistics netStatistics) {
        MWPRequest request = c.getRequest();
        MWPResponse response = c.getResponse();
        Map<String, String> headers = response.getHeaders();
        if (headers != null) {
            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
            String server;
            String value;
            for (Map.Entry<String, String> entry : entrySet) {
                server = entry.getKey();
                value = entry.getValue();
                if ("Server".equalsIgnoreCase(server)) {
                    netStatistics.onServer(value != null ? value : "");
                } else if ("Z-Server".equalsIgnoreCase(server)) {
                    netStatistics.onZServer(value != null ? value : "");
                } else if ("Z-Proxy".equalsIgnoreCase(server)) {
                    netStatistics.onZProxy(value != null ? value : "");
                } else if ("Backend".equalsIgnoreCase(server)) {
                    netStatistics.onBackend(value != null ? value : "");
                }
            }
        }

    }

    private void statSignError(MWPContext c) {
        MWPRequest request = c.getRequest();
        MWPResponse response = c.getResponse();
        Map<String, String> headers = request.getHeaders();
        // The sign event stored under the "RequestSignValve_SignEvent" attribute adds its query
        // when present. The api entry joins name and version with "&", so name x and version 1.0
        // give "x&1.0".
        if (response.isIllegalSign()) {
            Map sign = new HashMap();
            sign.put("headers", headers);
            sign.put("api", request.getApiName() + "&" + request.getVersion());
            sign.put("data", request.getData() == null ? "" : request.getData());

            RequestSignValve.SignEvent eve = (RequestSignValve.SignEvent) getAttributeMapValue(c, "RequestSignValve_SignEvent");
            if (eve != null) {
                sign.put("query", eve.query);
            }
            UTAdapter.commitEvent("017001000", sign);
        }

    }

    private void statDns(MWPContext c, NetStatistics netStatistics) {
        MWPResponse response = c.getResponse();
        int stateCode = response.getStateCode();
        DnsEntity dnsEntity = c.getDnsEntity();
        Dns.DnsAddress dnsAddress = dnsEntity.getDnsAddress();
        // DNS fields are reported only when a DNS result took effect and has an address. Host, IP
        // and internal-IP flag are added only for 4xx codes or status 0, while resolver type and
        // the DNS flag are set for every such request.
        if (!dnsEntity.isDnsEffect() || dnsAddress == null) {
            return;
        }
        if ((stateCode >= 400 && stateCode < 500) || stateCode == 0) {
            netStatistics.onHost(dnsEntity.getOriginalHostname() != null ? dnsEntity.getOriginalHostname() : "");
            netStatistics.onIp(dnsAddress.selectIp() != null ? dnsAddress.selectIp() : "");
            netStatistics.onInternalIP(dnsAddress.isInternalIp());
        }
        netStatistics.onDnsType(dnsAddress.dnsResolver());
        netStatistics.onDns(true);
    }

    private int getConnectivityType() {
        return NetworkManager.getNetworkClassNonblocking().getCode();
    }

    private String getNetworkExceptionKeyword(Exception exception) {
        String errCode = null;
        if (exception != null) {
            String excpMsg = exception.getMessage();
            // A message equal to the text "null" counts as missing, so null is returned and the
            // caller falls back. Because the index must be above zero, a colon at position 0 keeps
            // the whole message.
            if (!(StringUtils.isEmpty(excpMsg) || "null".equals(excpMsg))) {
                try {
                    int index = excpMsg.indexOf(":");
                    if (index > 0) {
                        errCode = excpMsg.substring(0, index);
                    } else {
                        errCode = excpMsg;
                    }
                } catch (Throwable e) {
                    //ignore
                }
            }
        }
        return errCode;
    }

}
