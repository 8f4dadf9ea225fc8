/*
 * Chooses the platform adapter once, when the class initializes, and exposes it through
 * instance(). The adapter gives the SDK context access, task dispatch and logging. findPlatform
 * uses the Android adapter when android.os.Build loads and reports a nonzero SDK level. Otherwise
 * it tries a reflectively loaded PlatformBinder, and finally falls back to DefaultPlatform. The
 * Android adapter dispatches through TaskDispatcher queues and the Android logger. The default
 * adapter runs main-queue work inline on the caller's thread and discards all logging.
 */
package com.brivazo.mwpsdk.util;

import android.content.Context;
import android.os.Build;

import com.brivazo.android.dispatch.TaskDispatcher;
import com.brivazo.android.dispatch.TaskQueue;
import com.brivazo.android.dispatch.queue.QueueType;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.common.SdkConfig;
import com.brivazo.slf4j.android.logger.AndroidLoggerAdapter;
import com.brivazo.slf4j.android.logger.Level;
import com.brivazo.slf4j.android.logger.Logger;
import com.brivazo.slf4j.android.logger.LoggerFactory;
import com.brivazo.slf4j.android.logger.LoggerManager;
import com.brivazo.slf4j.android.logger.NopLogger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Platform adapt to Android.
 *
 */
public class Platform {

