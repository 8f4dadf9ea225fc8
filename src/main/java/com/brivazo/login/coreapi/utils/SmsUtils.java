/*
 * Pulls the first regex match out of an incoming SMS broadcast, reading the raw PDUs from the
 * intent's "pdus" extra and returning "" when nothing matches.
 */
package com.brivazo.login.coreapi.utils;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsUtils {

    public static String getMatchedFromIntent(Intent intent, String pattern, String smsSender) {
        String targetStr = "";
        Bundle bundle = intent.getExtras();
        if(bundle==null){
            return targetStr;
        }
        Object[] pdusAny = (Object[])bundle.get("pdus");
        if(pdusAny==null){
            return targetStr;
        }
        SmsMessage[] messages = new SmsMessage[pdusAny.length];
        for (int i = 0; i < messages.length; i++) {
            messages[i] = SmsMessage.createFromPdu((byte[])pdusAny[i]);
        }
        for (SmsMessage msg : messages) {
            // A null smsSender accepts every message; otherwise the originating address must equal
            // it exactly.
            if(smsSender == null || (smsSender != null && smsSender.equals(msg.getOriginatingAddress()))) {
                String msgString = msg.getDisplayMessageBody();
                Pattern codePattern = Pattern.compile(pattern);
                Matcher matcher = codePattern.matcher(msgString);
                // find() matches anywhere in the body, and the first matching message wins, so
                // later PDUs are not examined.
                if(matcher.find()){
                    targetStr = matcher.group();
                    return targetStr;
                }
            }
        }
        return targetStr;
    }
}
