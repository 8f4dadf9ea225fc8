/*
 * Signs a request from its protocol headers and adds the signature as the mw-sign header before
 * the pipeline goes on. generateSign checks its inputs, picks a Signer by the mw-pv header and
 * signs a query string. generateQuery builds that string from every mw- header value in key order,
 * followed by the API name, the version and an MD5 of the data. A SignEvent carries these pieces
 * and any error. On failure the event is reported to UTAdapter, the response gets a sign error and
 * the pipeline breaks; on success the event is kept in the context attributes.
 */
package com.brivazo.mwpsdk.valve;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.Platform;
import com.brivazo.mwpsdk.domain.MWPRequest;
import com.brivazo.mwpsdk.domain.MWPResponse;
import com.brivazo.mwpsdk.security.Signer;
import com.brivazo.mwpsdk.statistics.UTAdapter;
import com.brivazo.mwpsdk.util.ErrorCode;
import com.brivazo.mwpsdk.util.NetworkUtils;
import com.brivazo.wtpipeline.PipelineContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RequestSignValve extends AbstractValve {

    /**
     * Attribute key under which a successful SignEvent is stored in the context.
     */
    public static final String SIGN_EVENT_KEY = "RequestSignValve_SignEvent";

    public RequestSignValve() {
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
        Map<String, String> headers = request.getHeaders();
        MWPResponse response = context.getResponse();


        String appSecret = context.getMwpClient().getMState().getAppSecret();
        SignEvent event = generateSign(headers, request.getApiName(), request.getVersion(), request.getData(), appSecret);
        // Any error, from null inputs to a null signature, ends the request here with
        // FAIL_SDK_GENERATE_SIGN_ERROR and breaks the pipeline.
        if (event.error != null) {// 签名失败
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("FAIL_SDK_GENERATE_SIGN_ERROR : {}", event.toString());
            }
            // query, pv or sign may be null in the track map, depending on which check failed
            // first.
            Map<String, Object> trackMap = new HashMap<String, Object>();
            trackMap.put("query", event.query);
            trackMap.put("pv", event.pv);
            trackMap.put("sign", event.sign);
            trackMap.put("error", event.error.getMessage());

            UTAdapter.commitEvent("017010002", trackMap);

            response.error(ErrorCode.FAIL_SDK_GENERATE_SIGN_ERROR);
            pipeContext.breakPipeline();
            return;
        }
        context.getAttributes().put(SIGN_EVENT_KEY, event);

        // mw-sign is added after the query was built, so it never takes part in its own signature.
        headers.put("mw-sign", event.sign);

        context.getStatistics().onBuildParamEndTime();

        //sign success, call next valve
        pipeContext.invokeNext();
    }

    @NotNull
    private SignEvent generateSign(Map<String, String> headers, String apiName, String version, @Nullable String data, String appSecret) {
        SignEvent event = new SignEvent();

        // data is the only input allowed to be null; it is then signed as the MD5 of an empty
        // string.
        if (headers == null || apiName == null || version == null || appSecret == null) {
            event.error = new IOException("params null");
            return event;
        }

        if (!headers.containsKey("mw-pv")) {
            event.error = new IOException("pv null");
            return event;
        }
        // A key that is present with a null value still passes the containsKey check, and null is
        // then handed to getSigner.
        event.pv = headers.get("mw-pv");

        Signer signer = Platform.instance().getSigner(event.pv);
        if (signer == null) {
            event.error = new IOException("signer null");
            return event;
        }

        String query = generateQuery(headers, apiName, version, data);
        String sign = signer.generateSign(appSecret, query);

        // query and sign are stored before the null check, so a failed signature can still be
        // traced.
        event.query = query;
        event.sign = sign;
        if (sign == null) {
            event.error = new IOException("sign null");
            return event;
        }
        return event;
    }


    /**
     * Result of one signing attempt. error is null only on success, and pv, query and sign are
     * filled in as far as signing got.
     */
    static class SignEvent {
        public String pv;
        public String query;
        public String sign;
        public Exception error;

        SignEvent() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public String toString() {
            return "SignEvent{" +
                    "error=" + error +
                    ", pv='" + pv + '\'' +
                    ", query='" + query + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }

    @NotNull
    private String generateQuery(@NotNull Map<String, String> headers, @NotNull String apiName, @NotNull String version, @Nullable String data) {
        StringBuilder signSeedBuilder = new StringBuilder();
        // TreeMap orders keys by natural string order, so the seed does not depend on the
        // HashMap's iteration order. Example: mw-t=5, mw-appkey=k, Host=h with API a, version 1.0
        // and null data give k&5&a&1.0& followed by the MD5 of the empty string.
        Map<String, String> sortedHead = new TreeMap<String, String>(headers);
        for (Map.Entry<String, String> entry : sortedHead.entrySet()) {
            String name = entry.getKey();
            // Only values are appended, not names, and the prefix test is case-sensitive, so Host,
            // User-Agent and Cache-Control stay outside the signature.
            if (name.startsWith("mw-")) {
                signSeedBuilder.append(convertNull2Default(entry.getValue())).append("&");
            }
        }
        signSeedBuilder.append(apiName).append("&").append(version).append("&").append(NetworkUtils.md5(convertNull2Default(data)));

        return signSeedBuilder.toString();
    }

    private static String convertNull2Default(String value) {
        return value == null ? "" : value;
    }

}
