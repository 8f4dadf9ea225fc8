package com.brivazo.xiaodian.littleshop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivazo.base.utils.social.MGNoteSharePopWindow;
import com.brivazo.detail.DetailJobsTest;
import com.brivazo.im.ChatContactsJobsTest;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.littleshop.activity.LittleShopGoodsListAct;
import com.brivazo.xiaodian.littleshop.activity.LittleShopIndexAct;
import com.google.gson.JsonObject;
import com.ixronex.image.ImageLoader;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LittleShopJobsTest {

    @Before
    public void startBackend() throws Exception {
        StubServer.start();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.getAsBoolean(); ) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static View view(Activity activity, String name) {
        return view(activity.getWindow().getDecorView(), activity, name);
    }

    static View view(View root, Activity activity, String name) {
        return root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** The little shop index of the seller, whose shop (its avatar picked) is the one named. */
    private static LittleShopIndexAct ownShopIndex(String shopId, String name) {
        return ownShopIndex(shopId, name, "http://img.shop.example/img/xiaodian/" + shopId + "_200x200.jpg");
    }

    private static LittleShopIndexAct ownShopIndex(String shopId, String name, String avatar) {
        JsonObject profile = new JsonObject();
        profile.addProperty("shopId", shopId);
        profile.addProperty("name", name);
        profile.addProperty("avatar", avatar);
        profile.addProperty("background", "");
        StubServer.store.put("xiaodian:shop:" + shopId, profile);
        StubServer.store.put("xiaodian:myShop", shopId);
        return Robolectric.buildActivity(LittleShopIndexAct.class).setup().get();
    }

    /** The seller's little shop index shows the shop's owner and the tiles of its index. */
    @Test
    public void indexShowsOwnShop() throws Exception {
        final LittleShopIndexAct index = ownShopIndex("xd-3", "Rosa's corner");
        waitUntil(() -> "Rosa's corner".equals(((TextView) view(index, "name")).getText().toString()));
        assertEquals(View.GONE, view(index, "emptyView").getVisibility());
        GridView tiles = (GridView) view(index, "modules");
        waitUntil(() -> tiles.getAdapter().getCount() == 2);
        assertEquals("Share my shop", ((TextView) tiles.getAdapter().getView(0, null, tiles).findViewById(view(index, "name").getId())).getText().toString());
    }

    /**
     * "Share my shop" shows the share panel with the config's targets and the QR code; the QR code
     * page makes the shop's card, with the shop's name and counts and the pictures of the goods on
     * its shelf, whose picture is saved. Two shops, each its own card.
     */
    @Test
    public void shareMyShopMakesTheShopsCardAndSavesIt() throws Exception {
        StubServer.store.keySet().removeIf(key -> key.startsWith("xiaodian:off:") || key.startsWith("xiaodian:deleted:"));
        shareCardSaved("xd-3", "Rosa's corner", "http://img.shop.example/img/xiaodian/xd-3_200x200.jpg", "1001", "1002", "1003");
        StubServer.store.put("xiaodian:off:1002", Boolean.TRUE);
        // a shop opened without an avatar picked: its card takes the shop's own
        shareCardSaved("xd-5", "Blue hour", "", "1001", "1003", "1004");
    }

    private static void shareCardSaved(String shopId, String name, String avatar, String... goods) throws Exception {
        Picasso picasso = Picasso.with(RuntimeEnvironment.getApplication());
        for (int iid = 1001; iid <= 1006; iid++) {
            picasso.invalidate("http://img.shop.example/img/goods/" + iid + "_200x300.png");
        }
        final LittleShopIndexAct index = ownShopIndex(shopId, name, avatar);
        GridView tiles = (GridView) view(index, "modules");
        // the index answered from the cache (the shop opened before) fills the tiles too, but only the
        // server's answer, which names this shop, gives the tile's tap a shop to share
        waitUntil(() -> name.equals(((TextView) view(index, "name")).getText().toString()) && tiles.getAdapter().getCount() == 2);
        tiles.getAdapter().getView(0, null, tiles).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel instanceof MGNoteSharePopWindow && panel.isShowing());
        assertEquals(Arrays.asList("Cancel", "QQ", "WeChat", "QZone", "Moments", "Weibo", "QR code"), texts(view(panel.getContentView(), index, "sharebtn_layout")));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        ChatContactsJobsTest.find(panel.getContentView(), "QR code").performClick();
        View page = view(panel.getContentView(), index, "qrcode_share_ly");
        assertTrue(texts(page).containsAll(Arrays.asList(name, "销量0", "收藏0")));
        // the card is ready once its pictures are in (handed on in timed batches): the shelf's first three goods, no other
        TextView save = (TextView) view(page, index, "save_mycode");
        DetailJobsTest.waitUntil(() -> save.getCompoundDrawables()[0] != null);
        for (int iid = 1001; iid <= 1006; iid++) {
            String picture = "http://img.shop.example/img/goods/" + iid + "_200x300.png";
            assertEquals(picture, Arrays.asList(goods).contains(String.valueOf(iid)), ImageLoader.getMemoryCacheBitmap2(index, picture) != null);
        }
        save.performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null && index.getString(R.string.share_save_done).equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        List<Intent> scanned = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(new File(scanned.get(scanned.size() - 1).getData().getPath()).length() > 0);
    }

    /** Without a shop of the user's there is nothing to show: the empty view asks for goods. */
    @Test
    public void noShopShowsEmptyView() throws Exception {
        StubServer.store.remove("xiaodian:myShop");
        final LittleShopIndexAct index = Robolectric.buildActivity(LittleShopIndexAct.class).setup().get();
        waitUntil(() -> view(index, "emptyView").getVisibility() == View.VISIBLE);
    }

    /** A refresh of the index that fails (the backend unreachable) leaves the shop it shows. */
    @Test
    public void failedRefreshKeepsTheShopShown() throws Exception {
        JsonObject profile = new JsonObject();
        profile.addProperty("shopId", "xd-6");
        profile.addProperty("name", "Fern");
        profile.addProperty("avatar", "");
        profile.addProperty("background", "");
        StubServer.store.put("xiaodian:shop:xd-6", profile);
        StubServer.store.put("xiaodian:myShop", "xd-6");
        ActivityController<LittleShopIndexAct> controller = Robolectric.buildActivity(LittleShopIndexAct.class).setup();
        final LittleShopIndexAct index = controller.get();
        GridView tiles = (GridView) view(index, "modules");
        waitUntil(() -> "Fern".equals(((TextView) view(index, "name")).getText().toString()) && tiles.getAdapter().getCount() == 2);
        StubServer.stop();
        // a loopback port that nothing listens on
        System.setProperty(StubServer.HOST_PROPERTY, "http://127.0.0.1:1");
        try {
            ShadowToast.reset();
            controller.pause().resume();
            waitUntil(() -> ShadowToast.getLatestToast() != null);
        } finally {
            StubServer.start();
        }
        assertEquals(View.GONE, view(index, "emptyView").getVisibility());
        assertTrue(tiles.isShown());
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
