/*
 * Drives PFShortcutPayApi.shortcutPayAsync against the StubServer, with a seeded order, a bound
 * card and an SMS code, and checks what happens when paying with the right password and with a
 * wrong one. Setup fills the shared StubServer store before each test. payWith sends one payment
 * and pumps the main looper until the callback has recorded exactly one answer. Each test then
 * reads that answer and the order object's status, which the server changes in place.
 */
package com.brivazo.mgjpfbasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivazo.mgjpfbasesdk.cashierdesk.PFShortcutPayApi;
import com.brivazo.mgjpfbasesdk.data.PFUICallback;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The payment password on the pay platform's older card payment (PFShortcutPayApi): it travels
 * RSA-encrypted under the public key that the server's random number gives (PFPwdApi.getKey), and
 * the server reads it with the private key it keeps for that number.
 */
@RunWith(RobolectricTestRunner.class)
public class PwdEncryptionRulesTest {
    /**
     * The same JsonObject that goes into the store's order list, so status changes made by the
     * server show here without a new lookup.
     */
    private JsonObject order;
    /**
     * Callback results kept as text; payWith requires exactly one.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void anOrderWithABoundCardAndItsSmsCode() throws Exception {
        StubServer.start();
        // Clearing after start keeps values from an earlier test, such as a paid order or extra
        // cards, out of this one.
        StubServer.store.clear();
        JsonObject payOrder = new JsonObject();
        payOrder.addProperty("payOrderPrice", 5000);
        order = new JsonObject();
        order.addProperty("orderId", "2002");
        order.addProperty("orderStatus", "ORDER_CREATED");
        order.add("payOrder", payOrder);
        List<JsonObject> orders = new ArrayList<>();
        orders.add(order);
        StubServer.store.put("orders", orders);
        // the pay platform's stand-in leaves every order unpaid unless a test sets it to paid
        StubServer.store.put("cashier.settles", Boolean.TRUE);
        StubServer.store.put("pay.password", "135790");
        JsonObject card = new JsonObject();
        card.addProperty("bindId", "B1");
        card.addProperty("bankId", "ICBC");
        List<JsonObject> cards = new ArrayList<>();
        cards.add(card);
        StubServer.store.put("bindcard.cards", cards);
        // The code is stored under a key ending in the outPayId that payWith sends, and it equals
        // payWith's verifyCode, so only the password decides the outcome.
        StubServer.store.put("cashier.shortcut.sms:SCPAY2002", "246810");
    }

    private void payWith(String password) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("payId", "PAY2002");
        params.put("bindId", "B1");
        params.put("outPayId", "SCPAY2002");
        params.put("verifyCode", "246810");
        PFShortcutPayApi.shortcutPayAsync(params, null, password, new PFUICallback<PFShortcutPayApi.ShortcutPayAsyncResult>() {
            @Override
            public void onSuccess(PFShortcutPayApi.ShortcutPayAsyncResult data) {
                answers.add("paid, result asked every " + data.queryDelay + " ms");
            }

            @Override
            public void onFailure(int code, String msg) {
                answers.add(code + " " + msg);
            }
        });
        // The callbacks run through the main looper, so it is idled in 16 ms steps while the sleep
        // gives background work time; the loop ends once an answer arrives or AppStart.waiting
        // stops reporting time left.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && answers.isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // A second callback, or none after a timeout, fails here before any test reads
        // answers.get(0).
        assertEquals(1, answers.size());
    }

    @Test
    public void theRightPasswordUnderTheServedKeyPaysTheOrder() throws Exception {
        payWith("135790");
        assertEquals("paid, result asked every 100 ms", answers.get(0));
        assertEquals("ORDER_PAID", order.get("orderStatus").getAsString());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheOrderStaysUnpaid() throws Exception {
        payWith("111111");
        // The answer's text doubles as the assertion message; only the 5004 code prefix is
        // checked, not the wording after it.
        assertTrue(answers.get(0), answers.get(0).startsWith("5004 "));
        assertEquals("ORDER_CREATED", order.get("orderStatus").getAsString());
    }
}
