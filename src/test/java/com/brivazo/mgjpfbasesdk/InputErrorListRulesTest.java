/*
 * Checks LuhnVerifier on two card numbers: the valid one gives null and the invalid one gives an
 * InputVerifyError with code 451003. The test keeps calling verify, while moving the main looper
 * and sleeping, until the error's detail carries the expected message or AppStart.waiting stops
 * holding. The assertions then check the code and that message.
 */
package com.brivazo.mgjpfbasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivazo.mgjpfbasesdk.nativeerror.verifier.LuhnVerifier;
import com.brivazo.mgjpfcommon.nativeerror.errormsg.InputVerifyError;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The input checks' error texts: the platform's list (fetched from the config host) is preferred
 * to the list the app ships.
 */
@RunWith(RobolectricTestRunner.class)
public class InputErrorListRulesTest {

    @Test
    public void aCardNumberFailingTheLuhnCheckIsToldInThePlatformsWords() throws Exception {
        StubServer.start();
        LuhnVerifier verifier = new LuhnVerifier();
        // By the Luhn rule the digits of 79927398713 sum to 70, a multiple of 10. Ending in 0
        // instead of 3 drops the sum to 67, so the next number fails.
        assertNull(verifier.verify("79927398713"));
        InputVerifyError error = verifier.verify("79927398710");
        // The loop verifies the number again every turn and keeps the newest error, whose detail
        // may be null or another message until the expected one appears.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && (error.getDetail() == null || !"银行卡号校验未通过，请核对卡号".equals(error.getDetail().msg)); ) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            error = verifier.verify("79927398710");
        }
        // The code is checked on the last error the loop got.
        assertEquals("451003", error.getCode());
        assertEquals("银行卡号校验未通过，请核对卡号", error.getDetail().msg);
    }
}
