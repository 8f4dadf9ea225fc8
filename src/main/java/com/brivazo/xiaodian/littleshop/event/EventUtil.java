/*
 * Posts delete-feed notifications on the shared MgEventHelper bus. sendDeleteFeedEvent puts the
 * feed type and item id as extras on an Intent whose action is EventConstants.DELETE_FEED_EVENT.
 * Any bus subscriber that takes an Intent receives it and must check the action.
 */
package com.brivazo.xiaodian.littleshop.event;

import android.content.Intent;

import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.hotpatch.BreakPreverified;

/**
 * 各种小店事件发送工具类
 */
public class EventUtil {
    private static final String TAG = "EventUtil";

    public EventUtil() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public static void sendDeleteFeedEvent(String type, String iid) {
        Intent intent = new Intent();
        intent.setAction(EventConstants.DELETE_FEED_EVENT);
        intent.putExtra("type", type);
        intent.putExtra("iid", iid);
        MgEventHelper.getBus().post(intent);
    }
}
