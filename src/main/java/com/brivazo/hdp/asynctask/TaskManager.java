package com.brivazo.hdp.asynctask;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brivazo.hdp.asynctask.async.Callback;
import com.brivazo.hdp.asynctask.async.CallbackResult;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a method of an object, by name, on a background thread, and hands how it ended to a
 * callback on the main thread. Tasks of the same name run one after another.
 */
public class TaskManager {
    private static TaskManager instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * Calls target.methodName(args) in the background; the first public method of that name with
     * as many parameters is taken. With cancelable the task may be dropped when the app stops.
     */
    public void startAsynTask(final String name, boolean cancelable, final Callback callback,
            final Object target, final String methodName, final Object... args) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CallbackResult result;
                try {
                    result = new CallbackResult(CallbackResult.Status.SUCCESS, find(target, methodName, args.length).invoke(target, args));
                } catch (Exception e) {
                    Log.e("TaskManager", name + " failed", e);
                    result = new CallbackResult(CallbackResult.Status.FAIL, e);
                }
                final CallbackResult done = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (callback != null) {
                                callback.call(done);
                            }
                        } catch (Exception e) {
                            Log.e("TaskManager", name + " callback failed", e);
                        }
                    }
                });
            }
        });
    }

    private static Method find(Object target, String methodName, int argCount) throws NoSuchMethodException {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == argCount) {
                return method;
            }
        }
        throw new NoSuchMethodException(methodName);
    }
}
