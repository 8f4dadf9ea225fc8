/*
 * Serves as the single gateway for HTTP calls. It builds signed GET, POST and multipart requests,
 * hands them to an AMExecutor, and routes replies through a ResponseHandler to the caller's
 * callbacks. Most get and post overloads end in an ApiRequest passed to request(). request() sends
 * it either to the MWP request manager or to requestInternal, where createAmRequest builds the
 * AMRequest and enqueueRequest picks a callback by data type. Image, byte and synchronous calls
 * build their AMRequest directly, using the same steps of config, tag, no-cache, Cronet flag and
 * Host header. Instance state (app key, salt, login auth parameters, error messages, JSON and
 * legacy flags) shapes every request built or answered after it changes. Static settings such as
 * the context, user agent and timeout must be set before the first getInstance call.
 */
package com.bellano.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixronex.net.AMCallback;
import com.ixronex.net.AMExecutor;
import com.ixronex.net.AMExecutorConfig;
import com.ixronex.net.AMExecutorFactory;
import com.ixronex.net.AMMediaType;
import com.ixronex.net.AMRequest;
import com.ixronex.net.AMRequestBody;
import com.ixronex.net.AMRequestListener;
import com.ixronex.net.ITimeoutRetryListener;
import com.ixronex.net.ResponseConverter;
import com.ixronex.utils.AppGlobals;
import com.ixronex.utils.DeviceParams;
import com.ixronex.utils.MGInfo;
import com.ixronex.utils.MGPreferenceManager;
import com.google.gson.Gson;
import com.bellano.dns.HttpDnsConfig;
import com.bellano.dns.HttpDnsManager;
import com.bellano.model.MGBaseData;
import com.brivazo.fulltank.DataCallback;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.adapter.MWPRequestManager;
import com.brivazo.security.LibraryLoader;
import com.brivazo.utils.MGVegetaGlass;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * 网络请求基本类
 */
public final class BaseApi {

    public static final String DEFAULT_TAG = "tag";
    static final String LOG_TAG = "BaseApi";
    /**
     * Set from the application's debuggable flag each time an instance is constructed. It gates
     * error logging in decodeSafely and, together with mUseJson, the extra _json parameter.
     */
    private static boolean DEBUG = false;

    static {
        // Loads the native library behind apkSignature when the class is initialized, so the
        // native method can be linked before any getApkSign call.
        LibraryLoader.loadLibrary("checksum");
    }

    /**
     * The application context.
     */
    private static Context sContext = null;

    /**
     * Instance of self.
     */
    private static volatile BaseApi sInstance = null;

    /**
     * 是否需要缓存 MBook的数据。
     */
    static boolean mbCacheMBookData = false;

    /**
     * Copied into the executor config only once, in createExecutor. setUserAgent therefore has to
     * run before the first getInstance to reach the network layer.
     */
    private static String sUserAgent = null;

    /**
     * Zero or negative leaves the executor's own default timeout in place. Like the user agent, it
     * is read only when the executor is created.
     */
    private static int sTimeoutMs = 0;

    /**
     * Fixed at class load. When it is false, no MWPRequestManager is made and each MWP-related
     * method here does nothing.
     */
    private static boolean sSupportMwp = false;

    static {
        // Utils.hasMwp runs once per process, so MWP availability cannot change after the class
        // has loaded.
        sSupportMwp = Utils.hasMwp();
    }

    /**
     * The application. context.
     */
    private final Context mContext;
    /**
     * Created once in the constructor with the legacy flag read at that moment. switchExecutor
     * later changes only mLegacyMode, which each request turns into its own useCronet flag.
     */
    private final AMExecutor mVolleyExecutor;
    /**
     * Holds the common parameters needed for calling the APIs.
     */
    private final DefaultRequestConfigFactory mRequestConfigFactory;
    /**
     * Null unless sSupportMwp was true when the instance was built; each use below checks both
     * conditions.
     */
    private MWPRequestManager mMWPRequestManager;
    /**
     * Receives every reply routed by the executor callbacks here, whether a success, an error or
     * an unpack response.
     */
    private final ResponseHandler mResponseHandler;
    /**
     * Consulted through handleTokenStatus, and asked to resend its requests whenever setUserInfo
     * changes the credentials.
     */
    private TokenExpireHandler mTokenExpireHandler;

    /**
     * Default true. The constructor replaces it with the stored preference, and switchExecutor
     * updates both the preference and this field.
     */
    private boolean mLegacyMode = true;

    /**
     * In most builders this only takes effect together with DEBUG: the _json parameter is added
     * when both are true. makeUrl and unpack-type requests add _json regardless of this flag.
     */
    private boolean mUseJson = false;
    /**
     * Invoked by refreshSign; while it is null, refreshSign does nothing.
     */
    private RefreshSignListener mRefreshSignListener = null;
    /**
     * True only when setUserInfo received isLogin true together with a non-empty uid.
     */
    private boolean mIsLogin = false;
    private String mUid = "";
    private String mSign = "";
    /**
     * Passed to DeviceParams in getSystemParams and to the config factory in setApp. It stays an
     * empty string until setApp runs.
     */
    private String mApp = "";
    /**
     * Becomes the salt the config factory uses when signing requests, set through setApp.
     */
    private String mSecret = "";

    /**
     * Network error message.
     */
    String mNetErrorMsg = "";

    /**
     * Server error message.
     */
    String mServerErrorMsg = "";

    /**
     * Local broadcast action that the executor receiver watches for Cronet queue creation results.
     * It carries a boolean success extra and a message extra.
     */
    private static final String CRONET_CREATE_ACTION = "com.ixronex.net.VolleyNetwork.ACTION_CREATE_CRONET_QUEUE";
    /**
     * Local broadcast action that only produces a log line and an analytics event in
     * registerCronetReadyLog; no network state changes.
     */
    private static final String ACTION_RUNTIME_LIB_READY = "com.brivazo.xteam.ACTION_onRuntimePluginInstalled";

    /**
     * Instance construct method.
     *
     * @param context the application context.
     */
    private BaseApi(Context context) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hackClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        // Order matters in this constructor. mLegacyMode must be read from preferences before
        // createExecutor, which bakes the flag into the executor config. Everything else is built
        // after the executor.
        mContext = context;
        mLegacyMode = MGPreferenceManager.getInstance().getBoolean(
                "__key_use_legacy_mode_network__", true);
        mVolleyExecutor = createExecutor(mContext, mLegacyMode);

        // The MWP manager exists only when the MWP library was detected at class load.
        if (sSupportMwp){
            mMWPRequestManager = new MWPRequestManager(mContext);
        }

        mRequestConfigFactory = new DefaultRequestConfigFactory();
        // The factory keeps the context. App key, salt, auth parameters and tid token arrive later
        // through setApp, setUserInfo and setTidToken.
        mRequestConfigFactory.setContext(context);

        mResponseHandler = new DefaultResponseHandler(mContext, "", "");
        mTokenExpireHandler = new TokenExpireHandler();

        mNetErrorMsg = "";
        mServerErrorMsg = "";

