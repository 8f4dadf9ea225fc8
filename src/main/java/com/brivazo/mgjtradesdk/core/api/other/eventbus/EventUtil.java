/*
 * Builds Intents whose action names an event and posts them on the bus returned by
 * MGEvent.getBus(), so listeners registered there receive them. The generic postEventWithEvent
 * overloads check the action and attach at most one extra. Each named helper fixes an action from
 * EventBusAction and attaches its arguments as extras under literal keys such as "iid" and "type".
 * Those key strings are a contract with the code that reads the extras, so renaming one breaks the
 * reader without any error.
 */
package com.brivazo.mgjtradesdk.core.api.other.eventbus;

import android.content.Intent;
import android.text.TextUtils;

import com.ixronex.mgevent.MGEvent;
import com.ixronex.utils.MGDebug;

import java.io.Serializable;

public class EventUtil {
    private final static String TAG = "EventUtil";

    public static final String ACTION_SHARE_SUCCESS = "share_success";
    public static final String ACTION_SHARE_FAILURE = "share_failure";

    public static final String ON_PAGE_LOAD_FINISH = "on_page_load_finish";

    public static final String EVENT_LOGIN_CANCEL = "event_login_cancel";

    public static final String EVENT_LOGIN_SUCCESS = "event_login_success";
    public static final String EVENT_LOGIN_FAIL = "event_login_fail";

    public static final String EVENT_REGIST_SUCCESS = "event_regist_success";
    public static final String EVENT_REGIST_FAIL = "event_regist_fail";
    public static final String EVENT_REGIST_CANCEL = "event_regist_cancel";

    public static final String EVENT_LOGOUT_SUCCESS = "event_logout_success";
    public static final String EVENT_LOGOUT_FAIL = "event_logout_fail";

    public static final String EVENT_KEY_LOGIN_DATA = "event_key_login_data";
    public static final String EVENT_KEY_ERROR_MSG = "event_key_error_msg";

    public static void postEventWithEvent(String eventAction) {
        // Both nulls resolve to the String overload, because String is more specific than
        // Serializable. With no key, the Intent carries only its action.
        postEventWithEvent(eventAction, null, null);
    }

    public static void postEventWithEvent(String eventAction, String key, String value) {
        // A null or empty action is logged and dropped, so nothing is posted.
        if (TextUtils.isEmpty(eventAction)) {
            MGDebug.e(TAG, "Invalid event name");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(eventAction);
        // An extra is added only when key and value are both non-empty. Otherwise the event is
        // still posted with just the action: key "id" with value "" posts a bare Intent.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
        MGEvent.getBus().post(intent);
    }

    public static void postEventWithEvent(String eventAction, String key, Serializable value) {
        if (TextUtils.isEmpty(eventAction)) {
            MGDebug.e(TAG, "Invalid event name");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(eventAction);
        // Here only a null value is rejected, since a Serializable has no emptiness test. An empty
        // key still drops the extra.
        if (!TextUtils.isEmpty(key) && value != null) {
            intent.putExtra(key, value);
        }
        MGEvent.getBus().post(intent);
    }

    public static void postFeedEvent() {
        Intent intent = new Intent();
        intent.setAction(EventBusAction.POST_FEED_EVENT);
        MGEvent.getBus().post(intent);
    }

    public static void postPublishFinish() {
        Intent intent = new Intent();
        intent.setAction(EventBusAction.POST_PUBLISH_FINISH);
        MGEvent.getBus().post(intent);
    }

    public static void deleteFeedEvent(String type, String iid) {
        Intent intent = new Intent();
        intent.setAction(EventBusAction.DELETE_FEED_EVENT);
        // Extras are put without checks, so a null type or iid is stored as null and readers must
        // allow for that.
        intent.putExtra("type", type);
        intent.putExtra("iid", iid);
        MGEvent.getBus().post(intent);
    }

    public static void refreshProfileEvent() {
        Intent intent = new Intent();
        intent.setAction(EventBusAction.REFRESH_PROFILE);
        MGEvent.getBus().post(intent);
    }

    public static void refreshProfileEvent(String avatar) {
        Intent intent = new Intent();
        intent.setAction(EventBusAction.REFRESH_PROFILE);
        intent.putExtra("avatar", avatar);
        MGEvent.getBus().post(intent);
    }

    public static void refreshIndexDataEvent() {
        Intent intent = new Intent();
        intent.setAction(EventBusAction.REFRESH_INDEX_DATA);
        MGEvent.getBus().post(intent);
    }

    public static void deleteIndexCommentEvent(String type, String iid, String commentId) {
        Intent intent = new Intent();
        intent.setAction(EventBusAction.DELETE_INDEX_COMMENT);
        intent.putExtra("commentId", commentId);
        intent.putExtra("iid", iid);
        intent.putExtra("type", type);
        MGEvent.getBus().post(intent);
    }

    public static void replyRate(String iid, String rateId, String replyContent) {
        // Uses the Intent(String) constructor, which sets the action just as setAction does in the
        // other helpers.
        Intent intent = new Intent(EventBusAction.EVENT_REPLY_RATE);
        intent.putExtra("iid",iid);
        intent.putExtra("rateId",rateId);
        intent.putExtra("replyContent",replyContent);
        MGEvent.getBus().post(intent);
    }
}
