/*
 * Watches for new SMS in two ways at once: a content observer that queries recent inbox rows, and
 * a broadcast receiver that parses incoming message parts. Both push the first six-digit run they
 * find to one shared Rx subject. Both listeners are registered on the application context the
 * first time getCaptchaObservable is called, and this class holds no reference with which to
 * unregister them. Because both paths can fire for the same message, a subscriber may receive the
 * same code twice.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.Manifest;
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
import android.os.Looper;
import android.telephony.SmsMessage;

import com.ixronex.utils.ApplicationHolder;
import com.brivazo.mgjpfcommon.util.ErrorLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCaptchaRx {
    private static final String ADDRESS_COLUMN = "address";
    private static final String BODY_COLUMN = "body";
    private static final String DATE_COLUMN = "date";

    /**
     * find() returns the first run of six digits anywhere in the text, so "code 1234567" yields
     * "123456".
     */
    private static final String CAPTCHA_PATTERN = "\\d{6}";
    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /*package*/ static rx.subjects.Subject<String, String> captchaSubject = rx.subjects.PublishSubject.create();
    /**
     * Set only after both registrations succeed, so later calls reuse the existing listeners
     * instead of registering duplicates.
     */
    private static boolean initialized;
    private static final Uri SMS_URI = Uri.parse("content://sms/");

    public static rx.Observable<String> getCaptchaObservable() {
        if (!initialized) {
            registerContentObserver();
            registerSmsReceiver();
            initialized = true;
        }
    	
        return captchaSubject.asObservable();
    }

    private static void registerSmsReceiver() {
        IntentFilter sSmsFilter = new IntentFilter(SMS_RECEIVED_ACTION);
        // On an ordered broadcast, priority 999 places this receiver ahead of receivers with lower
        // priority.
        sSmsFilter.setPriority(999);
        SmsCaptchaRxReceiver sSmsReceiver = new SmsCaptchaRxReceiver();
        // Requiring BROADCAST_SMS means only a sender holding that permission can deliver to this
        // receiver; the null handler runs onReceive on the main thread.
        ApplicationHolder.getInstance().getApplication().registerReceiver(sSmsReceiver, sSmsFilter, Manifest.permission.BROADCAST_SMS, null);
    }

    private static void registerContentObserver() {
        Context app = ApplicationHolder.getInstance().getApplication();
        ContentResolver cr = app.getContentResolver();
        // The main-looper handler means onChange, including its provider query, runs on the main
        // thread.
        ContentObserver observer = new SmsCaptchaRxObserver(new Handler(Looper.getMainLooper()), cr);
        cr.registerContentObserver(SMS_URI, true, observer);
    }

    static class SmsCaptchaRxObserver extends ContentObserver {
        private final ContentResolver mContentResolver;

        public SmsCaptchaRxObserver(Handler handler, ContentResolver cr) {
            super(handler);
            mContentResolver = cr;
        }

        @Override
        public void onChange(boolean selfChange) {
            // With now = 1,000,000 ms, the selection becomes "type = 1 and date > 820000", a
            // window of 180,000 ms.
            String[] projection = {ADDRESS_COLUMN, BODY_COLUMN, DATE_COLUMN};
            // Inbox messages received within the last three minutes.
            String select = "type = " + 1 + " and " + "date > " + (System.currentTimeMillis() - 3*60*1000);

            // Use the sort order to list the most recent sms first in the Cursor.
            Cursor cursor = mContentResolver.query(SMS_URI, projection, select, null, "date desc");
            // query may return null, for example when the provider is unavailable, and then
            // nothing is emitted.
            if (cursor != null) {
                try {
                    Pattern pattern = Pattern.compile(CAPTCHA_PATTERN);
                    // Because rows are sorted newest first, break stops after emitting the code
                    // from the newest matching message.
                    while (cursor.moveToNext()) {
                        String body = cursor.getString(cursor.getColumnIndex(BODY_COLUMN));
                        if (body == null || body.length() == 0) {
                            continue;
                        }

                        Matcher matcher = pattern.matcher(body);
                        if (matcher.find()) {
                            String captcha = matcher.group();
                            captchaSubject.onNext(captcha);
                            break;
                        }
                    }
                } finally {
                    // A failure while closing is logged rather than rethrown, so it cannot escape
                    // onChange.
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
            }
        }
    }
    
    static class SmsCaptchaRxReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ErrorLogger.d("SMSReceiver.onReceive() called, action = " + intent.getAction());
            Bundle bundle = intent.getExtras();
            if (null == bundle) {
                return;
            }

            if (SMS_RECEIVED_ACTION.equals(intent.getAction())) {
                // The "pdus" extra holds one byte array per message part, and a long SMS arrives
                // as several parts.
                Object[] pdus = (Object[])bundle.get("pdus");
                if (pdus != null) {
                    SmsMessage[] messages = new SmsMessage[pdus.length];
                    for (int i = 0, len = messages.length; i < len; i++) {
                        messages[i] =  SmsMessage.createFromPdu((byte[])pdus[i]);
                    }

                    // 218 is only the starting capacity; the builder grows as needed.
                    StringBuilder sb = new StringBuilder(218);
                    for (SmsMessage m : messages) {
                        String body = m.getDisplayMessageBody();
                        sb.append(body);
                    }

                    String sms = sb.toString();
                    // The parts are joined before matching, so a code split across two parts can
                    // still be found.
                    if (sms!=null && sms.length()>0) {
                        Pattern pattern = Pattern.compile(CAPTCHA_PATTERN);
                        Matcher matcher = pattern.matcher(sms);
                        if (matcher.find()) {
                            String captcha = matcher.group();
                            ErrorLogger.d("received captcha");
                            captchaSubject.onNext(captcha);
                        }
                    }
                }
            }
        }

    }
}
