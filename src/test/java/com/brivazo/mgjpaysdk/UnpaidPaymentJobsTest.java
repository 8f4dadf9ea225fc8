/*
 * Walks a payment from the bill screen to the payment-back page under Robolectric against
 * StubServer, with no step that marks the order paid. A balance payment goes through the cashier
 * desk, and a Maibei installment payment is started through PayManager from the bill. Each path
 * types the password in the verify dialog and waits for the page to show the order as not paid.
 * The test then checks from the store that neither the balance nor the Maibei credit was used and
 * that the order stays created. The bill field is shared by the helpers, so confirmTheBill must
 * run first.
 */
package com.brivazo.mgjpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bellano.activity.MGBaseAct;
import com.bellano.api.BaseApi;
import com.brivazo.mgjpaysdk.cashierdesk.MGCashierDeskAct;
import com.brivazo.mgjpaysdk.cashierdesk.PaymentItemView;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjpaysdk.pay.direct.maibei.MaibeiInstallmentCashierDeskAct;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerifyDialog;
import com.brivazo.stubserver.StubServer;
import com.brivazo.trade.TradeScreensJobsTest;
import com.brivazo.trade.order.buyer.bill.activity.BillAct;
import com.brivazo.trade.order.buyer.util.PayManager;
import com.brivazo.trade.order.payback.activity.MGPaymentBackAct;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A payment that the pay platform's stand-in leaves unpaid (no test set it to paid), from the bill
 * through the cashier desk to the payment-back page: the page tells the order not paid, and
 * neither the balance nor the Maibei credit line is charged.
 */
@RunWith(RobolectricTestRunner.class)
public class UnpaidPaymentJobsTest {
    /**
     * Set by confirmTheBill and read by paymentBack and the Maibei test, which look for screens
     * started from it.
     */
    private Activity bill;

    @Before
    public void aMemberWithABalanceAndAnAddress() throws Exception {
        StubServer.start();
        // Cleared after start so only this setup's values are in the store for each test.
        StubServer.store.clear();
        // BaseApi gets the application context before any screen calls it.
        BaseApi.setAppContext(RuntimeEnvironment.getApplication());
        TradeScreensJobsTest.storeDefaultAddress();
        // The balance the balance test expects to find unchanged after the unpaid payment.
        StubServer.store.put("purse.balance", 20000);
        // The password typeThePassword enters; both paths reach the same verify dialog.
        StubServer.store.put("pay.password", "135790");
        StubServer.store.put("app.paypassword.set", Boolean.TRUE);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Each turn advances the main looper 16 ms and sleeps 10 ms of real time. The loop ends
        // once the condition holds or AppStart.waiting stops holding, and the last check fails
        // with "timed out" if it still does not hold.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.call(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Confirms a bill of one goods at 10.00; answers the cashier desk that it opens. */
    private Activity confirmTheBill() throws Exception {
        // the bill as its route opens it, a buy of one goods
        bill = AppStart.follow(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_VIEW,
                Uri.parse("go://bill?stockId=s7&number=1")).setClass(RuntimeEnvironment.getApplication(), BillAct.class), 1);
        // The bill has loaded its price once this text appears, so the submit button is pressed
        // only then.
        await(() -> AppStart.texts(bill).contains("\uffe510.00"));
        bill.findViewById(com.brivazo.trade.R.id.submit_layout).performClick();
        await(() -> shadowOf(bill).peekNextStartedActivity() != null);
        // The next started intent is taken, not peeked, so a later peek on the bill sees only
        // newer screens.
        return AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(bill).getNextStartedActivity(), 1);
    }

    /** Types the member's password in the verify dialog that the payment opens. */
    public static void typeThePassword() throws Exception {
        // The static await is reachable here because this helper is itself static.
        await(() -> ShadowDialog.getLatestDialog() instanceof VerifyDialog);
        View keyboard = ShadowDialog.getLatestDialog().findViewById(com.brivazo.mgjpfbasesdk.R.id.pwd_keyboard);
        for (char digit : "135790".toCharArray()) {
            // The keys carry their digit as tag; the sixth digit submits the password.
            keyboard.findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    /** The payment-back page that the pay manager opens from the bill once the desk answers. */
    private void paymentBack() throws Exception {
        await(() -> shadowOf(bill).peekNextStartedActivity() != null);
        // Taken off the bill's started intents: the page must be the next screen the bill started
        // after the desk.
        Intent back = shadowOf(bill).getNextStartedActivity();
        assertEquals(MGPaymentBackAct.class.getName(), back.getComponent().getClassName());
        Activity page = AppStart.follow(RuntimeEnvironment.getApplication(), back, 1);
        // Text the page shows for an unpaid order of this bill's amount.
        await(() -> AppStart.texts(page).contains("Not paid 10.00"));
    }

    @SuppressWarnings("unchecked")
    private static JsonObject theOrder() {
        // Reads the first order in the store's list; a missing list throws a NullPointerException
        // and an empty one an IndexOutOfBoundsException.
        return ((List<JsonObject>) StubServer.store.get("orders")).get(0);
    }

    public static PaymentItemView row(View view, String payType) {
        if (view instanceof PaymentItemView && payType.equals(((PaymentItemView) view).getPaymentItem().getPayType())) {
            return (PaymentItemView) view;
        }
        // The ViewGroup test sits in the loop condition, so for a non-group view the loop never
        // runs and null is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PaymentItemView found = row(((ViewGroup) view).getChildAt(i), payType);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aBalancePaymentLeftUnpaidShowsNotPaidAndTakesNothing() throws Exception {
        Activity desk = confirmTheBill();
        assertTrue(desk instanceof MGCashierDeskAct);
        // The rows load after the desk opens, so the test waits for the balance row before
        // clicking it.
        await(() -> row(desk.getWindow().getDecorView(), "overagePay") != null);
        row(desk.getWindow().getDecorView(), "overagePay").performClick();
        desk.findViewById(R.id.paysdk_pay_button).performClick();
        typeThePassword();
        paymentBack();
        // 20000 is boxed to Integer here, so the stored value must be an Integer 20000; a Long of
        // the same amount would not be equal.
        assertEquals(20000, StubServer.store.get("purse.balance"));
        assertEquals("ORDER_CREATED", theOrder().get("orderStatus").getAsString());
    }

    @Test
    public void aMaibeiPaymentLeftUnpaidShowsNotPaidAndTakesNothing() throws Exception {
        // The desk this opens is not used; the bill is confirmed only so the order exists in the
        // store.
        confirmTheBill();
        String orderId = theOrder().get("orderId").getAsString();
        // as the bill pays an order in stages: the installment desk
        PayManager.getInstance().startPay((MGBaseAct) bill, "P" + orderId, "P" + orderId, orderId + "1", "PAY" + orderId,
                PayManager.PAY_MODE_TWO, false, 0, false, TradeBizType.Bill, null);
        // The installment desk is opened from the bill, which is the activity handed to startPay.
        Activity desk = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(bill).getNextStartedActivity(), 1);
        assertTrue(desk instanceof MaibeiInstallmentCashierDeskAct);
        // The installment terms have loaded once this text shows.
        await(() -> AppStart.texts(desk).contains("3期"));
        ((CheckBox) desk.findViewById(R.id.agreement_checkBox)).setChecked(true);
        desk.findViewById(R.id.confirm_button).performClick();
        typeThePassword();
        paymentBack();
        // No cashier.maibei.used key means no credit was drawn.
        assertFalse(StubServer.store.containsKey("cashier.maibei.used"));
        assertEquals("ORDER_CREATED", theOrder().get("orderStatus").getAsString());
    }
}
