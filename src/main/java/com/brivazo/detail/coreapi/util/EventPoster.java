/*
 * Static helpers that wrap an event as an Intent whose action is the event name, add optional
 * extras and post it on the bus returned by MgEventHelper.getBus(). The generic overloads log an
 * error and post nothing when the name is empty. The feed and rate helpers use fixed action names
 * and always post.
 */
package com.brivazo.detail.coreapi.util;

import android.content.Intent;
import android.text.TextUtils;

import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.AppLogger;

import java.io.Serializable;

public class EventPoster {
    private static final String TAG = "EventUtil";
    /**
     * 直接发送event
     *
     * @param eventName event的名字
     */
    public static void postEventWithEvent(String eventName) {
        // The two nulls resolve to the String overload, because String is a subtype of
        // Serializable, so the event is posted with no extra.
        postEventWithEvent(eventName, null, null);
    }

    /**
     * 带参数发送event
     *
     * @param eventName event的名字
     * @param paramKey  参数key
     * @param paramVal  参数value
     */
    public static void postEventWithEvent(String eventName, String paramKey, String paramVal) {
        if (TextUtils.isEmpty(eventName)) {
            AppLogger.errorWithTag(TAG, "Invalid event name");
            return;
        }

        Intent eventIntent = new Intent();
        eventIntent.setAction(eventName);

        // The extra is added only when both key and value are non-empty; otherwise the event goes
        // out with just its action.
        if (!TextUtils.isEmpty(paramKey) && !TextUtils.isEmpty(paramVal)) {
            eventIntent.putExtra(paramKey, paramVal);
        }
        MgEventHelper.getBus().post(eventIntent);
    }

    /**
     * 带参数发送event
     *
     * @param eventName event的名字
     * @param paramKey  参数key
     * @param paramVal  参数value
     */
    public static void postEventWithEvent(String eventName, String paramKey, Serializable paramVal) {
        if (TextUtils.isEmpty(eventName)) {
            AppLogger.errorWithTag(TAG, "Invalid event name");
            return;
        }

        Intent eventIntent = new Intent();
        eventIntent.setAction(eventName);

        // Unlike the String overload, this one only needs a non-null value, so a Serializable such
        // as an empty list is still attached.
        if (!TextUtils.isEmpty(paramKey) && null != paramVal) {
            eventIntent.putExtra(paramKey, paramVal);
        }
        MgEventHelper.getBus().post(eventIntent);
    }

    /**
     * 发送发布动态消息
     */
    public static void postPostFeedEvent() {
        Intent eventIntent = new Intent();
        eventIntent.setAction("post_feed");

        MgEventHelper.getBus().post(eventIntent);
    }

    public static void postDeleteFeedEvent(String type, String iid) {
        Intent eventIntent = new Intent();
        eventIntent.setAction("delete_feed");

        // Both extras are put without checks, so null or empty values are posted as given.
        eventIntent.putExtra("type", type);
        eventIntent.putExtra("iid", iid);

        MgEventHelper.getBus().post(eventIntent);
    }

    public static void postEventReplyRate(String iid, String rateId, String replyContent) {
        // Passing the action to the constructor has the same effect as setAction. The three extras
        // are added without checks.
        Intent eventIntent = new Intent("event_reply_rate");
        eventIntent.putExtra("iid", iid);
        eventIntent.putExtra("rateId", rateId);
        eventIntent.putExtra("replyContent", replyContent);
        MgEventHelper.getBus().post(eventIntent);
    }

}
