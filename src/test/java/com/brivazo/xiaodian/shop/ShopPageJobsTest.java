package com.brivazo.xiaodian.shop;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.xiaodian.shop.activities.ShopPageAct;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.xiaodian.shop.widget.ProfileRecycleView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopPageJobsTest {

    /**
     * This is the same polling as in the search tests: sleep 25 ms, run the main looper's queue,
     * and repeat until done holds or AppStart.waiting(begun) stops it. It then asserts done, so a
     * timeout fails the test.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.getAsBoolean(); ) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static <T> T view(Activity activity, String name) {
        @SuppressWarnings("unchecked")
        T view = (T) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        return view;
    }

    /**
     * Counts the goods bound to the staggered list. It gives 0 while the list or its adapter is
     * not there yet, so it can be polled from the first frame.
     */
    static int goodsShown(Activity activity) {
        ProfileRecycleView list = view(activity, "staggeredRecyclerView");
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The route go://shop opens the shop page: its header shows the shop, its tab the shop's goods. */
    @Test
    public void shopPageShowsShopAndGoods() throws Exception {
        final Activity shop = AppStart.start("go://shop?shopId=s9");
        assertTrue(shop instanceof ShopPageAct);
        // Waits for the header's sign to carry the shop's name, which shows the shop's data has
        // bound; only then are the sales stat and the goods checked.
        waitUntil(() -> view(shop, "header_sign") != null && "Shop s9".equals(((TextView) view(shop, "header_sign")).getText().toString()));
        assertEquals("Sold 84", ((TextView) view(shop, "header_stat_trans")).getText().toString());
        // Goods arrive separately from the header, so the tab's list gets its own wait.
        waitUntil(() -> goodsShown(shop) > 0);
        assertTrue(AppStart.texts(shop).toString(), AppStart.texts(shop).contains("Shop s9"));
    }

    /** The page's title (the app's own, ShopUiSdkFactoryImpl's) names the shop; its back button leaves the page. */
    @Test
    public void titleNamesShopAndGoesBack() throws Exception {
        final Activity shop = AppStart.start("go://shop?shopId=s7");
        // The title bar's text fills in after loading, hence the wait before tapping back.
        waitUntil(() -> "Shop s7".equals(((TextView) view(shop, "xd_shop_title_text")).getText().toString()));
        ((TextView) view(shop, "xd_shop_title_back")).performClick();
        assertTrue(shop.isFinishing());
    }

    /** Collecting a shop asks a signed-out user to sign in; a signed-in user's shop turns collected. */
    @Test
    public void collectShopNeedsSignIn() throws Exception {
        final Activity shop = AppStart.start("go://shop?shopId=s4");
        waitUntil(() -> view(shop, "header_stat_fov") != null && ((TextView) view(shop, "header_stat_fov")).getText().length() > 0);
        TextView collect = view(shop, "header_stat_fov");
        // Before collecting, the label reads Collect followed by a space and no count.
        assertEquals("Collect ", collect.getText().toString());
        collect.performClick();
        // While signed out, the tap starts the login route instead of collecting.
        assertEquals("go://login", shadowOf(shop).getNextStartedActivity().getData().toString());

        MGLoginData login = new MGLoginData();
        login.getResult().setUid("u5");
        login.getResult().setSign("s5");
        login.getResult().setToken("t5");
        // Signing in through the user manager singleton with made-up uid, sign and token lets the
        // same tap go through to the backend.
        MGUserManager.getInstance().loginComplete(login, 0);
        collect.performClick();
        waitUntil(() -> "Collected".equals(collect.getText().toString()));
        // This is the backend side of collecting: the stub store now holds the shop's collected
        // key.
        assertTrue(StubServer.store.containsKey("shop:collected:s4"));
        // Clears the shared signed-in state so later tests start signed out.
        MGUserManager.getInstance().logoutComplete();
    }

    /** Collecting a shop from its header counts the user among its collectors at once. */
    @Test
    public void collectingRaisesTheCount() throws Exception {
        final Activity shop = AppStart.start("go://shop?shopId=s6");
        // Waits for the count to read 120 before collecting, so the later 121 shows a rise of
        // exactly one.
        waitUntil(() -> view(shop, "header_stat_collect") != null && "Collect 120".equals(((TextView) view(shop, "header_stat_collect")).getText().toString()));
        MGLoginData login = new MGLoginData();
        login.getResult().setUid("u6");
        login.getResult().setSign("s6");
        login.getResult().setToken("t6");
        MGUserManager.getInstance().loginComplete(login, 0);
        ((TextView) view(shop, "header_stat_fov")).performClick();
        waitUntil(() -> "Collected".equals(((TextView) view(shop, "header_stat_fov")).getText().toString()));
        // Checked right after the button turns Collected: 120 has become 121 without the header
        // reloading.
        assertEquals("Collect 121", ((TextView) view(shop, "header_stat_collect")).getText().toString());
        MGUserManager.getInstance().logoutComplete();
    }

    /** A decorated shop's home shows its modules: a goods module lists its two goods. */
    @Test
    public void decoratedShopShowsModules() throws Exception {
        StubServer.start();
        // One module of type 5, with a goodsList of two goods (iids 1001 and 1002), each with a
        // 200 by 300 picture.
        JsonArray modules = JsonParser.parseString("[{\"moduleType\":5,\"goodsList\":["
                + "{\"iid\":\"1001\",\"title\":\"red summer dress\",\"price\":\"89\",\"show\":{\"img\":\"http://img.shop.example/img/g1_200x300.png\",\"w\":200,\"h\":300}},"
                + "{\"iid\":\"1002\",\"title\":\"blue denim dress\",\"price\":\"129\",\"show\":{\"img\":\"http://img.shop.example/img/g2_200x300.png\",\"w\":200,\"h\":300}}]}]").getAsJsonArray();
        StubServer.store.put("xiaodian:decorate:d1", modules);
        final Activity shop = AppStart.start("go://shop?shopId=d1");
        // Waiting for the second goods and then checking the first shows that both goods of the
        // module were bound.
        waitUntil(() -> AppStart.texts(shop).contains("blue denim dress"));
        assertTrue(AppStart.texts(shop).contains("red summer dress"));
    }

    /** A three-picture module with a picture that has no width still binds as the home's row. */
    @Test
    public void pictureWithoutWidthStillShowsTheRow() throws Exception {
        StubServer.start();
        String pic = "{\"img\":\"http://img.shop.example/img/p_300x100.png\",\"w\":300,\"h\":100}";
        // A type 6 module with three pictures; the middle one has an h but no w.
        JsonArray modules = JsonParser.parseString("[{\"moduleType\":6,\"picList\":[" + pic + ","
                + "{\"img\":\"http://img.shop.example/img/q_300x100.png\",\"h\":100}," + pic + "]}]").getAsJsonArray();
        StubServer.store.put("xiaodian:decorate:d2", modules);
        final Activity shop = AppStart.start("go://shop?shopId=d2");
        // The only check is this wait's final assert: the home list must get at least one child
        // despite the missing width.
        waitUntil(() -> view(shop, "content_list_view") != null && ((android.view.ViewGroup) view(shop, "content_list_view")).getChildCount() > 0);
    }
}
