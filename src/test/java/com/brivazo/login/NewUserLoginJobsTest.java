/*
 * Runs Robolectric tests of the new-user flows against StubServer: registering from the login
 * screen through the phone and password screens, the image captcha after failed logins, and
 * backend refusals shown as toasts on the screen that made the call. Each test starts from an
 * empty StubServer store and no session, and uses the shared `LoginJobsTest` helpers to register,
 * log in, read sent codes and wait. `shownCode` reads the expected captcha answer from the store
 * under the captcha view's key, and `setPassword` fills and submits a registration password
 * screen.
 */
package com.brivazo.login;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivazo.login.component.act.MGLoginAct;
import com.brivazo.login.component.act.MGLoginCaptchaAct;
import com.brivazo.login.component.act.MGRegisterAct;
import com.brivazo.login.component.act.MGRegisterFillPwdAct;
import com.brivazo.login.component.act.MGSetPasswordAct;
import com.brivazo.login.component.view.MGPwdStrengthView;
import com.brivazo.login.coreapi.view.CaptchaView;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.brivazo.login.LoginJobsTest.lastToast;
import static com.brivazo.login.LoginJobsTest.register;
import static com.brivazo.login.LoginJobsTest.registerToken;
import static com.brivazo.login.LoginJobsTest.sentCode;
import static com.brivazo.login.LoginJobsTest.submitLogin;
import static com.brivazo.login.LoginJobsTest.waitForScreen;
import static com.brivazo.login.LoginJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What a new user meets at the login: registering from the login screen, the image captcha after
 * wrong passwords, and the backend's refusals shown on the screens that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserLoginJobsTest {

    @Before
    public void setUp() throws Exception {
        // Repeated for every test so that stored codes, captcha keys, tokens and sessions start
        // empty.
        StubServer.start();
        StubServer.store.clear();
        MGUserManager.getInstance().logoutComplete();
    }

    @Test
    public void newUserRegistersFromTheLoginScreenAndIsLoggedIn() throws Exception {
        Activity login = AppStart.start("go://login");
        ((MGLoginAct) login).getRightBtn().performClick();
        // The login screen's right button opens the phone-number registration screen.
        Activity phone = waitForScreen(login, MGRegisterAct.class);

        ((EditText) phone.findViewById(R.id.et_phone_num)).setText("13800000031");
        phone.findViewById(R.id.btn_get_code).performClick();
        waitUntil(() -> StubServer.store.containsKey("login:sms:13800000031"));
        ((EditText) phone.findViewById(R.id.et_invoke_code)).setText(sentCode("13800000031"));
        // The code typed in was the one StubServer stored for this number, so the step succeeds.
        phone.findViewById(R.id.btn_register_next).performClick();
        Activity password = waitForScreen(phone, MGRegisterFillPwdAct.class);
        // Moving on to the password screen closes the phone screen.
        assertTrue(phone.isFinishing());

        setPassword(password);
        waitUntil(() -> MGUserManager.getInstance().isLogin());
        // The account name expected here follows the same "user" plus last four digits form the
        // other tests log in with.
        assertEquals("user0031", MGUserManager.getInstance().getUname());
        // Finishing registration also closes the login screen that started it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void captchaAfterThreeWrongPasswordsRefusesAWrongCodeAndTakesTheRightOne() throws Exception {
        register("13800000032", "secret12");
        Activity login = AppStart.start("go://login");
        for (int i = 0; i < 3; i++) {
            // The toast is reset before each attempt, so the wait sees this attempt's error and
            // not the one before.
            ShadowToast.reset();
            submitLogin(login, "user0032", "wrong-one");
            waitUntil(() -> "用户名或密码错误".equals(lastToast()));
        }
        // The fourth attempt has the right password but still gets the captcha, so the earlier
        // failures alone trigger it.
        submitLogin(login, "user0032", "secret12");
        CaptchaView captcha = (CaptchaView) login.findViewById(R.id.login_captcha_bar);
        // The test waits until both the stored code and the loaded picture exist, as `shownCode`
        // returns null until then.
        waitUntil(() -> captcha.getVisibility() == View.VISIBLE && shownCode(captcha) != null);

        // the picture is the stand-in's picture of the code it keeps for the captcha's key
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) captcha.getChildAt(1)).getDrawable();
        // The captcha picture decodes to a bitmap 176 pixels wide.
        assertEquals(176, picture.getBitmap().getWidth());
        // A code sure to be wrong: "1111" if the right one is "0000", otherwise "0000".
        captcha.getCodeInput().setText("0000".equals(shownCode(captcha)) ? "1111" : "0000");
        submitLogin(login, "user0032", "secret12");
        // The wrong code is refused and no session starts, even though the password is right.
        waitUntil(() -> "验证码错误".equals(lastToast()));
        assertFalse(MGUserManager.getInstance().isLogin());

        // After the refusal the captcha loads a new code and clears the input, which is why the
        // test waits for an empty field before typing.
        waitUntil(() -> shownCode(captcha) != null && captcha.getCaptchaLength() == 0);
        // The field is read again here, since the code has changed since the wrong attempt.
        captcha.getCodeInput().setText(shownCode(captcha));
        submitLogin(login, "user0032", "secret12");
        waitUntil(() -> MGUserManager.getInstance().isLogin());
    }

    /** The code that the captcha's picture shows: the stand-in keeps it under the captcha's key. */
    private static String shownCode(CaptchaView captcha) {
        // The stored answer is looked up under the key of the captcha the view is showing right
        // now.
        Object code = StubServer.store.get("login:captcha:" + captcha.getCaptchaKey());
        // Returns null until the answer is stored and the picture (child 1 of the view) has a
        // drawable, so callers can wait for both.
        return code == null || ((ImageView) captcha.getChildAt(1)).getDrawable() == null ? null : code.toString();
    }

    @Test
    public void refusedCallsShowTheBackendsMessageOnTheScreenThatAsked() throws Exception {
        // a wrong old password
        new LoginJobsTest().loginAs("13800000033", "secret12");
        // `loginAs` above registered this number and logged in, so the password screen opens with
        // a session.
        Activity set = AppStart.start("go://alterpassword");
        waitUntil(() -> set.findViewById(0x7f0f041e).getVisibility() == View.VISIBLE);
        ((MGPwdStrengthView) set.findViewById(0x7f0f041f)).getEditText().setText("not-mine");
        ((MGPwdStrengthView) set.findViewById(0x7f0f0420)).getEditText().setText("newpass34");
        ((MGPwdStrengthView) set.findViewById(0x7f0f0421)).getEditText().setText("newpass34");
        ((MGSetPasswordAct) set).getRightBtn().performClick();
        // The backend's refusal of the old password shows as a toast on the password screen.
        waitUntil(() -> "当前密码错误".equals(lastToast()));

        // a web login confirmed once the session has ended
        MGUserManager.getInstance().logoutComplete();
        // With no session, confirming a web login on this screen is refused.
        Activity auth = AppStart.start("go://webloginauthorize?code=QR43");
        auth.findViewById(R.id.login_web_auth_btn).performClick();
        waitUntil(() -> "请先登录".equals(lastToast()));
        // The screen stays open after the refusal so that the user can log in and try again.
        assertFalse(auth.isFinishing());

        // a wrong SMS code on the SMS check of a login by phone
        register("13800000034", "secret12");
        Activity login = AppStart.start("go://login");
        // A login by phone number leads to the SMS check screen, where a wrong code is entered
        // below.
        submitLogin(login, "13800000034", "secret12");
        Activity check = waitForScreen(login, MGLoginCaptchaAct.class);
        // The check's content view becomes visible before the code is typed.
        waitUntil(() -> check.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        ((EditText) check.findViewById(R.id.et_check_number)).setText("000000".equals(sentCode("13800000034")) ? "111111" : "000000");
        // The typed code is chosen to differ from the sent one, so the backend refuses it.
        check.findViewById(R.id.btn_submit_check).performClick();
        waitUntil(() -> "验证码错误".equals(lastToast()));

        // a register token used a second time
        String token = registerToken("13800000035");
        // Two password screens are opened with the same registration token before either one
        // submits.
        Activity first = AppStart.start("go://register/inputpassword?register_token=" + token);
        // The second screen is what shows that a token cannot be used twice.
        Activity again = AppStart.start("go://register/inputpassword?register_token=" + token);
        setPassword(first);
        waitUntil(() -> MGUserManager.getInstance().isLogin());
        setPassword(again);
        // After the first screen has used the token, the second is refused with the
        // expired-registration message.
        waitUntil(() -> "注册已过期，请重新获取验证码".equals(lastToast()));
    }

    /** Sets a password on the registration's password screen. */
    private static void setPassword(Activity fill) {
        ((MGPwdStrengthView) fill.findViewById(0x7f0f0428)).getEditText().setText("abc123!x");
        // The value typed is eight characters of three kinds, which meets the 6–20 length rule;
        // this click submits it.
        fill.findViewById(0x7f0f0429).performClick();
    }
}
