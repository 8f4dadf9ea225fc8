/*
 * Exercises the payment password panel reached from the wallet settings screen, where switching
 * free payment on must be confirmed with the password. Each test opens the settings route through
 * AppStart and finds the first SwitchButton in the view tree. It flips that switch on so the
 * PwdPayInfoFactory fragment appears in the floating container, then either clicks digit keys
 * found by tag or presses back. The StubServer's stored password decides whether the check passes.
 * The outcome is read from the switch state and from the freePassWordEnable preference, which
 * setup resets to false.
 */
package com.brivazo.mgjpfbasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.pwd.PwdPayInfoFactory;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.vwcheaper.setting.act.PurseSettingAct;
import com.brivazo.widget.switchbutton.SwitchButton;
import com.ixronex.utils.MGPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The payment password panel of the password screens' base (BasePwdActivity), through the wallet
 * settings on their route: turning on free payment asks for the password, which the pay backend
 * stand-in checks; a wrong one or a closed panel leaves it off.
 */
@RunWith(RobolectricTestRunner.class)
public class PwdPanelJobsTest {
    /**
     * Preference key that turns true when free payment is switched on; tests read it to see that
     * the server accepted the password.
     */
    private static final String FREE_PWD = "freePassWordEnable";

    @Before
    public void passwordSet() throws Exception {
        StubServer.start();
        StubServer.store.clear();
        StubServer.store.put("pay.password", "135790");
        // The preference outlives a test, so without this reset the switch could start ON and
        // turnOnFreePayment's OFF check would fail.
        MGPreferenceManager.getInstance().setBoolean(FREE_PWD, false);
    }

    /**
     * Polls done, idling the main looper 20 ms at a time and sleeping so network threads can
     * answer, until done holds or AppStart.waiting ends the wait; the final call turns a timeout
     * into a failure.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.call(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Depth-first search in child order that returns the first SwitchButton or null;
     * turnOnFreePayment relies on the first one found being the free payment switch.
     */
    private static SwitchButton findSwitch(View view) {
        if (view instanceof SwitchButton) {
            return (SwitchButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwitchButton found = findSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the wallet settings and turns free payment on: the password panel comes up. */
    private static SwitchButton turnOnFreePayment(Activity screen) {
        assertTrue(screen instanceof PurseSettingAct);
        SwitchButton freePwd = findSwitch(screen.getWindow().getDecorView());
        assertNotNull(freePwd);
        assertEquals(SwitchButton.Status.OFF, freePwd.getStatus());
        // Setting the status in code, not by a click, must still bring up the panel; idling lets
        // the fragment transaction run before the check.
        freePwd.setStatus(SwitchButton.Status.ON);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the password panel shows",
                screen.getFragmentManager().findFragmentById(R.id.mgj_pf_floating_container) instanceof PwdPayInfoFactory);
        return freePwd;
    }

    /**
     * Each key is found by a view tag equal to the digit's text, so "135790" clicks the keys
     * tagged "1", "3", "5", "7", "9" and "0" in that order.
     */
    private static void type(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            screen.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    @Test
    public void freePaymentTurnsOnWithTheRightPassword() throws Exception {
        Activity screen = AppStart.start("go://pursesetting");
        SwitchButton freePwd = turnOnFreePayment(screen);

        type(screen, "135790");
        // The password is checked by the server, so the test waits for the preference to turn true
        // instead of reading it at once.
        await(() -> MGPreferenceManager.getInstance().getBoolean(FREE_PWD, false));
        assertEquals(SwitchButton.Status.ON, freePwd.getStatus());
    }

    @Test
    public void aWrongPasswordIsRefusedAndFreePaymentStaysOff() throws Exception {
        Activity screen = AppStart.start("go://pursesetting");
        SwitchButton freePwd = turnOnFreePayment(screen);

        type(screen, "111111");
        // Waits for any toast and only then checks its text, so a slow answer is not mistaken for
        // a missing one.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付密码错误，请重试", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(SwitchButton.Status.OFF, freePwd.getStatus());
        assertFalse(MGPreferenceManager.getInstance().getBoolean(FREE_PWD, false));
    }

    @Test
    public void closingThePanelLeavesFreePaymentOff() throws Exception {
        Activity screen = AppStart.start("go://pursesetting");
        SwitchButton freePwd = turnOnFreePayment(screen);

        screen.onBackPressed();
        // The switch goes back to OFF only after the panel's closing runs on the looper, hence the
        // wait.
        await(() -> freePwd.getStatus() == SwitchButton.Status.OFF);
        assertFalse(MGPreferenceManager.getInstance().getBoolean(FREE_PWD, false));
    }
}
