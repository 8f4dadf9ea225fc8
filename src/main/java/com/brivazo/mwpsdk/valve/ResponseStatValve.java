/*
 * Turns a finished request/response pair into network statistics before the pipeline continues. It
 * reads the request, response, network property and StatEvent from the MWPContext on the chain. It
 * fires separate StatUtil events for an illegal signature and for a timeout. It then builds one
 * property map and one network Event for MGVegetaGlass. Header and body byte counts are written
 * back into the shared StatEvent. On an API failure the map also carries host, server and proxy
 * headers plus the raw data and both header maps.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.common.SdkConfig;
import com.brivazo.mwpsdk.domain.MWPRequest;
import com.brivazo.mwpsdk.domain.MWPResponse;
import com.brivazo.mwpsdk.domain.NetWorkProperty;
import com.brivazo.mwpsdk.domain.ProtocolEnum;
import com.brivazo.mwpsdk.domain.StatEvent;
import com.brivazo.mwpsdk.mstate.MState;
import com.brivazo.mwpsdk.mstate.NetworkClassEnum;
import com.brivazo.mwpsdk.util.CommonUtil;
import com.brivazo.mwpsdk.util.ErrorCode;
import com.brivazo.mwpsdk.util.StatUtil;
import com.brivazo.mwpsdk.util.StringUtils;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.vegetaglass.Event;
import com.brivazo.wtpipeline.PipelineChain;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ResponseStatValve extends AbstractValve {

    /**
     * Event ids passed to StatUtil.event: this one when the response reports an illegal sign, the
     * next when the ret code is a timeout.
     */
    private static final String EVENT_INVALID_TOKEN = "91120";
    private static final String EVENT_NET_TIMEOUT = "22100";

    @Override
    public void invoke(@NotNull PipelineChain pipelineChain) {
        // The superclass invoke runs first, so anything it does to the chain happens before the
        // context fields are read.
        super.invoke(pipelineChain);
        MWPContext context = (MWPContext)pipelineChain.getContext();
        MWPRequest request = context.getRequest();
        MWPResponse response = context.getResponse();
        NetWorkProperty netWorkProperty = context.getNetWorkProperty();
        Map<String, Object> eventProperties = new HashMap<String, Object>();
        // Only the non-legacy mode tags the event with a feature entry; in legacy mode the key is
        // absent from the map, not empty.
        if (!SdkConfig.instance().isLegacyMode()) {
            eventProperties.put("feature", "chromium");
        }

        if (response.isIllegalSign()) {
            StatUtil.event(EVENT_INVALID_TOKEN);
        }
        // Computed once and used both in the timeout event and in the final network Event.
        int netType = getConnectivityType(MState.getMStateDefault().getNetworkQuality());
        StatEvent se = context.getStatEvent();
        // The time property is the end minus start network timestamp from the StatEvent, sent as a
        // string, e.g. start 1000 and end 4000 give "3000".
        if (ErrorCode.isTimeout(response.getRet())) {
            Map<String, Object> timeoutProp = new HashMap<String, Object>();
            timeoutProp.put("time", String.valueOf(se.getNetEndTime() - se.getNetStartTime()));
            timeoutProp.put("type", String.valueOf(netType));
            StatUtil.event(EVENT_NET_TIMEOUT, timeoutProp);
        }
        // Diagnostic fields are collected only for failed API calls; each missing header is stored
        // as an empty string so the keys are always present once the header map is non-empty.
        if (!response.isApiSuccess()) {
            String server = null;
            String zServer = null;
            String backend = null;
            String zProxy = null;
            Map<String, String> sendHeaders = request.getHeaders();
            if (sendHeaders != null && sendHeaders.size() > 0) {
                String host = sendHeaders.get("Host");
                eventProperties.put("reqHost", (host == null ? "" : host));
            }
            Map<String, String> headers = response.getHeaders();
            if (headers != null && headers.size() > 0) {
                server = headers.get("Server");
                zServer = headers.get("Z-Server");
                zProxy = headers.get("Z-Proxy");
                backend = headers.get("Backend");
                eventProperties.put("server", (server == null ? "" : server));
                eventProperties.put("zServer", (zServer == null ? "" : zServer));
                eventProperties.put("zProxy", (zProxy == null ? "" : zProxy));
                eventProperties.put("backend", (backend == null ? "" : backend));
            }
            eventProperties.put("data", request.getData());
            eventProperties.put("requestHead", request.getHeaders());
            eventProperties.put("responseHead", response.getHeaders());
            eventProperties.put("ishttps", netWorkProperty.getProtocol() == ProtocolEnum.HTTPSECURE ? 1 : 0);
        }
        // When request headers exist, requestSize is reset to their calculated size; otherwise it
        // keeps its earlier value and the body length below is added to that. For example, headers
        // sized 200 plus data "abc" give 203; getBytes uses the platform default charset.
        long reqHeadSize = 0;
        if (request.getHeaders() != null && !request.getHeaders().isEmpty()) {
            reqHeadSize = CommonUtil.calculateMapSize(request.getHeaders());
            se.requestSize = reqHeadSize;
        }
        if (StringUtils.isNotBlank(request.getData())) {
            se.requestSize += request.getData().getBytes().length;
        }
        // Same rule as the request side: responseSize is reset only when response headers exist,
        // then the raw body byte length is added.
        long respHeadSize = 0;
        if (response.getHeaders() != null && !response.getHeaders().isEmpty()) {
            respHeadSize = CommonUtil.calculateMapSize(response.getHeaders());
            se.responseSize = respHeadSize;
        }
        if (StringUtils.isNotBlank(response.getRawData())) {
            se.responseSize += response.getRawData().getBytes().length;
        }
        // The header sizes go into the map separately and stay 0 when the matching header map is
        // null or empty.
        eventProperties.put("requestHeadSize", reqHeadSize);
        eventProperties.put("responseHeadSize", respHeadSize);
        eventProperties.put("ip", context.getBaseHost());
        eventProperties.put("mwpAppkey", MState.getMStateDefault().getAppkey());
        // The trace id is added only when the response header holds a non-blank value.
        if (response.getHeaders() != null && !response.getHeaders().isEmpty()) {
            String traceId = response.getHeaders().get("mw-trace-id");
            if (StringUtils.isNotBlank(traceId)) {
                eventProperties.put("traceId", traceId);
            }
        }
        // vegeta glass stat
        String key = netWorkProperty.getEntrance().getEntrance() + "/" + request.getApiName() + "/" + request.getVersion();
        int statusCode = response.getStateCode();
        String retCode = response.getRet();
        String retMsg = response.getMsg();
        // The event key, built above, has the form entrance/apiName/version. Sizes are cast to
        // int, so values beyond the int range wrap. Any Throwable from building or sending the
        // Event is swallowed, so a statistics failure never stops the chain.
        try {
            Event event = Event.createNetwork(key, statusCode, se.getNetStartTime(), se.getNetEndTime(),
                    (int)se.requestSize, (int)se.responseSize, retCode, retMsg, netType, eventProperties);
            MGVegetaGlass.instance().onEvent(event);
        } catch (Throwable t) {
        }
        // Proceeds only after all statistics are recorded, so later valves run after the stats for
        // this response.
        pipelineChain.proceed();
    }

    /**
     * Maps the network quality string to a numeric type: 2G gives 1, 3G 2, 4G 3, WiFi 4. Unknown,
     * no network and any other string all leave the result at 0.
     */
    private int getConnectivityType(final String netClassString) {
        int retType = 0;
        if (NetworkClassEnum.NET_2G.getNetClass().equals(netClassString)) {
            retType = 1;
        } else if (NetworkClassEnum.NET_3G.getNetClass().equals(netClassString)) {
            retType = 2;
        } else if (NetworkClassEnum.NET_4G.getNetClass().equals(netClassString)) {
            retType = 3;
        } else if (NetworkClassEnum.NET_WIFI.getNetClass().equals(netClassString)) {
            retType = 4;
        } else if (NetworkClassEnum.NET_UNKONWN.getNetClass().equals(netClassString)) {
            // unknown
        } else if (NetworkClassEnum.NET_NO.getNetClass().equals(netClassString)) {
            // no net
        }
        return retType;
    }
}
