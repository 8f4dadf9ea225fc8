/*
 * Drives the collected-goods wall and the goods detail against the stub backend, whose shared
 * `StubServer.store` holds the collection under "app.collected" and each favourite as a
 * "fav:<iid>" key. Each test signs in first, opens screens by route with `AppStart.start`, and
 * polls with `await` until the backend's answers have reached the screen. The tests also change
 * the store by hand between loads, so a wall opened later shows the edited collection.
 */
package com.brivazo.vwcheaper.goodcollected;

import android.app.Activity;
import android.view.View;

import com.brivazo.gotrade.CartJobsTest;
import com.brivazo.login.api.LoginCookie;
import com.brivazo.login.api.LoginInfo;
import com.brivazo.search.SearchEntryJobsTest;
import com.brivazo.stubserver.StubServer;
import com.brivazo.v2.waterfall.base.WaterfallBaseFragment;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.login.LoginBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brivazo.vwcheaper.setting.SettingsJobsTest.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collected goods (go://mygoods): the wall lists what the backend holds for the user, a page at
 * a time, the next page from the cursor of the last.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectedGoodsJobsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void wallListsTheCollectedGoods() throws Exception {
        // The cart tests' login step runs before any screen opens, so the wall below loads in that
        // session.
        new CartJobsTest().login();
        Activity act = AppStart.start("go://mygoods");
        assertTrue(AppStart.texts(act).contains("Collected goods"));
        // The wall's title is there at once, but its rows arrive only after the backend answers,
        // so the first row is waited for.
        await(() -> AppStart.texts(act).contains("linen summer dress"));
        // each goods opens its detail under the row's title and price; one added to the cart costs that price there
        Activity last = null;
        for (String title : new String[] {"linen summer dress", "straw beach bag", "canvas sneakers"}) {
            // The wall lists each price as the text right after its title, without a currency
            // sign; a row "canvas sneakers" followed by "129.00" gives "¥129.00", which the detail
            // must show.
            String price = "\u00a5" + AppStart.texts(act).get(AppStart.texts(act).indexOf(title) + 1);
            SearchEntryJobsTest.tap(act, title);
            // Turns the intent the tap started into the running detail screen.
            Activity detail = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(act).getNextStartedActivity(), 1);
            await(() -> AppStart.texts(detail).contains(title));
            assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).contains(price));
            last = detail;
        }
        // After the loop, `last` is the canvas sneakers' detail, so "2002" is that goods' iid; the
        // cart shows its price as "¥129.0".
        CartJobsTest.addToCart(last, "2002");
        Activity cart = AppStart.start("go://cart");
        await(() -> AppStart.texts(cart).contains("canvas sneakers"));
        assertTrue(AppStart.texts(cart).toString(), AppStart.texts(cart).contains("\u00a5129.0"));
        // removed and added again on its detail, it keeps its title and price; the detail takes no tap
        // until the removal's answer is in, so the second tap is made again until the adding is stored
        View favor = last.findViewById(R.id.button_favor);
        favor.performClick();
        // The first tap removes the favourite, and the step goes on only once the backend has
        // dropped its key.
        await(() -> !StubServer.store.containsKey("fav:2002"));
        // The lambda taps only while the key is missing, so once the adding is stored no further
        // tap can remove it again.
        await(() -> {
            if (!StubServer.store.containsKey("fav:2002")) {
                favor.performClick();
            }
            return StubServer.store.containsKey("fav:2002");
        });
        Activity kept = AppStart.start("go://mygoods");
        await(() -> AppStart.texts(kept).contains("canvas sneakers"));
        assertEquals("129.00", AppStart.texts(kept).get(AppStart.texts(kept).indexOf("canvas sneakers") + 1));
        // a goods item removed from the collection is gone from the next load
        List<Map<String, Object>> goods = (List<Map<String, Object>>) StubServer.store.get("app.collected");
        // The backend's list is edited in place; the item with iid 2001 is the linen summer dress,
        // as the last assertion checks.
        goods.removeIf(item -> "2001".equals(item.get("iid")));
        Activity again = AppStart.start("go://mygoods");
        // Waiting for a row that stays in the list makes sure the new load has arrived before the
        // removed one is checked as absent.
        await(() -> AppStart.texts(again).contains("canvas sneakers"));
        assertFalse(AppStart.texts(again).contains("linen summer dress"));
    }

    @Test
    public void aGoodsFavouredOnItsDetailJoinsTheCollectionUnderItsTitleAndPrice() throws Exception {
        StubServer.start();
        // Signs in straight through the bridge with a fixed uid, not through the cart tests'
        // login.
        LoginBridge.getInstance().loginComplete(new LoginInfo() {
            public String getUid() { return "u31"; }
            public String getUname() { return "Mia"; }
            public String getSign() { return "sign"; }
            public String getAvatar() { return ""; }
            public String getToken() { return "token"; }
            public List<? extends LoginCookie> getCookies() { return Collections.emptyList(); }
        }, 0);
        Activity detail = AppStart.start("go://detail?iid=home5");
        await(() -> AppStart.texts(detail).contains("Goods home5"));
        // Tapping the favour button on the detail stores the "fav:home5" key, which the wall then
        // lists.
        detail.findViewById(R.id.button_favor).performClick();
        await(() -> StubServer.store.containsKey("fav:home5"));
        Activity act = AppStart.start("go://mygoods");
        await(() -> AppStart.texts(act).contains("Goods home5"));
        // the price that the detail shows after the title, "¥38.00", is the collected goods' price
        List<String> shown = AppStart.texts(detail);
        List<String> listed = AppStart.texts(act);
        assertEquals(shown.get(shown.indexOf("Goods home5") + 1), "¥" + listed.get(listed.indexOf("Goods home5") + 1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void wallPagesThroughALongCollection() throws Exception {
        StubServer.start();
        // With the collection dropped, opening the wall makes the backend refill "app.collected"
        // with its default goods, which the test then extends.
        StubServer.store.remove("app.collected");
        Activity first = AppStart.start("go://mygoods");
        await(() -> AppStart.texts(first).contains("straw beach bag"));
        List<Map<String, Object>> goods = (List<Map<String, Object>>) StubServer.store.get("app.collected");
        // Ten copies of the first goods, with iids "300" to "309", make 13 in all with the default
        // three.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> item = new HashMap<String, Object>(goods.get(0));
            item.put("iid", "30" + i);
            item.put("title", "summer goods " + i);
            goods.add(item);
        }
        Activity act = AppStart.start("go://mygoods");
        // The wall is the waterfall fragment in the collected-goods frame, reached to read its
        // adapter and to ask for more pages.
        WaterfallBaseFragment wall = (WaterfallBaseFragment) act.getFragmentManager().findFragmentById(R.id.goods_collected_frame);
        // The first page holds 10 of the 13 goods.
        await(() -> wall.getAdapter().getItemCount() == 10);
        wall.loadMore();
        // The next page, fetched from the first page's cursor, brings the remaining 3.
        await(() -> wall.getAdapter().getItemCount() == 13);
        wall.loadMore();
        // With nothing left, a third load should change nothing, so the looper is idled once
        // instead of waiting for a count.
        ShadowLooper.idleMainLooper();
        assertEquals(13, wall.getAdapter().getItemCount());
    }
}
