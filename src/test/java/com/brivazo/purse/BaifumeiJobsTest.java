/*
 * Exercises the credit product's index, its more page, and repayment through the cashier desk.
 * Each test starts from a store in which the member is real-named, has a payment password, has the
 * product opened and holds a balance. Helpers add bills, open the index by route and wait for a
 * text, drive the more page, and pay a desk by choosing a payment row and typing the password on a
 * keypad. Amounts in the store are in cents and show as yuan with two decimals, so 12800 appears
 * as 128.00. Helpers from PurseIndexJobsTest and PurseTransactionJobsTest do the waiting and fetch
 * the activity a click started.
 */
package com.brivazo.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivazo.mgjpaysdk.CashierDeskLauncher;
import com.brivazo.mgjpaysdk.cashierdesk.MGCashierDeskAct;
import com.brivazo.mgjpaysdk.cashierdesk.PaymentItemView;
import com.brivazo.mgjpfbasesdk.pwd.PwdPayInfoFactory;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerifyDialog;
import com.brivazo.mgjpfcommon.BaseProgressActivity;
import com.brivazo.purse.baifumei.BaifumeiMergeBillListAct;
import com.brivazo.purse.baifumei.BaifumeiMoreAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.web.VWWebAct;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Baifumei opened: its "more" page, and its bills repaid through the cashier desk, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaifumeiJobsTest {

    @Before
    public void anOpenedBaifumei() throws Exception {
        StubServer.start();
        // Clearing drops whatever earlier tests left, including bills and the closed flag, so each
        // test sets its own state.
        StubServer.store.clear();
        StubServer.store.put("pay.realName", "张三");
        StubServer.store.put("pay.certNo", "110101199001011234");
        // Every keypad loop below types these digits, so they must match this value.
        StubServer.store.put("pay.password", "135790");
        StubServer.store.put("app.paypassword.set", Boolean.TRUE);
        StubServer.store.put("purse.baifumei.opened", Boolean.TRUE);
        // The balance is in cents, 200.00. The repayment tests check that it drops by the amount
        // paid.
        StubServer.store.put("purse.balance", 20000);
    }

    /** A bill of baifumei's (a payment made with it) of cents. */
    @SuppressWarnings("unchecked")
    private static JsonObject bill(String billId, int cents) {
        JsonObject bill = new JsonObject();
        bill.addProperty("billId", billId);
        bill.addProperty("title", "订单 " + billId);
        bill.addProperty("amount", cents);
        ((List<JsonObject>) StubServer.store.computeIfAbsent("purse.baifumei.bills", k -> new ArrayList<JsonObject>())).add(bill);
        // The stored object itself is returned, so a caller's later addProperty, such as a time,
        // lands in the bill the server reads.
        return bill;
    }

    private static Activity index(String text) throws Exception {
        // Each call starts a fresh index activity by route and waits for the text that shows its
        // data has loaded. Tests call it again to see the state after a change.
        Activity index = AppStart.start("mgjpf://baifumeiIndex");
        PurseIndexJobsTest.waitForText(index, text);
        return index;
    }

    private static void toast(String text) throws Exception {
        // Waits until the latest toast's view, taken as a TextView, shows exactly this text. An
        // earlier toast with other text keeps the loop waiting.
        PurseTransactionJobsTest.await(() -> ShadowToast.getLatestToast() != null
                && text.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
    }

    /** Opens the more page from view of the index and clicks its status icon. */
    private static Activity more(Activity index, int view) throws Exception {
        // The view picks the entry: bfm_more while the product is opened, and bfm_total once it is
        // closed.
        index.findViewById(view).performClick();
        Activity more = PurseTransactionJobsTest.next(index);
        assertTrue(more instanceof BaifumeiMoreAct);
        // The agreement text marks the page as loaded before the status icon is clicked. The
        // outcome of the click, whether a dialog, a toast or a reopening, is checked by the
        // caller.
        PurseIndexJobsTest.waitForText(more, "《白付美服务协议》");
        more.findViewById(R.id.status_icon).performClick();
        return more;
    }

    /** The more page's result, given back to the index as the more page closes. */
    private static void back(Activity index, Activity more) {
        // Robolectric does not hand a finished activity's result to the activity that started it.
        // This passes the more page's result code to the index by hand, with no data intent.
        shadowOf(index).receiveResult(new Intent(index, BaifumeiMoreAct.class), shadowOf(more).getResultCode(), null);
    }

    @Test
    public void theMorePageClosesBaifumeiWithThePasswordAndItsTotalOpensItAgain() throws Exception {
        Activity index = index("总额度5000.00元");
        Activity more = more(index, R.id.bfm_more);
        assertTrue(AppStart.texts(more).contains("白付美使用中"));
        // The status icon's dialog offers to set up the password. Clicking it brings up the
        // password panel as a fragment in the floating container, whose digit keys are found by
        // their tags.
        PurseIndexJobsTest.waitForView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设置支付密码").performClick();
        PurseTransactionJobsTest.await(() -> more.getFragmentManager().findFragmentById(com.brivazo.mgjpfbasesdk.R.id.mgj_pf_floating_container) instanceof PwdPayInfoFactory);
        for (char digit : "135790".toCharArray()) {
            more.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)).performClick();
        }
        // Once closing succeeds, the more page reports STATUS_UNPAID as its result and the server
        // records the closed state in the store.
        PurseTransactionJobsTest.await(() -> shadowOf(more).getResultCode() == BaifumeiMoreAct.STATUS_UNPAID);
        assertTrue(StubServer.store.containsKey("purse.baifumei.closed"));
        back(index, more);
        // closed (status 3): the total opens the more page, whose icon opens baifumei again
        PurseTransactionJobsTest.await(() -> index.findViewById(R.id.bfm_total).hasOnClickListeners());
        // Here more() clicks the status icon again, which reopens the product: the closed key
        // leaves the store and the result is STATUS_UNPAID again.
        Activity again = more(index, R.id.bfm_total);
        assertTrue(AppStart.texts(again).contains("白付美已关闭"));
        PurseTransactionJobsTest.await(() -> !StubServer.store.containsKey("purse.baifumei.closed")
                && shadowOf(again).getResultCode() == BaifumeiMoreAct.STATUS_UNPAID);
    }

    /** A tap on view of the index opens url's page in the web container. */
    private static void opensPage(Activity index, int view, String url) throws Exception {
        index.findViewById(view).performClick();
        Activity page = PurseTransactionJobsTest.next(index);
        assertTrue(page instanceof VWWebAct);
        // The web container receives the target page as the url query parameter of its intent's
        // data, so the test parses that parameter rather than comparing the whole data string.
        assertEquals(url, Uri.parse(page.getIntent().getDataString()).getQueryParameter("url"));
    }

    @Test
    public void theBillOpensTheBillsPage() throws Exception {
        opensPage(index("总额度5000.00元"), R.id.bfm_billLayout, "https://f.example/credit/bills");
    }

    @Test
    public void theMallIconOpensTheMall() throws Exception {
        opensPage(index("总额度5000.00元"), R.id.bfm_mall, "https://f.example/credit/mall");
    }

    @Test
    public void theHelpIconExplainsTheCreditLine() throws Exception {
        index("总额度5000.00元").findViewById(R.id.bfm_help).performClick();
        // The help icon opens its dialog at once, but the text about the monthly repayment day is
        // waited for because it may appear later.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        PurseIndexJobsTest.waitForView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "每月10日为还款日");
    }

    @Test
    public void aBillUnpaidPastTheTenthOfTheNextMonthIsOverdue() throws Exception {
        // BF1 is dated now, so it is not yet due: the overdue marker stays disabled and no warning
        // is shown.
        bill("BF1", 12800).addProperty("time", System.currentTimeMillis());
        Activity index = index("128.00");
        assertFalse(index.findViewById(R.id.bfm_billOverdue).isEnabled());
        assertFalse(AppStart.texts(index).contains("您有账单已逾期，请尽快还款"));
        // BF2's date is the last day of the month two months back. Starting from 15 March, minus
        // one month gives 15 February, setting day 1 gives 1 February, and minus one day gives 31
        // January, whose repayment day of 10 February has passed.
        java.util.Calendar made = java.util.Calendar.getInstance();
        made.add(java.util.Calendar.MONTH, -1);
        made.set(java.util.Calendar.DAY_OF_MONTH, 1);
        made.add(java.util.Calendar.DAY_OF_MONTH, -1);
        bill("BF2", 1000).addProperty("time", made.getTimeInMillis());
        // A fresh index now totals both bills, 128.00 plus 10.00 making 138.00, and marks them
        // overdue.
        Activity again = index("138.00");
        assertTrue(again.findViewById(R.id.bfm_billOverdue).isEnabled());
        PurseIndexJobsTest.waitForText(again, "您有账单已逾期，请尽快还款");
    }

    @Test
    public void baifumeiIsNotClosedWhileABillIsUnpaid() throws Exception {
        bill("BF1", 12800);
        // With a bill unpaid, the status icon on the more page only shows a toast. No password
        // dialog appears and nothing is closed.
        more(index("128.00"), R.id.bfm_more);
        toast("请先还清欠款哦~");
        // The dialog check allows null for the case where no dialog has been shown in this test.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(StubServer.store.containsKey("purse.baifumei.closed"));
    }

    /** Pays the desk that the screen opened from the balance, with the password. */
    private static void payFromTheBalance(Activity screen, String price) throws Exception {
        // pay runs in full before await starts, choosing the balance row and typing the password.
        // The method reference is then bound to the desk it returned, and await waits for that
        // desk to finish.
        PurseTransactionJobsTest.await(pay(PurseTransactionJobsTest.next(screen), price, "余额支付")::isFinishing);
    }

    /** Pays the desk the way titled, with the password. */
    private static Activity pay(Activity desk, String price, String way) throws Exception {
        assertTrue(desk instanceof MGCashierDeskAct);
        View row = PurseIndexJobsTest.waitForView(desk.getWindow().getDecorView(), way);
        // The view found by its title is an inner text view. Climbing its parents reaches the
        // PaymentItemView, which selects the payment way when clicked.
        while (!(row instanceof PaymentItemView)) {
            row = (View) row.getParent();
        }
        // The desk must show the price with the currency sign before paying, for example ¥128.00
        // for a 12800-cent bill.
        assertTrue(AppStart.texts(desk).contains("\u00a5" + price));
        row.performClick();
        desk.findViewById(com.brivazo.mgjpaysdk.R.id.paysdk_pay_button).performClick();
        // Paying asks for the password in a VerifyDialog. Its keypad's digit keys are found by tag
        // and pressed in the order of the stored password.
        PurseTransactionJobsTest.await(() -> ShadowDialog.getLatestDialog() instanceof VerifyDialog && ShadowDialog.getLatestDialog().isShowing());
        View keyboard = ShadowDialog.getLatestDialog().findViewById(com.brivazo.mgjpfbasesdk.R.id.pwd_keyboard);
        for (char digit : "135790".toCharArray()) {
            keyboard.findViewWithTag(String.valueOf(digit)).performClick();
        }
        // The desk is returned without waiting for the payment to end. Callers wait for it to
        // finish or for a toast.
        return desk;
    }

    @Test
    public void theIndexRepaysItsBillFromTheBalance() throws Exception {
        // With cashier.settles in the store the payment settles. The 12800-cent bill takes the
        // balance from 20000 to 7200, and the index has nothing left to repay.
        StubServer.store.put("cashier.settles", Boolean.TRUE);
        bill("BF1", 12800);
        Activity index = index("128.00");
        // With one bill the bottom button goes straight to the desk; with two it opens the merge
        // list, as theBillsChosenInTheListAreRepaidTogether shows.
        index.findViewById(R.id.bfm_bottomBtn).performClick();
        payFromTheBalance(index, "128.00");
        PurseIndexJobsTest.waitForText(index, "本月无需还款");
        assertEquals(7200, StubServer.store.get("purse.balance"));
    }

    @Test
    public void anUnsettledRepaymentLeavesTheBillToRepay() throws Exception {
        // Without cashier.settles the payment does not settle, so the bill stays and the balance
        // keeps its 20000.
        bill("BF1", 12800);
        Activity index = index("128.00");
        index.findViewById(R.id.bfm_bottomBtn).performClick();
        payFromTheBalance(index, "128.00");
        PurseIndexJobsTest.waitForText(index, "立即还款");
        // the desk's result reloads the index (its spinner up till the answer), which shows the bill again
        PurseTransactionJobsTest.await(() -> !((BaseProgressActivity) index).isProgressShowing());
        assertEquals(20000, StubServer.store.get("purse.balance"));
    }

    @Test
    public void aBillRepaidMeanwhileIsToldAndOpensNoDesk() throws Exception {
        bill("BF1", 12800);
        Activity index = index("128.00");
        // The bill is removed after the index has shown it. The bottom button's check against the
        // server then finds no bill and shows a toast instead of opening the desk.
        StubServer.store.remove("purse.baifumei.bills");
        index.findViewById(R.id.bfm_bottomBtn).performClick();
        toast("账单不存在或已还清");
        assertEquals(null, shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void theBillsChosenInTheListAreRepaidTogether() throws Exception {
        StubServer.store.put("cashier.settles", Boolean.TRUE);
        bill("BF1", 5000);
        bill("BF2", 3000);
        // The two bills, 50.00 and 30.00, total 80.00, and the bottom button opens the merge list
        // instead of a desk.
        Activity index = index("80.00");
        index.findViewById(R.id.bfm_bottomBtn).performClick();
        Activity list = PurseTransactionJobsTest.next(index);
        assertTrue(list instanceof BaifumeiMergeBillListAct);
        PurseIndexJobsTest.waitForText(list, "订单 BF2");
        TextView amount = (TextView) list.findViewById(R.id.amount);
        assertEquals("80.00", amount.getText().toString());
        ((CheckBox) ((View) PurseIndexJobsTest.waitForView(list.findViewById(R.id.bill_list), "订单 BF2").getParent())
                .findViewById(R.id.bf_repay_checkbox)).setChecked(false);
        // Unchecking BF2's row takes its 30.00 off the total, leaving 50.00 to pay.
        assertEquals("50.00", amount.getText().toString());
        list.findViewById(R.id.submit).performClick();
        payFromTheBalance(list, "50.00");
        PurseTransactionJobsTest.await(list::isFinishing);
        // The list closes with RESULT_PAID, and the balance drops by 5000 cents, from 20000 to
        // 15000.
        assertEquals(BaifumeiMergeBillListAct.RESULT_PAID, shadowOf(list).getResultCode());
        assertEquals(15000, StubServer.store.get("purse.balance"));
        // the bill left is repaid by its own id
        Activity again = index("30.00");
        assertTrue(AppStart.texts(again).contains("立即还款"));
    }

    /** The cashier desk opened for order 1001's payment. */
    private static Activity desk() throws Exception {
        // A bare activity hosts the launcher, so the desk is the next activity it starts. The
        // result callback does nothing.
        Activity host = Robolectric.setupActivity(Activity.class);
        CashierDeskLauncher.builder(host, "0", "PAY1001", (params, result) -> { }).build().start();
        return PurseTransactionJobsTest.next(host);
    }

    @Test
    public void aBaifumeiPaymentWithinTheCreditLineIsABillToRepayUnlessBaifumeiIsClosed() throws Exception {
        // The order is priced at 12800 cents, so every desk below shows ¥128.00.
        StubServer.store.put("cashier.settles", Boolean.TRUE);
        JsonObject payOrder = new JsonObject();
        payOrder.addProperty("payOrderPrice", 12800);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "1001");
        order.addProperty("orderStatus", "ORDER_CREATED");
        order.add("payOrder", payOrder);
        List<JsonObject> orders = new ArrayList<JsonObject>();
        orders.add(order);
        StubServer.store.put("orders", orders);
        // With the closed flag set, choosing this credit as the payment way shows a toast that it
        // is closed.
        StubServer.store.put("purse.baifumei.closed", Boolean.TRUE);
        pay(desk(), "128.00", "白付美");
        toast("白付美已关闭");
        StubServer.store.remove("purse.baifumei.closed");
        // A 490000-cent bill uses 4900.00 of the 5000.00 credit line, so another 128.00 does not
        // fit. The failed payment adds no bill, which leaves the list at one.
        bill("BF1", 490000);
        pay(desk(), "128.00", "白付美");
        toast("白付美额度不足");
        assertEquals(1, ((List<?>) StubServer.store.get("purse.baifumei.bills")).size());
        StubServer.store.remove("purse.baifumei.bills");
        // With no bills left the payment fits. Once the desk finishes, the index shows the new
        // 128.00 bill.
        PurseTransactionJobsTest.await(pay(desk(), "128.00", "白付美")::isFinishing);
        index("128.00");
    }
}
