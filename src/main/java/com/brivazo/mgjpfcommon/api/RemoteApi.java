/*
 * Sends each PFRequest as a secured POST through the EasyRemote SDK and adapts its asynchronous
 * callback to an rx Observable. The call starts on subscription and is cancelled through callRef
 * when the subscriber unsubscribes. A success is emitted as the parsed object, or for String
 * requests as the text of the raw data field; a failure is sent as a tracking event, recorded in
 * the component's verification error model, and emitted as a PFRequestFailedException whose code
 * comes from resolveErrorCode.
 */
package com.brivazo.mgjpfcommon.api;

import android.os.Build;

import com.bellano.model.MGBaseData;
import com.brivazo.mgjpfcommon.di.AppComponentHolder;
import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.brivazo.mgjpfcommon.util.JsonUtils;
import com.brivazo.mgjpfcommon.util.NumberUtils;
import com.brivazo.mgjpfcommon.util.StringUtils2;
import com.brivazo.mgjpfcommon.nativeerror.model.VerificationErrorModel;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.ICall;
import com.brivazo.mwpsdk.api.IRemoteBuild;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;
import com.brivazo.mwpsdk.api.RemoteBizDomain;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;

/**
 * 线上api接口
 */
public class RemoteApi implements ApiService2 {

    /**
     * ERROR_UNKNOWN, ERROR_SYSTEM and ERROR_SDK are what resolveErrorCode returns when ret yields
     * no numeric business code.
     */
    public static final int ERROR_UNKNOWN = -1234;
    public static final int ERROR_SYSTEM = -1235;
    public static final int ERROR_SDK = -1236;
    public static final int ERROR_OFFLINE = -1009;

    /**
     * Set by RemoteApiMembersInjector.
     */
    @Inject
    VerificationErrorModel verificationErrorModel;

    EventTracker helper;

    @Override
    public <T> Observable<T> request(final PFRequest<T> pfRequest) {
        // Only reported; the request still goes ahead.
        if (MGBaseData.class.isAssignableFrom(pfRequest.getClazz())) {
            CheckUtils.reportError(new RuntimeException("Please don't extend MGBaseData"));
        }

        // Holds the ICall made in the subscribe body so doOnUnsubscribe can cancel it; it is
        // created once per request call, so each new subscription overwrites it.
        final AtomicReference<ICall> callRef = new AtomicReference<>();
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {

                RemoteBizDomain domain = new RemoteBizDomain();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("pf-version", "100");
                domain.setHeaders(headers);

                IRemoteBuild remoteBuild = EasyRemote.getRemote()
                        .needSecurity(true)
                        .method(MethodEnum.POST)
                        .bizDomainOnce(domain)
                        .apiAndVersionIs(pfRequest.getApiInfo().apiName, pfRequest.getApiInfo().getApiVersion())
                        .parameterIs(pfRequest.getParams());

                // String requests get no return class before Android N and Object from N on; their
                // payload is later taken from getRawData, not getData.
                if (pfRequest.getClazz() != String.class) {
                    remoteBuild = remoteBuild.returnClassIs(pfRequest.getClazz());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    remoteBuild = remoteBuild.returnClassIs(Object.class);
                }

                // Skips starting the call if the subscriber is already gone, leaving callRef null
                // so the cancel action does nothing.
                if (!subscriber.isUnsubscribed()) {
                    ICall call = remoteBuild.asyncCall(new CallbackList.IRemoteCompletedCallback<T>() {
                        @Override
                        public void onCompleted(IRemoteContext arg0, IRemoteResponse<T> response) {
                            // Responses arriving after unsubscription are dropped, so such
                            // failures are neither reported nor recorded.
                            if (!subscriber.isUnsubscribed()) {
                                if (response.isApiSuccess()) {
                                    if (pfRequest.getClazz() == String.class) {
                                        String rawData = response.getRawData();
                                        subscriber.onNext((T) JsonUtils.extractField(rawData, "data"));
                                    } else {
                                        subscriber.onNext(response.getData());
                                    }
                                    subscriber.onCompleted();
                                } else {
                                    reportApiFailure(pfRequest.getApiInfo().apiName, pfRequest.getApiInfo().getApiVersion(), response);
                                    recordBusinessError(pfRequest.getApiInfo().apiName, response);
                                    subscriber.onError(new PFRequestFailedException(resolveErrorCode(response), response.getMsg()));
                                }
                            }
                        }
                    });
                    callRef.set(call);
                }
            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                ICall iCall = callRef.get();
                if (iCall != null) {
                    iCall.cancel();
                }
            }
        });
    }

    <T> int resolveErrorCode(IRemoteResponse<T> response) {
        // Checks go system, then SDK, then business. Example: business ret FAIL_BIZ_1002 yields
        // 1002, while FAIL_BIZ_ABC is parsed with ERROR_UNKNOWN passed as the second argument. An
        // empty ret, or one matching none of the three, yields ERROR_UNKNOWN.
        String ret = response.getRet();
        if (!StringUtils2.isEmpty(ret)) {
            if (response.isSystemError()) {
                return ERROR_SYSTEM;
            } else if (response.isSdkError()) {
                return ERROR_SDK;
            } else if (response.isBusinessError()) {
                ret = ret.replace("FAIL_BIZ_", "");
                return NumberUtils.parseInt(ret, ERROR_UNKNOWN);
            }
        }
        return ERROR_UNKNOWN;
    }

    /**
     * The prefix is stripped only for business errors with something left after it, so
     * FAIL_BIZ_1002 is stored as 1002 while a bare FAIL_BIZ_ stays whole; an empty ret records
     * nothing.
     */
    private void recordBusinessError(String api, IRemoteResponse response) {
        String ret = response.getRet();
        if (!StringUtils2.isEmpty(ret)) {
            if (response.isBusinessError() && !StringUtils2.isEmpty(ret.replace("FAIL_BIZ_", ""))) {
                ret = ret.replace("FAIL_BIZ_", "");
            }
            AppComponentHolder.getComponent().verificationErrorModel()
                    .addErrorInfo(api, ret, response.getMsg());
        }
    }

    /**
     * errCode carries the unstripped ret, and api joins name and version, for example name_1 for
     * version 1.
     */
    private void reportApiFailure(String apiName, String apiVersion, IRemoteResponse response) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("errMsg", response.getMsg());
        eventData.put("errCode", response.getRet());
        eventData.put("api", apiName + "_" + apiVersion);
        AppComponentHolder.getComponent().pipeline().event("001020026", eventData);
    }
}
