/*
 * Drives the wallet's result and settings screens under Robolectric through their route URLs, with
 * StubServer started and its store emptied before each test so keys written by one test are absent
 * in the next. Most tests open a screen by route with AppStart.start; the withdrawal result is
 * instead launched the way a caller launches it, and the intent that caller started is followed.
 * Each test then reads the screen's texts, clicks its buttons, and checks the view state and the
 * store entries the server changed. Answers that arrive later are awaited by idling the main
 * looper until a condition holds.
 */
package com.brivazo.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brivazo.mgjpfbasesdk.pwd.PFFindPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PFModifyPwdAct;
import com.brivazo.purse.balance.PayResult;
import com.brivazo.purse.balance.PayResultActivity;
import com.brivazo.purse.balance.recharge.RechargeResultAct;
import com.brivazo.purse.balance.withdraw.WithdrawResultAct;
import com.brivazo.purse.mobile.MobileChangeResultAct;
import com.brivazo.purse.settings.PursePwdSettingsAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The wallet's screens on their routes, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurseJobsTest {

    @Before
    public void emptyStore() throws Exception {
        // Start comes first and the clear follows, so keys such as pay.phone and bindcard.cards
        // begin absent in every test.
        StubServer.start();
        StubServer.store.clear();
    }

    /**
     * Calls done after each idle of the main looper, so posted callbacks and answers handed to
     * that looper get to run. The loop ends as soon as done is true or AppStart.waiting reports
     * that the time since begun is up. The final assert calls done once more, so a condition that
     * turns true on the last round still passes.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.call(); ) {
            // idle runs only tasks already due and does not move the looper clock; the await in
            // PurseTransactionJobsTest uses idleFor instead, so that delayed posts come due.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep leaves time for work on other threads to post its result before the next
            // check.
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Fills a PayResult with the given type, description and content and a fixed amount of 100.00,
     * then launches it on the withdraw-result route. The tests use type "0" for a success and "1"
     * for a failure.
     */
    private static Activity withdrawResult(String type, String desc, String content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PayResult result = new PayResult();
        result.resultType = type;
        result.resultDesc = desc;
        result.content = content;
        result.amount = "100.00";
        // as the withdrawal screen hands its answer on
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayResultActivity.launchWithResult(caller, "mgjpf://withdrawresult", result);
        // getNextStartedActivity pops the intent the host started, and AppStart.follow builds the
        // screen it resolves to.
        return AppStart.follow(app, shadowOf(caller).getNextStartedActivity(), 1);
    }

    @Test
    public void aWithdrawalShowsItsResultAndDoneCloses() throws Exception {
        // The description carries HTML markup, which the screen is expected to show with the tags
        // dropped: "成功提现<b>100.00</b>元" is checked as "成功提现100.00元".
        Activity screen = withdrawResult("0", "成功提现<b>100.00</b>元", "");
        assertTrue(screen instanceof WithdrawResultAct);
        List<String> texts = AppStart.texts(screen);
        // Passing texts.toString() as the message puts every text on the screen into the failure
        // report.
        assertTrue(texts.toString(), texts.contains("提现"));
        assertTrue(texts.toString(), texts.contains("成功提现100.00元"));
        screen.findViewById(R.id.purse_pay_result_done).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCardBoundForARechargeOpensItsResult() throws Exception {
        // as the card binding that a recharge to a new card starts (source 2) hands its result on
        Activity screen = AppStart.start("mgjpf://rechargeresult?bindcard_result=bindcard_success&bindId=B1");
        // Only the route and its bindcard_result and bindId parameters are given; they lead to
        // RechargeResultAct.
        assertTrue(screen instanceof RechargeResultAct);
        screen.findViewById(R.id.purse_pay_result_done).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedWithdrawalShowsItsReasonElseTheDescription() throws Exception {
        // When content is non-empty, the screen shows it as the reason. When content is empty, the
        // screen falls back to the description, with its markup dropped, so "提现<i>失败</i>" is read
        // as "提现失败".
        assertTrue(AppStart.texts(withdrawResult("1", "提现失败", "银行卡已冻结")).contains("银行卡已冻结"));
        assertTrue(AppStart.texts(withdrawResult("1", "提现<i>失败</i>", "")).contains("提现失败"));
    }

    @Test
    public void pwdSettingsOpenChangingAndFindingThePassword() throws Exception {
        Activity screen = AppStart.start("mgjpf://purse_pwdsettings");
        assertTrue(screen instanceof PursePwdSettingsAct);
        assertTrue(AppStart.texts(screen).contains("支付密码设置"));
        // Each click starts one intent and opened pops it, so the second check sees only the
        // intent from the find-password click.
        screen.findViewById(R.id.modify_pwd).performClick();
        assertEquals(PFModifyPwdAct.class.getName(), opened(screen));
        screen.findViewById(R.id.find_pwd).performClick();
        assertEquals(PFFindPwdAct.class.getName(), opened(screen));
    }

    /** The screen that the manifest gives the next intent that screen started. */
    private static String opened(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return screen.getPackageManager().resolveActivity(next, 0).activityInfo.name;
    }

    /**
     * Replaces bindcard.cards with a one-entry list holding a card with this bindId and mobile. A
     * result for bindId B1 then moves pay.phone to this mobile, as the test below checks.
     */
    private static void bindCard(String bindId, String mobile) {
        JsonObject card = new JsonObject();
        card.addProperty("bindId", bindId);
        card.addProperty("mobile", mobile);
        List<JsonObject> cards = new ArrayList<JsonObject>();
        cards.add(card);
        StubServer.store.put("bindcard.cards", cards);
    }

    @Test
    public void theNewCardsPhoneBecomesTheMembersPhone() throws Exception {
        // The old phone is set first so that a change to it can be seen.
        StubServer.store.put("pay.phone", "13800000000");
        bindCard("B1", "13911112222");
        Activity screen = AppStart.start("mgjpf://mobileChangeResult?bindcard_result=bindcard_success&bindId=B1");
        assertTrue(screen instanceof MobileChangeResultAct);
        final View status = screen.findViewById(R.id.mobile_change_result);
        // The status view turns visible only after the server's answer arrives, so the test waits
        // for it before reading pay.phone.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return status.getVisibility() == View.VISIBLE;
            }
        });
        // pay.phone now holds card B1's mobile in place of 13800000000.
        assertEquals("13911112222", StubServer.store.get("pay.phone"));
        assertTrue(AppStart.texts(screen).contains("手机号修改成功"));
        screen.findViewById(R.id.btn_done).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedOrUnknownCardLeavesThePhoneAndShowsNoSuccess() throws Exception {
        StubServer.store.put("pay.phone", "13800000000");
        Activity failed = AppStart.start("mgjpf://mobileChangeResult?bindcard_result=bindcard_fail");
        // With bindcard_fail the status is checked at once, with no waiting, and it must be
        // INVISIBLE.
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.mobile_change_result).getVisibility());

        // No card is bound in this test, so bindId B9 matches nothing in the store.
        Activity unknown = AppStart.start("mgjpf://mobileChangeResult?bindcard_result=bindcard_success&bindId=B9");
        // refused: the screen tells the stand-in's answer (a fixed wait ended before it came on a loaded machine)
        PurseTransactionJobsTest.awaitToast("银行卡不存在");
        assertEquals(View.INVISIBLE, unknown.findViewById(R.id.mobile_change_result).getVisibility());
        // The phone set at the start is unchanged, and the screen stays open rather than
        // finishing.
        assertEquals("13800000000", StubServer.store.get("pay.phone"));
        assertFalse(unknown.isFinishing());
    }
}
