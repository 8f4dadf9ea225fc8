/*
 * Drives the pay SDK's cashier desks through Robolectric against the stub server. Each test starts
 * from a store holding one order whose price of 12800 cents shows as ¥128.00. Every PayResult the
 * launcher's listener receives is collected in a list. The tests open a desk, pick a channel row,
 * click pay and follow each started activity or dialog. At each asynchronous step they poll with
 * await, which also runs the main looper. They then check the result's state and channel, whether
 * the desk finishes, and what the stub server recorded.
 */
package com.brivazo.mgjpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpaysdk.cashierdesk.MGCashierDeskAct;
import com.brivazo.mgjpaysdk.cashierdesk.PaymentItemView;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.pay.direct.maibei.MaibeiInstallmentCashierDeskAct;
import com.brivazo.mgjpaysdk.pay.union.MGUnionPayCaptchaAct;
import com.brivazo.mgjpaysdk.pay.union.MGUnionPayCardInfoAct;
import com.brivazo.mgjpaysdk.pay.union.MGUnionPayCardListAct;
import com.brivazo.mgjpaysdk.pay.union.MGUnionPayCardNumberAct;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerifyDialog;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The cashier desk as trade opens it (CashierDeskLauncher), against the cashier stand-in: it shows
 * the order's price and pays through the chosen channel. Alipay is a billing service whose
 * stand-in answers unpaid; only a test sets it to paid.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierDeskJobsTest {
    /**
     * JUnit creates a new instance for each test, so this list starts empty in each one. A test
     * that expects no payment checks that it stays empty.
     */
    private final List<PayResult> results = new ArrayList<>();

    @Before
    public void placeOrder() throws Exception {
        StubServer.start();
        // Clears keys such as balance, password and bound cards that earlier tests set, so each
        // test sees only this order.
        StubServer.store.clear();
        JsonObject payOrder = new JsonObject();
        // 12800 cents is the ¥128.00 that openDesk waits for. The balance tests compare against
        // the same amount.
        payOrder.addProperty("payOrderPrice", 12800);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "1001");
        order.add("payOrder", payOrder);
        List<JsonObject> orders = new ArrayList<>();
        orders.add(order);
        StubServer.store.put("orders", orders);
        // the pay platform's stand-in leaves every order unpaid unless a test sets it to paid
        StubServer.store.put("cashier.settles", Boolean.TRUE);
    }

    @After
    public void alipayUnpaidAgain() throws Exception {
        // PayTask's status field is static and lives for the whole JVM. After a test sets it to
        // paid, this puts back the unpaid status the other Alipay tests rely on.
        setAlipayStatus("6001");
    }

    private static void setAlipayStatus(String status) throws Exception {
        // Reflection writes the static resultStatus field; the null target in set works only
        // because the field is static.
        Field field = PayTask.class.getDeclaredField("resultStatus");
        field.setAccessible(true);
        field.set(null, status);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Each round idles the main looper so that responses and UI updates posted to it run.
        // Without that, the condition could never become true on the test thread.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.call(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks the condition once more so that a timeout fails here with "timed out" rather than
        // later with a less clear error.
        assertTrue("timed out", done.call());
    }

    private Activity openDesk(String payId) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Opens the desk from a plain activity, since the builder rejects a non-activity context
        // (see theDeskIsOpenedFromAScreenOnly). Every result reaches the shared results list.
        CashierDeskLauncher.builder(host, "0", payId, new PayFlowListener() {
            @Override
            public void onPayResult(PayParams payParams, PayResult payResult) {
                results.add(payResult);
            }
        }).setTradeBizType(TradeBizType.Order).build().start();
        // The launcher only records the desk intent on the host; follow turns that intent into the
        // running desk activity.
        final Activity desk = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(host).getNextStartedActivity(), 1);
        assertTrue(desk instanceof MGCashierDeskAct);
        // The desk is not ready until the order's price has loaded from the server and shows as
        // ¥128.00.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppStart.texts(desk).contains("\u00a5128.00");
            }
        });
        return desk;
    }

    private static void pay(Activity desk) {
        Button payButton = (Button) desk.findViewById(R.id.paysdk_pay_button);
        // An enabled button means the desk has a channel selected before the click.
        assertTrue(payButton.isEnabled());
        payButton.performClick();
    }

    @Test
    public void alipayAnswersUnpaidAndTheDeskStays() throws Exception {
        final Activity desk = openDesk("PAY1001");
        // No row is clicked, so the payment goes through the channel the desk shows as selected
        // first, Alipay.
        assertTrue(AppStart.texts(desk).contains("支付宝"));
        pay(desk);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        // With PayTask left unpaid, the result comes back as CANCEL and the desk stays open for
        // another try.
        assertEquals(PayResultState.CANCEL, results.get(0).state);
        assertEquals(PayChannel.ALI_PAY, results.get(0).channel);
        assertFalse(desk.isFinishing());
    }

    @Test
    public void aPaidAlipayOrderReachesTheCallerAndClosesTheDesk() throws Exception {
        // Set before opening the desk, so Alipay answers paid; the @After method undoes this.
        setAlipayStatus("9000");
        final Activity desk = openDesk("PAY1001");
        pay(desk);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty() && desk.isFinishing();
            }
        });
        assertEquals(PayResultState.SUCCESS, results.get(0).state);
        assertEquals(PayChannel.ALI_PAY, results.get(0).channel);
    }

    /** The desk's row of a payment type. */
    private static PaymentItemView row(View view, String payType) {
        // Depth-first search of the view tree that returns the first PaymentItemView whose item
        // has this pay type, or null when there is none. anOrderTheCashierDoesNotKnow relies on
        // that null.
        if (view instanceof PaymentItemView && payType.equals(((PaymentItemView) view).getPaymentItem().getPayType())) {
            return (PaymentItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PaymentItemView found = row(((ViewGroup) view).getChildAt(i), payType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void unionPayTakesANewCardNumberThenItsDetails() throws Exception {
        Activity desk = openDesk("PAY1001");
        row(desk.getWindow().getDecorView(), "unionPay").performClick();
        pay(desk);
        // A one-slot array lets the Callable below read an activity that is assigned after the
        // Callable is created.
        final Activity[] screen = new Activity[1];
        final Activity opener = desk;
        await(new Callable<Boolean>() {
            public Boolean call() {
                // peek only looks at the next started intent; the following getNextStartedActivity
                // takes it, so it is not followed twice.
                return shadowOf(opener).peekNextStartedActivity() != null;
            }
        });
        screen[0] = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(desk).getNextStartedActivity(), 1);
        assertTrue(screen[0] instanceof MGUnionPayCardNumberAct);
        // The card-number screen shows the order id and price passed on from the desk.
        assertTrue(AppStart.texts(screen[0]).contains("订单 1001"));
        assertTrue(AppStart.texts(screen[0]).contains("\u00a5128.00"));
        ((EditText) screen[0].findViewById(R.id.card_number_input)).setText("6222021234567890123");
        Button next = (Button) screen[0].findViewById(R.id.pay_button);
        // The next button is enabled only once a card number has been entered.
        assertTrue(next.isEnabled());
        next.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(screen[0]).peekNextStartedActivity() != null;
            }
        });
        Activity details = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(screen[0]).getNextStartedActivity(), 1);
        assertTrue(details instanceof MGUnionPayCardInfoAct);
        assertTrue(AppStart.texts(details).toString().contains("工商银行"));
    }

    @Test
    public void unionPayPaysANewCardWithTheSmsCodeAndTheDeskCloses() throws Exception {
        final Activity desk = openDesk("PAY1001");
        row(desk.getWindow().getDecorView(), "unionPay").performClick();
        pay(desk);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(desk).peekNextStartedActivity() != null;
            }
        });
        final Activity number = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(desk).getNextStartedActivity(), 1);
        ((EditText) number.findViewById(R.id.card_number_input)).setText("6222021234567890123");
        number.findViewById(R.id.pay_button).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(number).peekNextStartedActivity() != null;
            }
        });
        final Activity details = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(number).getNextStartedActivity(), 1);
        ((EditText) details.findViewById(R.id.et_mobile)).setText("13800000000");
        // Asking for the captcha makes the stub server send a code, which sentSmsCode reads back
        // before submitting.
        details.findViewById(R.id.btn_captcha).performClick();
        ((EditText) details.findViewById(R.id.et_sms_code)).setText(sentSmsCode());
        details.findViewById(R.id.btn_submit).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty() && desk.isFinishing();
            }
        });
        assertEquals(PayResultState.SUCCESS, results.get(0).state);
        assertEquals(PayChannel.UP_PAY, results.get(0).channel);
        // The stub server records the completed shortcut payment under this key, which proves the
        // pay request reached it.
        assertTrue(StubServer.store.containsKey("cashier.shortcut.paid:UPPAY1001"));
    }

    /**
     * The SMS code of the UnionPay payment, once the screen tells it was sent: the screen asks for
     * the sending's result until it has it, and a query left going would end in a later test
     * (its "timeout" toast hid the toast that test waited for).
     */
    private static String sentSmsCode() throws Exception {
        // Waits for the screen's success toast, which also ends the screen's polling for the
        // sending result before this test moves on.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "短信发送成功".equals(latestToast());
            }
        });
        // Reads the code the stub server recorded for this payment, so the test enters exactly
        // what was sent.
        return (String) StubServer.store.get("cashier.shortcut.sms:UPPAY1001");
    }

    /** Pays the order from the wallet's balance of cents: the password, then the dialog's answer. */
    private Activity payFromTheBalance(int cents) throws Exception {
        // The balance is in cents and checked against the order's 12800. The password here matches
        // the digits typed in enterThePasswordInTheDialog.
        StubServer.store.put("purse.balance", cents);
        StubServer.store.put("pay.password", "135790");
        StubServer.store.put("app.paypassword.set", Boolean.TRUE);
        final Activity desk = openDesk("PAY1001");
        // Selecting the balance row before paying routes the payment to the password dialog
        // instead of Alipay.
        row(desk.getWindow().getDecorView(), "overagePay").performClick();
        pay(desk);
        enterThePasswordInTheDialog();
        // Only the channel is checked here; each calling test checks the state itself, because
        // success and shortfall differ.
        assertEquals(PayChannel.BALANCE, results.get(0).channel);
        return desk;
    }

    /** The member's password typed in the verify dialog that the payment opens; waits for its result. */
    private void enterThePasswordInTheDialog() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof VerifyDialog;
            }
        });
        // Each key of the dialog's keyboard is found by a tag equal to its digit, so the password
        // is typed key by key.
        View keyboard = ShadowDialog.getLatestDialog().findViewById(com.brivazo.mgjpfbasesdk.R.id.pwd_keyboard);
        for (char digit : "135790".toCharArray()) {
            keyboard.findViewWithTag(String.valueOf(digit)).performClick();
        }
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && results.isEmpty(); ) {
            // idleFor advances the looper's clock by 16 ms each round, so delayed posts run as
            // well as ready ones.
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Exactly one result must arrive; a second callback for the same payment would fail here.
        assertEquals(1, results.size());
    }

    @Test
    public void theBalancePaysAnOrderItCoversWithThePassword() throws Exception {
        final Activity desk = payFromTheBalance(20000);
        assertEquals(PayResultState.SUCCESS, results.get(0).state);
        // 20000 − 12800 = 7200 cents are left after the order is paid.
        assertEquals(7200, StubServer.store.get("purse.balance"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return desk.isFinishing();
            }
        });
    }

    @Test
    public void aBalanceShortOfThePriceFailsAndTakesNothing() throws Exception {
        payFromTheBalance(5000);
        assertEquals(PayResultState.FAIL, results.get(0).state);
        // 5000 cents is short of 12800, so the result is FAIL with the shortage message, and the
        // next line checks the balance is untouched.
        assertEquals("余额不足", results.get(0).extra);
        assertEquals(5000, StubServer.store.get("purse.balance"));
    }

    @Test
    public void onlyYesUnderTheInstallmentKeyOpensTheInstallmentDesk() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        HashMap<String, String> extra = new HashMap<>();
        extra.put(CashierDeskLauncher.INSTALLMENT_CASHIERDESK_KEY, "yes");
        // With "yes" under the key, the plain desk still opens, so the launcher switches only on
        // YES_VALUE as it is.
        CashierDeskLauncher.builder(host, "0", "PAY1001", null).setExtraParams(extra).build().start();
        assertEquals(MGCashierDeskAct.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        extra.put(CashierDeskLauncher.INSTALLMENT_CASHIERDESK_KEY, CashierDeskLauncher.YES_VALUE);
        CashierDeskLauncher.builder(host, "0", "PAY1001", null).setExtraParams(extra).build().start();
        // Each start records a new intent on the host, and getNextStartedActivity returns them in
        // order, so each assertion reads the intent of its own start.
        assertEquals(MaibeiInstallmentCashierDeskAct.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test(expected = IllegalArgumentException.class)
    public void theDeskIsOpenedFromAScreenOnly() {
        // The application context is not an activity, so the builder throws before anything is
        // started.
        CashierDeskLauncher.builder(RuntimeEnvironment.getApplication(), "0", "PAY1001", null);
    }

    @Test
    public void aFoldedPaymentShowsOnlyAfterMoreWaysToPay() throws Exception {
        Activity desk = openDesk("PAY1001");
        View addCard = row(desk.getWindow().getDecorView(), "shortCutPayAddMore");
        View more = desk.findViewById(R.id.paysdk_add_more_pay_list);
        // The add-card row starts hidden behind the "more ways to pay" entry. Clicking the entry
        // shows the row and hides the entry.
        assertEquals(View.GONE, addCard.getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(View.VISIBLE, addCard.getVisibility());
        assertEquals(View.GONE, more.getVisibility());
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast was shown. Otherwise the cast expects the toast's view to be
        // a TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    @Test
    public void weChatMissingFailsTheWeChatPayment() throws Exception {
        final Activity desk = openDesk("PAY1001");
        row(desk.getWindow().getDecorView(), "weChatPay").performClick();
        pay(desk);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty() && desk.isFinishing();
            }
        });
        // Without WeChat installed the payment fails: the desk closes, reports FAIL on the WeChat
        // channel and shows the uninstalled tip.
        assertEquals(PayResultState.FAIL, results.get(0).state);
        assertEquals(PayChannel.WECHAT_PAY, results.get(0).channel);
        assertEquals(desk.getString(R.string.paysdk_wechat_uninstalled_tip), latestToast());
    }

    @Test
    public void qqWalletMissingIsToldAndNothingIsPaid() throws Exception {
        final Activity desk = openDesk("PAY1001");
        row(desk.getWindow().getDecorView(), "qqWalletPay").performClick();
        pay(desk);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return desk.getString(R.string.sdk_text_qq_pay_not_installed).equals(latestToast());
            }
        });
        // Unlike WeChat, a missing QQ wallet gives only a toast: no result reaches the caller and
        // the desk stays open.
        assertTrue(results.isEmpty());
        assertFalse(desk.isFinishing());
    }

    @Test
    public void theInstallmentDeskShowsThePlansAndTheChosenOnesTotal() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        HashMap<String, String> extra = new HashMap<>();
        extra.put(CashierDeskLauncher.INSTALLMENT_CASHIERDESK_KEY, CashierDeskLauncher.YES_VALUE);
        CashierDeskLauncher.builder(host, "0", "PAY1001", new PayFlowListener() {
            @Override
            public void onPayResult(PayParams payParams, PayResult payResult) {
                results.add(payResult);
            }
        }).setExtraParams(extra).build().start();
        final Activity desk = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(host).getNextStartedActivity(), 1);
        assertTrue(desk instanceof MaibeiInstallmentCashierDeskAct);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The plans load from the server; waiting for the "12期" text makes sure they are
                // shown before the total is read.
                return AppStart.texts(desk).contains("12期");
            }
        });
        TextView total = (TextView) desk.findViewById(R.id.total_price_text);
        // The first plan is selected at first, and its total is ¥129.92.
        assertEquals("\u00a5129.92", total.getText().toString());
        Button confirm = (Button) desk.findViewById(R.id.confirm_button);
        // Confirm stays disabled until the agreement box is checked, even with a plan chosen.
        assertFalse(confirm.isEnabled());
        ViewGroup plans = (ViewGroup) desk.findViewById(R.id.installment_container);
        plans.getChildAt(1).performClick();
        // Choosing the second plan changes the total to ¥131.84.
        assertEquals("\u00a5131.84", total.getText().toString());
        ((CheckBox) desk.findViewById(R.id.agreement_checkBox)).setChecked(true);
        assertTrue(confirm.isEnabled());
    }

    @Test
    public void baifumeiPaysWithThePasswordTheDeskAsksFor() throws Exception {
        StubServer.store.put("pay.password", "135790");
        StubServer.store.put("app.paypassword.set", Boolean.TRUE);
        final Activity desk = openDesk("PAY1001");
        row(desk.getWindow().getDecorView(), "bfmPay").performClick();
        pay(desk);
        enterThePasswordInTheDialog();
        assertEquals(PayResultState.SUCCESS, results.get(0).state);
        assertEquals(PayChannel.BAI_FU_MEI, results.get(0).channel);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return desk.isFinishing();
            }
        });
    }

    @Test
    public void theInstallmentDeskPaysTheChosenPlanWithinTheCreditLine() throws Exception {
        StubServer.store.put("pay.password", "135790");
        StubServer.store.put("app.paypassword.set", Boolean.TRUE);
        Activity host = Robolectric.setupActivity(Activity.class);
        HashMap<String, String> extra = new HashMap<>();
        extra.put(CashierDeskLauncher.INSTALLMENT_CASHIERDESK_KEY, CashierDeskLauncher.YES_VALUE);
        CashierDeskLauncher.builder(host, "0", "PAY1001", new PayFlowListener() {
            @Override
            public void onPayResult(PayParams payParams, PayResult payResult) {
                results.add(payResult);
            }
        }).setExtraParams(extra).build().start();
        final Activity desk = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(host).getNextStartedActivity(), 1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppStart.texts(desk).contains("6期");
            }
        });
        ((ViewGroup) desk.findViewById(R.id.installment_container)).getChildAt(1).performClick();
        ((CheckBox) desk.findViewById(R.id.agreement_checkBox)).setChecked(true);
        desk.findViewById(R.id.confirm_button).performClick();
        enterThePasswordInTheDialog();
        assertEquals(PayResultState.SUCCESS, results.get(0).state);
        assertEquals(PayChannel.MAILO, results.get(0).channel);
        // 13184 cents is the ¥131.84 total of the second plan chosen above, recorded by the stub
        // server as credit used.
        assertEquals(13184, StubServer.store.get("cashier.maibei.used"));
    }

    @Test
    public void backAsksBeforeLeavingAndLeaveClosesTheDesk() throws Exception {
        Activity desk = openDesk("PAY1001");
        // Back does not leave at once: it shows a confirm dialog and the desk stays open.
        desk.onBackPressed();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        assertFalse(desk.isFinishing());
        // The dialog's leave button closes the desk without any pay result.
        asked.findViewById(com.brivazo.mgjpfbasesdk.R.id.plain_flow_digalog_n_btn).performClick();
        assertTrue(desk.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void unionPayOffersTheCardsBoundForItAndPaysWithOneOnItsSmsCode() throws Exception {
        JsonObject card = new JsonObject();
        card.addProperty("bindId", "U1");
        card.addProperty("bankName", "招商银行");
        card.addProperty("cardNo", "**** 6789");
        List<JsonObject> cards = new ArrayList<>();
        cards.add(card);
        // With a card bound for UnionPay, pay opens the card list instead of the new-card number
        // screen.
        StubServer.store.put("cashier.unionPay.cards", cards);
        final Activity desk = openDesk("PAY1001");
        row(desk.getWindow().getDecorView(), "unionPay").performClick();
        pay(desk);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(desk).peekNextStartedActivity() != null;
            }
        });
        final Activity list = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(desk).getNextStartedActivity(), 1);
        assertTrue(list instanceof MGUnionPayCardListAct);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The list row joins the card's bankName and cardNo from the stub server.
                return AppStart.texts(list).contains("招商银行 **** 6789");
            }
        });
        // Paying with the listed card leads to the captcha screen, where the SMS code is entered.
        list.findViewById(R.id.pay_button).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(list).peekNextStartedActivity() != null;
            }
        });
        final Activity captcha = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(list).getNextStartedActivity(), 1);
        assertTrue(captcha instanceof MGUnionPayCaptchaAct);
        ((EditText) captcha.findViewById(R.id.input_phone_number_auth_code)).setText(sentSmsCode());
        captcha.findViewById(R.id.pf_submit_pay_auth_code).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty() && desk.isFinishing();
            }
        });
        assertEquals(PayResultState.SUCCESS, results.get(0).state);
        assertEquals(PayChannel.UP_PAY, results.get(0).channel);
    }

    @Test
    public void payingWithANewCardOpensTheCardBindingForTheOrder() throws Exception {
        Activity desk = openDesk("PAY1001");
        // Showing the folded rows first makes the add-card row visible, as in
        // aFoldedPaymentShowsOnlyAfterMoreWaysToPay.
        desk.findViewById(R.id.paysdk_add_more_pay_list).performClick();
        row(desk.getWindow().getDecorView(), "shortCutPayAddMore").performClick();
        Intent binding = shadowOf(desk).getNextStartedActivity();
        assertEquals(PFBindCardIndexAct.class.getName(), binding.getComponent().getClassName());
        // The binding screen gets a source code and the desk's pay id as extras.
        assertEquals(7, binding.getIntExtra("source", 0));
        assertEquals("PAY1001", binding.getStringExtra("cashier_payId"));
    }

    @Test
    public void aPageOpensTheDeskOnItsRouteAndGetsTheResultOnItsUrl() throws Exception {
        final Activity desk = AppStart.start("mgjpf://standardcashier?payId=PAY1001&resultUrl=mgj%3A%2F%2Frefund");
        assertTrue(desk instanceof MGCashierDeskAct);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppStart.texts(desk).contains("\u00a5128.00");
            }
        });
        pay(desk);
        await(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(desk).peekNextStartedActivity();
                // The result is delivered by starting an intent whose data host is the resultUrl's
                // "refund".
                return next != null && next.getData() != null && "refund".equals(next.getData().getHost());
            }
        });
        // With Alipay left unpaid, the payResult query parameter is CANCEL.
        assertEquals("CANCEL", shadowOf(desk).getNextStartedActivity().getData().getQueryParameter("payResult"));
    }

    @Test
    public void anOrderTheCashierDoesNotKnowIsToldAndOffersNoWayToPay() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // PAY9999 is not an order in the stub server's store, so the desk reports it and offers no
        // channel.
        CashierDeskLauncher.builder(host, "0", "PAY9999", new PayFlowListener() {
            @Override
            public void onPayResult(PayParams payParams, PayResult payResult) {
                results.add(payResult);
            }
        }).setTradeBizType(TradeBizType.Order).build().start();
        final Activity desk = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(host).getNextStartedActivity(), 1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "支付单不存在".equals(latestToast());
            }
        });
        // No payment row is built, so row finds nothing and returns null.
        assertEquals(null, row(desk.getWindow().getDecorView(), "aliPay"));
        assertFalse(desk.isFinishing());
        assertTrue(results.isEmpty());
    }
}
