/*
 * Posts login-related events on the MGEvent bus as Intents, with the event name as the Intent
 * action and at most one extra payload attached.
 */
package com.brivazo.login.coreapi.eventbus;

import android.content.Intent;
import android.text.TextUtils;

import com.ixronex.mgevent.MGEvent;
import com.brivazo.login.coreapi.data.CountryInfo;

public class LoginEventUtil {
    public static final String EVENT_REFRESH_PROFILE="refresh_profile";
    public static final String EVENT_POST_COUNTRYINFO="post_country";

    public LoginEventUtil(){

    }

    public static void postEventWithEvent(String eventName) {
        postEventWithEvent(eventName, null, null);
    }

    /**
     * post一个事件
     * @param eventName
     * @param key
     * @param value
     */
    public static void postEventWithEvent(String eventName, String key, String value) {
        // A null or empty event name posts nothing at all.
        if (!TextUtils.isEmpty(eventName)) {
            Intent intent = new Intent();
            intent.setAction(eventName);
            // The extra is attached only when both key and value are non-empty. For example, key
            // "x" with value "" posts a bare Intent.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                intent.putExtra(key, value);
            }
            MGEvent.getBus().post(intent);
        }
    }
    /**
     * 发送国家信息
     */
    public static void sendCountryInfo(CountryInfo info){
        // A null info posts nothing. Intent.putExtra accepts the object only because CountryInfo
        // matches one of its overloads.
        if(info != null){
            Intent intent = new Intent();
            intent.setAction(EVENT_POST_COUNTRYINFO);
            intent.putExtra("countryInfo", info);
            MGEvent.getBus().post(intent);
        }
    }

    public static void refreshProfileEvent(){
        Intent intent = new Intent();
        intent.setAction(EVENT_REFRESH_PROFILE);
        MGEvent.getBus().post(intent);
    }
}
