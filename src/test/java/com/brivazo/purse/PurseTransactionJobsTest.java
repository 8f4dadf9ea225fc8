/*
 * Runs the withdraw, recharge and bank-card screens end to end under Robolectric against
 * StubServer. Before each test the store is seeded with payment password 135790, a flag that a
 * password is set, and bound card B1. A payment enters an amount, confirms, waits for the password
 * panel fragment, taps its digit keys, then follows the next started screen and checks its texts
 * and the store. Amounts in the store are in cents: 10000 less a 30.00 withdrawal leaves 7000.
 * await, next and awaitToast are also called from PursePhoneJobsTest, and awaitToast from
 * PurseJobsTest.
 */
package com.brivazo.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.pwd.PwdPayInfoFactory;
import com.brivazo.purse.balance.recharge.RechargeCaptchaAct;
import com.brivazo.purse.balance.recharge.RechargeIndexAct;
import com.brivazo.purse.balance.recharge.RechargeResultAct;
import com.brivazo.purse.balance.withdraw.WithdrawIndexAct;
import com.brivazo.purse.bankcard.BankcardDetailAct;
import com.brivazo.purse.balance.withdraw.WithdrawResultAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Moving money between the balance and a bound card, with the payment password, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurseTransactionJobsTest {

    @Before
    public void aCardAndAPassword() throws Exception {
        StubServer.start();
        StubServer.store.clear();
        StubServer.store.put("pay.password", "135790");
        StubServer.store.put("app.paypassword.set", Boolean.TRUE);
        // The card number ends in 1234 and the mobile is 13911112222; the detail screen shows the
        // mobile, and the captcha screen checks both in masked form.
        PurseIndexJobsTest.bindCard("B1", "6222020200001234", "13911112222");
    }

    /**
     * Works like PurseJobsTest's await, except that each round moves the main looper's clock on by
     * 20 ms with idleFor, so delayed posts come due as well as those already due.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.call(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Finds each key of the password panel by a tag equal to its digit, so every character must
     * have a tagged view; a character without one yields null and the click throws.
     */
    private static void type(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            screen.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    /** Enters the amount, confirms and types the password into the panel that comes up. */
    static void pay(final Activity screen, String amount, String pwd) throws Exception {
        ((EditText) screen.findViewById(R.id.pf_et_pay_amount)).setText(amount);
        screen.findViewById(R.id.pf_btn_confirm).performClick();
        // The password panel appears as a PwdPayInfoFactory fragment in the floating container,
        // and its keys exist only after that, so typing waits for it.
        await(() -> screen.getFragmentManager().findFragmentById(R.id.mgj_pf_floating_container) instanceof PwdPayInfoFactory);
        type(screen, pwd);
    }

    /**
     * Polls for the screen's next started intent and builds the activity it resolves to. The array
     * keeps the intent across polls, because getNextStartedActivity removes what it returns. Once
     * the intent is caught, the short-circuit || stops the lambda from popping again and losing
     * it.
     */
    static Activity next(final Activity screen) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return AppStart.follow(RuntimeEnvironment.getApplication(), started[0], 1);
    }

    @Test
    public void aWithdrawalToABoundCardLeavesTheBalance() throws Exception {
        // 10000 cents is a balance of 100.00.
        StubServer.store.put("purse.balance", 10000);
        Activity screen = AppStart.start("mgjpf://balancewithdraw");
        assertTrue(screen instanceof WithdrawIndexAct);
        PurseIndexJobsTest.waitForText(screen, "工商银行 储蓄卡");
        pay(screen, "30.00", "135790");
        Activity result = next(screen);
        assertTrue(result instanceof WithdrawResultAct);
        assertTrue(AppStart.texts(result).toString(), AppStart.texts(result).contains("成功提现30.00元"));
        // 30.00 is 3000 cents, so 10000 - 3000 = 7000 remains.
        assertEquals(7000, StubServer.store.get("purse.balance"));
    }

    @Test
    public void aRechargeFromABoundCardAsksForItsSmsCaptcha() throws Exception {
        Activity screen = AppStart.start("mgjpf://balancerecharge");
        assertTrue(screen instanceof RechargeIndexAct);
        PurseIndexJobsTest.waitForText(screen, "工商银行 储蓄卡");
        pay(screen, "20.00", "135790");
        Activity captcha = next(screen);
        assertTrue(captcha instanceof RechargeCaptchaAct);
        // the code is sent once the screen is up: its answer binds the submit button
        await(() -> captcha.findViewById(R.id.mgj_pf_submit).hasOnClickListeners());
        List<String> texts = AppStart.texts(captcha);
        assertTrue(texts.toString(), texts.contains("工商银行") && texts.contains("**** 1234") && texts.contains("139****2222"));
        // purse.recharges:1 records the first recharge's amount in cents: 20.00 as 2000.
        assertEquals(2000, StubServer.store.get("purse.recharges:1"));
    }

    @Test
    public void aWithdrawalOverTheBalanceIsRefusedOnTheScreen() throws Exception {
        // 1000 cents is 10.00, so the 30.00 below is over the limit the toast names.
        StubServer.store.put("purse.balance", 1000);
        Activity screen = AppStart.start("mgjpf://balancewithdraw");
        PurseIndexJobsTest.waitForText(screen, "工商银行 储蓄卡");
        ((EditText) screen.findViewById(R.id.pf_et_pay_amount)).setText("30.00");
        screen.findViewById(R.id.pf_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提现金额需大于0且不超过10.00元", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(1000, StubServer.store.get("purse.balance"));
    }

    @Test
    public void aBoundCardShowsItsDetailsAndIsRemovedWithThePassword() throws Exception {
        Activity list = AppStart.start("mgjpf://mybankcards");
        PurseIndexJobsTest.waitForText(list, "**** 1234");
        ((ViewGroup) list.findViewById(com.brivazo.purse.R.id.card_list_container)).getChildAt(0).performClick();
        Activity detail = next(list);
        assertTrue(detail instanceof BankcardDetailAct);
        List<String> texts = PurseIndexJobsTest.waitForText(detail, "13911112222");
        assertTrue(texts.toString(), texts.contains("单笔限额") && texts.contains("5000.00"));
        detail.findViewById(com.brivazo.purse.R.id.remove_btn).performClick();
        await(() -> detail.getFragmentManager().findFragmentById(R.id.mgj_pf_floating_container) instanceof PwdPayInfoFactory);
        type(detail, "135790");
        // Typing the password removes the card and closes the detail screen; the card list in the
        // store is then empty.
        await(detail::isFinishing);
        assertTrue(((List<?>) StubServer.store.get("bindcard.cards")).isEmpty());
    }

    /** Recharges 20.00 from the card with the password; returns its captcha screen once the SMS code is sent. */
    private static Activity rechargeCaptcha() throws Exception {
        Activity screen = AppStart.start("mgjpf://balancerecharge");
        PurseIndexJobsTest.waitForText(screen, "工商银行 储蓄卡");
        // The same amount and password as in the test above, so the code for recharge 1 ends up in
        // purse.recharge.sms:1.
        pay(screen, "20.00", "135790");
        final Activity captcha = next(screen);
        await(() -> captcha.findViewById(R.id.mgj_pf_submit).hasOnClickListeners());
        return captcha;
    }

    private static void submit(Activity captcha, String code) {
        ((EditText) captcha.findViewById(R.id.mgj_pf_sms_code)).setText(code);
        captcha.findViewById(R.id.mgj_pf_submit).performClick();
    }

    /**
     * Compares the latest toast's text exactly, polling until it matches, because the refusal is
     * shown only after the server's answer arrives.
     */
    public static void awaitToast(final String text) throws Exception {
        await(() -> ShadowToast.getLatestToast() != null
                && text.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
    }

    @Test
    public void aRechargeWithItsSmsCodeCreditsTheBalanceAndShowsItsResult() throws Exception {
        // With cashier.settles set, the recharge is credited; anUnsettledRechargeStaysUnpaid below
        // leaves it unset and the balance stays absent.
        StubServer.store.put("cashier.settles", Boolean.TRUE);
        Activity captcha = rechargeCaptcha();
        submit(captcha, (String) StubServer.store.get("purse.recharge.sms:1"));
        Activity result = next(captcha);
        assertTrue(result instanceof RechargeResultAct);
        assertTrue(AppStart.texts(result).toString(), AppStart.texts(result).contains("充值成功"));
        assertEquals(2000, StubServer.store.get("purse.balance"));
    }

    @Test
    public void aWrongSmsCodeIsToldAndCreditsNothing() throws Exception {
        StubServer.store.put("cashier.settles", Boolean.TRUE);
        Activity captcha = rechargeCaptcha();
        String code = (String) StubServer.store.get("purse.recharge.sms:1");
        // Picks whichever of two fixed codes differs from the real one, so the code sent is always
        // wrong.
        submit(captcha, code.equals("000000") ? "111111" : "000000");
        awaitToast("验证码错误，请重新输入");
        assertEquals(null, StubServer.store.get("purse.balance"));
        assertEquals(null, shadowOf(captcha).getNextStartedActivity());
    }

    @Test
    public void anUnsettledRechargeStaysUnpaid() throws Exception {
        // the pay platform's stand-in, not set to paid by the test, credits nothing
        Activity captcha = rechargeCaptcha();
        submit(captcha, (String) StubServer.store.get("purse.recharge.sms:1"));
        // Without the settles flag, the screen reports a query timeout and opens no result screen.
        awaitToast("查询超时，请稍后再试");
        assertEquals(null, StubServer.store.get("purse.balance"));
        assertEquals(null, shadowOf(captcha).getNextStartedActivity());
    }
}
