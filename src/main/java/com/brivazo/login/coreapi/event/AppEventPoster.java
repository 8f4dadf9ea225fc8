/*
 * Posts Intents on the MgEventHelper bus so that other parts of the app learn of profile refreshes
 * and chosen country data; each Intent is told apart by its action string and may carry one extra.
 */
package com.brivazo.login.coreapi.event;

import android.content.Intent;
import android.text.TextUtils;

import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.coreapi.data.CountryInfo;

/**
 * app内事件回传
 *
 */
public class AppEventPoster {
    public static final String ACTION_REFRESH_PROFILE = "refresh_profile";
    public static final String ACTION_POST_COUNTRY = "post_country";

    public AppEventPoster() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * 带返回数据的
     *
     * @param action
     * @param extrakey
     * @param extravalue
     */
    public static void postEventWithEvent(String action, String extrakey,
                                          String extravalue) {
        // An empty or null action posts nothing; the extra is added only when the key and the
        // value are both non-empty.
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent();
            intent.setAction(action);
            if (!TextUtils.isEmpty(extrakey) && !TextUtils.isEmpty(extravalue)) {
                intent.putExtra(extrakey, extravalue);
            }
            MgEventHelper.getBus().post(intent);
        }
    }

    /**
     * 普通的数据回传
     *
     * @param action
     */
    public static void postEventWithEvent(String action) {
        postEventWithEvent(action, null, null);
    }

    /**
     * 区号数据
     */
    public static void postCountryEvent(CountryInfo countryInfo) {
        // A null countryInfo posts nothing.
        if (countryInfo != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_POST_COUNTRY);
            intent.putExtra("countryInfo", countryInfo);
            MgEventHelper.getBus().post(intent);
        }
    }

    /**
     * Always posts, with no extras.
     */
    public static void refreshProfileEvent() {
        Intent intent = new Intent();
        intent.setAction(ACTION_REFRESH_PROFILE);
        MgEventHelper.getBus().post(intent);
    }
}
