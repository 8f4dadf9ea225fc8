/*
 * Background HandlerThread that runs URL fetches one at a time on its looper. Requests made before
 * the looper exists wait in a queue and are posted once it is ready. Each task reads the whole
 * response as text, stores it in the request, and calls the callback on this thread.
 */
package com.brivazo.config;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ixronex.net.AMRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

class RemoteRequester extends HandlerThread {
    private Handler mHandler;
    private Queue<Runnable> pendingTasks;

    interface RequestCallback {
        void onSuccess(RemoteRequest request);

        void onError(String errorMsg);
    }

    public RemoteRequester() {
        super("houston-ext-requester", 5);
        pendingTasks = new LinkedBlockingQueue<>();
    }

    /**
     * Synchronized with onLooperPrepared, so each task is either queued before the handler exists
     * or posted after it, and none is lost.
     */
    synchronized void enqueue(RemoteRequest request, RequestCallback callback) {
        RequestTask task = new RequestTask(request, callback);

        if (mHandler == null) {
            pendingTasks.offer(task);
        } else {
            mHandler.post(task);
        }
    }

    @Override
    protected synchronized void onLooperPrepared() {
        // Runs on this thread once start has been called; it posts queued tasks in their order and
        // empties the queue.
        mHandler = new Handler(getLooper());

        for (Iterator<Runnable> requestTaskIterator = pendingTasks.iterator(); requestTaskIterator.hasNext();) {
            Runnable requestTask = requestTaskIterator.next();

            //  send task
            mHandler.post(requestTask);

            requestTaskIterator.remove();
        }
    }

    private static class RequestTask implements Runnable {
        private RemoteRequest request;
        private RequestCallback callback;

        RequestTask(RemoteRequest request, RequestCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            // A null request or callback, or an empty URL, ends the task without calling any
            // callback.
            if (request == null || callback == null || TextUtils.isEmpty(request.url)) {
                return;
            }

            fetch();
        }

        private void fetch() {
            InputStreamReader inputReader = null;
            BufferedReader buffReader = null;
            try {
                // Connect timeout is 10 s and read timeout 15 s. Any throwable, including HTTP
                // errors raised by getInputStream, goes to onError with its message.
                URL url = new URL(AMRequest.apiUrl(request.url));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setRequestProperty("Accept-Charset", "utf-8");
                conn.setReadTimeout(15000);
                inputReader = new InputStreamReader(conn.getInputStream(), "utf-8");
                buffReader = new BufferedReader(inputReader);

                StringBuilder extData = new StringBuilder();
                String line;
                while ((line = buffReader.readLine()) != null) {
                    // Lines are joined without separators, so line breaks in the body are lost.
                    extData.append(line);
                }
                // The request object itself is filled in and handed back to the callback.
                request.extData = extData.toString();
                callback.onSuccess(request);
            } catch (Throwable e) {
                callback.onError(e.getMessage());
            } finally {
                if (inputReader != null){
                    try {
                        inputReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(buffReader !=null){
                    try {
                        buffReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
