/*
 * Moves analytics work off the caller's thread onto two background workers. One is a HandlerThread
 * whose ControlHandler routes posted messages to AnalyticsManager and AnalyticsUploader. The other
 * is a one-thread ThreadPoolExecutor that runs each LocalStore operation in submission order. A
 * typical event goes through postEvent, then processEvent on the control thread, then submitEvent,
 * then LocalStore.store on the executor thread; built batches come back through postBatch to the
 * uploader. The holder class creates the single instance on the first getInstance call, and its
 * constructor runs init, so both workers exist before any post or submit method can be reached.
 */
package com.brivazo.analytics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class AnalyticsDispatcher {

    /**
     * Message codes read by ControlHandler.handleMessage; postEvent, postBatch and postFlush each
     * send one of them.
     */
    private static final int MSG_EVENT = 0x200; //512

    private static final int MSG_BATCH = 0x201;//513

    private static final int MSG_FLUSH = 0x202;//514

    /**
     * Control thread and its handler, both set in init and used by getLooper and the post methods.
     */
    private HandlerThread thread;
    private Handler handler;
    /**
     * Single-worker executor and its bounded task queue; submitEvent reads the queue size to
     * decide whether to enqueue.
     */
    ExecutorService executor;
    ArrayBlockingQueue<Runnable> queue;

    private AnalyticsDispatcher() {
        // never runs; only references the hot patch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        // Starts both workers during construction, so any holder of the instance has started
        // threads behind it.
        init();
    }

    public static AnalyticsDispatcher getInstance() {
        return DispatcherHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE once, on first access, and class initialization
     * makes that thread-safe.
     */
    private static final class DispatcherHolder {
        private static final AnalyticsDispatcher INSTANCE = new AnalyticsDispatcher();

        private DispatcherHolder() {
            // never runs; only references the hot patch class
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }

    void init() {
        // getLooper, called two lines below, waits until the started thread has prepared its
        // looper.
        thread = new HandlerThread("MGAnalytics_Ctrl", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new ControlHandler(thread.getLooper());

        // Capacity 300; once it is full, further submissions go to the rejection handler below.
        queue = new ArrayBlockingQueue<Runnable>(300);

        // This local shadows the handler field, which keeps the ControlHandler. Rejected tasks
        // reach the empty rejectedExecution and are dropped without an exception.
        RejectedExecutionHandler handler = new RejectedExecutionHandler() {
            {
                // never runs; only references the hot patch class
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> clazz = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            }
        };

        // One core thread, one maximum thread and zero keep-alive give one long-lived worker, so
        // LocalStore calls made through here never overlap and keep submission order.
        executor = new ThreadPoolExecutor(1, 1, 0L, java.util.concurrent.TimeUnit.MILLISECONDS, queue,
                new LocalThreadFactory(), handler);
    }

    /**
     * Returns the control thread's looper, the same one ControlHandler runs on.
     */
    Looper getLooper() {
        return thread.getLooper();
    }

    void refreshCount() {
        executor.submit(new Runnable() {
            {
                // never runs; only references the hot patch class
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> clazz = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                LocalStore.getInstance().refreshCount();
            }
        });
    }

    /**
     * Skips the event, leaving no record of it, when more than 250 tasks are waiting. For example,
     * with 251 queued the event is not stored, and the last 50 of the 300 slots stay open for
     * refresh, poll, release and upload tasks.
     */
    void submitEvent(final AnalyticsEvent event) {
        if (queue.size() <= 250) {
            executor.submit(new Runnable() {
                {
                    // never runs; only references the hot patch class
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> clazz = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void run() {
                    LocalStore.getInstance().store(event);
                }
            });
        }
    }

    /**
     * LocalStore builds a batch capped at maxCount on the worker; any batch it builds returns to
     * the control thread through postBatch.
     */
    void pollBatch(final int minCount, final int maxCount) {
        executor.submit(new Runnable() {
            {
                // never runs; only references the hot patch class
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> clazz = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                LocalStore.getInstance().takeBatch(minCount, maxCount);
            }
        });
    }

    /**
     * Reports an upload outcome: type selects the store that receives it, and batchId must match
     * the id the batch was built with.
     */
    void releaseBatch(final int type, final boolean success, final int batchId) {
        executor.submit(new Runnable() {
            {
                // never runs; only references the hot patch class
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> clazz = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                LocalStore.getInstance().finishBatch(type, success, batchId);
            }
        });
    }

    /**
     * Writes the batch store's pending events to the database on the worker thread.
     */
    void uploadLocal() {
        executor.submit(new Runnable() {
            {
                // never runs; only references the hot patch class
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> clazz = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                LocalStore.getInstance().uploadBatch();
            }
        });

    }

    /**
     * Event processing, including counter assignment, happens later on the control thread, not the
     * caller's.
     */
    void postEvent(AnalyticsEvent event) {
        Message msg = handler.obtainMessage(MSG_EVENT, event);
        handler.sendMessage(msg);
    }

    /**
     * Handled on the control thread after any messages already queued there.
     */
    void postFlush() {
        Message m = handler.obtainMessage(MSG_FLUSH);
        handler.sendMessage(m);
    }

    /**
     * Calls setUploadEnabled only when the requested state differs from the uploader's current
     * isUploading value.
     */
    void setUploadEnabled(boolean enabled) {
        if (enabled != AnalyticsUploader.getInstance().isUploading()) {
            AnalyticsUploader.getInstance().setUploadEnabled(enabled);
        }
    }

    void postBatch(LocalStore.Batch batch) {
        Message m = handler.obtainMessage(MSG_BATCH, batch);
        handler.sendMessage(m);
    }

    /**
     * Static nested class, so it holds no dispatcher reference. It casts msg.obj to the type the
     * matching post method sent and ignores unknown codes.
     */
    static class ControlHandler extends Handler {

        public ControlHandler(Looper looper) {
            super(looper);
            // never runs; only references the hot patch class
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EVENT:
                    AnalyticsManager.getInstance().processEvent((AnalyticsEvent) msg.obj);
                    break;
                case MSG_BATCH:
                    AnalyticsUploader.getInstance().upload((LocalStore.Batch) msg.obj);
                    break;
                case MSG_FLUSH:
                    AnalyticsUploader.getInstance().release();
                    break;
                default:
                    break;
            }
        }
    }

    private static class LocalThreadFactory implements ThreadFactory {

        private LocalThreadFactory() {
            // never runs; only references the hot patch class
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public Thread newThread(Runnable r) {
            return new LocalThread(r);
        }
    }

    private static class LocalThread extends Thread {

        public LocalThread(Runnable runnable) {
            super(runnable);
            // never runs; only references the hot patch class
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
            // Non-daemon, so this worker does not stop the JVM from exiting only because daemon
            // threads remain.
            setDaemon(false);
            setName("MGAnalytics_Local");
        }

        @Override
        public void run() {
            // Priority is set here rather than in the constructor because
            // Process.setThreadPriority applies to the calling thread, which is this worker only
            // once run starts.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

}
