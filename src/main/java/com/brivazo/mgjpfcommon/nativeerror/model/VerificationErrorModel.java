/*
 * Keeps two lookup tables from error code to InputVerifyErrorDetail: one parsed from a bundled raw
 * JSON resource, one fetched from a remote list. It also batches reported errors for upload to a
 * monitoring API. The constructor reads config values, then starts the local load and the remote
 * request. Both loads finish asynchronously by replacing their map in onNext, so getErrorDetail
 * returns null until one has completed. addErrorInfo queues records up to a configured depth and
 * flushes them when the queue is full or on a repeating timer.
 */
package com.brivazo.mgjpfcommon.nativeerror.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.bellano.api.BaseApi;
import com.bellano.api.RawCallback;
import com.brivazo.android.awesome.scheduler.Schedulers;
import com.brivazo.config.ConfigValue;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.R;
import com.brivazo.mgjpfcommon.api.PFRequestFailedException;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.util.JsonUtils;
import com.brivazo.mgjpfcommon.util.ResourceUtils;
import com.brivazo.mgjpfcommon.nativeerror.data.InputVerifyErrorDetail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * 输入校验错误码模块
 * 错误码优先级：mErrMapRequest(后台接口获取的错误码列表) > mErrMapNative(本地的错误码列表)
 */
public class VerificationErrorModel {
    /**
     * This map is replaced as a whole by the readLocalData subscriber and never modified in place.
     * On any failure the previous map stays.
     */
    private Map<String, InputVerifyErrorDetail> mErrMapNative = new HashMap<String, InputVerifyErrorDetail>();         // 通过本地错误码资源文件转来
    /**
     * loadServerData, requestErrorListInfo and requestErrorInfo all write this field, so whichever
     * finishes last wins. Any non-empty result hides mErrMapNative completely.
     */
    private Map<String, InputVerifyErrorDetail> mErrMapRequest = new HashMap<String, InputVerifyErrorDetail>();        // 通过后台接口请求获取
    /**
     * Each single call on this list takes its lock. drainErrorInfoList holds that same lock across
     * copy and clear, so a record added between those two steps cannot be lost.
     */
    private List<Map<String, String>> mErrorInfoList = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /**
     * Only the most recent upload subscriber is kept, because each submission overwrites this
     * field.
     */
    private Subscriber<String> mEmptySubscriber;
    private final ApiService pfApi;
    private final BaseApi baseApi;
    /**
     * The repeating flush timer is created on the first addErrorInfo call and replaced after every
     * full-queue flush.
     */
    private Timer mTaskTimer;
    /**
     * This stays true until the first addErrorInfo call, so the timer thread starts lazily rather
     * than in the constructor.
     */
    private boolean mUploadTimerOpenFlag = true;

    /**
     * These three are filled by getParamsFromHouston. Depth is the queue size that forces an
     * immediate flush, and expires is the timer delay and period in milliseconds.
     */
    private String mListFoundationUrl = null;
    private Long mQueueDepth = 0L;
    private Long mQueueExpires = 0L;

    public VerificationErrorModel(ApiService pfApi, BaseApi baseApi) {
        // references BreakPreverified for hot patching
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

        this.pfApi = pfApi;
        this.baseApi = baseApi;
        // Config must be read first: requestErrorListInfo below uses mListFoundationUrl, and
        // addErrorInfo relies on the queue settings. Both loads are asynchronous, so the
        // constructor returns before either map is filled.
        getParamsFromHouston();
        readLocalData(R.raw.err_map);
        requestErrorListInfo(mListFoundationUrl);
    }

    private void getParamsFromHouston() {
        mListFoundationUrl = new ConfigValue<String>("MGJPF", "ErrorListFoundation", String.class, "http://config.example/mock/error/cwlist.json").getValue();
        mQueueDepth = new ConfigValue<Long>("MGJPF", "ErrorQueueDepth", Long.class, 10L).getValue();
        // mQueueExpires serves as both the first delay and the period of the flush timer. For
        // example, 60000 gives at most one timed upload per minute.
        mQueueExpires = new ConfigValue<Long>("MGJPF", "ErrorQueueExpires", Long.class, 60000L).getValue();
    }

    /**
     * Sends the batch as the errorInfoList parameter of the mwp.payMonitor.errorCollection
     * request.
     */
    private void submitErrorInfoStatistician(List<Map<String, String>> list) {
        Map<String, Object> errParams = new HashMap<String, Object>();
        errParams.put("errorInfoList", list);

        // Every callback is empty, so a failed upload silently drops that batch.
        mEmptySubscriber = new Subscriber<String>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(String s) {
            }
        };

