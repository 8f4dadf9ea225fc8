/*
 * Listens for incoming SMS while one Activity owns the session, and pulls out the first six-digit
 * code. It posts that code as a CaptchaReceivedEvent on the MGEvent bus. Xiaomi devices and ZTE
 * devices below API 19 watch the SMS content provider through a ContentObserver. All other devices
 * register a broadcast receiver for SMS_RECEIVED. The static receiver, filter and observer are
 * created once and reused. sOwnerAct records which Activity started monitoring, so stop only
 * undoes registration when called with that same Activity.
 */
package com.brivazo.mgjpfbasesdk.utils;

import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfcommon.utils.LogUtils;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.ixronex.mgevent.MGEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SMS短信监听工具类
 */
@SuppressWarnings("unused")
public class SMSCaptchaUtils {

    public SMSCaptchaUtils() {}

    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static final Uri SMS_DB = Uri.parse("content://sms/");
    private static final String CAPTCHA_MATCHER = "\\d{6}";

    private static Activity sOwnerAct;
    private static SMSReceiver sSmsReceiver;
    private static IntentFilter sFilter;
    private static ContentObserver sContentObserver;

    private static void registerSMSReceiver(Activity act) {
        if (sFilter == null) {
            sFilter = new IntentFilter(SMS_RECEIVED);
            // A high priority asks the system to deliver this ordered broadcast to the receiver
            // before lower-priority receivers.
            sFilter.setPriority(999);
        }

        if (sSmsReceiver == null) {
            sSmsReceiver = new SMSReceiver();
        }

        // Passing BROADCAST_SMS as the broadcast permission limits delivery to senders that hold
        // that permission.
        act.registerReceiver(sSmsReceiver, sFilter, android.Manifest.permission.BROADCAST_SMS, null);
    }

    private static void unregisterSMSReceiver(Activity act) {
        act.unregisterReceiver(sSmsReceiver);
    }

    /**
     * 准备监听短信
     *
     * @param act
     */
    public static void startMonitorSMSEvent(Activity act) {
        LogUtils.d("SMSCaptchaUtils.startMonitorSMSEvent() called, isXiaomiSeries = " + isXiaomiSeries());
        LogUtils.d("sOwnerAct = " + sOwnerAct + ", act = " + act);
        // While another Activity owns monitoring, this call does nothing. A second start therefore
        // never registers twice.
        if (sOwnerAct == null) {

            if (!isXiaomiSeries() && !isReceiveSMSBrokenZTEDevice()) {
                registerSMSReceiver(act);
            } else {
                registerSMSContentObserver(act);
            }

            sOwnerAct = act;

        }
    }

    /**
     * 停止监听短信， 在页面需要取消监听时候调用
     *
     * @param act
     */
    public static void stopMonitorSMSEvent(Activity act) {
        LogUtils.d("SMSCaptchaUtils.stopMonitorForSMSEvent() called, isXiaomiSeries = " + isXiaomiSeries());
        LogUtils.d("sOwnerAct = " + sOwnerAct + ", act = " + act);
        //只有开启短信监听的Activity，才能停止监听
        if (sOwnerAct == act) {
            // The same device test as in start picks the matching unregister path.
            if (!isXiaomiSeries() && !isReceiveSMSBrokenZTEDevice()) {
                unregisterSMSReceiver(act);
            } else {
                unregisterSMSContentObserver(act);
            }

            // Clearing the owner allows the next start call to register again.
            sOwnerAct = null;

        }
    }

    /**
     * 是否是小米产品
     *
     * @return
     */
    private static boolean isXiaomiSeries() {
        return isSpecificManufacturer("xiaomi");
    }

    /**
     * 是否是中兴产品
     *
     * @return
     */
    private static boolean isZTESeries() {
        return isSpecificManufacturer("zte");
    }

    /**
     * 是否是接收短信功能坏了的中兴设备
     *
     * @return
     */
    private static boolean isReceiveSMSBrokenZTEDevice() {
        // KITKAT is API level 19, so this matches ZTE devices running API 18 or lower.
        return isZTESeries() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT;
    }

