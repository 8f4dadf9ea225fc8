/*
 * Checks that the Share button on an order detail's title bar opens a share panel only for the
 * order's owner, and that the panel's QQ option passes each order's own goods to Tencent. The test
 * has one member place two orders, checks that a second member gets no popup, then signs the owner
 * back in and shares each order. tapShare opens the detail by route, clicks its right button and
 * keeps the main looper moving until a new popup appears or one second has passed. The signed-in
 * member is cleared after each test.
 */
package com.brivazo.trade;

import android.app.Activity;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.base.utils.social.MGNoteSharePopWindow;
import com.brivazo.im.ChatContactsJobsTest;
import com.brivazo.im.ChatCoreJobsTest;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.brivazo.detail.DetailJobsTest.latestPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order's "Share" on its detail's title bar: the share panel with the order's own goods and link. */
@RunWith(RobolectricTestRunner.class)
public class OrderShareJobsTest {

    /**
     * Clears the member held by the MGUserManager singleton so the next test's sign-in does not
     * build on this one.
     */
    @After
    public void logout() {
        MGUserManager.getInstance().logoutComplete();
    }

    /** The order's detail with its title bar's "Share" tapped: waits for its share panel, or a second for none. */
    private static void tapShare(String orderId, boolean panel) throws Exception {
        // Keeps the popup that is already showing so that a panel left by an earlier call is not
        // taken for a new one.
        PopupWindow before = latestPopup();
        Activity detail = AppStart.start("go://order?orderIdEsc=" + orderId + "&orderId=" + orderId);
        ((MGBaseLyAct) detail).getRightBtn().performClick();
        // When panel is true, the loop ends once latestPopup() differs from before or
        // AppStart.waiting gives up. When panel is false, the loop always runs for the full
        // 1000000000 ns (one second), so a late popup would still show before the caller's
        // assertion.
        for (long begun = System.nanoTime(); panel ? AppStart.waiting(begun) && latestPopup() == before : System.nanoTime() - begun < 1000000000L; ) {
            Thread.sleep(25);
            // Each pass sleeps 25 ms of real time and moves the main looper's clock ahead 16 ms.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void eachOrderSharesItsOwnGoodsToQqAndAnotherMembersShowsNoPanel() throws Exception {
        StubServer.start();
        StubServer.store.clear();
        ChatCoreJobsTest.loginApp("u46", "s46");
        TradeScreensJobsTest.storeDefaultAddress();
        // The owner's two order ids, in the same order as the goods s7 and s8.
        String[] orders = {TradeScreensJobsTest.order("s7"), TradeScreensJobsTest.order("s8")};

        ChatCoreJobsTest.loginApp("u47", "s47");
        tapShare(orders[0], false);
        // This assertion passes only if no popup at all has been shown during the test, not just
        // none for this tap.
        assertEquals(null, latestPopup());

        ChatCoreJobsTest.loginApp("u46", "s46");
        for (String goods : new String[] {"s7", "s8"}) {
            // Maps s7 to the first order and s8 to the second.
            tapShare(orders[goods.equals("s7") ? 0 : 1], true);
            PopupWindow panel = latestPopup();
            assertTrue(panel instanceof MGNoteSharePopWindow && panel.isShowing());
            ChatContactsJobsTest.find(panel.getContentView(), "QQ").performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The last bundle recorded in Tencent.SHARED is the one that this QQ tap sent.
            Bundle shared = Tencent.SHARED.get(Tencent.SHARED.size() - 1);
            assertEquals("Goods " + goods, shared.getString("title"));
            assertEquals("Bought at Shop: Goods " + goods, shared.getString("summary"));
            assertTrue(shared.getString("targetUrl"), shared.getString("targetUrl").startsWith("http://m.shop.example/go/goods/detail/" + goods + "?s="));
        }
    }
}
