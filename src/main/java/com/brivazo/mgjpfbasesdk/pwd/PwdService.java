package com.brivazo.mgjpfbasesdk.pwd;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;

import rx.Observable;
import rx.Subscriber;

/**
 * The payment password's state on the pay platform.
 */
public class PwdService {

    private static final PwdService INSTANCE = new PwdService();

    /** The platform's answer: whether a payment password is set. */
    public static class PwdSetInfoData extends MGBaseData {
        public PFPwdSetInfo result;
    }

    public static PwdService getInstance() {
        return INSTANCE;
    }

    /** Asks the platform whether a payment password is set; emits the answer once. */
    public Observable<PFPwdSetInfo> queryPwdSetInfo() {
        return Observable.create(new Observable.OnSubscribe<PFPwdSetInfo>() {
            @Override
            public void call(final Subscriber<? super PFPwdSetInfo> subscriber) {
                BaseApi.getInstance().getMWP("", "mwp.payuser.getPwdSetInfo", "1", false, null,
                        PwdSetInfoData.class, new UICallback<PwdSetInfoData>() {
                            @Override
                            public void onSuccess(PwdSetInfoData data) {
                                subscriber.onNext(data.result == null ? new PFPwdSetInfo() : data.result);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                subscriber.onError(new IllegalStateException(code + ": " + msg));
                            }
                        });
            }
        });
    }
}
