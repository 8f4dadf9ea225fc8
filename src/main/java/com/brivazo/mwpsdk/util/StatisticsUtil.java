/*
 * Forwards analytics events, network request records and caught exceptions to collector classes
 * that are found by reflection at run time, so a missing class only disables the matching call.
 * One lazily created instance holds OptionalMethod descriptions of the target methods. The event
 * and network calls first resolve the VegetaglassPipe singleton through getVegetaglassPipe and
 * then invoke on it, while catchCrash calls a static method on a class loaded by name. Lookup
 * failures are logged at error level and the call returns without effect.
 */
package com.brivazo.mwpsdk.util;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.slf4j.android.logger.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * @ClassName: StatisticsUtil
 */
public class StatisticsUtil {

    private static final Logger LOGGER = MWPLoggerFactory.getLogger(StatisticsUtil.class);

    /**
     * Cached VegetaglassPipe instance; stays null until getVegetaglassPipe first resolves it and
     * is never cleared afterwards.
     */
    private Object vegetaglass;
    private final OptionalMethod<Object> instanceMethod;
    private final OptionalMethod<Object> eventMethod;
    private final OptionalMethod<Object> socketNetWorkMethod;
    private final OptionalMethod<Object> netWorkMethod;
    private final OptionalMethod<Object> sendCatchCrashMethod;

    /**
     * Target class for the static sendCatchCrash call; null until either the constructor or
     * catchCrash manages to load it.
     */
    private Class mMGACRAClass;

    /**
     * 
     * Singleton
     * 
     * @return StatisticsUtil 当前实例
     */
    public static StatisticsUtil instance() {
        return InstanceHolder.INSTANCE;
    }

