/*
 * Drives PFSmsVerifyActivity over BaseCashierActivity's shared event bus, with Caller recording
 * the screen's requests and the test posting the answers a caller would send. It also checks that
 * PFTimer runs the task passed to start. The screen is built from an SmsVerifyInfo extra whose
 * session id, 7, ties events to it, and answers posted with another id are ignored. The caller is
 * unregistered in finally, so a failed assertion cannot leave it on the bus for later tests.
 */
package com.brivazo.mgjpfbasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.smsverify.PFSmsVerifyActivity;
import com.brivazo.mgjpfbasesdk.smsverify.SmsVerifyEvent;
import com.brivazo.mgjpfbasesdk.smsverify.SmsVerifyInfo;
import com.brivazo.mgjpfbasesdk.utils.PFTimer;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The SMS check screen: it asks its caller (over the event bus) for a code, shows the caller's
 * answer, sends the typed code to be verified and closes once the caller reports it verified.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsVerifyJobsTest {

    /** The caller's side of the bus: records what the screen asks for. */
    public static class Caller {
        /**
         * Holds only the two request types; the answers the test posts also reach this subscriber
         * and are dropped.
         */
        final List<SmsVerifyEvent> requests = new ArrayList<SmsVerifyEvent>();

        @Subscribe
        public void onSmsVerifyEvent(SmsVerifyEvent event) {
            if (event.type == SmsVerifyEvent.EventType.REQUEST_SEND_SMS_CODE
                    || event.type == SmsVerifyEvent.EventType.REQUEST_VERIFY_CODE) {
                requests.add(event);
            }
        }
    }

    @Test
    public void sendsAndVerifiesTheCodeThroughItsCaller() {
        // 7 is the session id that the screen compares with each posted event.
        SmsVerifyInfo info = new SmsVerifyInfo(7L, R.string.pf_activity_find_pwd, "验证码将发送到 138****0000");
        info.addItem("金额", "¥12.00");
        Intent intent = new Intent().putExtra(PFSmsVerifyActivity.EXTRA_SMS_VERIFY_INFO, info);
        Activity screen = Robolectric.buildActivity(PFSmsVerifyActivity.class, intent).setup().get();
        Caller caller = new Caller();
        // Registered after setup, so nothing the screen posts while starting is recorded.
        BaseCashierActivity.getEventBus().register(caller);
        try {
            assertEquals("验证码将发送到 138****0000", ((TextView) screen.findViewById(R.id.static_tips_text)).getText().toString());
            screen.findViewById(R.id.button_sms_captcha).performClick();
            // The click posts synchronously, so the request is already recorded without idling.
            assertEquals(SmsVerifyEvent.EventType.REQUEST_SEND_SMS_CODE, caller.requests.get(0).type);

            BaseCashierActivity.getEventBus().post(new SmsVerifyEvent(7L, SmsVerifyEvent.EventType.SMS_CODE_SENT_SUCCED, null, "已发送"));
            // Idling lets any main-thread work caused by the answer finish before the message text
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("已发送", ((TextView) screen.findViewById(R.id.text_sms_message)).getText().toString());

            ((EditText) screen.findViewById(R.id.input_sms_verify)).setText("123456");
            screen.findViewById(R.id.button_submit_sms).performClick();
            // The second recorded request carries the typed code.
            assertEquals("123456", caller.requests.get(1).code);

            // an answer for another screen's session changes nothing here
            BaseCashierActivity.getEventBus().post(new SmsVerifyEvent(8L, SmsVerifyEvent.EventType.VERIFY_SUCCED));
            // Session 8 is not this screen's, so the screen stays open.
            assertFalse(screen.isFinishing());
            BaseCashierActivity.getEventBus().post(new SmsVerifyEvent(7L, SmsVerifyEvent.EventType.VERIFY_SUCCED));
            assertTrue(screen.isFinishing());
        } finally {
            BaseCashierActivity.getEventBus().unregister(caller);
        }
    }

    @Test
    public void aTimerStartedWithATaskRunsItWhenTheTimeIsUp() {
        final List<String> ran = new ArrayList<String>();
        // The test only needs the task to have run once within the two seconds idled below.
        new PFTimer(1000, 500).start(new Runnable() {
            @Override
            public void run() {
                ran.add("done");
            }
        });

        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        // Exactly once: running the task a second time within the idled time would fail the count.
        assertEquals(1, ran.size());
    }
}
