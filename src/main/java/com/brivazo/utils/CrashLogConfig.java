/*
 * Holds crash-log and collection settings behind PipeConfig as a lazily created singleton. The
 * constructor sets defaults: refs and socket logging on, compression off, file size 1024 and
 * interval 10000, the built-in crash URL, tag "-1" and empty cps info. Debug mode follows the
 * app's debuggable flag when CollectionConfig already has a context. Setters then overwrite single
 * fields, and the size and interval setters fall back to their defaults on non-positive input.
 */
package com.brivazo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.brivazo.collectionpipe.PipeConfig;
import com.brivazo.commanager.service.MGService;
import com.brivazo.hotpatch.BreakPreverified;

public class CrashLogConfig extends MGService implements PipeConfig {

    private static final String CRASH_LOG_URL = "http://www.shop.example/mobile/crash_log/android";

    private static final String DEFAULT_CRASH_VERSION = "-1";

    private static final String DEFAULT_CRASH_TAG = "-1";

    private boolean needRefs;

    /**
     * 长链接日志
     */
    private boolean socketNetWork;

    /**
     * 是否开启压缩
     */
    private boolean gzipEnable;

    /**
     * crash日志文件长度
     */
    private long maxFileSize;

    /**
     * crash日志上报时间间隔
     */
    private long maxTimeDiff;

    /**
     * 日志上报host
     */
    private String crashUrl;

    private String crashLogTag;

    private String cpsInfo;

    private boolean debuggable;

    private static CrashLogConfig instance;

    /**
     * Creates the instance on the first call, taking the class lock only while it is still null.
     */
    public static CrashLogConfig getInstance() {
        if (instance == null) {
            synchronized (CrashLogConfig.class) {
                if (instance == null) {
                    instance = new CrashLogConfig();
                }
            }
        }
        return instance;
    }

    private CrashLogConfig() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        this.needRefs = true;
        this.socketNetWork = true;
        this.gzipEnable = false;// 默认关闭压缩
        this.maxFileSize = 1024L;
        this.maxTimeDiff = 10000L;
        this.crashUrl = CRASH_LOG_URL;
        this.crashLogTag = DEFAULT_CRASH_TAG;
        this.cpsInfo = "";
        // Without a context, debuggable keeps its default false until setDebugEnabled or
        // setDebugMode is called.
        Context context = CollectionConfig.getInstance().getContext();
        if (context != null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            this.debuggable = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    @Override
    public boolean isSocketNetWork() {
        return socketNetWork;
    }

    @Override
    public void setSocketNetWork(boolean socketNetWork) {
        this.socketNetWork = socketNetWork;
    }

    @Override
    public boolean isGzipEnable() {
        return gzipEnable;
    }

    @Override
    public long getMaxFileSize() {
        return maxFileSize;
    }

    @Override
    public long getMaxTimeDiff() {
        return maxTimeDiff;
    }

    @Override
    public String getCrashUrl() {
        return crashUrl;
    }

    @Override
    public boolean isNeedRefs() {
        return needRefs;
    }

    @Override
    public boolean isDebugMode() {
        return debuggable;
    }

    @Override
    public void setGzipEnable(boolean gzipEnable) {
        this.gzipEnable = gzipEnable;
    }

    @Override
    public void setMaxFileSize(long maxSize) {
        // Zero or negative sizes reset to 1024: 0 gives 1024, while 2048 is kept.
        this.maxFileSize = maxSize > 0 ? maxSize : 1024L;
    }

    @Override
    public void setMaxTimeDiff(long time) {
        // Same rule for the interval: -5 gives 10000.
        this.maxTimeDiff = time > 0 ? time : 10000;
    }

    @Override
    public void setCrashUrl(String crashUrl) {
        this.crashUrl = crashUrl;
    }

    @Override
    public void setNeedRefs(boolean need) {
        this.needRefs = need;
    }

    @Override
    public void setDebugMode() {
        // Only ever switches debug on; setDebugEnabled(false) turns it off.
        setDebugEnabled(true);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        debuggable = enabled;
    }

    @Override
    public String getCrashLogTag() {
        return crashLogTag;
    }

    @Override
    public void setCrashLogTag(String crashLogTag) {
        this.crashLogTag = crashLogTag;
    }

    @Override
    public String getCpsInfo() {
        // AnalyticsReporter.reportDeviceEvent splits this on underscores and needs at least three
        // parts.
        return cpsInfo;
    }

    @Override
    public void setCpsInfo(String cpsInfo) {
        this.cpsInfo = cpsInfo;
    }

    @Override
    public void setIsVip(boolean isVip) {
        this.vip = isVip;
    }

    @Override
    public boolean isVip() {
        return vip;
    }

    private boolean vip;

    /** Where the collected events are uploaded; each event line names it. */
    private static final String UPLOAD_URL = "http://log.example/log";

    private String appKey = "";

    private String userId = "";

    @Override
    public String getUploadUrl() {
        // Always returns the fixed constant; no setter changes it.
        return UPLOAD_URL;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public void setAppKey(String appKey) {
        // null is stored as an empty string, so getAppKey never returns null.
        this.appKey = appKey == null ? "" : appKey;
    }

    @Override
    public void setUserId(String uid) {
        // null is stored as an empty string here as well.
        this.userId = uid == null ? "" : uid;
    }
}
