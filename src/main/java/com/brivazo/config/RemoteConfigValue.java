/*
 * Value whose key holds a URL. An inner String value tracks that key, and each URL change triggers
 * a fetch whose body, taken after RemoteManager.prepare or from a network request, is converted
 * into this object's type. An empty URL removes the cache entry and restores the default.
 */
package com.brivazo.config;

import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

//  远程配置 MCE ByteCode Entity
public class RemoteConfigValue<T> extends ConfigValue<T> {
    private AtomicBoolean onMainThread;
    private volatile ConfigValue<String> stub;

    public RemoteConfigValue(KeyPath desKey, Class<T> classOfT, T defaultVal, ValueListener<T> desListener) {
        // The EMPTY key keeps the parent from resolving or binding, so this object starts at
        // defaultVal.
        super(KeyPath.EMPTY, classOfT, defaultVal, desListener);

        onMainThread = new AtomicBoolean(false);

        // While the flag is set, the stub's listener ignores changes; it is set only when
        // constructing off the main thread and is cleared once the stub exists.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            onMainThread.set(true);
        }

        stub = new ConfigValue<>(desKey, String.class, "", new ValueListener<String>() {
            @Override
            public void onChange(KeyPath key, String oldVal, String newVal) {
                //  创建 stub 期间不处理变更
                if (onMainThread.get() == false) {
                    applyValue(newVal);
                }
            }
        });

        onMainThread.set(false);

        // Applies the URL the stub resolved during its construction.
        applyValue(stub.getValue());
    }

    private void applyValue(final String url) {
        if (TextUtils.isEmpty(url)) {
            //  destroy cache
            RemoteManager.getInstance().removeCache(stub.getKey());

            // An empty string converts to the default value.
            update(url);
        } else {
            fetchRemote(url);
        }
    }

    private void fetchRemote(final String url) {
        //  先读缓存
        final RemoteRequest request = new RemoteRequest();
        request.key = stub.getKey();
        request.url = url;

        RemoteManager.getInstance().prepare(request);

        // When prepare leaves extData empty the body is requested over the network; otherwise the
        // body is used directly.
        if (TextUtils.isEmpty(request.extData)) {

            requestRemote(request);
        } else {
            update(request.extData);
        }
    }

    private void requestRemote(RemoteRequest request) {
        RemoteManager.getInstance().enqueue(request, new RemoteRequester.RequestCallback() {
            @Override
            public void onSuccess(RemoteRequest result) {
                RemoteManager.getInstance().store(result);

                // Runs on the requester thread after the body is stored; errors are ignored and
                // keep the current value.
                update(result.extData);
            }

            @Override
            public void onError(String errorMsg) {
            }
        });

    }

    @Override
    public void reset() {
        stub.reset();

        super.reset();
    }

    @Override
    public String toDebugString() {
        StringBuilder builder = new StringBuilder("HustonMCEStub@"+super.toString()+
                                                          " with key path ["+(stub.getKey()==null?"null":stub.getKey().getPath())+"]");
        builder.append(" in default value <"+(getDefaultValue()==null?"null":getDefaultValue().toString())+">,");
        builder.append(" in remote value <"+(getRemoteValue()==null?"null":getRemoteValue())+">");

        return builder.toString();
    }

    @Override
    public KeyPath getKey() {
        //  返回 stub （MCE KEY），而非其自身持有的 key
        return stub.getKey();
    }

}
