/*
 * Extracts a verification code from an SMS-received broadcast. It rebuilds each message from the
 * raw PDUs, keeps those from the given sender, and returns the first regex match found in a
 * message body.
 */
package com.brivazo.login.coreapi.helper;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信拦截器，用于从短信中拦截验证码
 */
public class SmsCodeParser {

    /**
     * 获取短信内容
     *
     * @param intent 短信原始 intent
     * @param pattern 获取验证码正则
     * @param sender 短信发送方
     * @return 如果提取到验证码就返回 否则返回空字符串
     */
    public static String extractSmsCode(Intent intent, String pattern, String sender) {

        Bundle bundle = intent.getExtras();
        if (null == bundle) return "";
        // Raw PDUs arrive as byte arrays under the standard "pdus" extra.
        Object[] pdus = (Object[]) bundle.get("pdus");
        if (null == pdus) return "";
        SmsMessage[] msgs = new SmsMessage[pdus.length];
        for (int i = 0, count = msgs.length; i < count; i++) {
            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
        }

        for (SmsMessage msg : msgs) {
            if (null == msg) continue;
            // A null sender accepts every message; otherwise the originating address must equal it
            // exactly.
            if (null != sender && !sender.equals(msg.getOriginatingAddress())) continue;
            String msgBody = msg.getDisplayMessageBody();
            if (!TextUtils.isEmpty(msgBody)) {
                // Compiled per message, so an invalid regex throws PatternSyntaxException once a
                // non-empty body is reached.
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(msgBody);
                // Returns on the first find, so only the first match of the first matching message
                // counts.
                while (m.find()) {
                    return m.group();
                }
            }
        }

        return "";
    }
}
