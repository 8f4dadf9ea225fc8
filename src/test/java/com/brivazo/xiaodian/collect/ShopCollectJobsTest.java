/*
 * Covers the collected-shops screen and its list fragment for each type. The first two tests run
 * the whole app against StubServer and read what the lists show. The last two replace the shop
 * SDK's request API through ShopSdkConfiger, so each list request is answered synchronously from a
 * scripted queue and asked records the first argument of every request. That lets a test count
 * requests exactly and check that a page answered without data does not leave the list stuck
 * refreshing.
 */
package com.brivazo.xiaodian.collect;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.brivazo.im.ChatContactsJobsTest;

import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.stubserver.StubServer;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.collect.activity.ShopCollectBuyAct;
import com.brivazo.xiaodian.collect.fragment.CBFragment;
import com.brivazo.xiaodian.sdk.config.IShopCollectBuyRequestApi;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;
import com.brivazo.xiaodian.shopsdk4vwcheaper.ShopSdkFactoryImpl;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopCollectJobsTest {

    /**
     * The same polling loop as in the other tests: it drains the main looper every 25 ms until the
     * condition holds or AppStart.waiting stops the wait, then asserts the condition.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.getAsBoolean(); ) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The user's shops (go://shophistory) list the shops the user collected. */
    @Test
    public void collectedShopsAreListed() throws Exception {
        StubServer.start();
        // Marks shop s7 as collected; the list is expected to show it as "Shop s7".
        StubServer.store.put("shop:collected:s7", Boolean.TRUE);
        final Activity shops = AppStart.start("go://shophistory");
        assertTrue(shops instanceof ShopCollectBuyAct);
        waitUntil(() -> AppStart.texts(shops).contains("Shop s7"));
    }

    /**
     * The "Bought from" tab lists the shops of the user's orders (as the trade stand-in keeps them),
     * not the collected ones; such a shop's page sells its own goods.
     */
    @Test
    public void boughtFromTabListsTheShopsOfTheOrders() throws Exception {
        StubServer.start();
        StubServer.store.put("shop:collected:s7", Boolean.TRUE);
        // A mutable list holding one order whose shop is shop-77. The single quotes and unquoted
        // keys parse because JsonParser reads leniently.
        StubServer.store.put("orders", new java.util.ArrayList<Object>(java.util.Collections.singletonList(JsonParser.parseString(
                "{orderId:'1001',shopOrderList:[{shopOrderId:'10011',shopInfo:{shopName:'Shop of 77',shopIdEsc:'shop-77'}}]}"))));
        final Activity shops = AppStart.start("go://shophistory");
        ((ViewPager) shops.findViewById(R.id.collect_buy_view_pager)).setCurrentItem(1);
        // The bought tab is found by its type argument "1", not by its position among the
        // fragments.
        Fragment bought = null;
        for (Fragment fragment : shops.getFragmentManager().getFragments()) {
            if ("1".equals(fragment.getArguments().getString("type"))) {
                bought = fragment;
            }
        }
        // If no fragment has type "1", bought is still null and the test fails here.
        final View tab = bought.getView();
        waitUntil(() -> AppStart.texts(tab).contains("Shop of 77"));
        // The collected shop s7 must not show in the bought tab.
        assertFalse(AppStart.texts(tab).contains("Shop s7"));

        // the shop's logo opens its page
        View row = ChatContactsJobsTest.find(tab, "Shop of 77");
        // Climbs from the matched text to the first ancestor that holds a shop_logo, which is that
        // shop's row.
        while (row.findViewById(R.id.shop_logo) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.shop_logo).performClick();
        // Follows the page intent that the logo tap started.
        final Activity page = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(shops).getNextStartedActivity(), 1);
        waitUntil(() -> AppStart.texts(page).contains("Goods 77"));
        assertTrue(AppStart.texts(page).contains("Sold 7"));
        // The page should list the shop's own goods; a goods name that appears in other tests must
        // not show up here.
        assertFalse(AppStart.texts(page).contains("red summer dress"));
    }

    /**
     * Filled by the scripted request API with one entry per request; JUnit creates a new instance
     * for each test, so every test starts with an empty list.
     */
    final List<String> asked = new ArrayList<String>();

    /**
     * The shops of one type page by page (CBFragment, type 0), whose requests get the answers in
     * turn: "page", a page with more to come, or "none", a success without a data object.
     */
    MiniListView collectedShops(String... answers) {
        // A copy so that answers can be used up with remove(0); if more requests come than
        // answers, remove throws and the test fails.
        final List<String> left = new ArrayList<String>(Arrays.asList(answers));
        ShopSdkConfiger.setShopSdkConfigFactory(new ShopSdkFactoryImpl() {
            @Override
            public IShopCollectBuyRequestApi getShopCollectBuyRequestApi() {
                return new IShopCollectBuyRequestApi() {
                    @Override
                    public <T extends MGBaseData> int getCollectBuyShop(String mbook, String dataType, Class<T> dataClass, UICallback<T> callback) {
                        asked.add(mbook);
                        try {
                            // Answers inside the call, so the callback has already run when the
                            // request returns; a new dataClass instance serves as a page with more
                            // to come.
                            callback.onSuccess("none".equals(left.remove(0)) ? null : dataClass.newInstance());
                        } catch (ReflectiveOperationException e) {
                            throw new AssertionError(e);
                        }
                        return 0;
                    }
                };
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment at once, and draining the looper afterwards lets its
        // first request go out and be answered before the list is returned.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, CBFragment.newInstance("0")).commitNow();
        ShadowLooper.idleMainLooper();
        return (MiniListView) activity.findViewById(R.id.collection_lsv);
    }

    /** A first page that comes without data leaves the list free: a pull asks again. */
    @Test
    public void pullAfterAFirstPageWithoutDataAsksAgain() {
        // Trace: the first request gets "none", the pull gets "page", so asked ends at 2 and
        // refreshing is off again.
        MiniListView list = collectedShops("none", "page");
        list.setRefreshing();
        assertEquals(2, asked.size());
        assertFalse(list.isRefreshing());
    }

    /** A next page that comes without data leaves the list free: a pull asks again. */
    @Test
    public void pullAfterANextPageWithoutDataAsksAgain() {
        MiniListView list = collectedShops("page", "none", "page");
        // Reports the last item as visible (first 0, 1 visible, 1 total) and then the idle state,
        // which asks for the next page: the second request, answered "none".
        list.onScroll(list.getRefreshableView(), 0, 1, 1);
        list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, asked.size());
        list.setRefreshing();
        // The third request is answered "page"; the "none" before it did not block the pull.
        assertEquals(3, asked.size());
        assertFalse(list.isRefreshing());
    }
}
