/*
 * Turns the raw body of an HTTP 200 response into a Payload and stores it on the response. The
 * body is decoded with the charset named in the response headers, then read as JSON into Payload
 * with its generic argument set to a target type. That type is the request's return class, or else
 * the type argument found on the caller's callback. A parse failure records
 * FAIL_SDK_JSON_PARSE_ERROR and breaks the pipeline; otherwise the pipeline continues.
 */
package com.brivazo.mwpsdk.valve;

import com.android.volley.toolbox.HttpHeaderParser;
import com.brivazo.mwpsdk.MWPContext;
import com.brivazo.mwpsdk.api.IRemoteCallback;
import com.brivazo.mwpsdk.common.BaseCallbackProxy;
import com.brivazo.mwpsdk.domain.MWPRequest;
import com.brivazo.mwpsdk.domain.MWPResponse;
import com.brivazo.mwpsdk.domain.Payload;
import com.brivazo.mwpsdk.util.ErrorCode;
import com.brivazo.mwpsdk.util.JsonUtil;
import com.brivazo.mwpsdk.util.MWPLoggerFactory;
import com.brivazo.slf4j.android.logger.Logger;
import com.brivazo.wtpipeline.PipelineContext;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResponseParserValve extends AbstractValve {

    private static final Logger LOGGER = MWPLoggerFactory.getLogger(ResponseParserValve.class);

    @Override
    public void invoke(@NotNull PipelineContext pipe) {
        super.invoke(pipe);

        MWPContext context = getOuterContext(pipe);
        MWPResponse response = context.getResponse();

        // Empty bodies and non-200 status codes pass through untouched, leaving the payload unset
        // for later valves.
        if (response.getRawBytes() == null || response.getRawBytes().length == 0 || response.getStateCode() != HttpURLConnection.HTTP_OK) {
            pipe.invokeNext();
            return;
        }

        String raw = convertRawString(response);
        Payload payload = convertPayload(context, raw);

        if (payload == null) {
            response.error(ErrorCode.FAIL_SDK_JSON_PARSE_ERROR);
            pipe.breakPipeline();
        } else {
            response.setPayload(payload);
            pipe.invokeNext();
        }
    }

    private String convertRawString(MWPResponse response) {
        String raw = null;

        try {
            // parseCharset takes the charset parameter from Content-Type and defaults to UTF-8; an
            // unknown charset name falls back to the platform default charset.
            raw = new String(response.getRawBytes(), HttpHeaderParser.parseCharset(response.getHeaders(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            raw = new String(response.getRawBytes());
        } catch (Exception e) {
            response.error(ErrorCode.FAIL_SDK_JSON_PARSE_ERROR, "UnsupportedEncodingException");
        }
        return raw;
    }

    protected static Payload convertPayload(@NotNull MWPContext context, @NotNull String raw) {
        Payload payload = null;
        BaseCallbackProxy callbackProxy = context.getCallback();
        MWPRequest request = context.getRequest();
        Type retClass = request.getReturnClass();

        // An explicit return class on the request wins; the callback's type is read only when it
        // is null.
        if (retClass == null) {
            retClass = getGenericActualType(callbackProxy);
        }

        payload = parsePayload(raw, retClass);
        return payload;
    }

    public static <T> Payload parsePayload(@NotNull String raw, @Nullable Type retClas) {
        Payload payload;
        // With no known type the body is read as a plain Payload, and any JSON error yields null
        // instead of an exception.
        if (retClas == null) {
            try {
                payload = JsonUtil.fromJson(raw, Payload.class);
            } catch (Exception e) {
                payload = null;
                LOGGER.info("Json parse with map error", e);
            }

        } else {
            try {
                // The anonymous subclass exposes Payload<T> as its generic superclass, a
                // ParameterizedType whose raw type is Payload. Its argument is then swapped for
                // retClas, so for a return class Foo the JSON is read as Payload<Foo>.
                Type t = new Payload<T>() {
                }.getClass().getGenericSuperclass();

                Type newType = new NewParameterizedType((ParameterizedType) t, retClas);
                payload = (Payload) JsonUtil.fromJson(raw, newType);
            } catch (Exception e) {
                payload = null;
                LOGGER.info("Json parse with type error", e);
            }
        }
        return payload;
    }

    private static Type getGenericActualType(@NotNull BaseCallbackProxy proxy) {
        Type actualType;
        IRemoteCallback callback = proxy.getRemoteCallback();

        if (callback == null) {
            actualType = null;

        } else {
            // A non-null type already stored on the proxy is reused. Otherwise the first type
            // argument of the callback class's first generic interface is tried, then that of its
            // generic superclass, and the result, possibly null, is stored on the proxy.
            actualType = proxy.getGenericActualType();
            if (actualType == null) {
                Class<?> clz = callback.getClass();
                actualType = null;

                try {
                    actualType = ((ParameterizedType) clz.getGenericInterfaces()[0]).getActualTypeArguments()[0];
                } catch (Exception e1) {
                    try {
                        actualType = ((ParameterizedType) clz.getGenericSuperclass()).getActualTypeArguments()[0];
                    } catch (Exception e) {
                        //ignore
                    }
                }
                proxy.setGenericActualType(actualType);
            }
        }

        return actualType;
    }

    /**
     * Keeps the raw and owner type of {@code ori} but uses {@code sub} as the type arguments.
     */
    public static class NewParameterizedType implements ParameterizedType {

        private ParameterizedType ori;
        /**
         * Holds the varargs array as passed; getActualTypeArguments returns this same array.
         */
        private Type[] sub;

        public NewParameterizedType(ParameterizedType o, Type... subType) {
            this.ori = o;
            this.sub = subType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return sub;
        }

        @Override
        public Type getRawType() {
            return ori.getRawType();
        }

        @Override
        public Type getOwnerType() {
            return ori.getOwnerType();
        }
    }
}
