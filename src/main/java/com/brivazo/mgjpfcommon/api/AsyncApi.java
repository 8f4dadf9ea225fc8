/*
 * Wraps another ApiService2 so that a response carrying a pf_async block turns into a polling loop
 * instead of being returned as is. request asks the delegate for the raw JSON text, lets the Gson
 * built with PfAsyncDeserializer pull out the pf_async object, and then either parses the text
 * straight into the requested type or hands the PFAsync to pollAsyncResult. Polling re-sends the
 * query api named in that block through the same delegate until a response reports completion or
 * the timeout passes, and the asyncData member of the final response becomes the result.
 */
package com.brivazo.mgjpfcommon.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.brivazo.mgjpfcommon.data.NewAsyncResult;
import com.brivazo.mgjpfcommon.data.PFAsync;
import com.brivazo.mgjpfcommon.polling.PollingTimer;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.mgjpfcommon.util.JsonUtils;
import com.brivazo.mgjpfcommon.util.NumberUtils;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 支持pf_async异步轮询的接口
 */
public class AsyncApi implements ApiService2 {

    /**
     * Code of the PFRequestFailedException raised once polling runs past the timer's timeout.
     */
    public static final int ERROR_TIMEOUT = 1314;

    private final ApiService2 delegate;
    private final Gson gson;

    public AsyncApi(ApiService2 delegate) {
        this.delegate = delegate;
        // The adapter makes gson.fromJson(..., PFAsync.class) read only the pf_async member of a
        // response, not the whole object.
        gson = new GsonBuilder().registerTypeAdapter(PFAsync.class, new PfAsyncDeserializer()).create();
    }

    @Override
    public <T> Observable<T> request(final PFRequest<T> pfRequest) {
        PFRequest copy = pfRequest.copy();
        // The String result type is set on the copy only; pfRequest.getClazz() is still read below
        // to parse the final result.
        copy.setResultType(String.class);

        return delegate.request(copy).flatMap(new Func1<String, Observable<T>>() {
            @Override
            public Observable<T> call(String string) {
                PFAsync pfAsync = gson.fromJson(string, PFAsync.class);
                // A null PFAsync is handled as an ordinary synchronous response: String requests
                // get the raw text, and any other type is parsed from it.
                if (pfAsync == null) {
                    if (pfRequest.getClazz() == String.class) {
                        return Observable.just((T) string);
                    } else {
                        return Observable.just(JsonUtils.<T>fromJson(string, pfRequest.getClazz()));
                    }
                } else {
                    return pollAsyncResult(pfAsync)
                            .map(new Func1() {
                                @Override
                                public Object call(Object s) {
                                    return parseAsyncData((String) s);
                                }

                                public T parseAsyncData(String string) {
                                    T result = null;
                                    try {
                                        // For String requests asyncData is returned as text;
                                        // otherwise it is read as a JSON object and converted.
                                        // Exceptions.propagate throws, so a parse failure is
                                        // logged and then ends the stream with an error rather
                                        // than returning null.
                                        JSONObject jsonObject = new JSONObject(string);
                                        if (pfRequest.getClazz() == String.class) {
                                            result = (T) jsonObject.getString("asyncData");
                                        } else {
                                            result = JsonUtils.<T>fromJsonObject(jsonObject.optJSONObject("asyncData"), pfRequest.getClazz());
                                        }
                                    } catch (Exception e) {
                                        ErrorLogger.logException(e);
                                        Exceptions.propagate(e);
                                    }
                                    return result;
                                }
                            });
                }
            }
        });
    }

    /**
     * 轮询异步结果, 直到完成或超时
     */
    private Observable<String> pollAsyncResult(final PFAsync pfAsync) {
        final ApiInfo apiInfo = new ApiInfo(pfAsync.apiName, NumberUtils.parseInt(pfAsync.apiVersion, 1));
        PFAsync.AsyncParams asyncParams = pfAsync.asyncParams;

        final PFRequest<String> pfRequest = PFRequest.create(apiInfo, String.class)
                .withParams(asyncParams.params)
                .build();

        // queryDelay and maxQueryDelay are turned from milliseconds into seconds for PollingTimer;
        // its interval and timeout are multiplied by 1000 again below to get milliseconds.
        final PollingTimer timer = new PollingTimer(asyncParams.queryDelay / 1000f, asyncParams.maxQueryDelay / 1000f);
        final long startTime = System.currentTimeMillis();

        // timer emits once after the delay, flatMap sends one query, and repeat() resubscribes, so
        // queries run one at a time with the same wait before each; the delay is computed once,
        // when this chain is built.
        return Observable.timer((long) (timer.interval * 1000), TimeUnit.MILLISECONDS)
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return retryRequest((Long) o);
                    }

                    public Observable<String> retryRequest(Long d) {
                        return delegate.request(pfRequest);
                    }
                })
                .repeat()
                .doOnNext(new Action1() {
                    // Runs before takeUntil, so a response arriving after the timeout fails the
                    // stream with ERROR_TIMEOUT and timeoutTips even when it reports completion.
                    @Override
                    public void call(Object o) {
                        checkTimeout((String) o);
                    }

                    public void checkTimeout(String s) {
                        if ((System.currentTimeMillis() - startTime) > (timer.timeout * 1000)) {
                            Exceptions.propagate(new PFRequestFailedException(ERROR_TIMEOUT, pfAsync.asyncParams.timeoutTips));
                        }
                    }
                })
                .takeUntil(new Func1() {
                    // Completes after the first response whose isAsyncQueryDone is true, which
                    // also stops repeat from sending more queries.
                    @Override
                    public Object call(Object o) {
                        return isQueryDone((String) o);
                    }

                    public Boolean isQueryDone(String s) {
                        return JsonUtils.fromJson(s, NewAsyncResult.class).isAsyncQueryDone();
                    }
                })
                .filter(new Func1() {
                    // Drops the unfinished responses that takeUntil let through, so only the
                    // completed one reaches the map in request.
                    @Override
                    public Object call(Object o) {
                        return isQueryDone((String) o);
                    }

                    public Boolean isQueryDone(String s) {
                        return JsonUtils.fromJson(s, NewAsyncResult.class).isAsyncQueryDone();
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses a separate plain Gson for the inner object, since the outer gson would apply this
     * adapter again. getAsJsonObject throws when the response is not a JSON object.
     */
    private static class PfAsyncDeserializer implements JsonDeserializer<PFAsync> {
        private Gson mGson = new Gson();

        @Override
        public PFAsync deserialize(JsonElement jsonElement, Type type,
                                   JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            return extractPfAsync(jsonElement, type, jsonDeserializationContext);
        }

        public PFAsync extractPfAsync(JsonElement jsonElement, Type type,
                                      JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonElement element = jsonObject.get("pf_async");
            return mGson.fromJson(element, PFAsync.class);
        }
    }
}
