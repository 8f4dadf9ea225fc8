/*
 * Checks which rows of the fund details open a detail screen and what those screens show, and that
 * a finished withdrawal closes its form and updates the index. Rows are seeded as JSON objects in
 * the store's purse.funds list or are produced by a real withdrawal through the form. clickRow
 * from PurseIndexJobsTest picks the tab and the row, and PurseTransactionJobsTest.next returns the
 * activity a click started.
 */
package com.brivazo.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brivazo.purse.balance.withdraw.WithdrawResultAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The balance details' rows opening their detail screens, and what a transaction's result screen does to the screens behind it. */
@RunWith(RobolectricTestRunner.class)
public class PurseDetailJobsTest {

    @Before
    public void aCardAndAPassword() throws Exception {
        // JUnit runs only this class's @Before methods, so the setup of PurseTransactionJobsTest
        // is called on a fresh instance. The withdrawal tests rely on it for the card the form
        // shows and for the password typed.
        new PurseTransactionJobsTest().aCardAndAPassword();
    }

    private static void funds(JsonObject... rows) {
        List<JsonObject> funds = new ArrayList<JsonObject>();
        for (JsonObject row : rows) {
            funds.add(row);
        }
        // This replaces the whole list, so each test sees only the rows it passes, in that order.
        StubServer.store.put("purse.funds", funds);
    }

    private static JsonObject fund(int type, String title, String money, String status, String detailId) {
        JsonObject fund = PurseIndexJobsTest.fund(type, title, money);
        fund.addProperty("status", status);
        // A null detailId leaves the field out, which is the case in which a row opens nothing.
        if (detailId != null) {
            fund.addProperty("detailId", detailId);
        }
        return fund;
    }

    @Test
    public void aPaymentRowOfAllOpensItsTradeDetail() throws Exception {
        funds(fund(2, "连衣裙", "59.00", "交易成功", "P1"));
        // Type 2 is a payment, and page 0 lists every movement.
        Activity detail = PurseTransactionJobsTest.next(PurseIndexJobsTest.clickRow("全部", 0, "连衣裙"));
        assertTrue(detail instanceof PurseFragmentContainerAct);
        List<String> texts = PurseIndexJobsTest.waitForText(detail, "-59.00");
        assertTrue(texts.toString(), texts.contains("交易详情") && texts.contains("连衣裙") && texts.contains("P1")
                && texts.contains("交易成功") && texts.contains("余额支付 59.00元"));
    }

    @Test
    public void aWithdrawalsRowOfPayoutOpensItsWithdrawDetail() throws Exception {
        StubServer.store.put("purse.balance", 10000);
        Activity form = AppStart.start("mgjpf://balancewithdraw");
        PurseIndexJobsTest.waitForText(form, "工商银行 储蓄卡");
        // A 30.00 withdrawal through the form makes the payout row that is clicked below.
        // next(form) moves past the result screen the form opens.
        PurseTransactionJobsTest.pay(form, "30.00", "135790");
        PurseTransactionJobsTest.next(form);
        Activity detail = PurseTransactionJobsTest.next(PurseIndexJobsTest.clickRow("支出", 2, "提现"));
        assertTrue(detail instanceof PurseFragmentContainerAct);
        List<String> texts = PurseIndexJobsTest.waitForText(detail, "提现金额");
        assertTrue(texts.toString(), texts.contains("提现详情") && texts.contains("30.00"));
    }

    @Test
    public void anIncomeRowAndARowWithoutADetailIdOpenNothing() throws Exception {
        funds(fund(1, "充值", "50.00", "成功", "RC1"), fund(2, "提现", "30.00", "处理中", null));
        // Neither the income row nor the row without a detailId starts an activity, even though
        // the income row has an id.
        assertEquals(null, shadowOf(PurseIndexJobsTest.clickRow("收入", 1, "充值")).getNextStartedActivity());
        assertEquals(null, shadowOf(PurseIndexJobsTest.clickRow("支出", 2, "提现")).getNextStartedActivity());
    }

    @Test
    public void aWithdrawalsResultClosesTheFormAndTheIndexShowsTheBalanceLeft() throws Exception {
        StubServer.store.put("purse.balance", 10000);
        Activity index = AppStart.start("mgjpf://walletindex");
        // The index is opened first and stays open. 10000 cents shows as 100.00, and after 30.00
        // is withdrawn the same index shows 70.00 without being restarted.
        PurseIndexJobsTest.waitForText(index, "100.00");
        Activity form = AppStart.start("mgjpf://balancewithdraw");
        PurseIndexJobsTest.waitForText(form, "工商银行 储蓄卡");
        PurseTransactionJobsTest.pay(form, "30.00", "135790");
        assertTrue(PurseTransactionJobsTest.next(form) instanceof WithdrawResultAct);
        assertTrue(form.isFinishing());
        PurseIndexJobsTest.waitForText(index, "70.00");
    }
}
