/*
 * Runs Robolectric tests of the login component against StubServer, driving real screens opened by
 * route through `AppStart` and reading results from toasts, view state, `MGUserManager` and the
 * keys StubServer keeps in its `store` map. Each test first clears that store and any session,
 * then registers an account and logs in through the helpers shared from `LoginJobsTest` before it
 * exercises one rule. Some tests call helper classes directly, with no screen: the strength
 * calculator, the password input filter and the route-parameter reader. `smsPdu` builds the raw
 * SMS bytes that the SMS auto-fill test broadcasts to the check screen.
 */
package com.brivazo.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;

import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.commanager.MGJComManager;
import com.brivazo.commanager.MGJComRequest;
import com.brivazo.login.component.act.MGLoginCaptchaAct;
import com.brivazo.login.component.act.MGSetPasswordAct;
import com.brivazo.login.component.utils.PasswordCharFilter;
import com.brivazo.login.component.utils.PasswordStrengthCalc;
import com.brivazo.login.component.view.MGPwdStrengthView;
import com.brivazo.login.coreapi.helper.IntentUtils;
import com.brivazo.login.coreapi.manager.LoginManager;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static com.brivazo.login.LoginJobsTest.lastToast;
import static com.brivazo.login.LoginJobsTest.register;
import static com.brivazo.login.LoginJobsTest.submitLogin;
import static com.brivazo.login.LoginJobsTest.waitForScreen;
import static com.brivazo.login.LoginJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules and error paths that the login jobs rest on: what the login screen refuses before it
 * sends, the captcha after repeated wrong passwords, the password rules, where the screens read
 * their parameters, and the account questions that other modules ask the login component.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Before
    public void setUp() throws Exception {
        // Every test repeats this so that codes, failure counters and sessions from an earlier
        // test cannot leak into it.
        StubServer.start();
        StubServer.store.clear();
        MGUserManager.getInstance().logoutComplete();
    }

    @Test
    public void emptyNameOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
        Activity login = AppStart.start("go://login");

        // A name of only spaces counts as empty, so the name is judged after blanks are removed.
        submitLogin(login, "   ", "secret12");
        assertEquals("请输入用户名", lastToast());
        submitLogin(login, "someone", "");
        assertEquals("请输入密码", lastToast());
        // No failure counter exists for the name, which shows the refused attempts never reached
        // the login backend.
        assertFalse(StubServer.store.containsKey("login:fails:someone"));
    }

    @Test
    public void repeatedWrongPasswordsBringUpTheCaptcha() throws Exception {
        register("13800000011", "secret12");
        Activity login = AppStart.start("go://login");
        View captcha = login.findViewById(R.id.login_captcha_bar);

        for (int i = 0; i < 3; i++) {
            submitLogin(login, "user0011", "wrong");
            // The button comes back enabled only once the request has finished, so each attempt
            // completes before the next one is sent.
            waitUntil(() -> login.findViewById(R.id.login_login_button).isEnabled());
        }
        // Three failures are not enough; the fourth attempt below is the one that brings up the
        // captcha bar.
        assertEquals(View.GONE, captcha.getVisibility());
        submitLogin(login, "user0011", "wrong");
        waitUntil(() -> captcha.getVisibility() == View.VISIBLE);
        assertEquals("请输入验证码", lastToast());

        // without a code the screen asks for it (the codes checked: NewUserLoginJobsTest)
        submitLogin(login, "user0011", "secret12");
        // Once the captcha is showing, even the right password is refused while the code field is
        // empty, and no session starts.
        assertEquals("请输入验证码", lastToast());
        assertFalse(MGUserManager.getInstance().isLogin());
    }

    @Test
    public void passwordStrengthCountsTheKindsOfCharacters() {
        // Four characters of three kinds still score 0, so a password below a minimum length
        // scores nothing; six characters are enough to be scored.
        assertEquals(0, PasswordStrengthCalc.calculate("ab1!"));
        assertEquals(1, PasswordStrengthCalc.calculate("abcdef"));
        assertEquals(2, PasswordStrengthCalc.calculate("abc123"));
        assertEquals(3, PasswordStrengthCalc.calculate("abc12!"));
    }

    @Test
    public void passwordFieldsKeepOutSpacesAndNonAscii() {
        PasswordCharFilter filter = new PasswordCharFilter();
        // Filtering the whole five-character input drops the space and the non-ASCII character and
        // keeps "ab1".
        assertEquals("ab1", filter.filter("a b1密", 0, 5, new SpannableStringBuilder(), 0, 0).toString());
        // Under the `InputFilter` contract a null result accepts the input unchanged, so letters,
        // digits and '!' all pass.
        assertNull(filter.filter("ab1!", 0, 4, new SpannableStringBuilder(), 0, 0));
    }

    @Test
    public void newPasswordsThatDifferAreRefusedOnTheScreen() throws Exception {
        register("13800000012", "secret12");
        Activity login = AppStart.start("go://login");
        submitLogin(login, "user0012", "secret12");
        waitUntil(() -> MGUserManager.getInstance().isLogin());
        Activity set = AppStart.start("go://alterpassword");
        // The form's fields are filled only after this view has become visible.
        waitUntil(() -> set.findViewById(0x7f0f041e).getVisibility() == View.VISIBLE);

        ((MGPwdStrengthView) set.findViewById(0x7f0f041f)).getEditText().setText("secret12");
        ((MGPwdStrengthView) set.findViewById(0x7f0f0420)).getEditText().setText("newpass34");
        ((MGPwdStrengthView) set.findViewById(0x7f0f0421)).getEditText().setText("newpass35");
        ((MGSetPasswordAct) set).getRightBtn().performClick();

        // The old password is correct, but the new one and its confirmation differ, so the screen
        // refuses before the length is checked.
        assertEquals("两次输入的密码不一致", lastToast());
        ((MGPwdStrengthView) set.findViewById(0x7f0f0421)).getEditText().setText("new");
        ((MGPwdStrengthView) set.findViewById(0x7f0f0420)).getEditText().setText("new");
        ((MGSetPasswordAct) set).getRightBtn().performClick();
        // With both fields now the same three-character value, the screen reports the 6–20 length
        // rule instead.
        assertEquals("密码长度为6-20位", lastToast());
    }

    @Test
    public void wrongSmsCodeDoesNotBindThePhone() throws Exception {
        register("13800000013", "secret12");
        Activity login = AppStart.start("go://login");
        submitLogin(login, "user0013", "secret12");
        waitUntil(() -> MGUserManager.getInstance().isLogin());
        Activity unbind = AppStart.start("go://changemobile");
        unbind.findViewById(R.id.unbindphone_sms).performClick();
        // StubServer keeps the sent code under the phone number, so this key showing up means the
        // send has finished.
        waitUntil(() -> StubServer.store.containsKey("login:sms:13800000013"));

        ((EditText) unbind.findViewById(R.id.unbindphone_sms_input)).setText("000000".equals(
                StubServer.store.get("login:sms:13800000013")) ? "111111" : "000000");
        // The code typed above is chosen to differ from the stored one: "111111" if the stored
        // code is "000000", otherwise "000000".
        unbind.findViewById(R.id.unbindphone_next).performClick();
        // The test waits either for the error toast or for the button to be usable again,
        // whichever comes first.
        waitUntil(() -> "验证码错误".equals(lastToast()) || unbind.findViewById(R.id.unbindphone_next).isEnabled());

        assertFalse(unbind.isFinishing());
        // The screen stays open and the code stays stored, so the wrong attempt neither bound the
        // phone nor used up the code.
        assertTrue(StubServer.store.containsKey("login:sms:13800000013"));
    }

    @Test
    public void refreshedSignReplacesTheStoredOneAndLogoutEndsTheSession() throws Exception {
        register("13800000015", "secret12");
        Activity login = AppStart.start("go://login");
        submitLogin(login, "user0015", "secret12");
        waitUntil(() -> MGUserManager.getInstance().isLogin());
        String oldSign = MGUserManager.getInstance().getSign();
        // The reference stays null until one of the two callbacks runs; success sets true and
        // failure sets false.
        AtomicReference<Boolean> refreshed = new AtomicReference<Boolean>();

        LoginManager.getInstance(login).refreshSign(() -> refreshed.set(true), (code, msg) -> refreshed.set(false));
        waitUntil(() -> refreshed.get() != null);
        assertTrue(refreshed.get());
        // After the refresh, the manager holds a new sign in place of the one read before.
        assertFalse(oldSign.equals(MGUserManager.getInstance().getSign()));

        LoginManager.getInstance(login).logout(true);
        waitUntil(() -> !MGUserManager.getInstance().isLogin());
        // After logout the current-session key is gone from StubServer's store, not just the local
        // session.
        assertFalse(StubServer.store.containsKey("login:current"));
    }

    @Test
    public void smsWithTheCodeFillsInTheCheck() throws Exception {
        register("13800000016", "secret12");
        Activity login = AppStart.start("go://login");
        submitLogin(login, "13800000016", "secret12");
        // A login by phone number leads to the SMS check screen, not to a finished login.
        Activity check = waitForScreen(login, MGLoginCaptchaAct.class);
        waitUntil(() -> StubServer.store.containsKey("login:sms:13800000016"));
        String code = StubServer.store.get("login:sms:13800000016").toString();

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The message text includes the code, which the check screen has to pick out of the
        // surrounding words.
        sms.putExtra("pdus", new Object[] {smsPdu("10690000000", "Your code is " + code + ", valid 5 min")});
        // `sendBroadcastSync` runs the receivers before it returns, so the field can be checked
        // right away with no wait.
        LocalBroadcastManager.getInstance(check).sendBroadcastSync(sms);

        assertEquals(code, ((EditText) check.findViewById(R.id.et_check_number)).getText().toString());
    }

    @Test
    public void screensReadParametersFromTheRouteThenTheExtras() {
        // The route sets the request code to 4099 and leaves uname empty, while the extras give
        // different values for both keys.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("go://login?key_login_request_code=4099&uname="));
        intent.putExtra("uname", "from extras");
        intent.putExtra("key_login_request_code", "7");
        // The route's 4099 wins over the extra "7".
        assertEquals(4099, IntentUtils.getInt(intent, "key_login_request_code", -1));
        // An empty route value does not count, so the reader falls back to the extra.
        assertEquals("from extras", IntentUtils.getString(intent, "uname", null));
        // With neither a route nor an extra, the given default of -1 comes back.
        assertEquals(-1, IntentUtils.getInt(new Intent(), "key_login_request_code", -1));
    }

    @Test
    public void otherModulesLearnWhetherThePhoneIsBound() throws Exception {
        register("13800000014", "secret12");
        Activity login = AppStart.start("go://login");
        submitLogin(login, "user0014", "secret12");
        waitUntil(() -> MGUserManager.getInstance().isLogin());

        AtomicReference<Map<String, Object>> answer = new AtomicReference<Map<String, Object>>();
        Map<String, Object> params = new HashMap<String, Object>();
        // The answer arrives only through this callback; onFailure does nothing, so on failure
        // answer stays null.
        params.put("listener", new ILoginService.ICallback() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                answer.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        // The question goes through the component manager by module and method name, not through a
        // direct call into the login code.
        MGJComManager.instance().invoke(MGJComRequest.Factory.getRequest("login", "isMobileBind", params));
        waitUntil(() -> answer.get() != null);

        assertEquals(Boolean.TRUE, answer.get().get("isBindMobile"));
        // The number comes back masked: the first three and last four digits stay and the middle
        // four become asterisks.
        assertEquals("138****0014", answer.get().get("mobile"));
    }

    /** A GSM SMS-DELIVER PDU from the sender with the text (7-bit alphabet, digits and letters). */
    static byte[] smsPdu(String sender, String text) {
        // The bytes follow the GSM SMS-DELIVER layout in order: the service-centre length, the
        // first octet, the sender address, the protocol id, the coding scheme, the timestamp, then
        // the user data.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A zero length means no service-centre address comes before the message.
        out.write(0x00);
        out.write(0x04);
        // The address length counts digits, not bytes; for example, "10690000000" gives 11.
        out.write(sender.length());
        out.write(0x81);
        // Digits are stored two per byte, so an odd count is padded with the nibble F; the 11
        // digits above become 12.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair goes in with its nibbles swapped, so the digits "10" are written as the
            // byte 0x01.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        // These are the protocol id, then a coding scheme of 0, which selects the 7-bit default
        // alphabet.
        out.write(0x00);
        out.write(0x00);
        // The seven timestamp bytes are all left as zero.
        for (int i = 0; i < 7; i++) {
            out.write(0x00);
        }
        // For 7-bit text, the data length counts characters (septets), not bytes.
        out.write(text.length());
        int bits = 0;
        int acc = 0;
        for (int i = 0; i < text.length(); i++) {
            // Each character gives its low 7 bits, which are stacked above the bits already held;
            // the code used is the ASCII one.
            acc |= (text.charAt(i) & 0x7f) << bits;
            bits += 7;
            // For example, 'Y' (0x59) waits with 7 bits; 'o' (0x6F) shifted by 7 makes acc 0x37D9
            // and 14 bits, so 0xD9 is written and 0x37 is kept with 6 bits.
            while (bits >= 8) {
                out.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        // Leftover bits from the last characters make up one final byte.
        if (bits > 0) {
            out.write(acc & 0xff);
        }
        return out.toByteArray();
    }
}
