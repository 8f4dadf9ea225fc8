/*
 * Measures how long one page takes to open, in three stages: from construction to the start of the
 * data request, from request start to request end, and from request end to the first frame drawn
 * afterwards. Callers mark the request start and end, then call markFirstFrame. The frame step
 * records its time and reports only if all three earlier marks are set, after which every mark is
 * cleared, so one set of marks is reported at most once.
 */
package com.brivazo.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Choreographer;

import com.ixronex.utils.MGInfo;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;
import java.util.Map;

public class PageTimingTracker {

    String mPageUrl;
    long pageStartTime;// UI拉起页面开始时间
    long mRequestStart;// 开始请求数据时间
    long requestEndTime;// 数据请求完成时间
    long firstFrameTime;// 首帧准备好显示的时间

    /**
     * Shared main-thread handler; markFirstFrame posts through it so the frame callback is
     * registered on the main thread.
     */
    static Handler handler = new Handler(Looper.getMainLooper());

    public PageTimingTracker(String url) {
        super();
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        pageStartTime = 0;
        mRequestStart = 0;
        requestEndTime = 0;
        firstFrameTime = 0;
        // The query part is dropped: "page/item?id=7" becomes "page/item"; null or empty URLs
        // become "".
        if (!TextUtils.isEmpty(url)) {
            int endIndex = url.indexOf("?");
            if (-1 == endIndex) {
                mPageUrl = url;
            } else {
                mPageUrl = url.substring(0, endIndex);
            }
        } else {
            mPageUrl = "";
        }

        // Starting the clock here means stage1 covers everything from construction to
        // markRequestStart.
        markPageStart();
    }

    /**
     * 页面开始启动时标记
     */
    void markPageStart() {
        pageStartTime = System.currentTimeMillis();
    }

    /**
     * 开始请求数据时标记
     */
    public void markRequestStart() {
        mRequestStart = System.currentTimeMillis();
    }

    /**
     * 数据请求结束后标记
     */
    public void markRequestEnd() {
        requestEndTime = System.currentTimeMillis();
    }

    /**
     * 等待一方完成时候计算 首帧 渲染时间,目前仅适用于一次加载的完成的页面
     */
    public void markFirstFrame() {
        // 主线程中当前的消息执行结束之后标记
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Posting defers the work until the main thread's current message has run, and the
            // frame callback then fires on the next frame after that, so firstFrameTime marks that
            // frame rather than the markFirstFrame call.
            handler.post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        Class<BreakPreverified> c = BreakPreverified.class;
                                    } catch (Throwable e) {
                                    }
                                }
                            }

                            @Override
                            public void doFrame(long frameTimeNanos) {
                                firstFrameTime = System.currentTimeMillis();
                                // A zero mark means a stage was never recorded or was cleared by
                                // an earlier report, so nothing is sent.
                                if (0 != pageStartTime && 0 != mRequestStart && 0 != requestEndTime) {
                                    reportTiming();
                                }
                            }
                        };
                        Choreographer.getInstance().postFrameCallback(frameCallback);
                    }
                }
            });
        } else {
            // Choreographer needs API 16, so older devices take the time at once without waiting
            // for a frame.
            firstFrameTime = System.currentTimeMillis();
            if (0 != pageStartTime && 0 != mRequestStart && 0 != requestEndTime) {
                reportTiming();
            }
        }

    }

    /**
     * 结束计算时间开支几个阶段的计算 一次性从 page启动到首帧渲染耗时， 页面启动 -》开始请求耗时 开始数据请求-》请求结束耗时
     * 请求结束-》 首帧渲染耗时
     */
    private void reportTiming() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("url", mPageUrl);
        // Stages in milliseconds: marks at 1000, 1200, 1700 and 1900 give stage1 200, stage2 500
        // and stage3 200.
        params.put("stage1", mRequestStart - pageStartTime);
        params.put("stage2", requestEndTime - mRequestStart);
        params.put("stage3", firstFrameTime - requestEndTime);
        params.put("wifi", MGInfo.isWifi() ? "1" : "0");

        // The event goes out only when CollectionConfig.isPageVelocitySend() is true; the marks
        // are cleared either way.
        if (CollectionConfig.getInstance().isPageVelocitySend()) {
            MGVegetaGlass.instance().event("31001", params);
        }
        clear();
    }

    private void clear() {
        pageStartTime = 0;
        mRequestStart = 0;
        requestEndTime = 0;
        firstFrameTime = 0;
    }
}
