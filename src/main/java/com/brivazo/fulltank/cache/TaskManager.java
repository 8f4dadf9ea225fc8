/*
 * Runs a named method on a given object in a fixed pool of five threads and routes each outcome
 * back to the registered MethodCallbacks. startTask wraps the call in a MethodRequest, starts a
 * RequestRunner with this manager as its RequestCallback, and records a RequestInfo under the
 * request id. The runner's onResult, onError or onCancel calls finishTask, which looks up that id,
 * builds a CallResult with the status, result and original arguments, invokes each callback and
 * removes the entry. The cancel and callback-removal methods work on the same tasks map.
 */
package com.brivazo.fulltank.cache;

import android.util.Log;

import com.brivazo.fulltank.call.Request2;
import com.brivazo.fulltank.call.CallResult;
import com.brivazo.fulltank.call.CallResult.ResultCode;
import com.brivazo.fulltank.call.MethodCallback;
import com.brivazo.fulltank.call.MethodRequest;
import com.brivazo.fulltank.call.RequestCallback;
import com.brivazo.fulltank.call.RequestInfo;
import com.brivazo.fulltank.call.RequestRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
  *@package:com.brivazo.fulltank.cache
  *@description:任务管理器
  */
public class TaskManager implements RequestCallback {
    private static final String TAG = "TaskManager";

    private static TaskManager instance;

    // 保存任务列表
    private Map<String, RequestInfo> tasks;
    private ExecutorService executor;

    private TaskManager() {
        tasks = new HashMap<String, RequestInfo>();
        // At most five tasks run at once, and further ones wait in the executor's queue.
        executor = Executors.newFixedThreadPool(5);
    }

    public synchronized static void init() {
        if (null == instance) {
            instance = new TaskManager();
        }
    }

    /**
     * Cancels and forgets every task, interrupts running threads through shutdownNow and clears
     * the singleton, so the next getInstance builds a fresh manager and pool.
     */
    public synchronized static void release() {
        if (null != instance) {
            instance.cancelAll();
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    public static TaskManager getInstance() {
        if (null == instance) {
            init();
        }

        return instance;
    }

    /**
     * 停止所有任务
     */
    public void cancelAll() {
        synchronized (tasks) {
            Collection<RequestInfo> t = tasks.values();
            for (RequestInfo entry : t) {
                if (null != entry && null != entry.runner) {
                    entry.runner.cancel();
                    entry.runner = null;
                }
            }
            // Once the map is cleared, any onCancel that arrives later finds no entry and fires no
            // callbacks.
            tasks.clear();

        }
    }

    public void cancelTask(String taskName) {
        Collection<RequestInfo> t = tasks.values();
        RequestInfo entry = null;
        for (RequestInfo e : t) {
            // Matching is by task name (tag), so only the first task with that name is cancelled,
            // and only while it still holds a runner.
            if (e.tag.equals(taskName)) {
                entry = e;
                break;
            }
        }
        if (null != entry && null != entry.runner) {
            entry.runner.cancel();
            entry.runner = null;
            tasks.remove(entry.id);
        }
    }

    /**
     * 停止某个调用的所有缓存方法
     *
     * @param obj
     */
    public void removeCallbacks(Object obj) {
        for (RequestInfo requestInfo : tasks.values()) {

            List<MethodCallback> callbacks = requestInfo.callbacks;
            if (callbacks != null) {

                MethodCallback callback = null;
                for (MethodCallback cb : callbacks) {
                    // Only the first callback per task whose receiver equals obj is removed, so a
                    // receiver registered twice on one task keeps one callback.
                    if (cb.getReceiver().equals(obj)) {
                        callback = cb;
                        break;
                    }
                }
                if (null != callback) {
                    callbacks.remove(callback);
                }

            }
        }
    }

    /**
     * 开始一个异步任务
     *
     * @param taskName
     * @param cacheable
     * @param callback
     * @param module
     * @param method
     * @return
     */
    public String startTask(String taskName, boolean cacheable, MethodCallback callback, Object module, String method) {
        return startTask(taskName, cacheable, callback, module, method, new Object[]{});
    }

    /**
     * 开始一个异步任务
     *
     * @param taskName
     * @param cacheable
     * @param callback
     * @param module
     * @param method
     * @param args
     * @return
     */
    public String startTask(String taskName, boolean cacheable, MethodCallback callback, Object module, String method, Object... args) {
        List<MethodCallback> cbs = new ArrayList<MethodCallback>();
        cbs.add(callback);
        return startTask(taskName, cacheable, cbs, module, method, args);
    }

    /**
     * 开始一个异步任务
     *
     * @param taskName
     * @param cacheable
     * @param callbacks
     * @param module
     * @param method
     * @param args
     * @return
     */
    public String startTask(String taskName, boolean cacheable, List<MethodCallback> callbacks, Object module, String method, Object... args) {
        Log.i(TAG, "start asyn task: [" + taskName + "," + cacheable + "," + module.getClass().getName() + "," + method + "]");
        // The same args are handed to MethodRequest and stored with the task, so they reach the
        // callbacks inside the CallResult.
        Request2 request = MethodRequest.create(module, method, args);

        RequestRunner runner = RequestRunner.start(request, this, executor);
        // 保存任务
        putTask(request.getId(), taskName, cacheable, runner, args, callbacks);

        // The returned id is the key the task is stored under in tasks.
        return request.getId();
    }

    /**
     * 存储一个请求任务
     *
     * @param id
     * @param taskName
     * @param cacheable
     * @param runner
     * @param args
     * @param callbacks
     */
    protected void putTask(String id, String taskName, boolean cacheable, RequestRunner runner, Object[] args, List<MethodCallback> callbacks) {
        RequestInfo requestInfo = new RequestInfo(id, taskName, runner, cacheable, args, callbacks);
        tasks.put(id, requestInfo);

    }

    /**
     * 任务结束
     *
     * @param result
     * @param taskName
     * @param resultCode
     */
    protected void finishTask(Object result, String taskName, CallResult.ResultCode resultCode) {
        RequestInfo requestInfo = tasks.get(taskName);
        if (null != requestInfo) {
            if (requestInfo.cacheable == true) {

                if (resultCode == ResultCode.SUCCESS) {
                }
            }

            // On failure the result is the exception itself and on cancel it is null; the original
            // args are included in every case.
            CallResult callResultInfo = new CallResult(resultCode, result, requestInfo.args);
            if (requestInfo.callbacks != null) {
                for (MethodCallback callback : requestInfo.callbacks) {
                    // Each callback has its own try, so one that throws neither stops the others
                    // nor keeps the task in the map.
                    try {
                        Log.i(TAG, "execute callback: " + callback.getReceiver().getClass().getName() + " method: " + callback.getMethodName());
                        callback.invoke(callResultInfo);
                    } catch (Exception e) {
                        Log.e(TAG, "executeCallback: " + e.getMessage(), e);
                    }
                }
            }
            tasks.remove(taskName);
        }
    }

    /**
     * 任务执行成功
     */
    @Override
    public void onResult(Object result, String taskName) {
        Log.i(TAG, "task success, id=" + taskName);
        finishTask(result, taskName, ResultCode.SUCCESS);
    }

    /**
     * 任务执行异常
     */
    @Override
    public void onError(String taskName, Exception exception) {
        Log.e(TAG, "task error, id=" + taskName, exception);
        finishTask(exception, taskName, ResultCode.FAIL);
    }

    /**
     * 任务取消
     */
    @Override
    public void onCancel(String taskName) {
        Log.i(TAG, "task cancel, id=" + taskName);
        finishTask(null, taskName, ResultCode.CANCEL);
    }
}
