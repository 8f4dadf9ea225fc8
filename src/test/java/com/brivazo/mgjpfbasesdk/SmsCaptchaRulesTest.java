/*
 * Checks that the SMS receiver started with MGCashierDeskAct turns a delivered SMS into an
 * SmsCaptchaEvent on the event bus, but only when the text holds a six-digit code. Setup seeds an
 * order, launches the cashier desk from a plain host activity, builds the desk from the started
 * intent and registers this test on EventBusHelper. Teardown unregisters the test and destroys the
 * desk. receive builds a raw PDU, broadcasts it as SMS_RECEIVED and idles the main looper, so the
 * receiver and the bus delivery run before the assertions read codes.
 */
package com.brivazo.mgjpfbasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivazo.mgjpaysdk.CashierDeskLauncher;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.cashierdesk.MGCashierDeskAct;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpfbasesdk.sms.EventBusHelper;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The SMS code receiver that the cashier desk starts: an incoming SMS with a six-digit code is
 * handed to the pay screens as an SmsCaptchaEvent; an SMS without one hands on nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCaptchaRulesTest {
    /**
     * Filled by onCode through the bus; each test gets a fresh instance and so an empty list.
     */
    private final List<SmsCaptchaUtils.SmsCaptchaEvent> codes = new ArrayList<>();
    private ActivityController<MGCashierDeskAct> desk;

    /**
     * Otto finds this method by its annotation and its event type once EventBusHelper.register
     * runs.
     */
    @Subscribe
    public void onCode(SmsCaptchaUtils.SmsCaptchaEvent event) {
        codes.add(event);
    }

    @Before
    public void openDesk() throws Exception {
        StubServer.start();
        StubServer.store.clear();
        JsonObject payOrder = new JsonObject();
        payOrder.addProperty("payOrderPrice", 12800);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "1001");
        order.add("payOrder", payOrder);
        List<JsonObject> orders = new ArrayList<>();
        orders.add(order);
        StubServer.store.put("orders", orders);

        Activity host = Robolectric.setupActivity(Activity.class);
        CashierDeskLauncher.builder(host, "0", "pay1", new PayFlowListener() {
            @Override
            public void onPayResult(PayParams payParams, PayResult payResult) {
            }
        }).setTradeBizType(TradeBizType.Order).build().start();
        // The launcher only starts an activity from the host; this intent is checked and then used
        // to build the desk, so the desk gets the launcher's extras.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MGCashierDeskAct.class.getName(), opened.getComponent().getClassName());
        desk = Robolectric.buildActivity(MGCashierDeskAct.class, opened).setup();
        // Registered after the desk is set up, so only events caused by the test's broadcasts are
        // recorded.
        EventBusHelper.register(this);
    }

    /** The desk's monitor is process-wide: closing the desk hands it back for the next test. */
    @After
    public void closeDesk() {
        EventBusHelper.unregister(this);
        // Taking the desk all the way to destroy lets it release the receiver it started.
        desk.pause().stop().destroy();
    }

    /** An SMS-DELIVER PDU from sender, its text in UCS-2. */
    private static byte[] pdu(String sender, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        // The address length is counted in digits, not bytes, and is taken before any padding.
        out.write(sender.length());
        out.write(0x81);
        // Digits are written in pairs with the second digit in the high nibble, and an odd count
        // gets an F pad: "10690001" becomes the bytes 0x01, 0x96, 0x00, 0x10.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x08);
        out.write(new byte[] {0x62, 0x21, 0x71, 0x21, 0x43, 0x00, 0x00});
        // Two bytes per character, so the 21-character code message gives 42 body bytes; the
        // length field is a single byte, so the text must stay within 127 characters.
        byte[] body = text.getBytes("UTF-16BE");
        out.write(body.length);
        out.write(body);
        return out.toByteArray();
    }

    private static void receive(String sender, String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast names BROADCAST_SMS as its required permission, so the app is granted it
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.BROADCAST_SMS);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu(sender, text)}), Manifest.permission.BROADCAST_SMS);
        // Idling runs the receiver and the bus post before returning, so codes can be checked
        // straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSixDigitCodeOfAnSmsIsHandedOn() throws Exception {
        receive("10690001", "【支付】验证码 482913，5分钟内有效");
        assertEquals(1, codes.size());
        assertEquals("482913", codes.get(0).captcha);
        // The sender comes back as the same digits the pdu helper swapped in pairs.
        assertEquals("10690001", codes.get(0).address);
    }

    @Test
    public void anSmsWithoutACodeHandsOnNothing() throws Exception {
        receive("10690001", "您的订单已发货");
        assertTrue(codes.isEmpty());
    }
}
