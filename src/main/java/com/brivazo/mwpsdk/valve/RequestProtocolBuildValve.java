/*
 * Builds the protocol header map for a request and sets it on the MWPRequest, where
 * RequestSignValve reads and signs it. Values come from the client state, SDK config, network
 * property, config center, DNS entity, custom headers and business-domain headers, each going
 * through putProtocol, which drops blank keys or values. Later puts overwrite earlier ones in the
 * HashMap, so custom SDK headers can replace built-in ones and business-domain headers can replace
 * both. The build start time is recorded before the map is built.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.RemoteBizDomain;
import com.brivazo.mwpsdk.api.RemoteConfigCenter;
import com.brivazo.mwpsdk.common.SdkConfig;
import com.brivazo.mwpsdk.dns.DnsEntity;
import com.brivazo.mwpsdk.domain.MWPRequest;
import com.brivazo.mwpsdk.util.StringUtils;
import com.brivazo.wtpipeline.PipelineContext;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class RequestProtocolBuildValve extends AbstractValve {

    public RequestProtocolBuildValve() {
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
        MWPRequest request = context.getRequest();
        // Pairs with onBuildParamEndTime in RequestSignValve, so the measured span covers header
        // building plus signing.
        context.getStatistics().onBuildParamStartTime();
        request.setHeaders(buildProtocolParams(context));
        pipeContext.invokeNext();
    }

    /**
     * build Mwp Protocol params
     */
    private Map<String, String> buildProtocolParams(MWPContext context) {
        Map<String, String> protocolHeaders = new HashMap<String, String>();
        EasyRemote.IRemote mwpClient = context.getMwpClient();
        SdkConfig sdkConfig = context.getSdkConfig();
        // mw-pv is the protocol version RequestSignValve uses to pick a signer. If it is blank it
        // is left out, and signing then fails with "pv null".
        putProtocol(protocolHeaders, "mw-appkey", mwpClient.getMState().getAppkey());
        putProtocol(protocolHeaders, "mw-pv",
                mwpClient.getMState().getProtocolVersion());
        putProtocol(protocolHeaders, "mw-did", mwpClient.getMState().getDeviceId());
        putProtocol(protocolHeaders, "mw-ttid", mwpClient.getMState().getTtid());
        putProtocol(protocolHeaders, "mw-net", mwpClient.getMState()
                .getNetworkType());
        putProtocol(protocolHeaders, "mw-nq", mwpClient.getMState()
                .getNetworkQuality());
        putProtocol(protocolHeaders, "mw-sid", mwpClient.getMState().getSid());
        putProtocol(protocolHeaders, "mw-lang", mwpClient.getMState().getLanguage());

        // The corrected time is sent as the decimal string of the SDK config value.
        putProtocol(protocolHeaders, "mw-t", String.valueOf(sdkConfig.getCorrectionTime()));
        putProtocol(protocolHeaders, "User-Agent", mwpClient.getMState().getUserAgent());

        putProtocol(protocolHeaders, "mw-did2", mwpClient.getMState().getString("mw-did2"));
        putProtocol(protocolHeaders, "mw-fs", mwpClient.getMState().getString("mw-fs"));
        putProtocol(protocolHeaders, "mw-dinfo", mwpClient.getMState().getString("mw-dinfo"));
        putProtocol(protocolHeaders, "mw-cpssource", mwpClient.getMState().getString("mw-cpssource"));
        putProtocol(protocolHeaders, "mw-uid", mwpClient.getMState().getString("mw-uid"));

        // mw-debug appears only when a debug IP is set, because putProtocol skips blank values.
        putProtocol(protocolHeaders, "mw-debug", context.getNetWorkProperty().getDebugIP());

        RemoteConfigCenter configCenter = context.getMwpClient().configCenter();
        if (configCenter != null) {
            // If the config center lookup throws, the stack trace is printed, the header is
            // omitted and the build carries on.
            try {
                //增加Command的版本号给Server
                putProtocol(protocolHeaders, "mw-cmd-v", configCenter.getMCommandVersion());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //add HttpDns
        final DnsEntity dnsEntity = context.getDnsEntity();
        // When HTTP DNS is in effect, the Host header carries the original hostname and
        // Enable-HTTPDNS is flagged.
        if (dnsEntity.isDnsEffect()) {
            putProtocol(protocolHeaders, "Host", dnsEntity.getOriginalHostname());
            putProtocol(protocolHeaders, "Enable-HTTPDNS", "1");
        }

        //set trace flag
        if (context.getNetWorkProperty().isRemoteTrace()) {
            putProtocol(protocolHeaders, "mw-trace-enable", "1");
        }

        //set Client custom headers
        Map<String, String> customHeaders = sdkConfig.getCustomHeader();
        if (customHeaders != null) {
            // Custom headers are put after the built-in ones, so the same key here overwrites the
            // built-in value. A blank custom value does not remove the built-in one.
            for (Map.Entry<String, String> entry : customHeaders.entrySet()) {
                putProtocol(protocolHeaders, entry.getKey(), entry.getValue());
            }
        }

        //process API's domain protocol headers
        final RemoteBizDomain bizDomain = context.getBizDomain();
        if (bizDomain != null) {
            final Map<String, String> headers = bizDomain.getHeaders();
            if (headers != null) {
                // Domain headers come after custom ones and win any key clash.
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    putProtocol(protocolHeaders, entry.getKey(), entry.getValue());
                }
            }
        }

        //disable cache flag
        if (!isUseCache(context)) {
            putProtocol(protocolHeaders, "Cache-Control", "no-cache");
        }
        return protocolHeaders;
    }

    private void putProtocol(Map<String, String> headerMap, String key, String value) {
        // Null or blank keys and values are skipped, so absent state never reaches the map as an
        // empty header.
        if (headerMap != null && !StringUtils.isBlank(key) && !StringUtils.isBlank(value)) {
            headerMap.put(key, value);
        }
    }

    private boolean isUseCache(IRemoteContext context) {
        // Casts to MWPContext, so any other IRemoteContext implementation throws
        // ClassCastException here.
        MWPContext mwpcontext = (MWPContext) context;
        return mwpcontext.getNetWorkProperty().isNeedCache();
    }

}
