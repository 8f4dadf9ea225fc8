/*
 * Measures frame rate with Choreographer frame callbacks while a waterfall screen is active, and
 * reports the average, minimum and maximum as one analytics event. The constructor sorts the
 * request URL into a type. The name of that type also prefixes the preference key that stores the
 * last upload date, so the daily check in isNeedUploadFPS works per type. Callers check
 * isAvailable and isNeedUploadFPS, then wrap each visible period in startCalFPS and stopCalFPS;
 * totals carry across these cycles while per-window counters reset. uploadFPS sends data only
 * after enough time has been measured, then stores today's date.
 */
package com.brivazo.v2.waterfall.goodswaterfall;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.view.Choreographer;

import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.utils.MGVegetaGlass;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * <br></br>FileName: FPSUploadHelper.java
 * <br></br>Description: 评估帧率（FPS），上传帧率（每天最多一次），waterfall mini版特定
 */
public class FPSUploadHelper {
    /**
     * 最低支持sdk版本minSdkVersion
     */
    public static final int REQUIRED_SDK_VERSION = 16;

    /**
     * Sent as the event id, with "fpsData" as the key, in uploadFPS.
     */
    public static final String EVENT_ID = "91066";

    /**
     * 后缀，用于保存是否需要上传帧率值的依据之一日期的key
     */
    public static final String FPS_KEY_SUFFIX = "waterfallFpsUploadDate";

    /**
     * Only ordinals are kept in mWaterfallType; OTHER turns uploading off in isNeedUploadFPS.
     */
    enum WaterfallType {
        SEARCH, BOOK, OTHER;
    }

    /**
     * The Choreographer and mFPSFrameCallback are created together in init, only when isAvailable
     * holds; otherwise both stay null and start/stop do nothing with them.
     */
    private Choreographer mChoreographer = null;
    /**
     * Gates re-posting in doFrame; clearing it ends the callback chain even if one frame callback
     * is still pending.
     */
    private boolean mIsActive = false;
    private FPSFrameCallback mFPSFrameCallback = null;

    /**
     * average FPS 平均帧率
     */
    private double mAvgFPS = 0;

    /**
     * max real time fps 最大FPS
     */
    private double mMaxFPS = Double.MIN_VALUE;

    /**
     * min real time fps 最小FPS
     */
    private double mMinFPS = Double.MAX_VALUE;

    /**
     * min measure time 最小测试时间
     */
    private long mInterval = 1000;

    /**
     * threshold 阀值，只要大于这个就上传数据（单位ms）
     */
    private long mThreshold = mInterval;

    /**
     * frame per measure time 两次的测量中的帧数之和
     */
    private double mFrameCount = 0;

    /**
     * measured frame count total 总的测量帧数
     */
    private double mTotalFrameCount = 0;

    /**
     * last call time 最后一次测量时间
     */
    private double mLastCalTime = -1;

    /**
     * measured total time 总的测量时间
     */
    private double mTotalCalTime = 0;

    /**
     * 请求url，用于区分是那个接哟用
     */
    private String mReqUrl = null;

    /**
     * 请求的归类，这个也是备选的
     */
    private int mWaterfallType = WaterfallType.OTHER.ordinal();
    /**
     * One of "search", "book" or "other"; it is both the uploaded waterfallType value and the
     * prefix of the date key, giving for example "bookwaterfallFpsUploadDate".
     */
    private String mTypeString = null; 

    /**
     * date key
     */
    private String mDateStoreKey = null;

    /**
     * The order matters: the type comes from the URL, the string from the type, and the key from
     * the string.
     */
    public FPSUploadHelper(final String reqUrl) {
        this.mReqUrl = reqUrl;
        mWaterfallType = getType(mReqUrl);
        mTypeString = getTypeString(mWaterfallType);
        mDateStoreKey = getKey(mTypeString);
    }

    /**
     * init
     * @return true 可以，false 不能
     */
    @SuppressLint("NewApi")
    private boolean init() {
        boolean isOK = false;
        // A null or empty URL makes this fail, so no Choreographer is ever created for such a
        // helper.
        if (isAvailable()) {
            if (mChoreographer == null) {
                mChoreographer = Choreographer.getInstance();
                mFPSFrameCallback = new FPSFrameCallback();
            }
            isOK = true;
        }
        return isOK;
    }

