package com.brivazo.xiaodian.littleshop;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brivazo.mgshare.MGShareManager;
import com.brivazo.stubserver.StubServer;
import com.brivazo.xiaodian.littleshop.activity.LittleShopGoodsListAct;
import com.brivazo.xiaodian.littleshop.activity.LittleShopIndexAct;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LittleShopJobsTest {

    @Before
    public void startBackend() throws Exception {
        StubServer.start();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static View view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** The seller's little shop index shows the shop's owner and the tiles of its index. */
    @Test
    public void indexShowsOwnShop() throws Exception {
        JsonObject profile = new JsonObject();
        profile.addProperty("shopId", "xd-3");
        profile.addProperty("name", "Rosa's corner");
        profile.addProperty("avatar", "");
        profile.addProperty("background", "");
        StubServer.store.put("xiaodian:shop:xd-3", profile);
        StubServer.store.put("xiaodian:myShop", "xd-3");
        final LittleShopIndexAct index = Robolectric.buildActivity(LittleShopIndexAct.class).setup().get();
        waitUntil(() -> "Rosa's corner".equals(((TextView) view(index, "name")).getText().toString()));
        assertEquals(View.GONE, view(index, "emptyView").getVisibility());
        GridView tiles = (GridView) view(index, "modules");
        waitUntil(() -> tiles.getAdapter().getCount() == 2);
        assertEquals("Share my shop", ((TextView) tiles.getAdapter().getView(0, null, tiles).findViewById(view(index, "name").getId())).getText().toString());
    }

    /**
     * "Share my shop" hands the shop (its name, counts and avatar) to the share helper's system
     * target, whose strategy takes the system's share params; with no app named, it tells that
     * that app isn't installed here.
     */
    @Test
    public void shareMyShopGoesToTheSystemTarget() throws Exception {
        JsonObject profile = new JsonObject();
        profile.addProperty("shopId", "xd-3");
        profile.addProperty("name", "Rosa's corner");
        profile.addProperty("avatar", System.getProperty(StubServer.HOST_PROPERTY) + "/img/avatar_80x80.png");
        profile.addProperty("background", "");
        StubServer.store.put("xiaodian:shop:xd-3", profile);
        StubServer.store.put("xiaodian:myShop", "xd-3");
        final LittleShopIndexAct index = Robolectric.buildActivity(LittleShopIndexAct.class).setup().get();
        GridView tiles = (GridView) view(index, "modules");
        waitUntil(() -> tiles.getAdapter().getCount() == 2);
        final List<String> results = new ArrayList<String>();
        MGShareManager.instance(index).addShareResultListener((status, message, type) -> results.add(status + ":" + message));
        tiles.getAdapter().getView(0, null, tiles).performClick();
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals("2:" + index.getString(com.brivazo.mgshare.R.string.no_such_app_for_now, MGShareManager.SHARE_TARGET_SYSTEM), results.get(0));
    }

    /** Without a shop of the user's there is nothing to show: the empty view asks for goods. */
    @Test
    public void noShopShowsEmptyView() throws Exception {
        StubServer.store.remove("xiaodian:myShop");
        final LittleShopIndexAct index = Robolectric.buildActivity(LittleShopIndexAct.class).setup().get();
        waitUntil(() -> view(index, "emptyView").getVisibility() == View.VISIBLE);
    }

    /** The little shop's goods list shows the goods on sale, not those taken off the shelf. */
    @Test
    public void goodsListShowsGoodsOnSale() throws Exception {
        JsonObject profile = new JsonObject();
        profile.addProperty("shopId", "xd-4");
        profile.addProperty("name", "Shelf");
        profile.addProperty("avatar", "");
        profile.addProperty("background", "");
        StubServer.store.put("xiaodian:shop:xd-4", profile);
        StubServer.store.put("xiaodian:myShop", "xd-4");
        StubServer.store.put("xiaodian:off:1003", Boolean.TRUE);
        final LittleShopGoodsListAct list = Robolectric.buildActivity(LittleShopGoodsListAct.class).setup().get();
        final android.view.ViewGroup pager = (android.view.ViewGroup) view(list, "order_view_pager");
        waitUntil(() -> texts(pager.getChildAt(0)).contains("red summer dress"));
        assertTrue(!texts(pager.getChildAt(0)).contains("white cotton shirt"));
    }

    /** The texts that a page shows. */
    static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
