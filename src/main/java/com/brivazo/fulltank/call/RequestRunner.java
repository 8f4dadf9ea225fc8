/*
 * Runs a Request2 on a worker thread and reports the outcome to a RequestCallback on the Android
 * main thread. start hands the runner to an ExecutorService. run then calls execute, records any
 * exception and posts one delivery through a Handler. cancel only sets a flag that is read at
 * delivery time, so it does not stop execute but turns the outcome into onCancel.
 */
package com.brivazo.fulltank.call;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;

public class RequestRunner implements Runnable {
    private static final String TAG = "Request";
    private RequestCallback callback;
    private Request2 request;
    private boolean cancelled;
    private Exception error;
    /**
     * Bound to the main looper, so posted deliveries run on the UI thread no matter which thread
     * created the runner.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public RequestRunner(RequestCallback callback, Request2 request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        Object result = null;
        try {
            result = request.execute();
        } catch (InvocationTargetException e) {
            Log.e(TAG, e.getMessage(), e);
            error = e;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            error = e;
        }

        deliver(result);
    }

    public void cancel() {
        cancelled = true;
    }

    private void deliver(final Object result) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Cancellation wins over both result and error whenever cancel was called before
                // this posted task runs.
                if (cancelled) {
                    callback.onCancel(request.getId());
                } else if (error != null || result == null) {
                    callback.onError(request.getId(), error);
                } else {
                    callback.onResult(result, request.getId());
                }
            }
        });
    }

    public static RequestRunner start(Request2 request, RequestCallback callback, ExecutorService service) {
        RequestRunner runner = new RequestRunner(callback, request);
        service.execute(runner);
        return runner;
    }
}
