/*
 * Public entry point and settings holder for the analytics pipeline. init wires up the dispatcher,
 * database, local store, uploaders and saved preferences once, and most setters are ignored until
 * it has finished. track filters an event and forwards it to the dispatcher. The control thread
 * then calls back into processEvent, which stamps a per-day sequence number kept in
 * SharedPreferences, applies the VIP rule and hands the event on for storage.
 */
package com.brivazo.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.brivazo.analytics.track.StatTracker;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.concurrent.atomic.AtomicBoolean;

public class AnalyticsManager {

    public interface EventListener {

        void onEvent(AnalyticsEvent event);

    }

    /**
     * TAG doubles as the SharedPreferences file name and the log tag; the KEY_ values are keys in
     * that file.
     */
    private static final String TAG = "MGAnalytics";
    private static final String KEY_VIP = "vip";
    private static final String KEY_GZIP = "gzip";
    private static final String KEY_UPLOAD = "upload";

    Context mCtx;
    EventListener listener;

    /**
     * Per-day counter state, written by processEvent and persisted under auto_increase_sum and
     * today.
     */
    int autoIncrementSum;
    int currentDay;
    String did;

    boolean isVip;
    boolean enabled;
    boolean localEnabled;
    SharedPreferences prefs;

    /**
     * Set true only at the end of init, so every guarded method sees a fully wired pipeline.
     */
    AtomicBoolean initialized;

    private AnalyticsManager() {
        // never runs; only references the hot patch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        localEnabled = true;
        enabled = true;
        initialized = new AtomicBoolean(false);
    }

    private static class AnalyticsManagerHolder {
        private static final AnalyticsManager INSTANCE = new AnalyticsManager();

        private AnalyticsManagerHolder() {
            // never runs; only references the hot patch class
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }

    public static AnalyticsManager getInstance() {
        return AnalyticsManagerHolder.INSTANCE;
    }

