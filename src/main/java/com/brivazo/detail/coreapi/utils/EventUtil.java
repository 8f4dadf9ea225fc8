/*
 * Broadcasts detail-page events on the MGEvent bus as Intents, where the action names the event
 * and the extras carry its data. The generic postEventWithEvent overloads check the event name and
 * attach at most one extra. The fixed helpers build feed, comment and rate-reply events with set
 * action names and keys, and do no checks.
 */
package com.brivazo.detail.coreapi.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.ixronex.mgevent.MGEvent;
import com.ixronex.utils.MGDebug;
import com.brivazo.base.data.CommentListItem;

import java.io.Serializable;

public class EventUtil {

    private static final String TAG = "EventUtil";


    /**
     * Posts a bare event with no extras. The two nulls resolve to the String overload, because
     * String is more specific than Serializable.
     */
    public static void postEventWithEvent(String eventName) {
        postEventWithEvent(eventName, null, null);
    }

    /**
     * An empty or null event name is only logged and nothing is posted. If the key or value is
     * empty, the event is still posted, just without an extra.
     */
    public static void postEventWithEvent(String eventName, String key, String value) {
        if (TextUtils.isEmpty(eventName)) {
            MGDebug.e(TAG, "Invalid event name");
        } else {
            Intent intent = new Intent();
            intent.setAction(eventName);

            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                intent.putExtra(key, value);
            }

            MGEvent.getBus().post(intent);
        }
    }

    /**
     * Works like the String overload, but only needs the value to be non-null, since an empty
     * Serializable cannot be checked.
     */
    public static void postEventWithEvent(String eventName, String key, Serializable value) {
        if (TextUtils.isEmpty(eventName)) {
            MGDebug.e(TAG, "Invalid event name");
        } else {
            Intent intent = new Intent();
            intent.setAction(eventName);

            if (!TextUtils.isEmpty(key) && value != null) {
                intent.putExtra(key, value);
            }
            MGEvent.getBus().post(intent);
        }
    }


    /**
     * 发feed广播
     */
    public static void postFeedEvent() {
        // Carries no extras, so receivers learn only that a post happened.
        Intent intent = new Intent();
        intent.setAction("post_feed");
        MGEvent.getBus().post(intent);
    }

    /**
     * 删除贴子
     *
     * @param iid 贴子id
     */
    public static void deleteFeedEvent(String type, String iid) {
        // Unlike the generic overloads, nothing is checked, so a null type or id is put into the
        // Intent as is.
        Intent intent = new Intent();
        intent.setAction("delete_feed");
        intent.putExtra("type", type);
        intent.putExtra("", iid);
        MGEvent.getBus().post(intent);
    }

    /**
     * 添加评论
     *
     * @param type 贴子type
     * @param iid 贴子id
     */
    public static void addIndexCommentEvent(String type, String iid, CommentListItem comment) {
        // The comment object travels inside the Intent, so receivers get the new comment together
        // with the post's type and id.
        Intent intent = new Intent();
        intent.setAction("add_index_comment");
        intent.putExtra("comment", comment);
        intent.putExtra("", iid);
        intent.putExtra("type", type);
        MGEvent.getBus().post(intent);
    }

    /**
     * Sends only the comment's id, not the comment, along with the post's type and id.
     */
    public static void deleteIndexCommentEvent(String type, String iid, String commentId) {
        Intent intent = new Intent();
        intent.setAction("delete_index_comment");
        intent.putExtra("commentId", commentId);
        intent.putExtra("", iid);
        intent.putExtra("type", type);

        MGEvent.getBus().post(intent);
    }

    public static void replyRate(String iid, String rateId, String replyContent) {
        // Sets the action through the Intent constructor, which has the same effect as calling
        // setAction.
        Intent intent = new Intent("event_reply_rate");
        intent.putExtra("", iid);
        intent.putExtra("rateId", rateId);
        intent.putExtra("replyContent", replyContent);
        MGEvent.getBus().post(intent);
    }
}