    /**
     * do cal fps
     * @param frameTimeNanos the time in nanoseconds when the frame started being rendered, in the {@link System#nanoTime()} timebase
     */
    private void doCal(long frameTimeNanos) {
        // toMillis truncates, so intervals have whole-millisecond precision even though they are
        // held as doubles.
        double totalFrameMs = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);
        // A value of -1 or less means there is no baseline; stopCalFPS resets it so that each
        // resume starts a fresh window and the paused gap is not counted as frame time.
        if (mLastCalTime <= 0) {
            // first frame, only record the time
            mLastCalTime = totalFrameMs;
        } else {
            mFrameCount++;
            double intervalTime = totalFrameMs - mLastCalTime;
            // A window closes only once more than mInterval ms have passed, e.g. 61 frames over
            // 1016 ms gives 61 / 1016 * 1000 ≈ 60.04 fps.
            if (intervalTime > mInterval) {
                // do cal
                double avgFPS = mFrameCount / intervalTime * 1000.0;
                // mMaxFPS starts at the smallest positive double and mMinFPS at the largest, so
                // the first completed window sets both.
                mMaxFPS = avgFPS > mMaxFPS ? avgFPS : mMaxFPS; 
                mMinFPS = avgFPS < mMinFPS ? avgFPS : mMinFPS;

                mTotalCalTime = mTotalCalTime + intervalTime;
                mTotalFrameCount = mTotalFrameCount + mFrameCount;

                // avg fps cal
                mAvgFPS = mTotalFrameCount / mTotalCalTime * 1000.0;

                // reinit
                mLastCalTime = totalFrameMs;
                // The closing frame becomes the next baseline, so it is counted only in the window
                // it closed.
                mFrameCount = 0;
            }
        }
    }

    /**
     * 请求url非空且sdk版本不低于16时可用
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(mReqUrl) && (Build.VERSION.SDK_INT >= REQUIRED_SDK_VERSION);
    }

    @SuppressLint("NewApi") 
    public void startCalFPS() {
        // The active flag stops a second callback chain from being posted, which would count each
        // frame twice.
        if (!mIsActive && isAvailable()) {
            if (isAvailable() && mChoreographer == null) {
                init();
            }

            // A single post starts the chain; doFrame re-posts itself for each later frame.
            if (mChoreographer != null) {
                mChoreographer.postFrameCallback(mFPSFrameCallback);
            }
            mIsActive = true;
        }
    }

    /**
     * stop cal
     */
    @SuppressLint("NewApi")
    public void stopCalFPS() {
        // Only the open window is discarded; totals, min, max and average are kept for the later
        // upload.
        mIsActive = false;
        mFrameCount = 0;
        mLastCalTime = -1;

        if (isAvailable() && mChoreographer != null) {
            mChoreographer.removeFrameCallback(mFPSFrameCallback);
        }
    }

    /**
     * upload fps data
     */
    public void uploadFPS() {
        // The threshold equals mInterval (1000 ms), and every completed window is longer than
        // that, so an upload happens only after at least one window, when min and max are real
        // values.
        if (mTotalCalTime < mThreshold) {
            return;
        }

        Map<String, Object> FPSdata = new HashMap<String, Object>();
        FPSdata.put("waterfallType", mTypeString);
        FPSdata.put("uploadDate", getToayDateString());                         // data,用于区分不同的日期
        FPSdata.put("avgFPS", mAvgFPS);                                         // fps avg value
        FPSdata.put("minFPS", mMinFPS);                                         // fps min value 
        FPSdata.put("maxFPS", mMaxFPS);                                         // fps max value 
        FPSdata.put("totalMeasuredMillis", mTotalCalTime);                      // 统计时间
        // The date is stored right after the event call, so later isNeedUploadFPS checks return
        // false for the rest of today.
        MGVegetaGlass.instance().event(EVENT_ID, "fpsData", FPSdata);

        // today upload
        updateUploadDate(getToayDateString());
    }

    /**
     * 是否需要上传帧率数据
     */
    public boolean isNeedUploadFPS() {
        boolean isNeedUpload = false;
        // An empty URL, or one with neither "book" nor "search" in it, is OTHER and is never
        // uploaded.
        if (WaterfallType.OTHER.ordinal() != mWaterfallType) {
            String lastDate = MGPreferenceManager.instance().getString(mDateStoreKey);
            // A missing stored date means this type has never been uploaded.
            if (TextUtils.isEmpty(lastDate) || beforeToday(lastDate)) {
                isNeedUpload = true;
            }
        }
        return isNeedUpload;
    }

    /**
     * 获取今天的日期，格式为yyyy-MM-dd
     * @return 获取当前日期
     */
    private String getToayDateString() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // Zero-padded month and day make yyyy-MM-dd strings sort in date order, which beforeToday
        // relies on.
        return String.format(Locale.US, "%d-%02d-%02d", year, month, day);
    }

    private boolean beforeToday(String dateString) {
        String todayDate = getToayDateString();
        // A string comparison is enough for padded dates; a stored date later than today is not
        // "before", so no upload happens until that day has passed.
        return dateString.compareTo(todayDate) < 0;
    }

    /**
     * 更新时间戳
     */
    public void updateUploadDate(String date) {
        MGPreferenceManager.instance().setString(mDateStoreKey, date);
    }

    /**
     * 获取存储时间的key
     */
    private String getKey(String type) {
        return type + FPS_KEY_SUFFIX;
    }

    /**
     * 获取类型int
     */
    private int getType(String reqUrl) {
        // "book" is checked first, so a URL containing both "book" and "search" counts as BOOK.
        return TextUtils.isEmpty(reqUrl) ? 
                WaterfallType.OTHER.ordinal() : 
                    (reqUrl.contains("book") ? WaterfallType.BOOK.ordinal() : (reqUrl.contains("search") ? WaterfallType.SEARCH.ordinal() : WaterfallType.OTHER.ordinal()));
    }

    /**
     * get type string
     * @param typeInt
     * @return				type show string
     */
    private String getTypeString(int typeInt) {
        return WaterfallType.SEARCH.ordinal() == typeInt ? "search" : (WaterfallType.BOOK.ordinal() == typeInt ? "book" : "other");
    }

    /**
     * A non-static inner class, so it can read mIsActive and mChoreographer and call doCal
     * directly.
     */
    @SuppressLint("NewApi") class FPSFrameCallback implements Choreographer.FrameCallback {

        @Override
        public void doFrame(long frameTimeNanos) {
            if (mIsActive) {
                // When inactive, nothing is re-posted, which is how the chain stops.
                doCal(frameTimeNanos);
                // post next reg
                mChoreographer.postFrameCallback(this);
            }
        }
    }
}
