/*
 * Adapts Volley to the AMExecutor interface through one lazily created instance. Each enqueue
 * method turns an AMRequest into a typed, byte, string or JSON Volley request, copies settings
 * such as user agent, body, caching and tag, adds a retry policy, then adds it to VolleyNetwork's
 * Cronet queue or plain queue. Failures pass through handleError, which reports a categorised
 * AMResponseError to AMResponseCallback callbacks and a code and message to all callbacks. Typed
 * and string requests flagged isSyncRequest are also kept in a list keyed by request id, from
 * which resendRequest resubmits them a limited number of times and finishRequest removes them.
 */
package com.ixronex.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.brivazo.hotpatch.BreakPreverified;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class AMExecutorVolley implements AMExecutor {
    /**
     * 用于管理volley请求的列表
     */
    private final LinkedList<RequestWrapper> requestQueue = new LinkedList<>();

    /**
     * 请求Id生成器
     */
    private final AtomicInteger requestIdGenerator = new AtomicInteger();

    private static final String TAG = "AMExecutorVolley";
    /**
     * Request timeout in milliseconds; 0 means unset, and configRetryPolicy then falls back to
     * 15000 ms.
     */
    private int timeout = 0;
    /**
     * Copied onto typed, byte, string and blocking requests when they are built, and sent as the
     * User-Agent header by enqueueJsonRequest, so changing it affects only later requests.
     */
    private String userAgent = null;

    /**
     * 下标对应 Volley 的 Request.Method 取值
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD",
            "OPTIONS", "TRACE", "PATCH"};
    /**
     * Built once in the constructor from the application context, the user agent of that moment
     * and a timeout in seconds; every VolleyNetwork.getInstance call here passes it to reach the
     * queues, so later setter calls do not change it.
     */
    private final VolleyNetworkConfig config;

    private AMExecutorVolley(Context context, AMExecutorConfig netConfig) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        // Fails at construction rather than later, since the application context is taken from it
        // below.
        if (context == null) {
            throw new RuntimeException("context must NOT be null");
        }
        // A null or empty user agent in the config leaves the field null instead of blank.
        if (netConfig != null && !TextUtils.isEmpty(netConfig.userAgent)) {
            userAgent = netConfig.userAgent;
        }
        if (netConfig != null) {
            // Stored as given, without the clamping setTimeout applies; configRetryPolicy treats
            // any value not above 0 as the 15000 ms default.
            timeout = netConfig.timeout;
        }

        // VolleyNetworkConfig takes whole seconds, so the milliseconds are divided with truncation
        // and anything at or below 1 second, including no config, becomes 15. Example: 2500 ms
        // gives 2; 1999 ms gives 1 and is replaced by 15; 0 gives 15.
        int timeoutSeconds = 0;
        if (netConfig != null) {
            timeoutSeconds = netConfig.timeout / 1000;
        }
        if (timeoutSeconds <= 1) {
            timeoutSeconds = 15;
        }
        // The application context is kept rather than the caller's context, so the process-wide
        // instance does not hold onto a shorter-lived one.
        config = new VolleyNetworkConfig(context.getApplicationContext(), userAgent, timeoutSeconds);
    }

    private static final Object sLock = new Object();
    /**
     * volatile so the unlocked first check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile AMExecutorVolley sExecutor = null;

    /**
     * Double-checked locking: only the first call's context and config are used; later calls
     * return the same instance and ignore their arguments, so later timeout or user agent changes
     * must go through the setters.
     */
    public static AMExecutorVolley getInstance(Context context, AMExecutorConfig netConfig) {
        if (sExecutor == null) {
            synchronized (sLock) {
                if (sExecutor == null) {
                    sExecutor = new AMExecutorVolley(context, netConfig);
                }
            }
        }
        return sExecutor;
    }

    /**
     * Returns the index of the name in METHODS, compared ignoring case, which is the matching
     * Volley Request.Method constant; unknown or null names fall back to 0, GET. Example: "post"
     * gives 1, "patch" gives 7.
     */
    private static int getMethod(String name) {
        final int len = METHODS.length;
        for (int i = 0; i < len; ++i) {
            if (METHODS[i].equalsIgnoreCase(name)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Maps the Volley error class to the type code carried by AMResponseError: 1 auth failure, 3
     * no connection, 2 any other network error, 4 either parse error, 5 server error, 6 timeout, 0
     * otherwise. NoConnectionError must be checked before NetworkError because in Volley it is a
     * subclass of it and would otherwise get 2.
     */
    private static int getErrorType(VolleyError volleyError) {
        int errorType = 0;
        if (volleyError instanceof AuthFailureError) {
            errorType = 1;
        } else if (volleyError instanceof NoConnectionError) {
            // A no-connection error whose message contains one of these two timed-out net error
            // texts is reported as a timeout, 6, the same as TimeoutError; any other message, or
            // none, gives 3.
            if (volleyError.getMessage() != null && (volleyError.getMessage().contains("net::ERR_CONNECTION_TIMED_OUT") ||
                    volleyError.getMessage().contains("net::ERR_TIMED_OUT"))) {
                errorType = 6;
            } else {
                errorType = 3;
            }

        } else if (volleyError instanceof NetworkError) {
            errorType = 2;
        } else if (volleyError instanceof VolleyParseError || volleyError instanceof ParseError) {
            errorType = 4;
        } else if (volleyError instanceof ServerError) {
            errorType = 5;
        } else if (volleyError instanceof TimeoutError) {
            errorType = 6;
        }
        return errorType;
    }

    /**
     * Delegates to VolleyNetwork; addToRequestQueue and cancelByFilter both check it before using
     * the Cronet queue.
     */
    @Override
    public boolean isCronetReady() {
        return VolleyNetwork.getInstance(config).useCronetQueue();
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public int getTimeout() {
        // Returns the stored milliseconds, 0 when unset, not the 15000 ms default that
        // configRetryPolicy applies in that case.
        return timeout;
    }

    @Override
    public void setTimeout(int timeout) {
        // Non-positive values are stored as 0, which configRetryPolicy reads as the 15000 ms
        // default; requests already built keep their old retry policy.
        if (timeout > 0) {
            this.timeout = timeout;
        } else {
            this.timeout = 0;
        }
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public void setUserAgent(String userAgent) {
        // Unlike the constructor, accepts null or empty values as given; only requests built after
        // this call pick up the change.
        this.userAgent = userAgent;
    }

    /**
     * Builds a GsonRequest that converts the response to clazz, sends the result to callback and
     * failures to handleError; a null callback is tolerated on both paths. With isSyncRequest set,
     * the request is also recorded under requestId so resendRequest can queue it again later.
     */
    @Override
    public <T> void enqueueTyped(int requestId, AMRequest amRequest, Class<T> clazz, final AMCallback<T> callback,
                                 AMRequestListener listener, boolean isSyncRequest) {
        GsonRequest<T> volleyRequest = new GsonRequest<>(getMethod(amRequest.method()), amRequest.urlString(),
                clazz, amRequest.headers(),
                new Response.Listener<T>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> c = BreakPreverified.class;
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onResponse(T object) {
                        if (callback != null) {
                            callback.onResponse(object);
                        }

                    }
                }, new Response.ErrorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(error, callback);
            }
        });

        volleyRequest.setUserAgent(userAgent);
        volleyRequest.setRequestBody(amRequest.body());
        volleyRequest.setShouldCache(amRequest.shouldCache());
        volleyRequest.setTag(amRequest.tag());
        volleyRequest.setPriority(amRequest.priority());
        // Must be set before queuing; the timeout comes from the field at this moment, see
        // configRetryPolicy.
        configRetryPolicy(volleyRequest);
        volleyRequest.setOnRequestListener(listener);

        if (amRequest.converter() != null) {
            volleyRequest.setResponseConverter(amRequest.converter());
        }

        // Recorded before the request is queued; addRequestToQueue ignores a wrapper whose id is
        // already present, so reusing a requestId keeps the first request's wrapper.
        if (isSyncRequest) {
            RequestWrapper wrapper = new RequestWrapper();
            wrapper.volleyRequest = volleyRequest;
            wrapper.requestId = requestId;
            wrapper.cronet = amRequest.useCronet();
            addRequestToQueue(wrapper);
        }
        addToRequestQueue(volleyRequest, amRequest.useCronet());
    }

    /**
     * Same flow as enqueueTyped but delivers the raw response bytes; with no request id, no sync
     * flag and no converter, byte requests are never recorded for resendRequest.
     */
    @Override
    public void enqueueByte(AMRequest amRequest,
                            final AMCallback<byte[]> callback,
                            AMRequestListener listener) {
        ByteRequest volleyRequest = new ByteRequest(getMethod(amRequest.method()), amRequest.urlString(),
                amRequest.headers(), new Response.Listener<byte[]>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onResponse(byte[] object) {
                if (callback != null) {
                    callback.onResponse(object);
                }

            }
        }, new Response.ErrorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(error, callback);
            }
        });

        volleyRequest.setUserAgent(userAgent);
        volleyRequest.setRequestBody(amRequest.body());
        volleyRequest.setShouldCache(amRequest.shouldCache());
        volleyRequest.setTag(amRequest.tag());
        volleyRequest.setPriority(amRequest.priority());
        volleyRequest.setOnRequestListener(listener);
        configRetryPolicy(volleyRequest);
        addToRequestQueue(volleyRequest, amRequest.useCronet());
    }

    /**
     * Same flow as enqueueTyped with a String result and no converter; isSyncRequest records the
     * request under requestId for resendRequest.
     */
    @Override
    public void enqueueString(int requestId, AMRequest amRequest,
                              final AMCallback<String> callback,
                              AMRequestListener listener,
                              boolean isSyncRequest) {
        StrRequest volleyRequest = new StrRequest(getMethod(amRequest.method()), amRequest.urlString(),
                amRequest.headers(), new Response.Listener<String>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onResponse(String object) {
                if (callback != null) {
                    callback.onResponse(object);
                }

            }
        }, new Response.ErrorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(error, callback);
            }
        });

        volleyRequest.setUserAgent(userAgent);
        volleyRequest.setRequestBody(amRequest.body());
        volleyRequest.setShouldCache(amRequest.shouldCache());
        volleyRequest.setTag(amRequest.tag());
        volleyRequest.setPriority(amRequest.priority());
        configRetryPolicy(volleyRequest);
        volleyRequest.setOnRequestListener(listener);
        if (isSyncRequest) {
            RequestWrapper wrapper = new RequestWrapper();
            wrapper.volleyRequest = volleyRequest;
            wrapper.requestId = requestId;
            wrapper.cronet = amRequest.useCronet();
            addRequestToQueue(wrapper);
        }
        addToRequestQueue(volleyRequest, amRequest.useCronet());
    }


    /**
     * Sends the body, gzipped when the AMRequest asks, with no extra headers, LOW priority and
     * caching off whatever the AMRequest says; the user agent field is not applied.
     */
    @Override
    public void enqueueSimplePost(AMRequest amRequest, final AMCallback<JSONObject> listener) {
        SimplePostRequest jsonRequest = new SimplePostRequest(amRequest.urlString(), null,
                new Response.Listener<JSONObject>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> c = BreakPreverified.class;
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onResponse(JSONObject object) {
                        if (listener != null) {
                            listener.onResponse(object);
                        }
                    }
                }, new Response.ErrorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(error, listener);
            }
        });

        //configure field
        jsonRequest.setGzipRequestBody(amRequest.gzipRequestBody());
        jsonRequest.setRequestBody(amRequest.body());
        jsonRequest.setPriority(Request.Priority.LOW);
        jsonRequest.setShouldCache(false);
        jsonRequest.setTag(amRequest.tag());
        configRetryPolicy(jsonRequest);

        // Added straight to the plain queue rather than through addToRequestQueue, so useCronet
        // has no effect here.
        VolleyNetwork.getInstance(config).getRequestQueue().add(jsonRequest);
    }

    @Override
    public void enqueueJsonRequest(AMRequest request, final AMCallback<JSONObject> callback) {
        // A null map is replaced with a new HashMap; otherwise User-Agent is put into the map
        // headers() returned, replacing any entry of that name, and a null userAgent is put as is.
        Map<String, String> headers = request.headers();
        if (headers == null) {
            headers = new HashMap<>();
        }
        //通过请求头设置 User-Agent
        headers.put("User-Agent", userAgent);
        SimplePostRequest jsonRequest = new SimplePostRequest(request.urlString(),
                headers, new Response.Listener<JSONObject>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onResponse(JSONObject object) {
                if (callback != null) {
                    callback.onResponse(object);
                }
            }
        }, new Response.ErrorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(error, callback);
            }
        });
        // Unlike enqueueSimplePost, caching and the queue follow the AMRequest, while priority,
        // gzip and a request listener are not set.
        jsonRequest.setRequestBody(request.body());
        jsonRequest.setShouldCache(request.shouldCache());
        jsonRequest.setTag(request.tag());
        configRetryPolicy(jsonRequest);

        addToRequestQueue(jsonRequest, request.useCronet());
    }

    /**
     * Blocks the calling thread until the response arrives or timeout elapses; unlike the
     * millisecond field, this timeout is in seconds. The RequestFuture is both listener and error
     * listener, so failures come back as ExecutionException instead of through handleError, and
     * the request is neither recorded for resend nor given an AMRequestListener.
     */
    @Override
    public <T> T performSyncRequest(AMRequest amRequest, Class<T> clazz, long timeout)
            throws TimeoutException, InterruptedException, ExecutionException {

        RequestFuture<T> requestFuture = RequestFuture.newFuture();
        GsonRequest<T> volleyRequest = new GsonRequest<>(getMethod(amRequest.method()),
                amRequest.urlString(),
                clazz, amRequest.headers(),
                requestFuture,
                requestFuture);

        volleyRequest.setUserAgent(userAgent);
        volleyRequest.setRequestBody(amRequest.body());
        volleyRequest.setShouldCache(amRequest.shouldCache());
        volleyRequest.setTag(amRequest.tag());
        volleyRequest.setPriority(amRequest.priority());
        configRetryPolicy(volleyRequest);

        // setRequest ties the future to the queued request, so cancelling the future cancels the
        // request too.
        requestFuture.setRequest(addToRequestQueue(volleyRequest, amRequest.useCronet()));
        return requestFuture.get(timeout, TimeUnit.SECONDS);
    }

    /**
     * Picks the Cronet queue only when the request asks for it and VolleyNetwork reports it ready;
     * otherwise the plain queue runs it, so a Cronet request still goes out when Cronet is
     * unavailable. Returns what RequestQueue.add returns.
     */
    private Request<?> addToRequestQueue(Request<?> request, boolean cronet) {
        Request requestTemp;
        if (cronet && isCronetReady()) {
            requestTemp = VolleyNetwork.getInstance(config).getCronetRequestQueue().add(request);
        } else {
            requestTemp = VolleyNetwork.getInstance(config).getRequestQueue().add(request);
        }
        return requestTemp;
    }

    /**
     * DefaultRetryPolicy with one retry and multiplier 1.0: the first attempt waits the timeout
     * and the retry waits that timeout plus timeout times 1.0. Example: timeout 0 gives 15000 ms,
     * then 30000 ms; timeout 8000 gives 8000 ms, then 16000 ms.
     */
    private void configRetryPolicy(Request volleyRequest) {
        if (this.timeout > 0) {
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(this.timeout,
                    1,
                    1.0f));
        } else {
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                    1,
                    1.0f));
        }
    }

    /**
     * With a listener, RetryPolicyWithListener gets the same timeout, one retry and multiplier 1.0
     * as the plain policy; a null listener gives exactly the plain policy.
     */
    private void configRetryPolicy(Request request, ITimeoutRetryListener listener) {
        if (listener == null) {
            configRetryPolicy(request);
        } else {
            int timeout1 = this.timeout > 0 ? this.timeout : 15000;
            request.setRetryPolicy(new RetryPolicyWithListener(
                    timeout1,
                    1,
                    1.0f, listener));
        }
    }

    /**
     * Logs every failure, then stops if there is no callback. An AMResponseCallback gets
     * onErrorResponse first and then onFailure like any other callback, so it is notified twice
     * for one error.
     */
    private void handleError(VolleyError volleyError, AMCallback<?> callback) {
        Log.d(TAG, "VolleyError: ", volleyError);
        if (callback == null) {
            return;
        }
        if (callback instanceof AMResponseCallback) {
            handleResponseError(volleyError, callback);
        }
        handleLegacyError(volleyError, callback);
    }

    private void handleResponseError(VolleyError volleyError, AMCallback<?> callback) {
        // An AMResponse is built only when Volley captured an HTTP response; for failures without
        // one, the error carries a null response. The message is left empty.
        AMResponse response = null;
        if (volleyError.networkResponse != null) {
            int code = volleyError.networkResponse.statusCode;
            Map<String, String> header = volleyError.networkResponse.headers;
            AMResponse.Builder builder = new AMResponse.Builder();
            response = builder.code(code)
                    .message("")
                    .headers(header)
                    .body(volleyError.networkResponse.data)
                    .notModified(volleyError.networkResponse.notModified)
                    .networkTimeMs(volleyError.networkResponse.networkTimeMs)
                    .build();
        }

        // The cast relies on handleError having checked that callback is an AMResponseCallback.
        AMResponseError error = new AMResponseError(volleyError.getMessage(), volleyError.getCause(),
                getErrorType(volleyError), response);
        ((AMResponseCallback<?>) callback).onErrorResponse(error);
    }

    /**
     * With an HTTP response, reports its status code and the Volley message. Without one, a
     * VolleyParseError reports 200 with its original content, a TimeoutError reports 0 with
     * "TimeoutError", and anything else 0 with its message, which may be null.
     */
    private void handleLegacyError(VolleyError volleyError, AMCallback<?> callback) {
        int errorCode = 0;
        String errorMsg = "";
        if (volleyError.networkResponse != null) {
            errorCode = volleyError.networkResponse.statusCode;
            errorMsg = volleyError.getMessage();
        } else {
            if (volleyError instanceof VolleyParseError) {
                errorCode = HttpURLConnection.HTTP_OK;
                errorMsg = ((VolleyParseError) volleyError).getOriginContent();
            } else {
                if (volleyError instanceof TimeoutError) {
                    errorMsg = "TimeoutError";
                } else {
                    errorMsg = volleyError.getMessage();
                }
            }
        }
        callback.onFailure(errorCode, errorMsg);
    }

    /**
     * Starts at 1 and grows by one per call for the whole process, as the instance is shared; past
     * Integer.MAX_VALUE it wraps to negative ids, which cancelRequest(int) rejects.
     */
    @Override
    public int generateRequestId() {
        return requestIdGenerator.incrementAndGet();
    }

    /**
     * 获取一个请求
     *
     * @param requestId requestId
     * @return 请求
     */
    private RequestWrapper getRequestFromQueue(int requestId) {
        // Linear scan with no lock of its own; callers hold the requestQueue monitor while calling
        // it, as addRequestToQueue, finishRequest and resendRequest do.
        for (RequestWrapper wrapper : requestQueue) {
            if (wrapper != null && wrapper.requestId == requestId) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * 添加集合中没有的request
     *
     * @param wrapper 请求
     */
    private void addRequestToQueue(RequestWrapper wrapper) {
        // Lookup and add happen under one lock so two threads cannot both insert a wrapper for the
        // same id; a null wrapper is ignored.
        synchronized (requestQueue) {
            if (wrapper != null && getRequestFromQueue(wrapper.requestId) == null) {
                requestQueue.add(wrapper);
            }
        }
    }

    /**
     * 结束请求
     *
     * @param requestId requestId
     */
    @Override
    public void finishRequest(int requestId) {
        // An unknown id is a no-op. The wrapper's fields are cleared after removal so it no longer
        // references the Volley request; the request is not cancelled in Volley.
        synchronized (requestQueue) {
            RequestWrapper request = getRequestFromQueue(requestId);
            if (request != null) {
                requestQueue.remove(request);
                request.request = null;
                request.listener = null;
                request.volleyRequest = null;
                request.cronet = false;
            }
        }
    }

    @Override
    public boolean resendRequest(int requestId, boolean endless) {
        // endless 为 true 时，第一次将重发次数设为 10；重发次数用完后结束请求。
        RequestWrapper wrapper;
        synchronized (requestQueue) {
            // requestQueue 可能改变，这里锁住
            wrapper = getRequestFromQueue(requestId);
        }
        // Only the lookup is locked; the counter changes below run outside it. Example with
        // endless: the first call sets resendCount to 10, queues the request and leaves 9; the
        // tenth call leaves 0, finishes the request and still returns true; an eleventh call finds
        // no wrapper and returns false.
        if (wrapper != null) {
            if (endless) {
                // setLoop grants the 10 resends once; later endless calls keep counting down
                // instead of resetting.
                if (!wrapper.setLoop) {
                    wrapper.setLoop = true;
                    wrapper.resendCount = 10;
                }
            }

            if (wrapper.resendCount > 0) {
                // 重发时不使用 volley 自身的重试
                wrapper.volleyRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000,
                        0, 1.0f));

                // 有机会重新重发
                addToRequestQueue(wrapper.volleyRequest, wrapper.cronet);
                // The same Request object is queued again, so its tag, callbacks and listener
                // carry over to the resend.
                --wrapper.resendCount;

                // 重发次数用完就结束了
                if (wrapper.resendCount == 0) {
                    finishRequest(requestId);
                }

                return true;
            } else {
                // 没机会重发了
                finishRequest(requestId);

                return false;
            }
        }

        return false;
    }

    /**
     * The id is boxed to an Integer, so only requests tagged with an equal Integer match, not ones
     * tagged with its string form. Returns true for any non-negative id, even if nothing was
     * cancelled.
     */
    @Override
    public boolean cancelRequest(int requestId) {
        if (requestId < 0) {
            return false;
        }
        final Object tag = requestId;

        cancelByFilter(new RequestQueue.RequestFilter() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean apply(Request<?> request) {
                return tag.equals(request.getTag());
            }
        });

        return true;
    }

    /**
     * The caller's filter sees only each request's tag; true is returned for any non-null filter,
     * whatever it matched.
     */
    @Override
    public boolean cancelRequest(AMRequestFilter requestFilter) {
        if (requestFilter == null) {
            return false;
        }

        cancelByFilter(new RequestQueue.RequestFilter() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean apply(Request<?> request) {
                return requestFilter.apply(request.getTag());
            }
        });

        return true;
    }

    /**
     * 根据filter的条件取消对应的请求
     *
     * @param filter request filter
     */
    private void cancelByFilter(RequestQueue.RequestFilter filter) {
        // The plain queue is always searched and the Cronet queue only when ready, the same
        // condition addToRequestQueue uses to choose it.
        VolleyNetwork.getInstance(config).getRequestQueue().cancelAll(filter);
        if (isCronetReady()) {
            VolleyNetwork.getInstance(config).getCronetRequestQueue().cancelAll(filter);
        }
    }

    /**
     * Same as the other enqueueTyped except for the retry policy, which uses timeoutListener
     * through RetryPolicyWithListener; a null timeoutListener makes the two behave alike.
     */
    @Override
    public <T> void enqueueTyped(int requestId, final AMRequest amRequest, Class<T> clazz,
                                 final AMCallback<T> callback, final AMRequestListener listener,
                                 boolean isSyncRequest, ITimeoutRetryListener timeoutListener) {
        GsonRequest<T> volleyRequest = new GsonRequest<>(getMethod(amRequest.method()), amRequest.urlString(),
                clazz, amRequest.headers(),
                new Response.Listener<T>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> c = BreakPreverified.class;
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onResponse(T object) {
                        if (callback != null) {
                            callback.onResponse(object);
                        }

                    }
                }, new Response.ErrorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(error, callback);
            }
        });

        volleyRequest.setUserAgent(userAgent);
        volleyRequest.setRequestBody(amRequest.body());
        volleyRequest.setShouldCache(amRequest.shouldCache());
        volleyRequest.setTag(amRequest.tag());
        volleyRequest.setPriority(amRequest.priority());
        configRetryPolicy(volleyRequest, timeoutListener);
        volleyRequest.setOnRequestListener(listener);

        if (amRequest.converter() != null) {
            volleyRequest.setResponseConverter(amRequest.converter());
        }

        if (isSyncRequest) {
            RequestWrapper wrapper = new RequestWrapper();
            wrapper.volleyRequest = volleyRequest;
            wrapper.requestId = requestId;
            wrapper.cronet = amRequest.useCronet();
            addRequestToQueue(wrapper);
        }

        addToRequestQueue(volleyRequest, amRequest.useCronet());
    }
}
