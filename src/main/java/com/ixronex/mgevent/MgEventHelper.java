/*
 * Gives static access to one process-wide Otto Bus shared by every caller, plus thin wrappers over
 * LocalBroadcastManager for registering receivers and sending in-app broadcasts carrying a string
 * extra. Otto's default Bus enforces main-thread use, so register and unregister must run on the
 * main thread.
 */
package com.ixronex.mgevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.squareup.otto.Bus;

public class MgEventHelper {

    private static Bus bus = new Bus();

    public MgEventHelper(){
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public static Bus getBus() {
        return bus;
    }

    public static void register(Object object) {
        getBus().register(object);
    }

    public static void unregister(Object object) {
        getBus().unregister(object);
    }


    public static boolean registerReceiver2(Context context, BroadcastReceiver receiver, IntentFilter filter) {

        // Returns false without registering when any argument is null, so callers can tell whether
        // registration happened.
        if(context == null || receiver == null || filter == null){
            return false;
        }

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        return true;
    }


    public static boolean registerReceiverForAction(Context context, BroadcastReceiver receiver, String action) {

        // An empty or null action is rejected as well as a null context or receiver.
        if(context == null || receiver == null || TextUtils.isEmpty(action)){
            return false;
        }

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
        return true;
    }

    public static void unregisterReceiver2(Context context, BroadcastReceiver receiver) {
        // Unlike the register helpers, this has no null checks, so the context must be non-null.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }


    public static void sendBroadcast2(Context context, String intentAction, String key, String extra) {

        // Without an action nothing is sent.
        if(TextUtils.isEmpty(intentAction)){
            return;
        }

        Intent intent = new Intent();
        intent.setAction(intentAction);
        // The extra is attached only when both key and value are non-empty; otherwise the intent
        // carries just the action.
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(extra)){
            intent.putExtra(key, extra);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
