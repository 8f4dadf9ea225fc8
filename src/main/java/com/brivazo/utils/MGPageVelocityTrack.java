/*
 * The constructor stores the page URL without its query string and stamps the creation time. The
 * caller then calls requestStart, requestFinish and dataHandleFinish in turn, and the last one
 * reports only when all three earlier stamps are non-zero. A report clears every stamp, including
 * creation, so a later cycle reports only if pageOnCreate runs again.
 */
package com.brivazo.utils;

import android.text.TextUtils;

import com.ixronex.utils.MGInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面速度统计：记录页面创建、请求开始、请求结束、数据处理结束四个时间点，上报三个阶段的耗时
 * 
 */
public class MGPageVelocityTrack {

    long mPageOnCreate;

    long mRequestStart;

    long mRequestFinish;

    long mDataHandleFinish;

    String mPageUrl;

    public MGPageVelocityTrack(String pageUrl) {
        mPageOnCreate = 0;
        mRequestStart = 0;
        mRequestFinish = 0;
        mDataHandleFinish = 0;
        if (!TextUtils.isEmpty(pageUrl)) {
            int pos = pageUrl.indexOf("?");
            if (-1 == pos) {
                mPageUrl = pageUrl;
            } else {
                mPageUrl = pageUrl.substring(0, pos);
            }
        } else {
            mPageUrl = "";
        }
        // 页面的唤醒创建时，开始速度统计
        pageOnCreate();
    }

    void pageOnCreate() {
        mPageOnCreate = System.currentTimeMillis();
    }

    public void requestStart() {
        mRequestStart = System.currentTimeMillis();
    }

    public void requestFinish() {
        mRequestFinish = System.currentTimeMillis();
    }

    public void dataHandleFinish() {
        mDataHandleFinish = System.currentTimeMillis();
        // Order is not checked. Creation at 1000, request start at 1200, finish at 1500 and
        // handling at 1600 give stages of 200, 300 and 100 ms, while stamps taken out of order
        // give negative stages.
        if (0 == mPageOnCreate || 0 == mRequestStart || 0 == mRequestFinish) {
            // 有时间点未记录，不统计
            return;
        }
        buildEvent();
        // 统计结束以后，清空相关数据
        clear();
    }

    private void buildEvent() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("url", mPageUrl); // 不含参数的页面url
        params.put("stage1", mRequestStart - mPageOnCreate);
        params.put("stage2", mRequestFinish - mRequestStart);
        params.put("stage3", mDataHandleFinish - mRequestFinish);
        params.put("wifi", MGInfo.isWifi() ? "1" : "0");
        // The timings are always computed; only sending depends on EnvConfig, which defaults to
        // true when no implementation is registered.
        boolean isSend = EnvConfig.getInstance().isPageVelocitySend();
        if (isSend) {
            // 记录page duration事件
            MGVegetaGlass.instance().event("31001", params);
        }
    }

    private void clear() {
        mPageOnCreate = 0;
        mRequestStart = 0;
        mRequestFinish = 0;
        mDataHandleFinish = 0;
    }
}
