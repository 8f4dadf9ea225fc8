/*
 * Builds an Intent whose action names the event and posts it on the MGEvent bus, sometimes with
 * one String or Serializable extra. Receivers tell events apart by action alone. The generic
 * overloads check their input first; the named helpers post fixed actions from EventBusAction
 * without checks.
 */
package com.brivazo.vwcheaper.eventbus;

import android.content.Intent;
import android.text.TextUtils;

import com.ixronex.mgevent.MGEvent;
import com.ixronex.utils.MGDebug;

import java.io.Serializable;

public class EventUtil {

    private static final String TAG = "EventUtil";

    public static final String ON_PAGE_LOAD_FINISH = "on_page_load_finish";

    /**
     * Passing two nulls selects the String overload, because String is more specific than
     * Serializable, and that overload skips the extra.
     */
    public static void postEventWithEvent(String action) {
        postEventWithEvent(action, null, null);
    }

    public static void postEventWithEvent(String action, String key, String value) {

        // A null or empty action is logged and dropped, so nothing is posted.
        if (TextUtils.isEmpty(action)) {
            MGDebug.e(TAG, "Invalid event name");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);

        // The extra is added only when key and value are both non-empty; otherwise the event still
        // posts without it.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
        MGEvent.getBus().post(intent);
    }

    public static void postEventWithEvent(String action, String key, Serializable values) {

        if (TextUtils.isEmpty(action)) {
            MGDebug.e(TAG, "Invalid event name");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);

        if (!TextUtils.isEmpty(key) && values != null) {
            intent.putExtra(key, values);
        }
        MGEvent.getBus().post(intent);
    }

    public static void postPublishFinish() {
        Intent intent = new Intent();
        intent.setAction(EventBusAction.POST_PUBLISH_FINISH);
        MGEvent.getBus().post(intent);
    }

    public static void refreshProfileEvent() {
        Intent intent = new Intent();
        intent.setAction(EventBusAction.REFRESH_PROFILE);
        MGEvent.getBus().post(intent);
    }

    /**
     * The avatar extra is put without a check, so a null avatar is posted under the key as well.
     */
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
}
