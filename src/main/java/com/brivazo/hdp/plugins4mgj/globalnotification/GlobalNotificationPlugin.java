/*
 * Relays web page notifications onto the app's MgEventHelper bus as Intents. execute maps each
 * action to an Intent action and an extra key and passes them to postEvent. postEvent posts the
 * Intent on the UI thread and reports success to the page right away.
 */
package com.brivazo.hdp.plugins4mgj.globalnotification;

import android.content.Intent;

import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.hdp.framework.extend.HDPBasePlugin;
import com.brivazo.hotpatch.BreakPreverified;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class GlobalNotificationPlugin extends HDPBasePlugin {
	/**
	 * These are the Intent actions that ask bus listeners to start or stop relaying a named web
	 * event; the name travels in the KEY_WEB_EVENT_NAME extra.
	 */
	public final static String EVENT_REGISTER_WEB_EVENT = "event_register_web_event";
	public final static String EVENT_REMOVE_WEB_EVENT = "event_remove_web_event";

	public final static String KEY_WEB_EVENT_NAME = "key_web_event_name";

	public final static String EVENT_FROM_WEB_PREFIX = "event_from_web_prefix";

	public GlobalNotificationPlugin() {
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> breakClass = BreakPreverified.class;
			} catch (Throwable ignored) {}
		}
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (cordova.getActivity().isFinishing()) {
            return true;
        }
		if(action.equals("sendNotification")) {
			if(args.length() > 1) {
				// The first argument is both the Intent action and, after the prefix, the extra
				// key. For example, ["cartChanged","data"] posts action "cartChanged" with extra
				// "event_from_web_prefixcartChanged" set to "data".
				postEvent(args.getString(0), EVENT_FROM_WEB_PREFIX + args.getString(0), args.getString(1), callbackContext);
				return true;
			}
		} else if(action.equals("registerNotification")) {
			if(args.length() > 0) {
				postEvent(EVENT_REGISTER_WEB_EVENT, KEY_WEB_EVENT_NAME, args.getString(0), callbackContext);
				return true;
			}
		} else if(action.equals("removeNotification")) {
			if(args.length() > 0) {
				postEvent(EVENT_REMOVE_WEB_EVENT, KEY_WEB_EVENT_NAME, args.getString(0), callbackContext);
				return true;
			}
		}
		
		// A known action with too few arguments also ends here and returns false, the same as an
		// unknown action.
		return false;
	}
	
	public void postEvent(final String action, String key, final String value, CallbackContext callbackContext) {
		final Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(key, value);

        cordova.getActivity().runOnUiThread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> breakClass = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void run() {
                MgEventHelper.getBus().post(intent);
            }
        });
		// Success is reported without waiting for the posted Runnable, so the page's callback may
		// fire before any listener has received the Intent.
		sendCallbackContextSuccess(callbackContext);
	}

}
