package com.brivazo.vegetaglass;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivazo.analytics.AnalyticsManager;
import com.brivazo.utils.AnalyticsReporter;

/**
 * Hands the events that the tracker records to the analytics store, which batches and uploads
 * them; keeps the running event number (snum) that each event carries.
 */
public class TrackerManager {
    private static final String PREFS = "vegetaglass_tracker";
    private static final String KEY_SNUM = "snum";
    private static TrackerManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private TrackerManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        AnalyticsManager.getInstance().init(mContext);
    }

    public static synchronized TrackerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TrackerManager(context);
        }
        return sInstance;
    }

    public synchronized long getSnum() {
        return mPrefs.getLong(KEY_SNUM, 0L);
    }

    public synchronized void setSnum(long snum) {
        mPrefs.edit().putLong(KEY_SNUM, snum).apply();
    }

    /** Numbers the event and reports it by its type. */
    public void onEvent(BaseEvent event) {
        if (event == null) {
            return;
        }
        event.init(mContext);
        AnalyticsReporter.getInstance().report(event);
    }

    /** Takes events again after a stop. */
    public void record() {
        AnalyticsManager.getInstance().enable();
    }

    /** Starts a session: the device's description is reported first. */
    public void startDevice() {
        AnalyticsManager.getInstance().enable();
        AnalyticsReporter.getInstance().reportDeviceEvent();
    }

    /**
     * Ends the session. Its last page event went in before this; the analytics store uploads what
     * is pending on its own timer, and events recorded in the background still count.
     */
    public void stopDevice() {
    }

    /**
     * Events are kept in the analytics store, which deletes each batch once it is uploaded, so
     * there are no files of the tracker's own to clear.
     */
    public void clearFiles() {
    }
}