        // Bit 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE, so DEBUG is true only for debuggable
        // builds. Because the field is static, the most recently constructed instance decides it.
        DEBUG = (mContext.getApplicationInfo().flags & 2) != 0;
        // Registered after the executor exists. This receiver only logs and records an event when
        // the runtime library reports ready.
        registerCronetReadyLog(context);
    }

    /**
     * Registers on the application's LocalBroadcastManager a receiver for
     * ACTION_RUNTIME_LIB_READY. The receiver sends an analytics event and writes a debug log; it
     * neither reads the intent nor touches the executor.
     */
    private void registerCronetReadyLog(Context context) {
        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(
                        new BroadcastReceiver() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        Class<BreakPreverified> hackClass = BreakPreverified.class;
                                    } catch (Throwable e) {
                                    }
                                }
                            }

                            @Override
                            public void onReceive(Context context,
                                    Intent intent) {
                                // The analytics event is sent before logging, and no intent extras
                                // are read for it.
                                MGVegetaGlass.instance().event("000001002");
                                Log.d("DY_CRONET", "CRONET runtime lib ready notification");
                            }
                        }, new IntentFilter(ACTION_RUNTIME_LIB_READY));
    }

    /**
     * Builds the request executor. A receiver for CRONET_CREATE_ACTION is registered first, so
     * results broadcast while the executor is being created are not missed. The config then gets
     * the static user agent, the legacy flag and, when positive, the timeout. The receiver turns
     * each result broadcast into an analytics event carrying success and message, plus a debug
     * log.
     */
    private AMExecutor createExecutor(Context context, boolean legacyMode) {
        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(new BroadcastReceiver() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> hackClass = BreakPreverified.class;
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A null intent is ignored, and the action check below filters out
                        // anything that is not a Cronet queue result.
                        if (intent == null) {
                            return;
                        }
                        if (CRONET_CREATE_ACTION.equals(intent.getAction())) {
                            // Missing extras fall back to false and an empty message, so the event
                            // map never holds a null value.
                            boolean success = intent.getBooleanExtra("success", false);
                            String msg = intent.getStringExtra("message");
                            if (msg == null) {
                                msg = "";
                            }
                            // A new map per broadcast, with success as a Boolean and message as a
                            // String, handed to the analytics tracker.
                            Map<String, Object> statusInfo = new HashMap<String, Object>();
                            statusInfo.put("success", success);
                            statusInfo.put("message", msg);
                            MGVegetaGlass.instance().event("000001001", statusInfo);
                            Log.d("DY_CRONET", "CRONET request queue create success = " + success + " message = " + msg);
                        }
                    }
                }, new IntentFilter(CRONET_CREATE_ACTION));

        AMExecutorConfig amExecutorConfig = new AMExecutorConfig();
        amExecutorConfig.userAgent = sUserAgent;
        amExecutorConfig.legacyMode = legacyMode;
        // Example: setTimeout(15000) before the first getInstance gives the executor a 15000
        // timeout, while setTimeout(0) keeps the config's default.
        if (sTimeoutMs > 0) {
            amExecutorConfig.timeout = sTimeoutMs;
        }
        return AMExecutorFactory.createExecutor(context, amExecutorConfig);
    }

    /**
     * Get the singleton instance.
     *
     * @return the shared instance.
     */
    public static BaseApi getInstance() {
        // Double-checked locking on a volatile field. The unsynchronized read serves the common
        // case once the instance exists. The second check inside the lock stops two threads that
        // both saw null from building two instances.
        if (sInstance == null) {
            synchronized (BaseApi.class) {
                if (sInstance == null) {
                    // Uses whatever sContext holds right now. setAppContext must run first,
                    // because the constructor reads preferences and application flags through the
                    // context and would fail on null.
                    sInstance = new BaseApi(sContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * Set the application context.
     *
     * @param context the application context.
     */
    public static void setAppContext(Context context) {
        // Keeps the application context rather than the one passed in, so a long-lived singleton
        // never holds a shorter-lived context. A null argument throws here.
        sContext = context.getApplicationContext();
    }

    /**
     * Set the mbook data cache
     */
    public static void setNeedCacheMBookData(boolean needCache) {
        // Read by shouldSaveCache when deciding whether MBook responses may be cached.
        mbCacheMBookData = needCache;
    }

    /**
     * Set the network request timeout.
     *
     * @param timeout
     */
    public static void setTimeout(int timeout) {
        // Affects only executors created afterwards, which in practice means the singleton, if it
        // has not been built yet.
        sTimeoutMs = timeout;
    }

    /**
     * Set the HTTP User-Agent.
     *
     * @param context
     * @param userAgent
     */
    public static void setUserAgent(Context context, String userAgent) {
        // The string is read once, in createExecutor. After the singleton exists, getUserAgent
        // reflects a change, but the executor keeps the value it was built with.
        sUserAgent = userAgent;
    }

    public static String getUserAgent() {
        return sUserAgent;
    }

    /**
     * Cancels by the integer id that get, post and request return. Other object types, and calls
     * made before the singleton exists, do nothing. Example: passing Integer 42 forwards 42 to the
     * executor, while a String id is ignored.
     */
    public static void cancelRequest(Context context, Object cancelObj) {
        if (cancelObj != null && cancelObj instanceof Integer) {
            if (sInstance != null && sInstance.getExecutor() != null) {
                sInstance.getExecutor().cancelRequest((int) cancelObj);
            }
        }
    }

    /**
     * Treats a response as successful only when data, its status and a status code of 1001 are all
     * present. A null at any step gives false.
     */
    public static boolean checkData(MGBaseData data) {
        if (data != null) {
            if (data.status != null) {
                if (data.status.code == 1001) {
                    return true;
                }
            }
        }
        return false;
    }

    public Gson getGson() {
        // The shared Gson from AppGlobals may be null, and decodeSafely allows for that.
        return AppGlobals.getGson();
    }

    /**
     * Parses JSON into tClass, falling back to a new Gson when the shared one is missing. Any
     * parse exception is swallowed and yields null, logged only in debuggable builds. Callers must
     * check for null rather than catch.
     */
    public <T> T decodeSafely(String jsonString, Class<T> tClass)
    {
        Gson gson = getGson();
        if (gson == null) {
            gson = new Gson();
        }

        T result = null;
        try {
            result = gson.fromJson(jsonString, tClass);
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(LOG_TAG, "decode JSON error: ", e);
            }
        }
        return result;
    }

    /**
     * Passes the integer as its decimal string to the native apkSignature. Any Throwable,
     * including a linkage error from the native side, is printed, and the empty string is
     * returned.
     */
    public String getApkSign(int paramType) {
        String params = String.valueOf(paramType);
        String sign = "";

        try {
            sign = apkSignature(mContext, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return sign;
    }

    /**
     * Generate the sign parameters for web
     *
     * @param requestParams the request parameters
     * @return the signature for request parameters
     */
    public Map<String, String> generateSignParamsForWebRequest(
            Map<String, String> requestParams) {
        // true is the same flag that createAmRequest fills from needSysParams; here it is fixed to
        // true.
        RequestConfig requestConfig = mRequestConfigFactory.getRequestConfiguration(true);
        // Builds the signed map from the built-in and auth parameters, the caller's parameters and
        // the salt, without sending anything. The returned map comes from LegacyParamsUtil, not
        // from the argument.
        requestParams = LegacyParamsUtil
                .generateRequestParams(false, requestConfig.builtInParameters(),
                        requestConfig.authParameters(), null, requestParams,
                        requestConfig.salt());

        return requestParams;
    }

    /**
     * Get system parameters.
     *
     * @return system parameters
     */
    @SuppressWarnings("deprecation")
    public Map<String, String> getSystemParams() {
        // Keyed by the app key from setApp; called before setApp, it uses the empty string.
        Map<String, String> deviceParams = DeviceParams.getInstance(mApp).getParams();
        // A new map each call, so callers can modify it without affecting DeviceParams. A null
        // from DeviceParams yields an empty map.
        Map<String, String> result = new HashMap<String, String>();
        if (deviceParams != null) {
            result.putAll(deviceParams);
        }
        return result;
    }

    /**
     * Whether the response of the given URL should be cached.
     *
     * @param uri the URL.
     * @return true if MBook data is cached or the URL is not an MBook one, otherwise false.
     */
    private boolean shouldSaveCache(String uri) {
        // Example: with MBook caching off, a URL that Utils.hasMbook accepts gives false and any
        // other URL gives true. With caching on, every URL gives true.
        return mbCacheMBookData || !Utils.hasMbook(uri);
    }

    AMExecutor getExecutor() {
        return mVolleyExecutor;
    }

    @Deprecated
    public int getNetworkStackType() {
        // 0 means the legacy stack and 1 means Cronet, mirroring useLegacyModeNetworkStack.
        return useLegacyModeNetworkStack() ? 0 : 1;
    }

    public boolean useLegacyModeNetworkStack() {
        // Cronet is chosen only when legacy mode is off and the executor reports Cronet ready.
        // Each builder negates this result into useCronet at build time, so a later switch affects
        // only requests built afterwards.
        return mLegacyMode || !getExecutor().isCronetReady();
    }

    /**
     * Build the URL with query string for a plain HTTP request.
     *
     * @param uri
     * @param params
     * @return url
     */
    public String makeUrl(String uri, Map<String, String> params, boolean encodeParams) {

        // A null map is replaced with a new one. A non-null map is changed in place, since _json
        // goes into the caller's own map.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Added unconditionally here, unlike most builders, which add it only when mUseJson and
        // DEBUG are both set.
        params.put("_json", "1");
        RequestConfig requestConfig = mRequestConfigFactory.getRequestConfiguration(true);
        // Joins the built-in parameters, auth parameters, caller parameters and salt into a query
        // string on uri. encodeParams is passed through unchanged.
        return LegacyParamsUtil.getUrlWithQueryString(uri,
                requestConfig.builtInParameters(),
                requestConfig.authParameters(),
                params,
                requestConfig.salt(),
                encodeParams);
    }

    /**
     * set use json interface.
     */
    public void setUseJson(boolean useJson) {
        // Read by each builder at build time, so it affects only requests built afterwards.
        mUseJson = useJson;
    }

    public int getConnectivityType() {
        // The same value goes into the type field of the timeout-retry events recorded in
        // enqueueRequest.
        return MGInfo.getCurrentNetworkClass();
    }

    @Deprecated
    public void setConnectivityType(int switchType) {
    }

    /**
     * Persists the choice, which the constructor reads at the next process start. It also updates
     * mLegacyMode, so later requests in this process get the matching useCronet flag. true selects
     * legacy and false Cronet, as the log line shows. The executor built at startup is not
     * replaced.
     */
    public void switchExecutor(boolean legacyOrCronet) {
        MGPreferenceManager.getInstance().setBoolean(
                "__key_use_legacy_mode_network__",
                legacyOrCronet);
        mLegacyMode = legacyOrCronet;
        Log.d(LOG_TAG, "switch executor, target = " + (legacyOrCronet ? "legacy" : "cronet"));
    }

    /**
     * Shared by the synchronous get and by createAmRequest. The parameters are set as query
     * parameters of the GET.
     */
    private DefaultRequestCreator createGetRequest(String url,
            Map<String, String> params, RequestConfig requestConfig) {
        DefaultRequestCreator requestCreator = new DefaultRequestCreator("GET", url);
        requestCreator.setQueryParameters(params);
        requestCreator.setConfiguration(requestConfig);
        return requestCreator;
    }

    /**
     * To get UI Response
     *
     * @param uri          the API
     * @param params       the request parameters
     * @param clazz        the target class
     * @param uiCallback   the call back for success or error response.
     * @return the request id
     */
    public <T extends MGBaseData> int get(String uri, Map<String, String> params,
            Class<T> clazz, UICallback<T> uiCallback) {
        // Derives HTTPS from the URL's scheme and passes no MWP operation name or version.
        return getMWP(uri, null, null, Utils.isHttpsScheme(uri),
                params, clazz, uiCallback);
    }

    /**
     * Builds a typed GET with toasts and token-expiry handling both on. The MWP operation name,
     * version and HTTPS flag travel with the request into request().
     */
    public <T extends MGBaseData> int getMWP(String uri, String opName, String opVersion, boolean isHttps,
            Map<String, String> params,
            Class<T> clazz, UICallback<T> uiCallback) {

        // Builder 0 with method 0 is the typed data type parsed into clazz, sent as a GET.
        ApiRequest.Builder builder = new ApiRequest.Builder(0);
        builder.method(0)
                .url(uri)
                .params(params)
                .clazz(clazz)
                .showToast(true)
                .uiCallback(uiCallback)
                .handleTokenExpire(true)
                .apiNameAndVersion(opName, opVersion)
                .useHttps(isHttps);
        return request(builder.build());
    }

    /**
     * To get UI response
     *
     * @param uri          the API
     * @param params       the request parameters
     * @param clazz        the target class
     * @param uiCallback   the call back for success or error response.
     * @param dataCallback the call back for cached data.
     * @return the request id
     */
    @Deprecated
    public <T extends MGBaseData> int get(String uri, Map<String, String> params,
            Class<T> clazz, UICallback<T> uiCallback, DataCallback<T> dataCallback) {
        // Trace: passes handleTokenExpire true to the seven-argument overload, which adds longSave
        // false and reaches the eight-argument builder.
        return get(uri, params, clazz, true, uiCallback, true, dataCallback);
    }

    /**
     * To get UI response
     *
     * @param uri        the request API
     * @param params     the request parameters
     * @param clazz      the target class
     * @param showToast  if or no show Toast
     * @param uiCallback the call back for success or error response.
     * @return the request id
     */
    public <T extends MGBaseData> int get(String uri, Map<String, String> params,
            Class<T> clazz, boolean showToast, UICallback<T> uiCallback) {
        // Goes through the handleTokenExpire overload with true, then the cache overload with
        // null, ending in the eight-argument builder. Unlike the four-argument get, this path sets
        // no HTTPS or MWP fields.
        return get(uri, params, clazz, showToast, uiCallback, true);
    }

    @Deprecated
    public <T extends MGBaseData> int get(String uri, Map<String, String> params,
            Class<T> clazz, boolean showToast, UICallback<T> uiCallback, DataCallback<T> cacheCallback) {
        // The inserted true is handleTokenExpire, placed before the cache callback in the argument
        // list.
        return get(uri, params, clazz, showToast, uiCallback, true, cacheCallback);
    }

    @Deprecated
    public <T extends MGBaseData> int get(String uri, Map<String, String> params,
            Class<T> clazz, boolean showToast, UICallback<T> uiCallback,
            DataCallback<T> cacheCallback, boolean longSave) {
        // Forwards longSave, which requestInternal passes to the cache lookup together with the
        // cache callback.
        return get(uri, params, clazz, showToast, uiCallback, true, cacheCallback, longSave);
    }

    /**
     * To get UI response
     *
     * @param uri               the request API
     * @param params            the request parameters
     * @param clazz             the target class
     * @param showToast         if or no show Toast
     * @param handleTokenExpire whether handle token exipre
     * @param uiCallback        the call back for success or error response.
     * @return the request id
     */
    @Deprecated
    public <T extends MGBaseData> int get(String uri, Map<String, String> params,
            Class<T> clazz, boolean showToast,
            UICallback<T> uiCallback, boolean handleTokenExpire) {
        return get(uri, params, clazz, showToast, uiCallback, handleTokenExpire, null);
    }

    @Deprecated
    public <T extends MGBaseData> int get(String uri, Map<String, String> params,
            Class<T> clazz, boolean showToast,
            UICallback<T> uiCallback, boolean handleTokenExpire, DataCallback<T> cacheCallback) {
        return get(uri, params, clazz, showToast, uiCallback, handleTokenExpire, cacheCallback, false);
    }

    /**
     * To get UI response
     *
     * @param uri               the request API
     * @param params            the request parameters
     * @param clazz             the target class
     * @param showToast         if or no show Toast
     * @param handleTokenExpire whether handle token exipre
     * @param uiCallback        the call back for success or error response.
     * @return the request id
     */
    @Deprecated
    public <T extends MGBaseData> int get(String uri, Map<String, String> params,
            Class<T> clazz, boolean showToast,
            UICallback<T> uiCallback, boolean handleTokenExpire,
            DataCallback<T> cacheCallback, boolean longSave) {
        // The typed GET path that can carry a cache callback and long-save flag. requestInternal
        // starts the cache lookup with them before enqueuing the network call.
        ApiRequest.Builder builder = new ApiRequest.Builder(0);
        builder.method(0)
                .url(uri)
                .params(params)
                .clazz(clazz)
                .showToast(showToast)
                .uiCallback(uiCallback)
                .handleTokenExpire(handleTokenExpire)
                .cacheCallback(cacheCallback)
                .isLongSave(longSave);
        return request(builder.build());
    }

    /**
     * Send request synchronously and get the response.
     */
    public <T extends MGBaseData> T get(String uri,
            Map<String, String> params,
            Class<T> clazz,
            long timeoutMs)
            throws TimeoutException, InterruptedException, ExecutionException {
        // Blocks the calling thread until the executor returns the parsed result or timeoutMs runs
        // out. It bypasses request(), so there is no MWP routing, callback, cache lookup or
        // token-expiry handling.
        NetworkEvent netEvent = new NetworkEvent();
        if (mUseJson && DEBUG) {
            // A caller-supplied map gets _json added in place; a null one is replaced only when
            // _json is needed.
            if (params == null) {
                params = new HashMap<String, String>(1);
            }
            params.put("_json", "1");
        }
        // The id becomes the request tag, the same kind of id cancelRequest forwards to the
        // executor.
        int requestId = getExecutor().generateRequestId();
        DefaultRequestCreator requestBuilder = null;
        AMRequest.Builder amBuilder = null;
        AMRequest amRequest = null;

        try {
            RequestConfig requestConfig = mRequestConfigFactory.getRequestConfiguration(true);
            requestConfig.setNetworkEvent(netEvent);
            requestBuilder = createGetRequest(uri, params, requestConfig);
            amBuilder = requestBuilder.build();
            amBuilder.tag(requestId);
            amBuilder.shouldCache(false);
            amBuilder.useCronet(!useLegacyModeNetworkStack());
            // Read after build(), so an authority the build stored in the event becomes the Host
            // header. When it is empty, no Host header is added here.
            if (!TextUtils.isEmpty(netEvent.mAuthority)) {
                amBuilder.addHeader("Host", netEvent.mAuthority);
            }
            amRequest = amBuilder.build();
        } catch (Throwable throwable) {
            // Any failure while building is wrapped, so callers only have to handle the checked
            // exceptions this method declares.
            throw new ExecutionException(throwable);
        }

        // Parses into clazz using the executor's synchronous path, with the timeout given by the
        // caller.
        return getExecutor().performSyncRequest(amRequest, clazz, timeoutMs);
    }

    @Deprecated
    public int get(String url, Map<String, String> params, UnpackUICallback uiCallback) {
        // Shows toasts and handles token expiry by default, through the five-argument unpack
        // overload.
        return get(url, params, true, uiCallback, true);
    }

    /**
     * To get raw UI response
     *
     * @param url        the API
     * @param params     the request params
     * @param showToast  if or no show Toast
     * @param uiCallback the UI callback
     * @return the request id
     */
    @Deprecated
    public int get(String url, Map<String, String> params, boolean showToast, UnpackUICallback uiCallback) {
        return get(url, params, showToast, uiCallback, true);
    }

    @Deprecated
    public int get(String url, Map<String, String> params, boolean showToast, UnpackUICallback uiCallback,
            boolean handleTokenExpire) {
        // Builder 2 with an unpack callback; createAmRequest adds _json to every request of this
        // data type.
        ApiRequest.Builder builder = new ApiRequest.Builder(2);
        builder.method(0)
                .url(url)
                .params(params)
                .showToast(showToast)
                .unpackUICallback(uiCallback)
                .handleTokenExpire(handleTokenExpire);
        return request(builder.build());
    }

    public int get(String url, Map<String, String> params, boolean showToast, RawCallback uiCallback) {
        return get(url, params, showToast, uiCallback, true);
    }

    @Deprecated
    public int get(String url, Map<String, String> params, boolean showToast, RawCallback uiCallback,
            boolean handleTokenExpire) {
        // Builder 1 with a raw string callback, which enqueueRequest hands to ApiStrCallback.
        ApiRequest.Builder builder = new ApiRequest.Builder(1);
        builder.method(0)
                .url(url)
                .params(params)
                .showToast(showToast)
                .strCallback(uiCallback)
                .handleTokenExpire(handleTokenExpire);
        return request(builder.build());
    }

    private DefaultRequestCreator createPostRequest(String url,
            Map<String, String> params, RequestConfig requestConfig) {
        // The body is form-urlencoded as UTF-8 from params, with no query parameters added here.
        DefaultRequestCreator requestCreator = new DefaultRequestCreator("POST", url);
        requestCreator.setContentType(AMMediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"));
        requestCreator.setFormParameters(params);
        requestCreator.setConfiguration(requestConfig);
        return requestCreator;
    }

    /**
     * To post UI response.
     *
     * @param uri        the API
     * @param params     the request parameters
     * @param clazz      the target class
     * @param uiCallback the UI callback
     * @return the request id
     */
    public <T extends MGBaseData> int post(String uri, Map<String, String> params,
            Class<T> clazz, UICallback<T> uiCallback) {
        // Derives HTTPS from the URL scheme and leaves the MWP operation name and version null,
        // like the matching get.
        return postMWP(uri, null, null, Utils.isHttpsScheme(uri), params, clazz, uiCallback);
    }

    public <T extends MGBaseData> int postMWP(String uri, String opName, String opVersion,
            boolean isHttps, Map<String, String> params, Class<T> clazz, UICallback<T> uiCallback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(0);
        // method(1) gives a POST. createAmRequest sends anything other than 0 as a POST, and the
        // request listener gets its POST flag from method == 1.
        builder.method(1)
                .url(uri)
                .params(params)
                .clazz(clazz)
                .showToast(true)
                .uiCallback(uiCallback)
                .handleTokenExpire(true)
                .apiNameAndVersion(opName, opVersion)
                .useHttps(isHttps);
        return request(builder.build());
    }

    /**
     * To post UI response.
     *
     * @param url        the API
     * @param params     the request parameters
     * @param clazz      the target class
     * @param showToast  if or no show Toast
     * @param uiCallback the UI callback
     * @return the request id
     */
    public <T extends MGBaseData> int post(String url, Map<String, String> params,
            Class<T> clazz, boolean showToast, UICallback<T> uiCallback) {
        // Passes handleTokenExpire true to the deprecated six-argument post, with no HTTPS or MWP
        // fields set.
        return post(url, params, clazz, showToast, uiCallback, true);
    }

    @Deprecated
    public <T extends MGBaseData> int post(String url, Map<String, String> params,
            Class<T> clazz, boolean showToast,
            UICallback<T> uiCallback, boolean handleTokenExpire) {
        // Typed POST without a cache callback, since requestInternal looks up the cache only for
        // GET requests.
        ApiRequest.Builder builder = new ApiRequest.Builder(0);
        builder.method(1)
                .url(url)
                .params(params)
                .clazz(clazz)
                .showToast(showToast)
                .uiCallback(uiCallback)
                .handleTokenExpire(handleTokenExpire);
        return request(builder.build());
    }

    /**
     * To post raw UI response.
     *
     * @param url           the API
     * @param params        the request parameters
     * @param uiCallback    the UI callback
     * @return the request id
     */
    @Deprecated
    public int post(String url, Map<String, String> params, UnpackUICallback uiCallback) {
        // Shows toasts and handles token expiry by default, as the GET counterpart does.
        return post(url, params, true, uiCallback, true);
    }

    @Deprecated
    public int post(String url, Map<String, String> params, boolean showToast, UnpackUICallback uiCallback) {
        // Adds handleTokenExpire true and reaches the five-argument unpack post.
        return post(url, params, showToast, uiCallback, true);
    }

    @Deprecated
    public int post(String url, Map<String, String> params, boolean showToast, UnpackUICallback uiCallback,
            boolean handleTokenExpire) {
        // Builder 2 with method 1 is an unpack POST, so the _json rule in createAmRequest applies
        // here too.
        ApiRequest.Builder builder = new ApiRequest.Builder(2);
        builder.method(1)
                .url(url)
                .params(params)
                .showToast(showToast)
                .unpackUICallback(uiCallback)
                .handleTokenExpire(handleTokenExpire);
        return request(builder.build());
    }

    /**
     * To post raw UI response.
     *
     * @param url        the API
     * @param params     the request parameters
     * @param showToast  if or no show Toast
     * @param uiCallback the UI callback
     * @return the request id
     */
    public int post(String url, Map<String, String> params, boolean showToast, RawCallback uiCallback) {
        // Handles token expiry by default, ending in the five-argument raw-string post.
        return post(url, params, showToast, uiCallback, true);
    }

    @Deprecated
    public int post(String url, Map<String, String> params, boolean showToast, RawCallback uiCallback,
            boolean handleTokenExpire) {
        // Builder 1 with method 1 is a raw string POST, handled by ApiStrCallback in
        // enqueueRequest.
        ApiRequest.Builder builder = new ApiRequest.Builder(1);
        builder.method(1)
                .url(url)
                .params(params)
                .showToast(showToast)
                .strCallback(uiCallback)
                .handleTokenExpire(handleTokenExpire);
        return request(builder.build());
    }

    public <T extends MGBaseData> int postImage(String uri, String imageType,
            Bitmap bitmap, int maxLength, Class<T> clazz, UICallback<T> uiCallback) {
        // Defaults: showToast and handleTokenExpire are both true.
        return postImage(uri, imageType, bitmap, maxLength, clazz, true, uiCallback, true);
    }

    public <T extends MGBaseData> int postImage(String uri, String imageType,
            Bitmap bitmap, int maxLength, Class<T> clazz,
            boolean showToast, UICallback<T> uiCallback) {
        // Adds handleTokenExpire true and reaches the full single-image overload.
        return postImage(uri, imageType, bitmap, maxLength, clazz, showToast, uiCallback, true);
    }

    /**
     * params become form-data parts, and requestBodyMap supplies the image parts, each keyed by a
     * string map built by BitmapMultipartBuilder.
     */
    private DefaultRequestCreator createPostMultipartRequest(String url,
            Map<String, String> params, Map<Map<String, String>, AMRequestBody> requestBodyMap,
            RequestConfig requestConfig) {
        DefaultRequestCreator requestCreator = new DefaultRequestCreator("POST", url);
        requestCreator.setFormDataPartParameters(params);
        requestCreator.setPartParameters(requestBodyMap);
        requestCreator.setConfiguration(requestConfig);
        return requestCreator;
    }

    /**
     * post single image
     */
    public <T extends MGBaseData> int postImage(String uri, String imageType,
            Bitmap bitmap, int maxLength, Class<T> clazz,
            boolean showToast, UICallback<T> uiCallback,
            boolean handleTokenExpire) {
        // A null multipart is dropped, which leaves an empty list that is still passed on and
        // posted.
        BitmapMultipart bitmapMultipart = BitmapMultipartBuilder
                .makeBitmapMultipart(imageType, bitmap);

        List<BitmapMultipart> bitmapMultiparts = new ArrayList<BitmapMultipart>(1);
        if (bitmapMultipart != null) {
            bitmapMultiparts.add(bitmapMultipart);
        }

        return postMultiImages(uri, null, bitmapMultiparts,
                maxLength, clazz, showToast, uiCallback, handleTokenExpire);
    }

    /**
     * Post multiple images.
     */
    public <T extends MGBaseData> int postMultiImages(String uri,
            Map<String, String> params,
            List<BitmapMultipart> multiparts,
            int maxLength,
            Class<T> clazz,
            boolean showToast,
            UICallback<T> uiCallback,
            boolean handleTokenExpire) {
        // Builds and enqueues the multipart request directly rather than through request(). It
        // therefore never goes to MWP, and its own anonymous callback forwards to the
        // ResponseHandler.
        NetworkEvent netEvent = new NetworkEvent();
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // A null params map was already replaced above, so _json can be put without a null check.
        if (mUseJson && DEBUG) {
            params.put("_json", "1");
        }
        // Generated before building, so the failure path can still return it. Unlike
        // requestInternal, a build failure here returns this id, not -1.
        int requestId = getExecutor().generateRequestId();
        // true is the POST flag, matching the method == 1 test in enqueueRequest.
        final AMRequestListener amRequestListener = Utils.newRequestListener(netEvent, true);
        DefaultRequestCreator requestBuilder = null;
        AMRequest.Builder amBuilder = null;
        AMRequest amRequest = null;
        // The start time is taken before the images are encoded, so encoding time counts in the
        // measured request time.
        netEvent.mRequestStart = System.currentTimeMillis();
        try {
            // maxLength goes to the part builder along with the bitmaps. Any exception from
            // encoding or configuration lands in the catch below.
            Map<Map<String, String>, AMRequestBody> requestBodyMap =
                    BitmapMultipartBuilder.makePostImageParts(multiparts, maxLength);
            RequestConfig requestConfig = mRequestConfigFactory.getRequestConfiguration(true);
            requestConfig.setNetworkEvent(netEvent);
            requestBuilder = createPostMultipartRequest(uri, params, requestBodyMap, requestConfig);
            amBuilder = requestBuilder.build();
            amBuilder.tag(requestId);
            amBuilder.shouldCache(false);
            amBuilder.useCronet(!useLegacyModeNetworkStack());
            if (!TextUtils.isEmpty(netEvent.mAuthority)) {
                amBuilder.addHeader("Host", netEvent.mAuthority);
            }
            amRequest = amBuilder.build();
        } catch (Throwable th) {
            th.printStackTrace();
            if (uiCallback != null) {
                // The failure is reported synchronously on the calling thread with code 0, before
                // the id is returned.
                uiCallback.onFailure(0, "RequestError");
            }
            return requestId;
        }

        // Effectively final copies, so the anonymous callback can capture the arguments.
        final boolean _showToast = showToast;
        final UICallback<T> callback = uiCallback;
        final NetworkEvent event = netEvent;
        final boolean _handleTokenExpire = handleTokenExpire;

        AMCallback<T> amCallback = new AMCallback<T>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> hackClass = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            // The error messages are read from the fields when the callback runs. A setApp call
            // between sending and the reply changes what the handler receives.
            @Override
            public void onFailure(int code, String msg) {
                ApiResponse.Builder builder = new ApiResponse.Builder<T>()
                        .setStatusCode(code)
                        .setMessage(msg)
                        .setShowToast(_showToast)
                        .setCallback(callback)
                        .setNetEvent(event)
                        .setNetErrorMsg(mNetErrorMsg)
                        .setServerErrorMsg(mServerErrorMsg);
                mResponseHandler.handleErrorResponse(builder.build());
            }

            @Override
            public void onResponse(T t) {
                ApiResponse.Builder builder = new ApiResponse.Builder<T>()
                        .setResult(t)
                        .setShowToast(_showToast)
                        .setCallback(callback)
                        .setNetEvent(event)
                        .setHandleTokenExpire(_handleTokenExpire)
                        .setNetErrorMsg(mNetErrorMsg)
                        .setServerErrorMsg(mServerErrorMsg);
                // Status code and message are copied only when the parsed body carries a status;
                // otherwise the handler gets the builder's defaults.
                if (t != null && t.status != null) {
                    builder.setStatusCode(t.status.code)
                            .setMessage(t.status.msg);
                }
                mResponseHandler.handleResponse(builder.build());
            }
        };

        // Always false here, so the result is never marked as coming from disk.
        final boolean _dataFromDisk = false;
        getExecutor().enqueueTyped(requestId, amRequest, clazz, amCallback,
                amRequestListener, _dataFromDisk);

        return requestId;
    }

    @Deprecated
    public int postImage(String uri, String imageType,
            Bitmap bitmap, int maxLength,
            boolean showToast, UnpackUICallback uiCallback,
            boolean handleTokenExpire) {
        // Same flow as postMultiImages for a single bitmap, but the reply is read as a string and
        // passed to handleUnpackResponse. Unlike unpack requests built through createAmRequest,
        // _json is added only when mUseJson and DEBUG are both set.
        NetworkEvent netEvent = new NetworkEvent();
        Map<String, String> params = new HashMap<String, String>();
        if (mUseJson && DEBUG) {
            params.put("_json", "1");
        }

        int requestId = getExecutor().generateRequestId();
        final AMRequestListener amRequestListener = Utils.newRequestListener(netEvent, true);
        DefaultRequestCreator requestBuilder = null;
        AMRequest.Builder amBuilder = null;
        AMRequest amRequest = null;
        netEvent.mRequestStart = System.currentTimeMillis();
        BitmapMultipart bitmapMultipart = BitmapMultipartBuilder
                .makeBitmapMultipart(imageType, bitmap);
        // A bitmap that cannot become a multipart leaves this list empty, and the request is still
        // built and sent.
        List<BitmapMultipart> multiparts = new ArrayList<BitmapMultipart>(1);
        if (bitmapMultipart != null) {
            multiparts.add(bitmapMultipart);
        }
        try {
            Map<Map<String, String>, AMRequestBody> requestBodyMap = BitmapMultipartBuilder.makePostImageParts(multiparts, maxLength);
            RequestConfig requestConfig = mRequestConfigFactory.getRequestConfiguration(true);
            requestConfig.setNetworkEvent(netEvent);
            requestBuilder = createPostMultipartRequest(uri, params, requestBodyMap, requestConfig);
            amBuilder = requestBuilder.build();
            amBuilder.tag(requestId);
            amBuilder.shouldCache(false);
            amBuilder.useCronet(!useLegacyModeNetworkStack());
            if (!TextUtils.isEmpty(netEvent.mAuthority)) {
                amBuilder.addHeader("Host", netEvent.mAuthority);
            }
            amRequest = amBuilder.build();
        } catch (Throwable th) {
            th.printStackTrace();
            if (uiCallback != null) {
                // Reported as failure code 0 before returning the id, the same contract
                // postMultiImages has.
                uiCallback.onFailure(0, "RequestError");
            }
            return requestId;
        }

        final boolean _showToast = showToast;
        final UnpackUICallback uiCb = uiCallback;
        final NetworkEvent event = netEvent;
        final boolean _handleTokenExpire = handleTokenExpire;

        AMCallback<String> amCallback = new AMCallback<String>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> hackClass = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ApiResponse.Builder builder = new ApiResponse.Builder<String>()
                        .setStatusCode(code)
                        .setMessage(msg)
                        .setShowToast(_showToast)
                        .setCallback(uiCb)
                        .setNetEvent(event)
                        .setNetErrorMsg(mNetErrorMsg)
                        .setServerErrorMsg(mServerErrorMsg);
                mResponseHandler.handleErrorResponse(builder.build());
            }

            @Override
            public void onResponse(String s) {
                // The raw string, the toast flag, the event and the token-expiry flag all go to
                // the handler, which unpacks and dispatches them.
                mResponseHandler.handleUnpackResponse(s, _showToast, uiCb, event, _handleTokenExpire);
            }
        };

        final boolean _dataFromDisk = false;
        getExecutor().enqueueString(requestId, amRequest, amCallback, amRequestListener,
                _dataFromDisk);
        return requestId;
    }

    /**
     * To post and receive a byte array.
     *
     * @param uri      the API
     * @param params   the request parameters
     * @param callback
     * @return the request id
     */
    public int postForByte(String uri, Map<String, String> params,
            final Callback<byte[]> callback) {
        // A raw byte POST that bypasses request(): no MWP routing and no token-expiry flag, and
        // the byte callback receives a synthetic success status.
        NetworkEvent netEvent = new NetworkEvent();
        if (mUseJson && DEBUG) {
            if (params == null) {
                params = new HashMap<String, String>(1);
            }
            params.put("_json", "1");
        }
        // The id is tagged on the request below and returned, so it can be passed to
        // cancelRequest.
        int requestId = getExecutor().generateRequestId();

        DefaultRequestCreator requestBuilder;
        AMRequest.Builder amBuilder;
        AMRequest amRequest = null;
        try {
            RequestConfig requestConfig = mRequestConfigFactory.getRequestConfiguration(true);
            requestConfig.setNetworkEvent(netEvent);
            requestBuilder = createPostRequest(uri, params, requestConfig);
            amBuilder = requestBuilder.build();
            amBuilder.tag(requestId);
            amBuilder.shouldCache(false);
            amBuilder.useCronet(!useLegacyModeNetworkStack());
            if (!TextUtils.isEmpty(netEvent.mAuthority)) {
                amBuilder.addHeader("Host", netEvent.mAuthority);
            }
            amRequest = amBuilder.build();
        } catch (Throwable th) {
            th.printStackTrace();
            // Build failures reach the callback synchronously with code 0 and RequestError, and
            // the id is still returned.
            if (callback != null) {
                callback.onFailure(0, "RequestError");
            }
            return requestId;
        }

        // The start time is taken after the request is built, unlike the image paths, so build
        // time is not counted.
        netEvent.mRequestStart = System.currentTimeMillis();
        final NetworkEvent event = netEvent;
        AMCallback<byte[]> amCallback = new AMCallback<byte[]>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> hackClass = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Records the failure code and stop time on the event before the handler sees it.
                event.mSysCode = code;
                event.mRequestStop = System.currentTimeMillis();
                ApiResponse.Builder builder = new ApiResponse.Builder<byte[]>()
                        .setStatusCode(code)
                        .setMessage(msg)
                        .setShowToast(false)
                        .setCallback(callback)
                        .setNetEvent(event)
                        .setNetErrorMsg(mNetErrorMsg)
                        .setServerErrorMsg(mServerErrorMsg);
                mResponseHandler.handleErrorResponse(builder.build());
            }

            @Override
            public void onResponse(byte[] bytes) {
                // Any byte response counts as success: 200 goes into the event and 1001 into the
                // response status, the code checkData treats as success.
                event.mSysCode = HttpURLConnection.HTTP_OK;
                event.mRequestStop = System.currentTimeMillis();
                ApiResponse.Builder builder = new ApiResponse.Builder<byte[]>()
                        .setResult(bytes)
                        .setStatusCode(1001)
                        .setMessage("")
                        .setCallback(callback)
                        .setNetEvent(event)
                        .setNetErrorMsg(mNetErrorMsg)
                        .setServerErrorMsg(mServerErrorMsg);
                mResponseHandler.handleResponse(builder.build());
            }
        };

        // The request still carries requestId as its tag from the builder. No request listener is
        // passed, so the size and timing hooks used by the other paths are absent.
        getExecutor().enqueueByte(amRequest, amCallback, null);
        return requestId;
    }

    /**
     * Set application parameter;
     */
    public void setApp(String app, String secret, String netErrorMsg, String serverErrorMsg,
            boolean isProduct) {
        // Nulls become empty strings, so later reads never see null. The app key and secret then
        // go to the config factory as app and salt, affecting only requests built afterwards.
        mApp = (app == null) ? "" : app;
        mSecret = (secret == null) ? "" : secret;
        mNetErrorMsg = (netErrorMsg == null) ? "" : netErrorMsg;
        mServerErrorMsg = (serverErrorMsg == null) ? "" : serverErrorMsg;
        mRequestConfigFactory.setApp(mApp);
        mRequestConfigFactory.setSalt(mSecret);
    }

    /**
     * Set the extra system parameters.
     *
     * @param extraSystemParams The extra system parameters.
     */
    @Deprecated
    public void setExtraSystemParams(Map<String, String> extraSystemParams) {
        // do nothing now.
    }

    /**
     * Set tidToken for new uid mechanism.
     *
     * @param tidToken tidToken
     */
    @Deprecated
    public void setTidToken(String tidToken) {
        /**
         * Notice: Please invoke {@code setTidToken(String tid, String tidToken)} API to set the
         * tid and tidToken.
         */
    }

    /**
     * Set tid and tidToken for new uid mechanism.
     *
     * @param tid      tid
     * @param tidToken tidToken
     */
    public void setTidToken(String tid, String tidToken) {
        // Forwards both values to the config factory, affecting requests built afterwards.
        if (mRequestConfigFactory != null) {
            mRequestConfigFactory.setTidToken(tid, tidToken);
        }
    }

    /**
     * Set User Identification and signature
     *
     * @param isLogin Use this user's uid & sign (is login)
     * @param uid     User Identification
     * @param sign    user signature
     */
    public void setUserInfo(boolean isLogin, String uid, String sign) {
        // Example: setUserInfo(true, "", s) leaves the user logged out and clears the auth
        // parameters. setUserInfo(true, "42", s) stores _uid 42 and sign s as auth parameters.
        mIsLogin = isLogin && !TextUtils.isEmpty(uid);
        // uid and sign are kept even when login is refused, and they are passed to MWP as given.
        mUid = uid;
        mSign = sign;
        if (!mIsLogin) {
            mRequestConfigFactory.setAuthParameters(null);
        } else {
            Map<String, String> params = new HashMap<String, String>(2);
            params.put("_uid", mUid);
            params.put("sign", mSign);
            mRequestConfigFactory.setAuthParameters(params);
        }
        // When present, MWP gets the same login state and credentials as the config factory.
        if (sSupportMwp && mMWPRequestManager != null) {
            mMWPRequestManager.setUserInfo(mIsLogin, mUid, mSign);
        }

        // Runs after the new auth parameters are stored, so anything rebuilt from the config
        // factory sees the new uid and sign.
        if (mTokenExpireHandler != null) {
            mTokenExpireHandler.resendAllRequests();
        }
    }

    /**
     * Package-private read of the value computed in setUserInfo.
     */
    boolean isLogin() {
        return mIsLogin;
    }

    public void setOnRefreshSignListener(RefreshSignListener listener) {
        mRefreshSignListener = listener;
    }

    /**
     * Delegates to the registered listener; with none set, the call returns without effect.
     */
    public void refreshSign() {
        if (mRefreshSignListener != null) {
            mRefreshSignListener.onRefreshSign();
        }
    }


    /**
     * Does nothing when MWP was not detected or the manager was not created.
     */
    public void enableMWP(boolean enableMWP){
        if (sSupportMwp && mMWPRequestManager != null){
            mMWPRequestManager.enableMWP(enableMWP);
        }
    }

    public void setMwpDegradeConfig(Map<String,Boolean> degradeConfig){
        // The degrade map goes to the MWP manager unchanged, under the same availability check.
        if (sSupportMwp && mMWPRequestManager != null){
            mMWPRequestManager.setMwpDegradeConfig(degradeConfig);
        }
    }

    @Deprecated
    public void enableHttpDns(boolean enable) {
        // Each HTTP DNS call checks HttpDnsSupportCheck first. Without support, enabling is
        // ignored, the status query returns false and the authorities query returns an empty
        // string.
        if (HttpDnsSupportCheck.getInstance().supportHttpDns()) {
            HttpDnsManager.getInstance(mContext).switchHttpDns(enable);
        }
    }

    @Deprecated
    public boolean isHttpDnsEnabled() {
        if (HttpDnsSupportCheck.getInstance().supportHttpDns()) {
            return HttpDnsManager.getInstance(mContext).isHttpDnsEnabled();
        }
        return false;
    }

    @Deprecated
    public void fetchIpService(HttpDnsConfig config) {
        if (HttpDnsSupportCheck.getInstance().supportHttpDns()) {
            HttpDnsManager.getInstance(mContext).fetchIpService(config);
        }
    }

    @Deprecated
    public void updateDns(String region, String httpsDns, int httpsTimeoutMs, boolean autoUpdate) {
    }

    @Deprecated
    public String getCurrentAuthorities() {
        if (HttpDnsSupportCheck.getInstance().supportHttpDns()) {
            return HttpDnsManager.getInstance(mContext).getCurrentAuthorities();
        }
        return "";
    }

    /**
     * Turns an ApiRequest into an AMRequest: GET for method 0 and POST otherwise. It fills in the
     * parameters and config, then applies tag, no-cache, the Cronet flag, priority, converter and
     * headers. It returns null if building throws, which requestInternal reports as RequestError.
     */
    private <T extends MGBaseData> AMRequest createAmRequest(ApiRequest apiRequest,
            NetworkEvent netEvent, int requestId) {

        int method = apiRequest.getMethod();
        int priority = apiRequest.getPriority();
        String uri = apiRequest.getUrl();
        boolean useHttpDns = apiRequest.useHttpDns();
        boolean isGet = (method == 0);

        Map<String, String> params = null;
        // A missing map is replaced; an existing one belongs to the request and receives _json
        // directly.
        if (apiRequest.getParams() == null) {
            params = new HashMap<String, String>();
        } else {
            params = apiRequest.getParams();
        }
        ResponseConverter<String, ?> converter = apiRequest.getConverter();

        if (mUseJson && DEBUG) {
            params.put("_json", "1");
        }
        boolean isUnpackApiCallback = apiRequest.getDataType() == 2;
        // Unpack requests always carry _json=1, and the containsKey check keeps a value set
        // earlier.
        if (isUnpackApiCallback && !params.containsKey("_json")) {
            params.put("_json", "1");
        }

        // The start time is taken before the configuration and builder work below.
        netEvent.mRequestStart = System.currentTimeMillis();
        RequestConfig requestConfig = mRequestConfigFactory.getRequestConfiguration(apiRequest.needSysParams());
        requestConfig.setNetworkEvent(netEvent);
        // HTTP DNS is only switched off here, never forced on, so a request that allows it keeps
        // the factory's setting.
        if (!useHttpDns) {
            requestConfig.setEnableHttpDns(false);
        }

        if (isGet) {
            // The request size is estimated from the parameter map, and only for GET requests.
            netEvent.mRequestSize = (int) Utils.calculateMapSize(params);
            try {
                DefaultRequestCreator requestBuilder = createGetRequest(uri, params, requestConfig);
                AMRequest.Builder amBuilder = requestBuilder.build();
                amBuilder.tag(requestId);
                amBuilder.shouldCache(false);
                amBuilder.useCronet(!useLegacyModeNetworkStack());
                amBuilder.priority(priority);
                amBuilder.converter(converter);
                Utils.addHeaders(apiRequest.getHeaders(), amBuilder);
                return amBuilder.build();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            try {
                DefaultRequestCreator requestBuilder = createPostRequest(uri, params, requestConfig);
                AMRequest.Builder amBuilder = requestBuilder.build();
                amBuilder.tag(requestId);
                amBuilder.shouldCache(false);
                // Sampled at build time, so a switchExecutor call after this point does not change
                // this request.
                amBuilder.useCronet(!useLegacyModeNetworkStack());
                amBuilder.priority(priority);
                amBuilder.converter(converter);
                Utils.addHeaders(apiRequest.getHeaders(), amBuilder);
                return amBuilder.build();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // Reached only when one of the builders threw.
        return null;
    }

    /**
     * Chooses the executor callback by data type. Type 0 parses into clazz through ApiTypeCallback
     * and records timeout retries. Types 2 and 1 receive a string for ApiUnpackCallback and
     * ApiStrCallback. Any other data type, or a null argument, enqueues nothing.
     */
    private <T extends MGBaseData> void enqueueRequest(ApiRequest apiRequest, AMRequest amRequest,
            int requestId, NetworkEvent netEvent) {
        if (apiRequest == null || amRequest == null) {
            return;
        }
        int dataType = apiRequest.getDataType();
        Class<T> clazz = (Class<T>) apiRequest.getClazz();
        // The listener's POST flag is true only for method 1, matching postMultiImages.
        AMRequestListener amRequestListener = Utils.newRequestListener(netEvent, (apiRequest.getMethod() == 1));
        if (dataType == 0) {
            AMCallback<T> amCallback = new ApiTypeCallback<T>(mContext, requestId, apiRequest, clazz,
                    mResponseHandler, netEvent, amRequest.urlString());
            getExecutor().enqueueTyped(requestId, amRequest, clazz, amCallback, amRequestListener, false
                    , new ITimeoutRetryListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> hackClass = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onTimeoutRetry(int wastTime, int retryCount) {
                    // Each timeout retry sends one analytics event with the elapsed time and retry
                    // count as strings, plus the connectivity class.
                    Map<String, Object> retryInfo = new HashMap<String, Object>();
                    retryInfo.put("timeout", String.valueOf(wastTime));
                    retryInfo.put("retrycount", String.valueOf(retryCount));
                    retryInfo.put("type", getConnectivityType());

                    MGVegetaGlass.instance().event(
                            "22101",
                            retryInfo);
                }
            });
        } else if (dataType == 2) {
            AMCallback<String> amCallback = new ApiUnpackCallback(requestId, apiRequest, mResponseHandler, netEvent);
            getExecutor().enqueueString(requestId, amRequest, amCallback, amRequestListener, false);
        } else if (dataType == 1) {
            AMCallback<String> amCallback = new ApiStrCallback(requestId, apiRequest, mResponseHandler, netEvent);
            getExecutor().enqueueString(requestId, amRequest, amCallback, amRequestListener, false);
        }
    }

    /**
     * 传入是 ApiRequest 供请求框架外部的调用、
     *
     * @param apiRequest
     * @return the request id, 0 when the request is routed to MWP
     */
    public int request(ApiRequest apiRequest) {
        // Returns 0 when the request goes to MWP, because that path yields no executor id.
        // Otherwise it returns requestInternal's id, or -1 on failure. useMwpOnly forces MWP when
        // it is available, allowRouteToMWP decides otherwise, and without MWP every request takes
        // the executor path.
        int result = 0;
        if (sSupportMwp
                && mMWPRequestManager != null
                && (apiRequest.useMwpOnly()||mMWPRequestManager.allowRouteToMWP(apiRequest))) {
            mMWPRequestManager.mwpRequest(apiRequest);
        } else {
            result = requestInternal(apiRequest);
        }
        return result;
    }


    private <T extends MGBaseData> int requestInternal(ApiRequest apiRequest) {
        // Returned unchanged for a null request, before any id is generated.
        int requestId = -1;
        if (apiRequest == null) {
            return requestId;
        }
        int method = apiRequest.getMethod();
        Class<T> tClass = (Class<T>) apiRequest.getClazz();
        boolean isLongSave = apiRequest.isLongSave();
        boolean isGet = (method == 0);
        NetworkEvent netEvent = new NetworkEvent();
        requestId = getExecutor().generateRequestId();
        AMRequest amRequest = createAmRequest(apiRequest, netEvent, requestId);
        if (amRequest == null) {
            // Type 0 reports to the UI callback; types 1 and 2 both use getStrCallback.
            Callback cb = null;
            if (apiRequest.getDataType() == 0) {
                cb = apiRequest.getUiCallback();
            } else {
                cb = apiRequest.getStrCallback();
            }

            if (cb != null) {
                cb.onFailure(0, "RequestError");
            }
            // -1 signals the build failure, even though the generated id was already consumed.
            requestId = -1;
        } else {
            DataCallback<T> cacheCallback = (DataCallback<T>) apiRequest.getCacheCallback();
            // The cache is read only for GET. The lookup starts before the network request is
            // enqueued, with the same URL, id and long-save flag.
            if (isGet && cacheCallback != null) {
                FullTankHelper.getInstance(mContext).getData(cacheCallback,
                        amRequest.urlString(),
                        tClass,
                        requestId,
                        isLongSave);
            }
            enqueueRequest(apiRequest, amRequest, requestId, netEvent);
        }
        return requestId;
    }

    /**
     * Handle the token expire state.
     *
     * @param data    The response data which has been converted from json string.
     * @param request The corresponding request.
     */
    boolean handleTokenStatus(MGBaseData data, ApiRequest request) {
        // Returns the token-expire handler's decision for this response, or false when there is no
        // handler.
        if (mTokenExpireHandler != null) {
            return mTokenExpireHandler.handleTokenExpire(data, request);
        }
        return false;
    }

    /**
     * Computes the APK signature natively.
     */
    private static native String apkSignature(Context context, String paramType);
}
