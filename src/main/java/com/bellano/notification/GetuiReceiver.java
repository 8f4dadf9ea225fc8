/*
 * Reads the action code from a push broadcast's extras and passes the result to the shared push
 * manager, marked as PUSH_FROM_GT: a message's payload bytes become a string, and the device's
 * client id is passed as it arrives.
 */
package com.bellano.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushConsts;

/**
 * Getui broadcast receiver: this device's client id and the pass-through messages, handed to the
 * push manager as from Getui (PUSH_FROM_GT).
 */
public class GetuiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast without extras has no action code, so it is dropped.
        if (bundle == null) {
            return;
        }
        MGPushManager manager = MGPushManager.getInstance(context.getApplicationContext());
        switch (bundle.getInt(PushConsts.CMD_ACTION)) {
            case PushConsts.GET_MSG_DATA:
                // new String(payload) decodes with the platform's default charset; a message with
                // no payload is not passed on.
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    manager.handlePushContent(MGPushManager.PUSH_FROM_GT, new String(payload));
                }
                break;
            case PushConsts.GET_CLIENTID:
                manager.handleClientId(MGPushManager.PUSH_FROM_GT, bundle.getString("clientid"));
                break;
            // Any other action is ignored.
            default:
                break;
        }
    }
}
