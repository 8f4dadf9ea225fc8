/*
 * Detects six-digit codes in incoming SMS while an Activity owns the monitoring, and publishes
 * each one through EventBusHelper as an SmsCaptchaEvent that carries the sender, body and date.
 * startMonitorSMSEvent chooses one mechanism per device: a content observer on Xiaomi devices and
 * on ZTE devices below KitKat, and a broadcast receiver on all others. It then records the owner
 * Activity, and stopMonitorForSMSEvent unregisters only when passed that same Activity. Static
 * fields keep the owner, receiver, filter and observer between calls, and getSmsPermission reports
 * the permission the chosen mechanism needs.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.brivazo.mgjpfcommon.util.CheckUtils;
import com.brivazo.mgjpfcommon.util.ErrorLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCaptchaUtils {
    private static final String ADDRESS_COLUMN = "address";
    private static final String BODY_COLUMN = "body";
    private static final String DATE_COLUMN = "date";

    private static final String CAPTCHA_PATTERN = "\\d{6}";
    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final Uri SMS_URI = Uri.parse("content://sms/");

    /**
     * A null value means monitoring is idle; while it is set, starts from any other Activity are
     * ignored until the owner stops.
     */
    private static Activity sOwnerAct;
    /**
     * The receiver and the filter below are created lazily once and reused across start/stop
     * cycles.
     */
    private static SmsBroadcastReceiver sSmsReceiver;
    private static IntentFilter sSmsFilter;

    private static void registerSmsReceiver(Activity callerAct) {
        if(sSmsFilter == null) {
            sSmsFilter = new IntentFilter(SMS_RECEIVED_ACTION);
            sSmsFilter.setPriority(999);
        }

        if (sSmsReceiver == null) {
            sSmsReceiver = new SmsBroadcastReceiver();
        }

        // The receiver is bound to this Activity, so it must be unregistered from the same
        // Activity; stop enforces this through the owner check.
        callerAct.registerReceiver(sSmsReceiver, sSmsFilter, Manifest.permission.BROADCAST_SMS, null);
    }

    private static void unregisterSmsReceiver(Activity callerAct) {
        callerAct.unregisterReceiver(sSmsReceiver);
    }

    /**
     * Does nothing if an owner already exists; pair each call with stopMonitorForSMSEvent on the
     * same Activity.
     */
    public static void startMonitorSMSEvent(Activity act) {
        ErrorLogger.d("SMSCaptchaUtils.startMonitorSMSEvent() called, isXiaomiSeries = " + isXiaomi());
        ErrorLogger.d("sOwnerAct = " + sOwnerAct + ", act = " + act);
        if (sOwnerAct == null) {
            if (useContentObserver()) {
                registerContentObserver(act);
            } else {
                registerSmsReceiver(act);
            }

            sOwnerAct = act;
        }
    }

    /**
     * This is recomputed from Build on every call and gives the same answer each time, so start
     * and stop take the same path.
     */
    private static boolean useContentObserver() {
        return isXiaomi() || isZteLegacy();
    }

    /**
     * READ_SMS is needed for the provider query and RECEIVE_SMS for the broadcast; callers should
     * hold it before starting.
     */
    public static String getSmsPermission() {
        return useContentObserver() ? Manifest.permission.READ_SMS : Manifest.permission.RECEIVE_SMS;
    }

    public static void stopMonitorForSMSEvent(Activity act) {
        ErrorLogger.d("SMSCaptchaUtils.stopMonitorForSMSEvent() called, isXiaomiSeries = " + isXiaomi());
        ErrorLogger.d("sOwnerAct = " + sOwnerAct + ", act = " + act);
        // This is a reference comparison: a call from a different Activity, or with a non-null
        // Activity while idle, does nothing.
        if (sOwnerAct == act) {
            if (useContentObserver()) {
                unregisterContentObserver2(act);
            } else {
                unregisterSmsReceiver(act);
            }
            sOwnerAct = null;
        }
    }

    private static boolean isXiaomi() {
        return isManufacturer("xiaomi");
    }

    private static boolean isZte() {
        return isManufacturer("zte");
    }

    private static boolean isZteLegacy() {
        // KITKAT is API level 19, so only ZTE devices on API 18 or lower use the observer path.
        return isZte() && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    private static boolean isManufacturer(String manufacturer) {
        ErrorLogger.d("model = " + Build.MODEL + ", manufacturer = " + Build.MANUFACTURER);
        CheckUtils.check(!TextUtils.isEmpty(manufacturer), "manufacturer = " + manufacturer);
        // The comparison ignores case, so "Xiaomi" and "XIAOMI" both match; a null
        // Build.MANUFACTURER gives false.
        return manufacturer.equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Non-null only while an observer is registered.
     */
    private static ContentObserver contentObserver;
    private static void registerContentObserver(Activity act) {
        ContentResolver cr = act.getContentResolver();
        contentObserver = new SmsContentObserver(new Handler(act.getMainLooper()), cr);
        cr.registerContentObserver(SMS_URI, true, contentObserver);
    }

    private static void unregisterContentObserver2(Activity act) {
        if (contentObserver != null) {
            ContentResolver cr = act.getContentResolver();
            cr.unregisterContentObserver(contentObserver);
            // Clearing the field makes a second unregister a no-op.
            contentObserver = null;
        }
    }

    static class SmsContentObserver extends ContentObserver {
        private ContentResolver mContentResolver;

        public SmsContentObserver(Handler handler, ContentResolver cr) {
            super(handler);
            mContentResolver = cr;
        }

        @Override
        public void onChange(boolean selfChange) {
            ErrorLogger.d("SMSContentObserver.onChange() called!");

            String[] projection = {ADDRESS_COLUMN, BODY_COLUMN, DATE_COLUMN};
            // Inbox messages received within the last three minutes.
            String select = "type = " + 1 + " and " + "date > " + (System.currentTimeMillis() - 3*60*1000);

            // Use the sort order to list the most recent sms first in the Cursor.
            Cursor cursor = mContentResolver.query(SMS_URI, projection, select, null, "date desc");
            ErrorLogger.d("cursor = " + cursor);
            if (cursor != null) {
                ErrorLogger.d("cursor.count = " + cursor.getCount());
                try {
                    Pattern pattern = Pattern.compile(CAPTCHA_PATTERN);
                    // Rows come newest first, so at most one event is posted, for the newest
                    // message containing a code.
                    while (cursor.moveToNext()) {
                        String body = cursor.getString(cursor.getColumnIndex(BODY_COLUMN));
                        ErrorLogger.d("received SMS");
                        if (body == null || body.length() == 0) {
                            continue;
                        }

                        Matcher matcher = pattern.matcher(body);
                        if (matcher.find()) {
                            String captcha = matcher.group();
                            ErrorLogger.d("received captcha");

                            // The address and date are read from the same row whose body matched.
                            String address = cursor.getString(cursor.getColumnIndex(ADDRESS_COLUMN));
                            long sentDate = cursor.getLong(cursor.getColumnIndex(DATE_COLUMN));
                            EventBusHelper.post(new SmsCaptchaEvent(captcha, address, body, sentDate));
                            break;
                        }
                    }
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
            }
        }
    }

    static class SmsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ErrorLogger.d("SMSReceiver.onReceive() called, action = " + intent.getAction());
            Bundle bundle = intent.getExtras();
            if (null == bundle) {
                return;
            }

            if (SMS_RECEIVED_ACTION.equals(intent.getAction())) {
                Object[] pdus = (Object[])bundle.get("pdus");
                if (pdus != null) {
                    SmsMessage[] messages = new SmsMessage[pdus.length];
                    for (int i = 0, len = messages.length; i < len; i++) {
                        messages[i] =  SmsMessage.createFromPdu((byte[])pdus[i]);
                    }

                    StringBuilder sb = new StringBuilder(218);
                    // Starts empty so that the first part's address and timestamp are captured.
                    String sender = "";
                    long date = 0;
                    for (SmsMessage m : messages) {
                        String body = m.getDisplayMessageBody();
                        ErrorLogger.d("received body");
                        sb.append(body);
                        // A part with a null address leaves sender empty, so the next part
                        // overwrites both sender and date.
                        if (TextUtils.isEmpty(sender)) {
                            sender = m.getOriginatingAddress();
                            date = m.getTimestampMillis();
                        }
                    }

                    // If no part had an address, date holds the last part's timestamp and the
                    // sender is reported as "Unknown".
                    if (TextUtils.isEmpty(sender)) {
                        sender = "Unknown";
                    }

                    String sms = sb.toString();
                    ErrorLogger.d("the whole SMS received");
                    if (sms!=null && sms.length()>0) {
                        Pattern pattern = Pattern.compile(CAPTCHA_PATTERN);
                        Matcher matcher = pattern.matcher(sms);
                        if (matcher.find()) {
                            String captcha = matcher.group();
                            ErrorLogger.d("received captcha");
                            // The event's body is the whole joined message, not just the part that
                            // contained the code.
                            EventBusHelper.post(new SmsCaptchaEvent(captcha, sender, sms, date));
                        }
                    }
                }
            }
        }

    }

    /**
     * A value object posted for each detected code; date is in milliseconds, taken from the
     * provider's date column or from the message timestamp.
     */
    public static class SmsCaptchaEvent {
        public final String captcha;
        public final String address;
        public final String body;
        public final long date;
        public SmsCaptchaEvent(String captcha, String address, String body, long date) {
            this.captcha = captcha;
            this.address = address;
            this.body = body;
            this.date = date;
        }
    }
}
