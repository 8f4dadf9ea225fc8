/*
 * Collects single rules of the shop feature: a page with no shop closes, the seller's own shop
 * hides collecting, category links turn into API requests, large counts shorten, and the price
 * sort reorders goods. The page tests run the activity on Robolectric against the stub backend and
 * poll its views. The link and count tests call ShopApiConfig and CountFormatter directly, with no
 * activity.
 */
package com.brivazo.xiaodian.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.xiaodian.sdk.config.ShopApiConfig;
import com.brivazo.xiaodian.shop.activities.ShopPageAct;
import com.brivazo.xiaodian.shop.data2.CountFormatter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

    /** A shop page opened without a shop closes at once. */
    @Test
    public void pageWithoutShopCloses() throws Exception {
        StubServer.start();
        // The route carries no shopId query; setup() runs the page through create, start and
        // resume, after which it is already finishing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("go://shop"));
        ShopPageAct page = Robolectric.buildActivity(ShopPageAct.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }

    /** The seller's own shop offers no collect button. */
    @Test
    public void ownShopHidesCollect() throws Exception {
        JsonObject profile = new JsonObject();
        profile.addProperty("shopId", "xd-8");
        profile.addProperty("name", "Mine");
        profile.addProperty("avatar", "");
        profile.addProperty("background", "");
        StubServer.start();
        StubServer.store.put("xiaodian:shop:xd-8", profile);
        // Marking xd-8 as the seller's own shop and then opening that same id makes the page treat
        // it as the seller's own.
        StubServer.store.put("xiaodian:myShop", "xd-8");
        final Activity page = AppStart.start("go://shop?shopId=xd-8");
        final View collect = page.findViewById(page.getResources().getIdentifier("header_stat_fov", "id", page.getPackageName()));
        // The view is looked up once, and its visibility is then polled until it is GONE or the
        // wait ends.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && collect.getVisibility() != View.GONE; ) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, collect.getVisibility());
    }

    /** A category link of the decorated page: a shop wall's path goes under the shop API, its query becomes parameters. */
    @Test
    public void categoryLinksBecomeRequests() {
        ShopApiConfig config = new ShopApiConfig("http://www.shop.example/nmapi/shop/v7/");
        Map<String, String> params = new HashMap<String, String>();
        // The path goods/cate of the shopgoodswall link is appended to the config's base url, and
        // the query is left out of the result.
        assertEquals("http://www.shop.example/nmapi/shop/v7/goods/cate",
                config.parseUrl("shopgoodswall://wall/goods/cate?cid=12&sort=new", params));
        // Each query pair lands in params.
        assertEquals("12", params.get("cid"));
        assertEquals("new", params.get("sort"));
        // params is reused, so it is cleared before the next link.
        params.clear();
        // An http link keeps its own host and path and loses only its query, which again goes into
        // params.
        assertEquals("http://other.example/wall", config.parseUrl("http://other.example/wall?x=1", params));
        assertEquals("1", params.get("x"));
        // A null link gives an empty string.
        assertEquals("", config.parseUrl(null, params));
    }

    /** Counts shorten to 万 only from 100000, with one decimal that a whole number drops. */
    @Test
    public void countsShortenFromAHundredThousand() {
        // 99999 stays in full. From 100000 on, a count is divided by 10000: 100000 gives 10.0,
        // whose .0 is dropped, and 123456 gives 12.3456, shown as 12.3.
        assertEquals("99999", CountFormatter.formatCountShort(99999));
        assertEquals("10万", CountFormatter.formatCountShort(100000));
        assertEquals("12.3万", CountFormatter.formatCountShort(123456));
    }

    /** The goods tab's price sort asks the shop's goods again, cheapest first, then dearest first. */
    @Test
    public void priceSortReordersGoods() throws Exception {
        final Activity page = AppStart.start("go://shop?shopId=s5");
        // Waits until the default order has loaded before sorting.
        waitFor(() -> AppStart.texts(page).contains("red summer dress"));
        View price = page.findViewById(page.getResources().getIdentifier("sort_price", "id", page.getPackageName()));
        // The first click asks for cheapest first, so the first title shown becomes summer straw
        // hat; the second click reverses to dearest first, wool winter coat.
        price.performClick();
        waitFor(() -> firstGoods(page).equals("summer straw hat"));
        price.performClick();
        waitFor(() -> firstGoods(page).equals("wool winter coat"));
    }

    /** The first of the shop's goods titles that the page shows. */
    private static String firstGoods(Activity page) {
        // The twelve goods titles of the stub shop. Other texts on the page, such as the shop's
        // name, are skipped.
        List<String> titles = java.util.Arrays.asList("summer straw hat", "wool winter coat", "red summer dress",
                "blue denim dress", "white cotton shirt", "striped shirt dress", "leather shoulder bag",
                "canvas tote bag", "running shoes", "red canvas shoes", "silk scarf", "denim jacket");
        for (String text : AppStart.texts(page)) {
            if (titles.contains(text)) {
                return text;
            }
        }
        // Returns an empty string when no title shows yet, so the equals check simply fails and
        // the wait goes on.
        return "";
    }

    /**
     * Polls like the other tests' waitUntil: a 25 ms sleep, then the main looper's queue, then a
     * final assert so a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.getAsBoolean(); ) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