    private StatisticsUtil() {
        // Boolean.FALSE unboxes to false, so this block never runs.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        // Each OptionalMethod is built from a method name and its exact parameter list; the
        // socketNetWork list has two more String slots than the netWork list, and the call sites
        // fill them by position.
        instanceMethod = new OptionalMethod<>(null, "getInstance");
        eventMethod = new OptionalMethod<>(null, "event",
                String.class, Map.class);
        socketNetWorkMethod = new OptionalMethod<>(null, "socketNetWork",
                String.class, int.class, long.class, long.class, int.class, int.class,
                String.class, String.class, int.class, String.class, String.class, Map.class);
        netWorkMethod = new OptionalMethod<>(null, "netWork",
                String.class, int.class, long.class, long.class, int.class, int.class,
                String.class, String.class, int.class, Map.class);
        sendCatchCrashMethod = new OptionalMethod<>(null, "sendCatchCrash",
                Throwable.class);

        try {
            // Catching Throwable also covers linkage errors during loading; on failure the field
            // stays null and catchCrash retries through ReflectUtils.getClass, which also tries
            // other class loaders.
            mMGACRAClass = Class.forName("com.brivazo.mgacra.b");
        } catch (Throwable throwable) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("error {}", throwable.getMessage());
            }
        }

    }

    @Nullable
    private Object getVegetaglassPipe() {
        // The lookup is retried on every call while no instance has been obtained, and each
        // unsuccessful call logs an error; once non-null, the cached object is returned without
        // reflection.
        if (vegetaglass == null) {
            try {
                final Class VegetaglassPipeClass = ReflectUtils
                        .getClass("com.brivazo.utils.VegetaglassPipe");
                if (VegetaglassPipeClass != null) {
                    vegetaglass = instanceMethod.invokeStaticWithoutCheckedException(VegetaglassPipeClass);
                }
            } catch (Throwable throwable) {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("StatisticsUtil getVegetaglassPipe error {}", throwable.getMessage());
                }
            }
        }
        if (vegetaglass == null) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("StatisticsUtil get com.brivazo.utils.VegetaglassPipe error");
            }
        }
        return vegetaglass;
    }

    /**
     * @param label 事件名，Eg：加入购物车/SortBy$Default
     * @param kvs 附加属性列表 Map<String,Object> b = new HashMap(1); b.put("cartId", "xxx");
     */
    public void event(String label, Map<String, Object> kvs) {
        // This first call resolves and caches the pipe, so the second call inside the try block
        // returns the cached object.
        if (getVegetaglassPipe() == null) {
            return;
        }
        try {
            eventMethod.invokeOptional(getVegetaglassPipe(), label, kvs);
        } catch (InvocationTargetException e) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("StatisticsUtil {}", e.getMessage());
            }
        }
    }

    public void socketNetWork(Event event) {
        if (getVegetaglassPipe() == null) {
            return;
        }
        try {
            // The two empty strings fill the tenth and eleventh parameters of the twelve-argument
            // socketNetWork signature, between network and extra.
            socketNetWorkMethod.invokeWithoutCheckedException(getVegetaglassPipe(), event.requestPath, event.sysCode,
                    event.requestStart, event.requestStop, event.requestSize, event.responseSize, event.bizCode,
                    event.errorMsg, event.network, "", "", event.extra);
        } catch (Throwable throwable) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("StatisticsUtil {}", throwable.getMessage());
            }
        }
    }

    public void netWork(Event event) {
        if (getVegetaglassPipe() == null) {
            return;
        }
        try {
            // Arguments follow the ten-parameter netWork signature in the same order as the Event
            // constructor.
            netWorkMethod.invokeWithoutCheckedException(getVegetaglassPipe(),
                    event.requestPath, event.sysCode,
                    event.requestStart, event.requestStop,
                    event.requestSize, event.responseSize,
                    event.bizCode, event.errorMsg, event.network, event.extra);
        } catch (Throwable throwable) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("StatisticsUtil {}", throwable.getMessage());
            }
        }
    }

    public void catchCrash(Throwable throwable) {
        if (mMGACRAClass == null) {
            // The lookup is timed so the error log reports how many milliseconds the failed search
            // took.
            long time = System.currentTimeMillis();
            mMGACRAClass = ReflectUtils.getClass("com.brivazo.mgacra.b");
            time = System.currentTimeMillis() - time;
            if (mMGACRAClass == null) {
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("StatisticsUtil get com.brivazo.mgacra.MGACRA error ,time={}", time);
                }
                return;
            }
        }
        try {
            // Invoked as a static method on the loaded class, with the caught throwable as its
            // only argument.
            sendCatchCrashMethod.invokeStaticOptionalWithoutCheckedException(mMGACRAClass, throwable);
        } catch (Throwable t) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("StatisticsUtil {}", t.getMessage());
            }
        }
    }

    /**
     * 
     * 
     * @ClassName: Event
     * @Description: 网络请求统计数据
     * 
     */
    public static class Event {
        /**
         * Plain mutable holder; the reporting methods read these public fields directly when
         * building the reflective call.
         */
        public String requestPath;

        /**
         * 
         * 当前系统的编码
         * 
         */
        public int sysCode;

        /**
         * 
         * 请求前时间 请求开始时间:(long)System.currentTimeMillis()
         * 
         */
        public long requestStart;

        /**
         * 
         * 请求结束时间 请求结束时间:(long)System.currentTimeMillis()
         * 
         */
        public long requestStop;

        /**
         * 
         * 请求的数据包大小(B)
         * 
         */
        public int requestSize;

        /**
         * 
         * 响应的数据包大小(B)
         * 
         */
        public int responseSize;

        /**
         * 
         * 请求返回的代码
         * 
         */
        public String bizCode;

        /**
         * 
         * 请求错误信息
         * 
         */
        public String errorMsg;

        /**
         * 
         * 网络类型
         * 
         */
        public int network;

        /**
         * Extra key-value pairs, passed as the final Map argument of both network calls; nothing
         * here checks it for null.
         */
        public Map<String, Object> extra;

        /**
         * Creates a new instance of Event.
         * 
         * @param requestPath
         * @param sysCode
         * @param requestStart
         * @param requestStop
         * @param requestSize
         * @param responseSize
         * @param bizCode
         * @param errorMsg
         * @param network
         * @param extra
         */
        public Event(String requestPath, int sysCode, long requestStart, long requestStop, int requestSize,
                int responseSize, String bizCode, String errorMsg, int network, Map<String, Object> extra) {
            super();
            // Boolean.FALSE unboxes to false, so this block never runs.
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
            this.requestPath = requestPath;
            this.sysCode = sysCode;
            this.requestStart = requestStart;
            this.requestStop = requestStop;
            this.requestSize = requestSize;
            this.responseSize = responseSize;
            this.bizCode = bizCode;
            this.errorMsg = errorMsg;
            this.network = network;
            this.extra = extra;
        }

    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, which happens on the first instance()
         * call; JVM class initialization runs the constructor once even with concurrent callers.
         */
        private static StatisticsUtil INSTANCE = new StatisticsUtil();

        private InstanceHolder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }
}
