package com.brivazo.xiaodian.collect;

import android.app.Activity;

import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.xiaodian.collect.activity.ShopCollectBuyAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopCollectJobsTest {

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The user's shops (go://shophistory) list the shops the user collected. */
    @Test
    public void collectedShopsAreListed() throws Exception {
        StubServer.start();
        StubServer.store.put("shop:collected:s7", Boolean.TRUE);
        final Activity shops = AppStart.start("go://shophistory");
        assertTrue(shops instanceof ShopCollectBuyAct);
        waitUntil(() -> AppStart.texts(shops).contains("Shop s7"));
    }
}
