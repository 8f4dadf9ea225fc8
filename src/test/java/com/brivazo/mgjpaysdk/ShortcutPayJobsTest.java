/*
 * Drives bound-card payments end to end under Robolectric against StubServer. Its shared store is
 * seeded with the member, card and order before each test and read afterwards to check what the
 * server recorded. Each test opens the cashier desk from a bare host activity and picks the bound
 * card's row. It then steps through the password keyboard and the SMS code step, and a credit card
 * also goes through a separate card screen. Every wait goes through await, which advances the main
 * looper a frame at a time until a condition holds.
 */
package com.brivazo.mgjpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpaysdk.cashierdesk.PaymentItemView;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.pay.shortcut.MGBankcardCaptchaAct;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerifyDialog;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Paying an order on the cashier desk with a card bound on the pay platform: the desk asks for the
 * payment password and the SMS code sent for the payment (VerifyDialog), and the cashier stand-in
 * marks the order paid only when both are right.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutPayJobsTest {
    /**
     * Filled only by the desk's PayFlowListener; an empty list means the desk has not reported a
     * result, and the tests read entry 0 as the one result.
     */
    private final List<PayResult> results = new ArrayList<>();
    /**
     * The very object placed in the store's order list, so reading orderStatus here after paying
     * shows what the stub server holds for that order.
     */
    private JsonObject order;
    /**
     * Set by chooseTheCardAndPay; the tests check whether the desk is finishing to see whether the
     * payment flow closed it.
     */
    private Activity desk;

    @Before
    public void placeOrderWithABoundCard() throws Exception {
        // The store is cleared after start, so each test begins from only what this method seeds,
        // whatever an earlier test left.
        StubServer.start();
        StubServer.store.clear();
        JsonObject payOrder = new JsonObject();
        payOrder.addProperty("payOrderPrice", 12800);
        order = new JsonObject();
        order.addProperty("orderId", "1001");
        order.addProperty("orderStatus", "ORDER_CREATED");
        order.add("payOrder", payOrder);
        List<JsonObject> orders = new ArrayList<>();
        orders.add(order);
        StubServer.store.put("orders", orders);
        // the pay platform's stand-in leaves every order unpaid unless a test sets it to paid
        StubServer.store.put("cashier.settles", Boolean.TRUE);
        // The name, certificate number and password make the member verified;
        // aMemberWithoutARealNameIsSentToBindACardFirst removes the name again to take the binding
        // branch.
        StubServer.store.put("pay.realName", "张三");
        StubServer.store.put("pay.certNo", "110101199001011234");
        // The password the tests type as the right one; any other six digits are expected to be
        // refused.
        StubServer.store.put("pay.password", "135790");
        StubServer.store.put("app.paypassword.set", Boolean.TRUE);
        JsonObject card = new JsonObject();
        card.addProperty("bindId", "B1");
        card.addProperty("bankId", "ICBC");
        List<JsonObject> cards = new ArrayList<>();
        cards.add(card);
        // One bound card at index 0; the credit card test overwrites that slot in this same list
        // instead of adding a second card.
        StubServer.store.put("bindcard.cards", cards);
    }

    /** Waits for the stand-in's answers, moving the clock one frame a turn (the dialog animates). */
    private static void await(Callable<Boolean> done) throws Exception {
        // Each turn advances the main looper by 16 ms, about one frame, and sleeps 10 ms of real
        // time so work on other threads can post back. The loop ends when the condition holds or
        // AppStart.waiting stops holding, and the final re-check turns a timeout into a "timed
        // out" failure.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.call(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** The desk's row of a payment type. */
    private static View row(View view, String payType) {
        // Depth-first search in child order, returning the first PaymentItemView whose item has
        // the pay type. It returns null if none matches, and callers click the result directly.
        if (view instanceof PaymentItemView && payType.equals(((PaymentItemView) view).getPaymentItem().getPayType())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), payType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True only for an exact match of the whole text on some TextView at or under the view; Button
     * and EditText count as they extend TextView.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types the digits on a keyboard of the dialog (its keys carry their digit as tag). */
    private static void type(View keyboard, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each digit is turned into a one-character String tag and looked up under the
            // keyboard; a digit with no key gives null and the click throws.
            keyboard.findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    /** Opens the desk for the order, chooses the bound card and pays. */
    private void chooseTheCardAndPay(final String title) throws Exception {
        // The launcher only records the desk's intent on this host. follow then builds the desk
        // from the next started intent, so that intent has to be taken right after start.
        Activity host = Robolectric.setupActivity(Activity.class);
        // PAY1001 is the pay id the SMS key follows: the tests read the code from
        // cashier.shortcut.sms:SCPAY1001.
        CashierDeskLauncher.builder(host, "0", "PAY1001", new PayFlowListener() {
            @Override
            public void onPayResult(PayParams payParams, PayResult payResult) {
                results.add(payResult);
            }
        }).setTradeBizType(TradeBizType.Order).build().start();
        desk = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(host).getNextStartedActivity(), 1);
        // The title text shows once the desk has rendered its payment rows, so the row search
        // below runs only after that.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppStart.texts(desk).contains(title);
            }
        });
        // The card row must be chosen before the pay button is pressed, since the button pays with
        // whichever row is selected.
        row(desk.getWindow().getDecorView(), "shortCutPayBank").performClick();
        desk.findViewById(R.id.paysdk_pay_button).performClick();
    }

    /** Pays the order with the bound card: the verify dialog opens. */
    private VerifyDialog payWithTheBoundCard(String title) throws Exception {
        chooseTheCardAndPay(title);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof VerifyDialog;
            }
        });
        // Read again rather than kept from the wait, and cast only after the wait proved the
        // latest dialog is a VerifyDialog.
        return (VerifyDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the password, waits for the payment's SMS code, then types code. */
    private void verify(final VerifyDialog dialog, String password, String code) throws Exception {
        // The password keyboard belongs to the dialog's first page; typing the sixth digit is what
        // submits it.
        type(dialog.findViewById(com.brivazo.mgjpfbasesdk.R.id.pwd_keyboard), password);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both must hold: the server has stored a code for this payment and the dialog's
                // flipper has moved to its second page, where the code keyboard is.
                return StubServer.store.containsKey("cashier.shortcut.sms:SCPAY1001")
                        && dialog.getViewFlipper().getDisplayedChild() == 1;
            }
        });
        // A null code means type the code the server stored, which the success test relies on; any
        // other value is typed as given.
        type(dialog.findViewById(com.brivazo.mgjpfbasesdk.R.id.pfe_keyboard_input_pwd),
                code != null ? code : (String) StubServer.store.get("cashier.shortcut.sms:SCPAY1001"));
    }

    @Test
    public void theBoundCardPaysWithPasswordAndSmsCodeAndTheDeskCloses() throws Exception {
        // The text awaited on the desk for the bound ICBC card before its row is chosen.
        VerifyDialog dialog = payWithTheBoundCard("工商银行快捷支付");
        verify(dialog, "135790", null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both the listener's result and the desk closing, so the assertions
                // below see the final state.
                return !results.isEmpty() && desk.isFinishing();
            }
        });
        assertEquals(PayResultState.SUCCESS, results.get(0).state);
        assertEquals(PayChannel.SHORTCUT, results.get(0).channel);
        // Paid only after both the password and the stored SMS code were accepted.
        assertEquals("ORDER_PAID", order.get("orderStatus").getAsString());
    }

    @Test
    public void aWrongSmsCodeIsToldAndLeavesTheOrderUnpaid() throws Exception {
        final VerifyDialog dialog = payWithTheBoundCard("工商银行快捷支付");
        // The right password, then a fixed wrong code instead of the stored one.
        verify(dialog, "135790", "000000");
        await(new Callable<Boolean>() {
            public Boolean call() {
                Toast toast = ShadowToast.getLatestToast();
                // The toast text is compared whole; a toast with any other wording keeps the wait
                // going until it times out.
                return toast != null && shows(toast.getView(), "验证码错误，请重新输入");
            }
        });
        // The dialog stays open for another try, and nothing was reported or paid.
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
        assertFalse(desk.isFinishing());
        assertEquals("ORDER_CREATED", order.get("orderStatus").getAsString());
    }

    @Test
    public void aWrongPasswordIsToldAndNoCodeIsSent() throws Exception {
        VerifyDialog dialog = payWithTheBoundCard("工商银行快捷支付");
        // Only the password step is typed; a wrong one should stop the flow before any SMS code
        // step.
        type(dialog.findViewById(com.brivazo.mgjpfbasesdk.R.id.pwd_keyboard), "111111");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The error text is looked for anywhere in the latest dialog's window, matched
                // exactly including its suffix.
                return shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付密码错误，请重试 (retry)");
            }
        });
        // No code key stored for this payment shows the server was never asked to send one.
        assertFalse(StubServer.store.containsKey("cashier.shortcut.sms:SCPAY1001"));
        assertTrue(results.isEmpty());
        assertEquals("ORDER_CREATED", order.get("orderStatus").getAsString());
    }

    @Test
    public void aMemberWithoutARealNameIsSentToBindACardFirst() throws Exception {
        StubServer.store.remove("pay.realName");
        chooseTheCardAndPay("工商银行快捷支付");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the desk to start another screen instead of opening the verify dialog.
                return shadowOf(desk).peekNextStartedActivity() != null;
            }
        });
        Intent binding = shadowOf(desk).getNextStartedActivity();
        assertEquals(PFBindCardIndexAct.class.getName(), binding.getComponent().getClassName());
        // The source extra must be 2; when the extra is absent getIntExtra returns the default 0
        // and this fails.
        assertEquals(2, binding.getIntExtra("source", 0));
        assertFalse(ShadowDialog.getLatestDialog() instanceof VerifyDialog);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCreditCardPaysWithPasswordThenCvvAndSmsCodeOnTheCardScreen() throws Exception {
        JsonObject credit = new JsonObject();
        credit.addProperty("bindId", "B2");
        credit.addProperty("bankId", "UNIONPAY");
        // cardType 2 is what makes this bound card take the credit card path in this test, with
        // its different title and card screen.
        credit.addProperty("cardType", 2);
        ((List<JsonObject>) StubServer.store.get("bindcard.cards")).set(0, credit);
        VerifyDialog dialog = payWithTheBoundCard("银联快捷支付");
        type(dialog.findViewById(com.brivazo.mgjpfbasesdk.R.id.pwd_keyboard), "135790");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(desk).peekNextStartedActivity() != null;
            }
        });
        // After the password the desk opens the card screen instead of the dialog's code page.
        final Activity card = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(desk).getNextStartedActivity(), 1);
        assertTrue(card instanceof MGBankcardCaptchaAct);
        ((EditText) card.findViewById(R.id.mgjpf_cvv_input)).setText("123");
        card.findViewById(R.id.mgjpf_captcha_button).performClick();
        // the screen's own answer to the sending too (the channel it shows): a payment made before
        // it came took the code away from the screen's result query, left asking until its 5 s ran out
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both the stored code and the screen's channel text becoming visible,
                // so the screen has taken in its own answer before the code is typed.
                return StubServer.store.containsKey("cashier.shortcut.sms:SCPAY1001")
                        && card.findViewById(R.id.mgjpf_sms_channel_desc).getVisibility() == View.VISIBLE;
            }
        });
        ((EditText) card.findViewById(R.id.mgjpf_captcha_input)).setText((String) StubServer.store.get("cashier.shortcut.sms:SCPAY1001"));
        card.findViewById(R.id.mgjpf_confirm_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both the desk and the card screen must finish, besides the listener's result
                // arriving.
                return !results.isEmpty() && desk.isFinishing() && card.isFinishing();
            }
        });
        assertEquals(PayResultState.SUCCESS, results.get(0).state);
        assertEquals("ORDER_PAID", order.get("orderStatus").getAsString());
    }
}
