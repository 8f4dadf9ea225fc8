/*
 * Follows a QQ wallet callback URI through the app's start path under Robolectric and checks what
 * happens next. The callback lands on QQPayResultActivity, which broadcasts a QQPayResult carrying
 * the wallet's answer and then finishes. The payment config singleton is installed before the
 * intent is followed. The broadcast is then picked out of every intent the application has sent.
 */
package com.brivazo.mgjpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.brivazo.mgjpaysdk.api.PaymentConfigFactory;
import com.brivazo.mgjpaysdk.pay.qqpay.QQPayResult;
import com.brivazo.mgjpaysdk.pay.qqpay.QQPayResultActivity;
import com.brivazo.mgjpfbasesdk.sms.PaymentConfig;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /** QQ wallet's callback reaches the result screen, which passes on what the wallet answered: unpaid here. */
    @Test
    public void qqWalletCallbackIsPassedOnAsItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PaymentConfig.setInstance(PaymentConfigFactory.create(app, ""));
        // retCode=-1 is the wallet answer under test; the assertions expect it to come back as a
        // result whose success flag is false.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("mgjpay_qwallet_result://pay?retCode=-1"));
        callback.setPackage(app.getPackageName());

        Activity screen = AppStart.follow(app, callback, 1);

        assertTrue(screen instanceof QQPayResultActivity);
        // the last of its kind: the push SDKs answer the app's start by broadcasts too
        Intent result = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // If no broadcast carries the action, result stays null and the next assertion fails
            // with a NullPointerException instead of a plain mismatch.
            result = QQPayResultActivity.ACTION_QQPAY_RESULT.equals(sent.getAction()) ? sent : result;
        }
        assertEquals(QQPayResultActivity.ACTION_QQPAY_RESULT, result.getAction());
        QQPayResult payResult = (QQPayResult) result.getSerializableExtra(QQPayResultActivity.EXTRA_QQPAY_RESULT);
        assertFalse(payResult.success);
        assertTrue(screen.isFinishing());
    }
}
