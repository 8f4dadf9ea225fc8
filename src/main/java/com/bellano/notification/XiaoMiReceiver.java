/*
 * Receives Xiaomi push SDK callbacks and passes them on to MGPushManager. A successful
 * registration forwards the first command argument to handleClientId as the Xiaomi regid and then
 * subscribes to the topic brivazo; other command results are accepted without action. Pass-through
 * messages go to handlePushContent, while any other message is only reported as failure code 3.
 */
package com.bellano.notification;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.utils.MGVegetaGlass;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * xiaomi broadcast receiver
 */
public class XiaoMiReceiver extends PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or too short argument list yields null, which handleClientId ignores as empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                //保存regid
                MGPushManager.getInstance(context.getApplicationContext())
                        .handleClientId(MGPushManager.PUSH_FROM_MI, cmdArg1);
                //【自推送】订阅小米推送消息，小米推送服务器下发该topic的消息
                try {
                    // Wrapped in a Throwable catch so a failing subscribe cannot break handling of
                    // the registration result.
                    MiPushClient.subscribe(context, "brivazo", null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
            }
        } else if (MiPushClient.COMMAND_UNSET_ALIAS.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
            }
        } else if (MiPushClient.COMMAND_SET_ACCEPT_TIME.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
            }
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        String messageContent = message.getContent();
        String propertyValue = "";
        if (!TextUtils.isEmpty(message.getTopic())) {
            propertyValue = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            propertyValue = message.getAlias();
        }
        //判断是否为穿透消息
        if (message.getPassThrough() == 1) {
            // Only pass-through content reaches MGPushManager, which parses it as JSON and builds
            // its own notification.
            MGPushManager.getInstance(context.getApplicationContext())
                    .handlePushContent(MGPushManager.PUSH_FROM_MI, messageContent);
        } else {
            // Other messages are counted under failure event 90005 with code 3 and handled no
            // further.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("push_from_type", MGPushManager.PUSH_FROM_MI);
            map.put("push_data_exception", 3);
            MGVegetaGlass.instance().event("90005", map);
        }

    }
}
