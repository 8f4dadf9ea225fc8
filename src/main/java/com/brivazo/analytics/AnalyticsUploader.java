/*
 * Schedules repeated uploads of stored analytics events on the dispatcher's looper, and init must
 * run first. init builds the handler that ticks every uploadIntervalSeconds, and each tick asks
 * the dispatcher for a batch when few enough sends are in flight. upload turns a batch into
 * tab-separated lines and sends it, and its callback releases the batch as sent or failed. A
 * success polls for the next batch right away, and currentUploadCount tracks sends still waiting
 * for a callback.
 */
package com.brivazo.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

/**
 * 埋点统计上传
 */
class AnalyticsUploader {

    /**
     * Defaults for the two sizes passed to pollBatch and for the in-flight limit checked on each
     * tick.
     */
    static final int DEFAULT_BATCH_SIZE = 20;
    static final int DEFAULT_PAGE_SIZE = 5;
    static final int DEFAULT_MAX_CONCURRENT = 4;

    int uploadBatchSize = DEFAULT_BATCH_SIZE;
    int uploadPageSize = DEFAULT_PAGE_SIZE;
    int maxConcurrentUploads = DEFAULT_MAX_CONCURRENT;
    /**
     * init reads this when it builds the handler; later changes go through
     * setUploadIntervalSeconds, which updates the handler too.
     */
    int uploadIntervalSeconds = 10;
    /**
     * Raised in upload and lowered in either callback, so it counts sends still awaiting a result.
     */
    int currentUploadCount;

    private UploadHandler uploadHandler;

    private static final class SingletonHolder {
        private static final AnalyticsUploader INSTANCE = new AnalyticsUploader();

        private SingletonHolder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }

    private AnalyticsUploader() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public static AnalyticsUploader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    void init() {
        // Ticks are handled on the dispatcher's looper thread; setUploadIntervalSeconds,
        // isUploading and setUploadEnabled use this handler and need init to have run.
        uploadHandler = new UploadHandler(AnalyticsDispatcher.getInstance().getLooper(), uploadIntervalSeconds);
        uploadHandler.setListener(new UploadHandler.UploadListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> clazz = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onTick() {
                uploadPending();
            }
        });
        // The first tick comes after one full interval, not at once.
        uploadHandler.start();
    }

    void setUploadBatchSize(int uploadBatchSize) {
        this.uploadBatchSize = uploadBatchSize;
    }

    void setUploadPageSize(int uploadPageSize) {
        this.uploadPageSize = uploadPageSize;
    }

    void setMaxConcurrentUploads(int maxConcurrentUploads) {
        this.maxConcurrentUploads = maxConcurrentUploads;
    }

    void setUploadIntervalSeconds(int seconds) {
        // A non-positive value falls back to 10 seconds, so 0 gives 10. A tick already queued
        // keeps its old delay, and the new value applies from the next scheduling.
        if (seconds <= 0) {
            seconds = 10;
        }
        uploadIntervalSeconds = seconds;
        uploadHandler.setIntervalSeconds(seconds);
    }

    /**
     * Reflects only the tick flag, not whether a send is in flight.
     */
    boolean isUploading() {
        return uploadHandler.isRunning();
    }

    void setUploadEnabled(boolean enabled) {
        if (enabled) {
            uploadHandler.start();
        } else {
            // stop() does not remove the queued message: that tick still calls onTick once but
            // schedules no further one, unless start() replaces it first.
            uploadHandler.stop();
        }
    }

    void release() {
    }

    void upload(final LocalStore.Batch batch) {
        String logText = buildLogText(batch.events);
        ++currentUploadCount;
        LogUploader.getInstance().send(logText, new LogUploader.UploadCallback(batch.mType, batch.batchId) {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> clazz = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            void onSuccess() {
                // A success polls again at once, without waiting for a tick and without checking
                // maxConcurrentUploads.
                --currentUploadCount;
                AnalyticsDispatcher.getInstance().releaseBatch(mType, true, requestId);
                try {
                    AnalyticsDispatcher.getInstance().pollBatch(uploadPageSize, uploadBatchSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            void onFailure(int statusCode, String errorMsg) {
                // A failure does not poll; the next tick does.
                --currentUploadCount;
                AnalyticsDispatcher.getInstance().releaseBatch(mType, false, requestId);
            }
        });
    }

    private void uploadPending() {
        // Polling continues while the count is at most the limit: with the default 4, a tick at
        // count 4 still polls and a tick at 5 only logs.
        if (currentUploadCount <= maxConcurrentUploads) {
            try {
                AnalyticsDispatcher.getInstance().pollBatch(uploadPageSize, uploadBatchSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("Analytics", "cur upload count is =>" + currentUploadCount);
        }
    }

    /**
     * Each event becomes one line of sum, did, type and content separated by tabs; for example,
     * sum 3, did "d1", type "t" and content "c" give "3\td1\tt\tc\n". An empty list gives an empty
     * string.
     */
    private String buildLogText(List<AnalyticsEvent> contentsList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (AnalyticsEvent event : contentsList) {
            stringBuilder.append(event.sum).append("\t");
            stringBuilder.append(event.did).append("\t");
            stringBuilder.append(event.type).append("\t");
            stringBuilder.append(event.content);
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * A self-rescheduling timer: while running, each handled message queues the next one
     * intervalSeconds later and then calls the listener.
     */
    private static class UploadHandler extends Handler {
        static final int MSG_UPLOAD_TICK = 9527;

        interface UploadListener {
            void onTick();
        }

        int intervalSeconds = 10;
        boolean running = false;
        UploadListener listener;

        UploadHandler(Looper looper, int seconds) {
            super(looper);
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {}
            }
            intervalSeconds = seconds;
        }

        void start() {
            running = true;
            // A tick still queued is dropped, so only one chain of ticks runs.
            removeMessages(MSG_UPLOAD_TICK);
            // The delay is in milliseconds, so 10 seconds becomes 10000.
            sendEmptyMessageDelayed(MSG_UPLOAD_TICK, intervalSeconds * 1000);
        }

        void stop() {
            running = false;
        }

        boolean isRunning() {
            return running;
        }

        void setIntervalSeconds(int intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
        }

        void setListener(UploadListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            if (running) {
                // The next tick is queued before onTick runs, so the period is counted from the
                // start of each tick, not from the end of the poll.
                this.sendEmptyMessageDelayed(MSG_UPLOAD_TICK, intervalSeconds * 1000);
            }
            if (listener != null) {
                listener.onTick();
            }
        }
    }
}