    /**
     * The lock plus the flag make a second call a no-op. Order matters: the dispatcher must exist
     * before LocalStore.init, which submits a count refresh to it, and the DAO is initialized
     * before that refresh reads from it.
     */
    public synchronized void init(Context ctx) {
        if (!initialized.get()) {
            mCtx = ctx.getApplicationContext();
            prefs = ctx.getSharedPreferences(TAG, Context.MODE_PRIVATE);

            AnalyticsDispatcher.getInstance();
            AnalyticsDao.getInstance().init(mCtx);
            LocalStore.getInstance().init(mCtx);
            AnalyticsUploader.getInstance().init();
            LogUploader.getInstance().init(mCtx);

            loadCounters(mCtx);

            isVip = prefs.getBoolean(KEY_VIP, false);
            // An empty stored URL leaves LogUploader on its default.
            String url = prefs.getString(KEY_UPLOAD, "");
            if (!TextUtils.isEmpty(url)) {
                LogUploader.getInstance().setUrl(url);
            }
            // Gzip defaults to on when nothing was saved.
            boolean gzip = prefs.getBoolean(KEY_GZIP, true);
            LogUploader.getInstance().setGzip(gzip);
            initialized.set(true);
        }
    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    public void setPlatform(String platform) {
        LogUploader.getInstance().setPlatform(platform);
    }

    /**
     * Returns silently before init or for null, and logs a warning when disabled. The listener
     * runs on the caller's thread and sees the event before its sum, any VIP priority change and
     * its content are applied.
     */
    public void track(AnalyticsEvent event) {
        // check if init or not
        if (!initialized.get()) {
            return;
        }
        // check if mgstat is disable or not
        if (!enabled) {
            Log.w(TAG, " ==== MGAnalytics is disable ===== ");
            return;
        }
        // check if event is null or not
        if (event == null) {
            return;
        }

        if (listener != null) {
            listener.onEvent(event);
        }
        // if local stats enable or not
        if (localEnabled) {
            recordEventStat(event);
        }

        AnalyticsDispatcher.getInstance().postEvent(event);
    }

    public void setProtocolVersion(String version) {
        LogUploader.getInstance().setVersion(version);
    }

    public void setIsVip(boolean isVip) {
        if (initialized.get()) {
            this.isVip = isVip;
            // commit writes synchronously, so this call blocks until the preference is stored.
            prefs.edit().putBoolean(KEY_VIP, isVip).commit();
        }
    }

    public void setGzipEnabled(boolean enabled) {
        if (initialized.get()) {
            LogUploader.getInstance().setGzip(enabled);
            prefs.edit().putBoolean(KEY_GZIP, enabled).commit();
        }
    }

    public void setLocalLimit(int num) {
        if (initialized.get()) {
            AnalyticsUploader.getInstance().setUploadPageSize(num);
        }
    }

    public void setRemoteLimit(int num) {
        if (initialized.get()) {
            AnalyticsUploader.getInstance().setUploadBatchSize(num);
        }
    }

    public void setBatchMode(int seconds) {
        if (initialized.get()) {
            AnalyticsUploader.getInstance().setUploadIntervalSeconds(seconds);
        }
    }

    /**
     * Null or empty falls back to DEFAULT_URL, and the chosen URL is saved so the next init
     * restores it.
     */
    public void setUploadUrl(String url) {
        if (initialized.get()) {
            if (TextUtils.isEmpty(url)) {
                url = LogUploader.DEFAULT_URL;
            }
            LogUploader.getInstance().setUrl(url);
            prefs.edit().putString(KEY_UPLOAD, url).commit();
        }
    }

    public void resetUploadUrl() {
        if (initialized.get()) {
            setUploadUrl(LogUploader.DEFAULT_URL);
        }
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void enableLocal() {
        if (initialized.get()) {
            localEnabled = true;
            StatTracker.getInstance(mCtx).setEnabled(true);
        }
    }

    public void disableLocal() {
        if (initialized.get()) {
            localEnabled = false;
            StatTracker.getInstance(mCtx).setEnabled(false);
        }
    }

    public void setBatchSize(int size) {
        if (initialized.get()) {
            LocalStore.getInstance().setBatchSize(size);
        }
    }

    public void setCacheLimit(int limit) {
        if (initialized.get()) {
            LocalStore.getInstance().setCacheLimit(limit);
        }
    }

    public void disableUpload() {
        if (initialized.get()) {
            AnalyticsUploader.getInstance().setUploadEnabled(false);
        }
    }

    public void enableUpload() {
        if (initialized.get()) {
            AnalyticsUploader.getInstance().setUploadEnabled(true);
        }
    }

    /**
     * Runs on the control thread. Example: a stored sum of 7 on the same day gives this event sum
     * 7 and saves 8; on a new day the counter restarts, so the event gets 0 and 1 is saved.
     */
    void processEvent(AnalyticsEvent event) {

        autoIncrementSum = nextSum(mCtx);
        event.sum = autoIncrementSum;
        autoIncrementSum++;
        saveSum(autoIncrementSum);

        // VIP events are downgraded to PRIORITY_LOW, which LocalStore sends down the
        // immediate-upload path.
        if (isVip) {
            event.priority = AnalyticsEvent.PRIORITY_LOW;
        }

        AnalyticsDispatcher.getInstance().submitEvent(event);
    }

    private void recordEventStat(AnalyticsEvent event) {

        // Events of type p or pio, and events without an eid param, are not tracked. eid must be a
        // String when present because of the cast.
        if (localEnabled && !"p".equals(event.type) && !"pio".equals(event.type)) {

            String eid = (String) event.getParams().get("eid");

            if (eid != null) {
                StatTracker.getInstance(mCtx).trackEvent(eid, event.getParams());
            }
        }
    }

    private void loadCounters(Context ctx) {
        autoIncrementSum = prefs.getInt("auto_increase_sum", 0);
        currentDay = prefs.getInt("today", 0);
    }

    private int nextSum(Context ctx) {
        // Whole days since the epoch in UTC at 86,400,000 ms per day, so 172,800,000 ms gives day
        // 2.
        int today = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24));
        if (currentDay != today) {
            currentDay = today;
            saveDay(currentDay);
            autoIncrementSum = 0;
        }
        return autoIncrementSum;
    }

    private void saveSum(int sum) {
        prefs.edit().putInt("auto_increase_sum", sum).commit();
    }

    private void saveDay(int today) {
        prefs.edit().putInt("today", today).commit();
    }
}
