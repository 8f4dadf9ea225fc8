package com.brivazo.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.brivazo.login.LoginJobsTest;
import com.brivazo.login.coreapi.event.LoginCallbackDispatcher;
import com.brivazo.purse.mobile.MobileChangeIndexAct;
import com.brivazo.purse.mobile.MobileChangeNewNumAct;
import com.brivazo.purse.mobile.MobileChangeNumAct;
import com.brivazo.purse.mobile.MobileChangeResultAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Changing the wallet's phone of a member who registered with a phone (the pay platform's phone is
 * the account's) with SMS codes to the old phone and to the new one, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PursePhoneJobsTest {

    @Before
    public void aMemberRegisteredWithAPhone() throws Exception {
        StubServer.start();
        StubServer.store.clear();
        // signed in as the register screens end
        LoginCallbackDispatcher.getInstance().onRegisterSucceeded(LoginJobsTest.register("13800000000", "secret12").getLoginItem(), 0);
    }

    /** Asks for a code on the screen, then types the one that the stand-in sent to the phone. */
    private static void codeFor(Activity screen, String phone) throws Exception {
        screen.findViewById(R.id.btn_captcha).performClick();
        PurseTransactionJobsTest.await(() -> StubServer.store.containsKey("purse.phone.code:" + phone));
        ((EditText) screen.findViewById(R.id.mobile_captcha)).setText((String) StubServer.store.get("purse.phone.code:" + phone));
    }

    private static Activity changeToNewPhoneScreen() throws Exception {
        Activity index = AppStart.start("mgjpf://mobileChangeIndex");
        assertTrue(index instanceof MobileChangeIndexAct);
        PurseIndexJobsTest.waitForText(index, "13800000000");
        index.findViewById(R.id.change_number).performClick();
        Activity old = PurseTransactionJobsTest.next(index);
        assertTrue(old instanceof MobileChangeNumAct);
        codeFor(old, "old");
        old.findViewById(R.id.btn_mobile_next).performClick();
        return PurseTransactionJobsTest.next(old);
    }

    @Test
    public void thePhoneChangesWithTheCodesOfTheOldAndTheNewPhone() throws Exception {
        Activity fresh = changeToNewPhoneScreen();
        assertTrue(fresh instanceof MobileChangeNewNumAct);
        ((EditText) fresh.findViewById(R.id.new_mobile_number)).setText("13912345678");
        codeFor(fresh, "13912345678");
        fresh.findViewById(R.id.btn_mobile_next).performClick();
        assertTrue(PurseTransactionJobsTest.next(fresh) instanceof MobileChangeResultAct);
        assertEquals("13912345678", StubServer.store.get("pay.phone"));
    }

    @Test
    public void aWrongCodeOfTheNewPhoneLeavesThePhone() throws Exception {
        Activity fresh = changeToNewPhoneScreen();
        ((EditText) fresh.findViewById(R.id.new_mobile_number)).setText("13912345678");
        codeFor(fresh, "13912345678");
        ((EditText) fresh.findViewById(R.id.mobile_captcha)).setText("12345x");
        fresh.findViewById(R.id.btn_mobile_next).performClick();
        // refused: the screen tells the stand-in's answer (a fixed wait ended before it came on a loaded machine)
        PurseTransactionJobsTest.awaitToast("验证码错误");
        assertNull(StubServer.store.get("pay.phone"));
        assertNull(shadowOf(fresh).getNextStartedActivity());
    }
}
