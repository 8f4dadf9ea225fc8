package com.brivazo.xiaodian.shop;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivazo.dy.shop.activitys.ShopHostAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopPromotionJobsTest {

    /**
     * Runs after every test, pass or fail, so a sign-in done during a test never carries over to
     * the next one.
     */
    @After
    public void logout() {
        MGUserManager.getInstance().logoutComplete();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.getAsBoolean(); ) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns null while the list is missing or has no rows yet, which keeps polls from failing
     * before the promotions load.
     */
    static TextView couponButton(Activity promotions) {
        RecyclerView list = (RecyclerView) promotions.findViewById(promotions.getResources()
                .getIdentifier("promotion_product_list", "id", promotions.getPackageName()));
        if (list == null || list.getChildCount() == 0) {
            return null;
        }
        return (TextView) list.getChildAt(0).findViewById(promotions.getResources()
                .getIdentifier("bt_status", "id", promotions.getPackageName()));
    }

    /** A shop's promotions list its coupon; a signed-out user is sent to sign in, a signed-in one gets it. */
    @Test
    public void claimsShopCoupon() throws Exception {
        final Activity promotions = AppStart.start("mgjclient://shoppro?shopId=s6");
        assertTrue(promotions instanceof ShopHostAct);
        // The button must read Get, meaning the coupon is listed and not yet claimed.
        waitUntil(() -> couponButton(promotions) != null && "Get".equals(couponButton(promotions).getText().toString()));
        couponButton(promotions).performClick();
        // While signed out, the tap opens the login route.
        assertEquals("go://login", shadowOf(promotions).getNextStartedActivity().getData().toString());

        MGLoginData login = new MGLoginData();
        login.getResult().setUid("u6");
        login.getResult().setSign("s6");
        login.getResult().setToken("t6");
        MGUserManager.getInstance().loginComplete(login, 0);
        couponButton(promotions).performClick();
        // After sign-in, the same button turns to Got once the claim returns, and the stub store
        // then holds the key for coupon c-s6.
        waitUntil(() -> "Got".equals(couponButton(promotions).getText().toString()));
        assertTrue(StubServer.store.containsKey("shop:coupon:c-s6"));
    }
}