    /**
     * 是否是特定系列的生产商
     *
     * @param manufacturer
     * @return
     */
    private static boolean isSpecificManufacturer(String manufacturer) {
        LogUtils.d("model = " + android.os.Build.MODEL + ", manufacturer = " + android.os.Build.MANUFACTURER);

        CheckUtils.checkAssert(!TextUtils.isEmpty(manufacturer), "manufacturer = " + manufacturer);

        // The comparison ignores case, so a manufacturer reported as "Xiaomi" matches "xiaomi".
        return manufacturer.equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * 解析监听到的验证码，以监听事件的形式传递出去
     */
    private static class SMSReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("SMSReceiver.onReceive() called, action = " + intent.getAction());
            Bundle bundle = intent.getExtras();
            if (bundle != null && SMS_RECEIVED.equals(intent.getAction())) {
                // The standard "pdus" extra holds one raw byte array per message part. A
                // multi-part SMS therefore yields several SmsMessage objects.
                Object[] pdus = (Object[])bundle.get("pdus");

                if (pdus != null) {
                    SmsMessage[] msgs = new SmsMessage[pdus.length];
                    for (int i = 0, len = msgs.length; i < len; ++i) {
                        msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                    }

                    String captcha = null;
                    // find() takes the first run of six digits anywhere in the text, including
                    // inside a longer number. For example, "12345678" yields "123456".
                    Pattern p = Pattern.compile(CAPTCHA_MATCHER);

                    // 用于过滤非验证码短信
                    for (SmsMessage msg: msgs) {
                        String body = msg.getDisplayMessageBody();
                        LogUtils.d("received body, empty = " + TextUtils.isEmpty(body));
                        if (!TextUtils.isEmpty(body)) {
                            Matcher matcher = p.matcher(body); //正则匹配
                            if (matcher.find()) { //匹配到一个验证码
                                captcha = matcher.group();
                                LogUtils.d("received captcha");
                                MGEvent.getBus().post(new CaptchaReceivedEvent(captcha));
                                // The loop stops after the first code found, so one broadcast
                                // posts at most one event.
                                break;
                            }
                        }
                    }

                }
            }

        }

    }

    /**
     * 解析监听到的验证码，以监听事件的形式传递出去, 用于小米系列及广播无法接收短信的中兴设备(SDK < 19)
     */
    private static class SMSContentObserver extends ContentObserver {

        private ContentResolver mContentResolver;

        public SMSContentObserver(Handler handler, ContentResolver contentResolver) {
            super(handler);
            mContentResolver = contentResolver;
        }

        @Override
        public void onChange(boolean selfChange) {

            LogUtils.d("SMSContentObserver.onChange() called!");

            String[] projection = new String[]{
                    "body",   //短信内容
                    "date"   //短信时间
            };

            // 3 * 60 * 1000 = 180000 ms. Only messages received in the last three minutes are
            // considered.
            long minTime = System.currentTimeMillis() - 3 * 60 * 1000;

            //1.在收件箱(type = 1)中倒序查找,
            //2.3分钟之内
            String selection = "type = " + 1 + " and " + "date" + " > " + minTime;

            // Rows are sorted newest first, so the loop below posts the code from the most recent
            // matching message.
            Cursor cursor = mContentResolver.query(SMS_DB, projection, selection, null, "date desc");
            LogUtils.d("cursor = " + cursor);
            if (cursor != null) {
                LogUtils.d("cursor.count = " + cursor.getCount());
                try {
                    String captcha = null;
                    Pattern p = Pattern.compile(CAPTCHA_MATCHER);

                    while (cursor.moveToNext()) { //倒叙最新的一个
                        String body = cursor.getString(cursor.getColumnIndex("body")); //短信内容
                        String date = cursor.getString(cursor.getColumnIndex("date")); //短信时间
                        LogUtils.d("received time = " + date + ", received SMS empty = " + TextUtils.isEmpty(body));
                        if (!TextUtils.isEmpty(body)) {
                            Matcher matcher = p.matcher(body); //正则匹配
                            if (matcher.find()) { //匹配到一个验证码
                                captcha = matcher.group();
                                LogUtils.d("received captcha");
                                MGEvent.getBus().post(new CaptchaReceivedEvent(captcha));
                                break;
                            }
                        }
                    }
                } finally {
                    // The cursor is closed even if parsing throws. A failure while closing is only
                    // logged.
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        LogUtils.logStackTrace(e);
                    }
                }
            }
        }
    }

    private static void registerSMSContentObserver(Activity act) {
        ContentResolver contentResolver = act.getContentResolver();

        if (sContentObserver == null) {
            // The observer is built once, with a Handler on the main looper, so onChange runs on
            // the main thread. It keeps the ContentResolver of the Activity that first created it.
            sContentObserver = new SMSContentObserver(
                new Handler(act.getMainLooper()), contentResolver
            );
        }

        contentResolver.registerContentObserver(SMS_DB, true, sContentObserver);
    }

    private static void unregisterSMSContentObserver(Activity act) {
        // This guard avoids unregistering when no observer was ever created.
        if (sContentObserver != null) {
            act.getContentResolver().unregisterContentObserver(sContentObserver);
        }
    }

    /**
     * 成功监听到验证码的事件
     */
    public static class CaptchaReceivedEvent {

        /**
         * The six-digit code matched from the message body.
         */
        public final String captcha;

        public CaptchaReceivedEvent(String captcha) {
            this.captcha = captcha;
        }
    }
}
