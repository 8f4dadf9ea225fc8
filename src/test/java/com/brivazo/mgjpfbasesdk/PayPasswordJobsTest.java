/*
 * Opens the payment password screens by their mgjpf routes under Robolectric against StubServer.
 * It types digits on each screen's keyboard with enter and checks what the store holds afterwards.
 * The tests set a first password, change it after the old one is checked, and recover it by an SMS
 * code and the ID number. They also check that a mistyped confirmation, a wrong old password and a
 * wrong ID number are refused. Waits poll with await, which runs the main looper's queued work
 * without moving its clock.
 */
package com.brivazo.mgjpfbasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.login.LoginJobsTest;
import com.brivazo.login.coreapi.event.LoginCallbackDispatcher;
import com.brivazo.mgjpfbasesdk.pwd.PFModifyPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PFSetPwdAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The payment password screens through their routes, against the pay backend stand-in: set, then
 * changed after the old one is checked; a wrong old password or a mistyped confirmation is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordJobsTest {

    @Before
    public void emptyStore() throws Exception {
        StubServer.start();
        StubServer.store.clear();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.call(); ) {
            // idle runs the work queued for the looper's current time; unlike the pay tests' await
            // it does not advance the clock.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Types the digits on the screen's password keyboard, then taps its confirm button. */
    private static void enter(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            screen.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)).performClick();
        }
        Button confirm = (Button) screen.findViewById(R.id.btn_confirm);
        // Guards the six-digit rule: the confirm button is expected to be enabled only once six
        // digits are typed.
        assertTrue("confirm enabled after six digits", confirm.isEnabled());
        confirm.performClick();
        // Runs the work the click posted, so texts and toasts checked right after enter are
        // already updated.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setsTheFirstPassword() throws Exception {
        // isFirstSet=true opens the screen in its first-set mode, asking for the password and then
        // its confirmation on the same screen.
        final Activity screen = AppStart.start("mgjpf://setpwd?isFirstSet=true");
        assertTrue(screen instanceof PFSetPwdAct);
        assertTrue(AppStart.texts(screen).contains("设置支付密码"));
        enter(screen, "135790");
        // The first entry is only kept locally; the screen now asks for the same digits again.
        assertTrue(AppStart.texts(screen).contains("请再次输入新支付密码"));
        enter(screen, "135790");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("135790", StubServer.store.get("pay.password"));
        // Setting the password also sets the flag that the member has one.
        assertEquals(Boolean.TRUE, StubServer.store.get("app.paypassword.set"));
    }

    @Test
    public void aMistypedConfirmationIsNotSent() throws Exception {
        Activity screen = AppStart.start("mgjpf://setpwd?isFirstSet=true");
        enter(screen, "135790");
        // Differs from the first entry only in its last digit.
        enter(screen, "135791");
        assertEquals("两次输入的密码不一致", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(screen.isFinishing());
        // A null stored password shows the mismatch was caught before any request.
        assertNull(StubServer.store.get("pay.password"));
    }

    @Test
    public void changesThePasswordAfterTheOldOneIsChecked() throws Exception {
        // The old password the change screen checks first.
        StubServer.store.put("pay.password", "135790");
        final Activity screen = AppStart.start("mgjpf://modifypwd");
        assertTrue(screen instanceof PFModifyPwdAct);
        enter(screen, "135790");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The new-password prompt appears only after the server accepted the old one.
                return AppStart.texts(screen).contains("请输入新支付密码");
            }
        });
        // New password, then its confirmation.
        enter(screen, "246802");
        enter(screen, "246802");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("246802", StubServer.store.get("pay.password"));
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        StubServer.store.put("pay.password", "135790");
        final Activity screen = AppStart.start("mgjpf://modifypwd");
        enter(screen, "000000");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.plain_flow_digalog_msg);
        // Only the start of the message is matched, so any tail after it passes.
        assertTrue(message.getText().toString().startsWith("支付密码错误"));
        assertFalse(screen.isFinishing());
        // The stored password is unchanged.
        assertEquals("135790", StubServer.store.get("pay.password"));
    }

    @Test
    public void retryAfterAWrongOldPasswordStaysOnTheScreen() throws Exception {
        StubServer.store.put("pay.password", "135790");
        Activity screen = AppStart.start("mgjpf://modifypwd");
        enter(screen, "000000");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        // After the dialog's button is clicked, the screen must not start another activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.plain_flow_digalog_p_btn).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void findsThePasswordByAnSmsCodeAndSetsANewOne() throws Exception {
        StubServer.store.put("pay.password", "135790");
        // a member who registered with the phone, signed in as the register screens end: the pay
        // platform's phone is the account's
        LoginCallbackDispatcher.getInstance().onRegisterSucceeded(LoginJobsTest.register("13800000000", "secret12").getLoginItem(), 0);
        // The certificate number the recovery form must match.
        StubServer.store.put("pay.certNo", "330102199001011234");
        final Activity screen = AppStart.start("mgjpf://findpwd");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The prompt with the phone appears once the screen has loaded the member's bound
                // phone.
                return AppStart.texts(screen).contains("验证码将发送到 13800000000");
            }
        });
        ((EditText) screen.findViewById(R.id.pf_account_input)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.pf_user_id_card_input)).setText("330102199001011234");
        screen.findViewById(R.id.pf_activity_captcha_button).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The toast is null until one is shown, and its text is compared whole.
                return ShadowToast.getLatestToast() != null
                        && "验证码已发送".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            }
        });
        String code = null;
        // The code is stored under a key starting pay.sms.code:; if several match, the last one in
        // the key set's order wins, and none leaves code null.
        for (String key : StubServer.store.keySet()) {
            if (key.startsWith("pay.sms.code:")) {
                code = (String) StubServer.store.get(key);
            }
        }
        ((EditText) screen.findViewById(R.id.pf_activity_captcha_input)).setText(code);
        screen.findViewById(R.id.pf_activity_cfmbtn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        // A confirmed code opens the set-password screen in its recovery mode.
        final Activity reset = AppStart.follow(screen.getApplication(), shadowOf(screen).getNextStartedActivity(), 1);
        assertTrue(reset instanceof PFSetPwdAct);
        assertTrue(AppStart.texts(reset).contains("找回支付密码"));
        enter(reset, "246802");
        enter(reset, "246802");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Finishes when both the new password is stored and the screen is closing.
                return "246802".equals(StubServer.store.get("pay.password")) && reset.isFinishing();
            }
        });
    }

    @Test
    public void aWrongIdNumberSendsNoCode() throws Exception {
        StubServer.store.put("pay.phone", "13800000000");
        // The stored certificate number; the form below is filled with one differing in its last
        // four digits.
        StubServer.store.put("pay.certNo", "330102199001011234");
        Activity screen = AppStart.start("mgjpf://findpwd");
        ((EditText) screen.findViewById(R.id.pf_account_input)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.pf_user_id_card_input)).setText("330102199001019999");
        screen.findViewById(R.id.pf_activity_captcha_button).performClick();
        // The button is disabled while the request runs, so its being enabled again marks the
        // answer.
        final View button = screen.findViewById(R.id.pf_activity_captcha_button);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return button.isEnabled();
            }
        });
        // The whole key set is searched as its printed text; no pay.sms.code: key means no code
        // was sent.
        assertFalse(StubServer.store.keySet().toString().contains("pay.sms.code:"));
    }
}
