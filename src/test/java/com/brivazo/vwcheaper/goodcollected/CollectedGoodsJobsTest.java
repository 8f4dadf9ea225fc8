package com.brivazo.vwcheaper.goodcollected;

import android.app.Activity;

import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brivazo.vwcheaper.setting.SettingsJobsTest.await;

/**
 * The collected goods (go://mygoods): the wall lists what the backend holds for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectedGoodsJobsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void wallListsTheCollectedGoods() throws Exception {
        StubServer.start();
        StubServer.store.remove("app.collected");
        Activity act = AppStart.start("go://mygoods");
        assertTrue(AppStart.texts(act).contains("Collected goods"));
        await(() -> AppStart.texts(act).contains("linen summer dress"));
        assertTrue(AppStart.texts(act).contains("canvas sneakers"));
        // a goods item removed from the collection is gone from the next load
        List<Map<String, Object>> goods = (List<Map<String, Object>>) StubServer.store.get("app.collected");
        goods.removeIf(item -> "2001".equals(item.get("iid")));
        Activity again = AppStart.start("go://mygoods");
        await(() -> AppStart.texts(again).contains("canvas sneakers"));
        assertFalse(AppStart.texts(again).contains("linen summer dress"));
    }
}