        pfApi.request(PFRequest.createMwpRequest("mwp.payMonitor.errorCollection", 1, errParams, String.class)).subscribe(mEmptySubscriber);
    }

    /**
     * Builds one upload record. The api key is omitted when api is null or empty, and the
     * timestamp is whole seconds, e.g. 12345 ms becomes "12".
     */
    private Map<String, String> getErrorMap(String api, String errorCode, String errorDesc) {
        Map<String, String> tmp = new HashMap<String, String>();
        if (!TextUtils.isEmpty(api)) {
            tmp.put("api", api);
        }
        tmp.put("errorCode", errorCode);
        tmp.put("errorDesc", errorDesc);
        tmp.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));

        return tmp;
    }

    /**
     * With depth 10, records 1 to 10 are queued. The 11th finds size 10, so the ten queued records
     * are drained and uploaded and the 11th is queued. The timer is then restarted, so the next
     * timed flush is a full period away.
     */
    public void addErrorInfo(String api, String errorCode, String errorDesc) {
        if (mUploadTimerOpenFlag) {
            timerStatisticianSubmit();
            mUploadTimerOpenFlag = false;
        }
        // The int size is compared with the unboxed Long depth. With depth 0, every call takes the
        // flush branch, even on an empty queue.
        if (mErrorInfoList.size() < mQueueDepth) {
            mErrorInfoList.add(getErrorMap(api, errorCode, errorDesc));
        } else {
            submitErrorInfoStatistician(drainErrorInfoList());
            mErrorInfoList.add(getErrorMap(api, errorCode, errorDesc));
            // Cancel before rescheduling, or the old timer thread would keep firing alongside the
            // new one.
            mTaskTimer.cancel();
            timerStatisticianSubmit();
        }
    }

    /**
     * Records added concurrently land either in this batch or in the next one, never in neither.
     */
    private List<Map<String, String>> drainErrorInfoList() {
        synchronized (mErrorInfoList) {
            List<Map<String, String>> pending = new ArrayList<Map<String, String>>(mErrorInfoList);
            mErrorInfoList.clear();
            return pending;
        }
    }

    /**
     * Each call starts a new Timer thread. The task first runs after mQueueExpires ms and then
     * repeats every mQueueExpires ms, uploading only when records are pending.
     */
    private void timerStatisticianSubmit() {

        mTaskTimer = new Timer();

        mTaskTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mErrorInfoList.size() > 0) {
                    submitErrorInfoStatistician(drainErrorInfoList());
                }
            }
        }, mQueueExpires, mQueueExpires);
    }

    /**
     * 读异步任务读取本地json
     *
     * @param rawResId 本地错误码的json resId
     */
    public void readLocalData(final int rawResId) {
        // There is no observeOn, so the subscriber, and with it the assignment to mErrMapNative,
        // runs on the IO scheduler thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    try {
                        String jsonStr = rawResToJsonString(rawResId);
                        // An empty resource is reported as an IOException, so the map step never
                        // receives an empty string.
                        if (!TextUtils.isEmpty(jsonStr)) {
                            subscriber.onNext(jsonStr);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new IOException(" read local file failed"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.getIoScheduler()).map(new Func1<String, Map<String, InputVerifyErrorDetail>>() {
            @Override
            public Map<String, InputVerifyErrorDetail> call(String json) {
                Map<String, InputVerifyErrorDetail> errMapNative;
                try {
                    errMapNative = jsonStringToMap(json);
                } catch (JSONException e1) {
                    // Exceptions.propagate throws the JSONException wrapped in a RuntimeException.
                    // The fallback assignment after it is therefore never reached, and the error
                    // ends in onError.
                    Exceptions.propagate(e1);
                    errMapNative = new HashMap<String, InputVerifyErrorDetail>();
                }
                return errMapNative;
            }
        }).subscribe(new Subscriber<Map<String, InputVerifyErrorDetail>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Map<String, InputVerifyErrorDetail> inputVerifyErrorDetailMap) {
                // This replaces the whole native map. A failed load leaves the earlier one in
                // place.
                mErrMapNative = inputVerifyErrorDetailMap;
            }

        });
    }

    /**
     * 读远程json
     *
     * @param url 线上远程url
     */
    public void loadServerData(final String url) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    try {
                        // This opens the URL directly through java.net, unlike
                        // requestErrorListInfo, which goes through baseApi.
                        String errReqJsonStr = readJsonStringFromUrl(url);
                        // An empty body emits nothing and never completes, so the subscriber
                        // receives no call at all.
                        if (!TextUtils.isEmpty(errReqJsonStr)) {
                            subscriber.onNext(errReqJsonStr);
                            subscriber.onCompleted();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.getIoScheduler()).map(new Func1<String, Map<String, InputVerifyErrorDetail>>() {
            @Override
            public Map<String, InputVerifyErrorDetail> call(String jsonStr) {
                Map<String, InputVerifyErrorDetail> errMap;
                try {
                    errMap = jsonStringToMap(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Exceptions.propagate(e);
                    errMap = new HashMap<String, InputVerifyErrorDetail>();
                }
                return errMap;
            }
        }).subscribe(new Subscriber<Map<String, InputVerifyErrorDetail>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Map<String, InputVerifyErrorDetail> inputVerifyErrorDetailMap) {
                mErrMapRequest = inputVerifyErrorDetailMap;
            }

        });
    }

    /**
     * 请求错误文件的内容
     *
     * @param url 线上远程url
     */
    public void requestErrorListInfo(final String url) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                Map<String, String> args = new HashMap<String, String>();
                // baseApi.get reports through a callback and the Observable emits from inside it,
                // so subscribeOn only controls the thread that starts the get.
                baseApi.get(url, args, false, new RawCallback() {
                    @Override
                    public void onSuccess(String s) {
                        if (!subscriber.isUnsubscribed()) {
                            if (!TextUtils.isEmpty(s)) {
                                // Only the value that JsonUtils.getString extracts under "result"
                                // is parsed as the code map. An empty body emits nothing and
                                // leaves the stream open.
                                subscriber.onNext(JsonUtils.getString(s, "result"));
                                subscriber.onCompleted();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (!subscriber.isUnsubscribed()) {
                            // A failure code and message become a PFRequestFailedException. It
                            // reaches only the printStackTrace in onError, and the earlier
                            // mErrMapRequest is kept.
                            subscriber.onError(new PFRequestFailedException(code, message));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.getIoScheduler())
                .map(new Func1<String, Map<String, InputVerifyErrorDetail>>() {
                    @Override
                    public Map<String, InputVerifyErrorDetail> call(String jsonStr) {
                        Map<String, InputVerifyErrorDetail> errMap;
                        try {
                            errMap = jsonStringToMap(jsonStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Exceptions.propagate(e);
                            errMap = new HashMap<String, InputVerifyErrorDetail>();
                        }
                        return errMap;
                    }
                }).subscribe(new Subscriber<Map<String, InputVerifyErrorDetail>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Map<String, InputVerifyErrorDetail> inputVerifyErrorDetailMap) {
                mErrMapRequest = inputVerifyErrorDetailMap;
            }

        });
    }

    /**
     * 请求错误码信息
     */
    public void requestErrorInfo(final String url) {
        // This request goes through pfApi with an empty parameter map, not through baseApi.
        Map<String, Object> args = new HashMap<String, Object>();
        final PFRequest<String> request = PFRequest.newBuilder(url, String.class).params(args).build();
        pfApi.request(request).subscribeOn(com.brivazo.android.awesome.scheduler.Schedulers.getIoScheduler()).map(new Func1<String, Map<String, InputVerifyErrorDetail>>() {
            @Override
            public Map<String, InputVerifyErrorDetail> call(String jsonStr) {
                Map<String, InputVerifyErrorDetail> errMap;
                try {
                    errMap = jsonStringToMap(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the other loaders, a parse failure here is not propagated. The empty
                    // map is emitted and overwrites mErrMapRequest, so getErrorDetail falls back
                    // to mErrMapNative.
                    errMap = new HashMap<String, InputVerifyErrorDetail>();
                }
                return errMap;
            }
        }).subscribe(new Subscriber<Map<String, InputVerifyErrorDetail>>() {
            @Override
            public void onCompleted() {
            }

            // Request errors are ignored silently, leaving the current remote map in place.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Map<String, InputVerifyErrorDetail> inputVerifyErrorDetailMap) {
                mErrMapRequest = inputVerifyErrorDetailMap;
            }

        });
    }

    /**
     * Reads one character at a time, decoding UTF-8, until read returns -1. The finally block
     * closes the raw stream even if reading throws.
     */
    private String readJsonStringFromUrl(String stringUrl) throws IOException, JSONException {
        InputStream is = new URL(stringUrl).openStream();
        try {
            BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            int cp;
            while ((cp = rd.read()) != -1) {
                sb.append((char) cp);
            }
            return sb.toString();
        } finally {
            is.close();
        }
    }

    /**
     * The table is chosen by emptiness, not per key. If the remote map holds {441003} and the
     * native map holds {441003, 441004}, a lookup of 441004 returns null.
     */
    public InputVerifyErrorDetail getErrorDetail(String errorCode) {
        InputVerifyErrorDetail errorDetail = null;
        if (mErrMapRequest.size() > 0) {
            errorDetail = mErrMapRequest.get(errorCode);
        } else if (mErrMapNative.size() > 0) {
            errorDetail = mErrMapNative.get(errorCode);
        }
        return errorDetail;
    }

    /**
     * Expects a JSON object keyed by code whose values deserialize into InputVerifyErrorDetail.
     * The anonymous TypeToken subclass keeps the generic map type for Gson.
     */
    public Map<String, InputVerifyErrorDetail> jsonStringToMap(String jsonMapExpr) throws JSONException {
        return JsonUtils.fromJson(jsonMapExpr, new TypeToken<HashMap<String, InputVerifyErrorDetail>>() {
        }.getType());
    }

    /**
     * 通过resId获得json
     */
    private String rawResToJsonString(int rawResId) throws IOException {
        // A read failure surfaces as an IOException, which readLocalData passes to onError.
        return ResourceUtils.readRawResource(rawResId);
    }

}
