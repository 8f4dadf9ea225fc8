/*
 * Checks each login job through its real screen, under Robolectric and StubServer. Before each
 * test the store is cleared, the user is signed out and a recorder joins the app's event bus.
 * Accounts are registered through DefaultPhoneRegisterApi: captcha, code check, then password. SMS
 * codes are read back from the store under "login:sms:<mobile>", and a user's name is "user" plus
 * the last four digits of the mobile. Screens are opened by route, and those they start are
 * followed with waitForScreen. waitUntil polls by running the main looper until a condition holds
 * or time runs out.
 */
package com.brivazo.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.config.ConfigCenter;
import com.brivazo.config.ConfigValue;
import com.brivazo.login.component.act.MGEmptyThirdLoginAct;
import com.brivazo.login.component.act.MGFillUserInfoAct;
import com.brivazo.login.component.act.MGLoginAct;
import com.brivazo.login.component.act.MGLoginCaptchaAct;
import com.brivazo.login.component.act.MGRegisterFillPwdAct;
import com.brivazo.login.component.act.MGSetPasswordAct;
import com.brivazo.login.component.act.MGSocialBindAct;
import com.brivazo.login.component.act.MGThirdBindingAct;
import com.brivazo.login.component.act.MGUnbindPhoneActivity;
import com.brivazo.login.component.act.MGWebLoginAuthorizeAct;
import com.brivazo.login.component.act.MGWorldLoginAct;
import com.brivazo.login.component.view.MGPwdStrengthView;
import com.brivazo.login.coreapi.api.impl.DefaultPhoneRegisterApi;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.data.PhoneGetCapthcaData;
import com.brivazo.login.coreapi.data.VirifyCapthcaData;
import com.brivazo.login.coreapi.view.EditTextExt;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;
import com.ixronex.mgevent.MgEventHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login module's jobs, each through its screen as the app opens it: login with a password and
 * with an SMS check, registration, a third-party login that ends in binding a phone, changing the
 * password, filling in the user name, changing the bound phone and confirming a web login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** What the app's event bus carried while a test ran. */
    public static class BusRecorder {
        /**
         * Every Intent action posted on the bus, in the order it arrived.
         */
        final List<String> actions = new ArrayList<String>();

        /**
         * Otto calls this for each Intent posted while the recorder is registered.
         */
        @Subscribe
        public void onEvent(Intent intent) {
            actions.add(intent.getAction());
        }
    }

    /**
     * JUnit builds a new instance per test, so each test starts with an empty recorder.
     */
    private final BusRecorder bus = new BusRecorder();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.store.clear();
        // Starts each test signed out, so isLogin() waits really wait for this test's login.
        MGUserManager.getInstance().logoutComplete();
        MgEventHelper.getBus().register(bus);
    }

    @After
    public void tearDown() {
        // Unregistering keeps a finished test's recorder from collecting later tests' events.
        MgEventHelper.getBus().unregister(bus);
    }

    @Test
    public void passwordLoginStoresTheSessionAnnouncesItAndGoesOnToTheCallersPage() throws Exception {
        register("13800000001", "secret12");
        // toUri names where the app goes after login; here MGSetPasswordAct is expected to open
        // after the login screen finishes with RESULT_OK.
        Activity login = AppStart.start("go://login?toUri=go://alterpassword");
        assertTrue(login instanceof MGLoginAct);

        // "user0001" is the name made from mobile 13800000001, its last four digits.
        submitLogin(login, "user0001", "secret12");
        waitUntil(() -> MGUserManager.getInstance().isLogin());

        assertEquals("user0001", MGUserManager.getInstance().getUname());
        assertTrue(bus.actions.contains("event_login_success"));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        waitForScreen(login, MGSetPasswordAct.class);
    }

    @Test
    public void wrongPasswordIsRefusedOnTheScreen() throws Exception {
        register("13800000002", "secret12");
        Activity login = AppStart.start("go://login");

        submitLogin(login, "user0002", "wrong-one");
        // The button is re-enabled once the refused request finishes, so the toast is checked only
        // then.
        waitUntil(() -> login.findViewById(R.id.login_login_button).isEnabled());

        assertEquals("用户名或密码错误", lastToast());
        assertFalse(MGUserManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginByPhoneAsksForTheSmsCode() throws Exception {
        register("13800000003", "secret12");
        Activity login = AppStart.start("go://login");

        // Logging in by phone number leads to the SMS check screen instead of signing in; the code
        // goes to the number shown masked as 138****0003.
        submitLogin(login, "13800000003", "secret12");
        Activity check = waitForScreen(login, MGLoginCaptchaAct.class);
        waitUntil(() -> check.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        assertEquals("验证码已发送至 138****0003", ((TextView) check.findViewById(R.id.tv_check_text)).getText().toString());

        ((EditText) check.findViewById(R.id.et_check_number)).setText(sentCode("13800000003"));
        check.findViewById(R.id.btn_submit_check).performClick();
        waitUntil(() -> MGUserManager.getInstance().isLogin());

        assertEquals("user0003", MGUserManager.getInstance().getUname());
        assertTrue(check.isFinishing());
    }

    @Test
    public void smsFromThePhoneFillsInTheCheck() throws Exception {
        register("13800000018", "secret12");
        Activity login = AppStart.start("go://login");
        submitLogin(login, "13800000018", "secret12");
        Activity check = waitForScreen(login, MGLoginCaptchaAct.class);
        // The code must be stored before the SMS body that carries it can be built.
        waitUntil(() -> StubServer.store.containsKey("login:sms:13800000018"));

        // A single PDU in the "pdus" extra; the check screen is expected to pull the code out of
        // the body text.
        check.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus",
                new Object[] {LoginRulesTest.smsPdu("10690000000", "Your code is " + sentCode("13800000018") + ", valid 5 min")}));
        // Lets the broadcast receiver run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(sentCode("13800000018"), ((EditText) check.findViewById(R.id.et_check_number)).getText().toString());
    }

    @Test
    public void registrationSetsThePasswordAndLogsIn() throws Exception {
        // Runs the captcha and code check first; the token they yield goes into the route the
        // screen is opened with.
        String token = registerToken("13800000004");
        Activity fill = AppStart.start("go://register/inputpassword?register_token=" + token + "&verify_code=1");
        assertTrue(fill instanceof MGRegisterFillPwdAct);

        MGPwdStrengthView pwd = (MGPwdStrengthView) fill.findViewById(0x7f0f0428);
        pwd.getEditText().setText("abc123!x");
        fill.findViewById(0x7f0f0429).performClick();
        waitUntil(() -> MGUserManager.getInstance().isLogin());

        assertEquals("user0004", MGUserManager.getInstance().getUname());
        // Registration posts its own bus event, not the login one.
        assertTrue(bus.actions.contains("event_regist_success"));
        assertTrue(fill.isFinishing());
    }

    @Test
    public void qqLoginOfANewAccountEndsInBindingAPhone() throws Exception {
        // The login screen shows third-party buttons only for those the remote config lists, so
        // the config must be in place first.
        offerThirdPartyLogins();
        Activity login = AppStart.start("go://login");
        // The button is found by its label; its parent is clicked because the label sits inside
        // the clickable container.
        View qq = findText(login.getWindow().getDecorView(), "QQ");
        assertNotNull("the QQ button", qq);

        ((View) qq.getParent()).performClick();
        Activity bind = waitForScreen(login, MGThirdBindingAct.class);
        // The third-party login signs the user in before the binding screen asks for a phone.
        assertTrue(MGUserManager.getInstance().isLogin());

        ((EditText) bind.findViewById(R.id.et_phone_num)).setText("13800000005");
        bind.findViewById(R.id.btn_get_code).performClick();
        waitUntil(() -> StubServer.store.containsKey("login:sms:13800000005"));
        ((EditText) bind.findViewById(R.id.et_invoke_code)).setText(sentCode("13800000005"));
        bind.findViewById(R.id.btn_bind).performClick();
        waitUntil(bind::isFinishing);

        assertEquals("绑定成功", lastToast());
        // The store maps "login:mobile:<phone>" to the uid it is bound to.
        assertEquals(MGUserManager.getInstance().getUid(), StubServer.store.get("login:mobile:13800000005"));
    }

    @Test
    public void changedPasswordIsTheOneThatLogsInAfterwards() throws Exception {
        loginAs("13800000006", "secret12");
        Activity set = AppStart.start("go://alterpassword");
        assertTrue(set instanceof MGSetPasswordAct);
        waitUntil(() -> set.findViewById(0x7f0f041e).getVisibility() == View.VISIBLE);

        ((MGPwdStrengthView) set.findViewById(0x7f0f041f)).getEditText().setText("secret12");
        ((MGPwdStrengthView) set.findViewById(0x7f0f0420)).getEditText().setText("newpass34");
        ((MGPwdStrengthView) set.findViewById(0x7f0f0421)).getEditText().setText("newpass34");
        ((MGSetPasswordAct) set).getRightBtn().performClick();
        waitUntil(() -> "密码已修改，请重新登录".equals(lastToast()));

        Activity login = AppStart.start("go://login");
        submitLogin(login, "user0006", "secret12");
        // The old password is refused first; the same screen then takes the new one.
        waitUntil(() -> "用户名或密码错误".equals(lastToast()));
        submitLogin(login, "user0006", "newpass34");
        // the first login's event is on the bus already: the screen closes on this one's
        waitUntil(() -> bus.actions.contains("event_login_success") && login.isFinishing());
    }

    @Test
    public void filledInUserNameIsSavedForTheSession() throws Exception {
        loginAs("13800000007", "secret12");
        Activity fill = AppStart.start("go://filluserinfo");
        assertTrue(fill instanceof MGFillUserInfoAct);

        ((EditText) fill.findViewById(R.id.login_name_input)).setText("summer style");
        fill.findViewById(R.id.btn_set_password).performClick();
        waitUntil(fill::isFinishing);

        assertEquals("summer style", MGUserManager.getInstance().getUname());
        // The store maps "login:name:<name>" to the uid that chose it.
        assertEquals(MGUserManager.getInstance().getUid(), StubServer.store.get("login:name:summer style"));
    }

    @Test
    public void boundPhoneIsChangedAfterTheOldOnesCode() throws Exception {
        loginAs("13800000008", "secret12");
        Activity unbind = AppStart.start("go://changemobile");
        assertTrue(unbind instanceof MGUnbindPhoneActivity);
        // The current phone is shown masked, 13800000008 as 138****0008.
        waitUntil(() -> "当前绑定的手机号：138****0008".equals(
                ((TextView) unbind.findViewById(R.id.unbindphone_mobile_hint)).getText().toString()));

        unbind.findViewById(R.id.unbindphone_sms).performClick();
        waitUntil(() -> StubServer.store.containsKey("login:sms:13800000008"));
        ((EditText) unbind.findViewById(R.id.unbindphone_sms_input)).setText(sentCode("13800000008"));
        // The old phone's code is checked first; only then does the binding screen ask for the new
        // phone.
        unbind.findViewById(R.id.unbindphone_next).performClick();
        Activity bind = waitForScreen(unbind, MGThirdBindingAct.class);

        ((EditText) bind.findViewById(R.id.et_phone_num)).setText("13900000008");
        bind.findViewById(R.id.btn_get_code).performClick();
        waitUntil(() -> StubServer.store.containsKey("login:sms:13900000008"));
        ((EditText) bind.findViewById(R.id.et_invoke_code)).setText(sentCode("13900000008"));
        bind.findViewById(R.id.btn_bind).performClick();
        waitUntil(bind::isFinishing);

        assertEquals("手机号已更换", lastToast());
        assertEquals(MGUserManager.getInstance().getUid(), StubServer.store.get("login:mobile:13900000008"));
    }

    @Test
    public void aCodeCheckAnsweredWithoutDataKeepsTheScreen() throws Exception {
        loginAs("13800000019", "secret12");
        String path = "/gw/mwp.apollo.profile.mobile.checkChangeMobileSms/1";
        // The current handler is saved and replaced by one answering SUCCESS with no data field;
        // the finally block puts it back so later tests get the normal route.
        StubServer.Handler checks = AppStart.routeOf(path);
        StubServer.route(path, call -> "{\"api\":\"mwp.apollo.profile.mobile.checkChangeMobileSms\",\"v\":\"1\",\"ret\":\"SUCCESS\",\"msg\":\"\"}");
        try {
            Activity unbind = AppStart.start("go://changemobile");
            View next = unbind.findViewById(R.id.unbindphone_next);
            ((EditText) unbind.findViewById(R.id.unbindphone_sms_input)).setText("123456");
            next.performClick();
            // The button is re-enabled when the answer is handled; without data the screen must
            // not close.
            waitUntil(next::isEnabled);
            assertFalse(unbind.isFinishing());
        } finally {
            StubServer.route(path, checks);
        }
    }

    @Test
    public void webLoginIsConfirmedForTheSignedInUser() throws Exception {
        loginAs("13800000009", "secret12");
        // The store maps "login:qr:<code>" to the uid that confirmed it, checked below for QR42.
        Activity auth = AppStart.start("go://webloginauthorize?code=QR42&login=1");
        assertTrue(auth instanceof MGWebLoginAuthorizeAct);

        auth.findViewById(R.id.login_web_auth_btn).performClick();
        waitUntil(auth::isFinishing);

        assertEquals("操作成功", lastToast());
        assertEquals(MGUserManager.getInstance().getUid(), StubServer.store.get("login:qr:QR42"));
    }

    @Test
    public void worldLoginByPhoneGoesOnToTheSmsCheck() throws Exception {
        register("13800000016", "secret12");
        Activity world = AppStart.start("go://worldlogin");
        assertTrue(world instanceof MGWorldLoginAct);

        ((EditText) world.findViewById(R.id.mgj_login_normal_et_account)).setText("13800000016");
        ((EditTextExt) world.findViewById(R.id.mgj_login_normal_et_pwd)).getEditText().setText("secret12");
        world.findViewById(R.id.mgj_login_normal_btn_submit).performClick();
        Activity check = waitForScreen(world, MGLoginCaptchaAct.class);

        waitUntil(() -> check.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        assertTrue(StubServer.store.containsKey("login:sms:13800000016"));
    }

    @Test
    public void weiboAccountIsBoundToTheSignedInUser() throws Exception {
        loginAs("13800000017", "secret12");
        // Built straight from the class rather than by route; the labels are waited on because the
        // bind state loads asynchronously.
        Activity bind = Robolectric.buildActivity(MGSocialBindAct.class).setup().get();
        TextView sina = (TextView) bind.findViewById(R.id.bind_sina);
        waitUntil(() -> "绑定".equals(sina.getText().toString()));

        sina.performClick();
        waitUntil(() -> "已绑定".equals(sina.getText().toString()));

        String uid = MGUserManager.getInstance().getUid();
        // A bound third-party account is kept under "login:thirdof:<uid>:sina".
        assertTrue(StubServer.store.containsKey("login:thirdof:" + uid + ":sina"));
    }

    @Test
    public void thirdLoginPageSignsInWithWeiboAndOpensTheBinding() throws Exception {
        // Explicit intent carrying the third-login URI as data, as the page is opened with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MGEmptyThirdLoginAct.class)
                .setData(android.net.Uri.parse("go://thirdlogin/sina"));
        Activity page = Robolectric.buildActivity(MGEmptyThirdLoginAct.class, intent).setup().get();

        Activity bind = waitForScreen(page, MGThirdBindingAct.class);
        assertTrue(MGUserManager.getInstance().isLogin());
        // The page finishes after handing over to the binding screen.
        assertTrue(page.isFinishing());
        assertTrue(bind.findViewById(R.id.btn_bind) != null);
    }

    @Test
    public void otherModulesSignInWithWeiboThroughTheLoginService() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Other modules reach login through this service key rather than its classes.
        ILoginService service = (ILoginService) MGJComServiceManager.getComService("mgj_com_service_login");
        AtomicReference<Bundle> answer = new AtomicReference<Bundle>();

        service.sinaSDKLogin(page, new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                answer.set(values);
            }

            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onCancel() {
            }
        });
        waitUntil(() -> answer.get() != null);

        // The returned bundle must parse into a session-valid access token.
        assertTrue(Oauth2AccessToken.parseAccessToken(answer.get()).isSessionValid());
        assertNotNull(service.getSsoHandler());
    }

    // ---- helpers

    /** Registers a user through the app's register api: the SMS code, its check, the password. */
    public static LoginData register(String mobile, String password) throws Exception {
        // A failure message is stored in the same reference as a success, so the wait ends either
        // way and the assertion below shows the message.
        String token = registerToken(mobile);
        AtomicReference<Object> done = new AtomicReference<Object>();
        DefaultPhoneRegisterApi.getInstance().setPassword(password, token, new ExtendableCallback<LoginData>() {
            @Override
            public void onSuccess(MGBaseData response, LoginData data) {
                done.set(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                done.set(msg);
            }
        });
        waitUntil(() -> done.get() != null);
        assertTrue(String.valueOf(done.get()), done.get() instanceof LoginData);
        return (LoginData) done.get();
    }

    /**
     * Runs the captcha request and the code check in turn and returns the register token; each
     * call's failure message is kept so the wait ends and the assertion shows it.
     */
    static String registerToken(String mobile) throws Exception {
        AtomicReference<Object> sent = new AtomicReference<Object>();
        DefaultPhoneRegisterApi.getInstance().getRegisterCaptcha("", mobile, null, null, new ExtendableCallback<PhoneGetCapthcaData>() {
            @Override
            public void onSuccess(MGBaseData response, PhoneGetCapthcaData data) {
                sent.set(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                sent.set(msg);
            }
        });
        waitUntil(() -> sent.get() != null);
        AtomicReference<Object> checked = new AtomicReference<Object>();
        // The code exists in the store only after the first call has completed, hence the wait
        // above.
        DefaultPhoneRegisterApi.getInstance().virifyCapthca("", mobile, sentCode(mobile), new ExtendableCallback<VirifyCapthcaData>() {
            @Override
            public void onSuccess(MGBaseData response, VirifyCapthcaData data) {
                checked.set(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                checked.set(msg);
            }
        });
        waitUntil(() -> checked.get() != null);
        assertTrue(String.valueOf(checked.get()), checked.get() instanceof VirifyCapthcaData);
        return ((VirifyCapthcaData) checked.get()).registerToken;
    }

    /** Registers a user and logs in on the login screen. */
    void loginAs(String mobile, String password) throws Exception {
        register(mobile, password);
        Activity login = AppStart.start("go://login");
        // The name comes from the mobile: "13800000006" gives "user0006".
        submitLogin(login, "user" + mobile.substring(mobile.length() - 4), password);
        waitUntil(() -> MGUserManager.getInstance().isLogin());
        // Clears the login's toasts so later lastToast() calls see only toasts raised after this
        // point.
        ShadowToast.reset();
    }

    /** The app offers the third-party logins that its remote config lists (extra.thirdLogin: QQ, WeChat, Weibo). */
    @SuppressWarnings("unchecked")
    static void offerThirdPartyLogins() throws Exception {
        ((Map<String, String>) StubServer.store.computeIfAbsent("config.groups", k -> new ConcurrentHashMap<String, String>()))
                .put("extra", "{\"thirdLogin\":[1,2,3]}");
        // After the refresh the test waits until the config value is non-empty (its default is an
        // empty list) before asking the app for its init config.
        ConfigCenter.refresh();
        waitUntil(() -> !new ConfigValue<ArrayList>("extra", "thirdLogin", ArrayList.class, new ArrayList()).getValue().isEmpty());
        MGInitConfig.getInstance().reqInitConfig();
    }

    static void submitLogin(Activity login, String name, String password) {
        ((EditTextExt) login.findViewById(R.id.login_username_edit)).getEditText().setText(name);
        ((EditTextExt) login.findViewById(R.id.login_password_edit)).getEditText().setText(password);
        // Both fields are set before the click, so the screen reads this name and password.
        login.findViewById(R.id.login_login_button).performClick();
    }

    /** The code that the backend stand-in "sent" to the phone. */
    static String sentCode(String mobile) {
        Object code = StubServer.store.get("login:sms:" + mobile);
        // Fails the test naming the mobile when no code was sent to it.
        assertNotNull("no code sent to " + mobile, code);
        return code.toString();
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast was shown; the toast's view is read as a TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** Follows the screens that the app starts from here on until one of the given type is on top. */
    static Activity waitForScreen(Activity from, Class<? extends Activity> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Activity> found = new AtomicReference<Activity>();
        waitUntil(() -> {
            // A screen may be started from the current activity or from the application, so both
            // shadows are checked. Each intent found is followed, and intents for other types are
            // consumed and skipped.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null) {
                Activity top = AppStart.follow(app, next, 1);
                if (type.isInstance(top)) {
                    found.set(top);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    static View findText(View view, String text) {
        // Depth-first in child order; returns the first view whose whole text matches, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is AppStart.WAIT_MILLIS from now. Each round runs the main looper and
        // sleeps 10 ms so work off the main thread can progress; a timeout reports the last toast
        // to help explain it.
        long end = System.currentTimeMillis() + AppStart.WAIT_MILLIS;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + lastToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