    public Platform() {
        try {
            // Keeps the class from being preverified so it can be hot patched.
            Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Adapter used on an Android runtime; its dispatch and logger objects are static singletons
     * shared by every instance.
     */
    static class Android implements IPlatform {

        static final AndroidAdapterDispatch ANDROID_ADAPTER_DISPATCH =
                new AndroidAdapterDispatch();
        static final AndroidAdapterLogger ANDROID_ADAPTER_LOGGER = new AndroidAdapterLogger();

        Android() {
            try {
                // Keeps the class from being preverified so it can be hot patched.
                Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void setContextSafe(Callback callback) {
            // Hands the context held by SdkConfig to the callback on the calling thread, before
            // this method returns.
            Context context = (Context) SdkConfig.instance().getContext();
            callback.onContext(context);
        }

        @NotNull
        @Override
        public AdapterDispatch getDispatch() {
            return ANDROID_ADAPTER_DISPATCH;
        }

        @NotNull
        @Override
        public AdapterLogger getAdapterLogger() {
            return ANDROID_ADAPTER_LOGGER;
        }

        static class AndroidAdapterDispatch implements AdapterDispatch {

            /**
             * A queue created once when this class initializes, distinct from the TaskDispatcher
             * default queue that getDefaultQueue returns.
             */
            final static TaskQueue GLOBAL_QUEUE = TaskDispatcher.createQueue(QueueType.DEFAULT);

            AndroidAdapterDispatch() {
                try {
                    // Keeps the class from being preverified so it can be hot patched.
                    Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
                } catch (Throwable ignored) {
                }
            }

            @Override
            public TaskQueue getDefaultQueue() {
                return TaskDispatcher.getDefaultQueue();
            }

            @NotNull
            @Override
            public TaskQueue getGlobalQueue() {
                return GLOBAL_QUEUE;
            }

            @Override
            public void asyncDispatchMainQueue(Runnable runnable) {
                // A null runnable is ignored instead of being handed to the main queue; the sync
                // variant below follows the same rule.
                if (runnable != null) {
                    TaskDispatcher.mainQueue().async(runnable);
                }
            }

            @Override
            public void syncDispatchMainQueue(Runnable runnable) {
                if (runnable != null) {
                    TaskDispatcher.mainQueue().sync(runnable);
                }
            }
        }

        static class AndroidAdapterLogger implements AdapterLogger {

            AndroidAdapterLogger() {
                try {
                    // Keeps the class from being preverified so it can be hot patched.
                    Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void setLoggerTag(String tag) {
                try {
                    AndroidLoggerAdapter.setTag(tag);
                } catch (Throwable e) {
                    // Do nothing
                }
            }

            /**
             * Enabling logs everything from TRACE up, while disabling keeps only ERROR, so errors
             * are logged either way. Any Throwable from the logger adapter is swallowed, so a
             * logging setup failure never reaches the caller.
             */
            @Override
            public void setLoggerEnable(boolean enable) {
                try {
                    if (enable) {
                        AndroidLoggerAdapter.setLevel(Level.TRACE);
                    } else {
                        AndroidLoggerAdapter.setLevel(Level.ERROR);
                    }
                } catch (Throwable e) {
                    // Do nothing
                }
            }

            /**
             * The logger is looked up through the LoggerManager's current factory on every call;
             * nothing is cached here.
             */
            @Override
            public Logger getLogger(String clx) {
                return getILoggerFactory().getLogger(clx);
            }

            public static LoggerFactory getILoggerFactory() {
                return LoggerManager.getInstance().getLoggerFactory();
            }
        }
    }

    /**
     * Dispatch used by DefaultPlatform; it keeps no main thread and has no platform queues.
     */
    static class DefaultAdapterDispatch implements AdapterDispatch {

        final static DefaultAdapterDispatch INSTANCE = new DefaultAdapterDispatch();
        /**
         * Created at class load like the Android variant's queue, but a separate queue object.
         */
        final static TaskQueue GLOBAL_QUEUE = TaskDispatcher.createQueue(QueueType.DEFAULT);

        DefaultAdapterDispatch() {
            try {
                // Keeps the class from being preverified so it can be hot patched.
                Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

        /**
         * Runs the task at once on the calling thread. The async and sync variants therefore
         * behave the same here, with no hop to another thread.
         */
        @Override
        public void asyncDispatchMainQueue(Runnable runnable) {
            if (runnable != null) {
                runnable.run();
            }
        }

        @Override
        public void syncDispatchMainQueue(Runnable runnable) {
            if (runnable != null) {
                runnable.run();
            }
        }

        @Override
        public TaskQueue getDefaultQueue() {
            // Uses the TaskDispatcher fallback queue instead of its default queue.
            return TaskDispatcher.fallbackQueue();
        }

        @NotNull
        @Override
        public TaskQueue getGlobalQueue() {
            return GLOBAL_QUEUE;
        }
    }

    /**
     * Logger adapter that discards all output: every name gets the same NopLogger, and tag and
     * enable settings are ignored.
     */
    static class DefaultAdapterLogger implements AdapterLogger {

        final static DefaultAdapterLogger INSTANCE = new DefaultAdapterLogger();

        final static NopLogger NOP_LOGGER = new NopLogger();

        DefaultAdapterLogger() {
            try {
                // Keeps the class from being preverified so it can be hot patched.
                Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

        @Override
        public Logger getLogger(String name) {
            return NOP_LOGGER;
        }

        @Override
        public void setLoggerTag(String tag) {

        }

        @Override
        public void setLoggerEnable(boolean enable) {

        }
    }

    public static class DefaultPlatform implements IPlatform {

        public DefaultPlatform() {
            try {
                // Keeps the class from being preverified so it can be hot patched.
                Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

        /**
         * Never invokes the callback, so a caller that waits for the context through it gets
         * nothing on this platform.
         */
        @Override
        public void setContextSafe(Callback callback) {

        }

        @NotNull
        @Override
        public AdapterDispatch getDispatch() {
            return DefaultAdapterDispatch.INSTANCE;
        }

        @NotNull
        @Override
        public AdapterLogger getAdapterLogger() {
            return DefaultAdapterLogger.INSTANCE;
        }
    }

    /**
     * Contract implemented by Android and DefaultPlatform; callers obtain the chosen one through
     * instance().
     */
    public interface IPlatform {

        void setContextSafe(Callback callback);

        @NotNull
        AdapterDispatch getDispatch();

        @NotNull
        AdapterLogger getAdapterLogger();
    }

    public interface AdapterDispatch {

        void asyncDispatchMainQueue(Runnable runnable);

        void syncDispatchMainQueue(Runnable runnable);

        /**
         * The default queue may be null according to the annotation, while the global queue must
         * not be.
         */
        @Nullable
        TaskQueue getDefaultQueue();

        @NotNull
        TaskQueue getGlobalQueue();
    }

    public interface AdapterLogger {

        void setLoggerTag(String tag);

        void setLoggerEnable(boolean enable);

        Logger getLogger(String name);
    }

    public interface Callback {
        void onContext(Context context);
    }

    /**
     * Set during class initialization, so detection runs once and instance() always returns the
     * same adapter.
     */
    private static final IPlatform PLATFORM = findPlatform();

    public static IPlatform instance() {
        return PLATFORM;
    }

    private static IPlatform findPlatform() {
        try {
            // If Build cannot be loaded, the ClassNotFoundException is caught and detection moves
            // on to the binder lookup.
            Class.forName("android.os.Build");

            // An SDK level of 0 is treated as not running on Android, so detection continues to
            // the binder lookup.
            if (Build.VERSION.SDK_INT != 0) {
                return new Android();
            }
        } catch (ClassNotFoundException ignored) {
        }

        // If a PlatformBinder class exists, its no-argument constructor supplies the adapter. A
        // missing class, failed instantiation or access error falls through to DefaultPlatform.
        try {
            return (IPlatform) Class.forName("com.brivazo.mwpsdk.support.PlatformBinder")
                    .newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ignored) {
        }
        return new DefaultPlatform();
    }
}
