package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK's receiver (not served): a broadcast of RECEIVE_MESSAGE
 * (extras content, topic, alias, passThrough) is a message; one of COMMAND_RESULT (command,
 * arguments, result) a command's answer.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_ARGUMENTS = "arguments";
    public static final String EXTRA_RESULT = "result";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onReceiveMessage(context, new MiPushMessage(intent.getStringExtra("content"), intent.getStringExtra("topic"),
                    intent.getStringExtra("alias"), intent.getIntExtra("passThrough", 0)));
        } else if (ACTION_COMMAND_RESULT.equals(intent.getAction())) {
            onCommandResult(context, MiPushClient.command(intent));
        }
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
