package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

/**
 * Stand-in for the Xiaomi push SDK's client (not served): registering answers at once, through
 * the app's push receiver, with a registration id made from the app id; subscribing is kept.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
    public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

    /**
     * Unlike the real SDK, which gets a registration id from Xiaomi's push service, this stub
     * makes one from the app id and answers at once by a local broadcast.
     */
    public static void registerPush(Context context, String appId, String appToken) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_COMMAND_RESULT).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, COMMAND_REGISTER);
        intent.putExtra(PushMessageReceiver.EXTRA_ARGUMENTS, new String[]{"regid-" + appId});
        context.sendBroadcast(intent);
    }

    public static void subscribe(Context context, String topic, String category) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_COMMAND_RESULT).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, COMMAND_SUBSCRIBE_TOPIC);
        intent.putExtra(PushMessageReceiver.EXTRA_ARGUMENTS, new String[]{topic});
        context.sendBroadcast(intent);
    }

    static MiPushCommandMessage command(Intent intent) {
        String[] args = intent.getStringArrayExtra(PushMessageReceiver.EXTRA_ARGUMENTS);
        return new MiPushCommandMessage(intent.getStringExtra(PushMessageReceiver.EXTRA_COMMAND),
                args == null ? null : Arrays.asList(args), intent.getLongExtra(PushMessageReceiver.EXTRA_RESULT, ErrorCode.SUCCESS));
    }
}
