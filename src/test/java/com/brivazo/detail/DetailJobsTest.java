/*
 * Drives the goods detail screens in Robolectric against StubServer, with user u9 logged in before
 * each test and logged out after. Screens open through `AppStart` routes or `GoodsSkuAct` intents.
 * Tests wait for texts that the server's answers produce, tap views, and read results from popups,
 * started intents, toasts and the server's store. The static helpers are also used by other test
 * classes. `waitUntil` polls while moving the main looper's clock, `latestPopup` returns the last
 * popup shown, and `cell` reaches a SKU value cell. `tap` clicks a laid-out row, `findType` and
 * `findList` search the view tree depth first, and `rates` fetches one page of rates through
 * `DefaultGoodsApi`.
 */
package com.brivazo.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellano.util.MG2UriCache;
import com.brivazo.detail.common.activity.GoodsSkuAct;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.detail.coreapi.api.DefaultGoodsApi;
import com.brivazo.detail.coreapi.data.DetailRateData;
import com.brivazo.detail.coreapi.data.DetailTopImage;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.detail.component.R;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.user.manager.MGUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The goods detail's jobs against the backend stand-in: the detail opened from its route, choosing
 * a SKU and adding it to the cart or buying it, the picture list, the matching sets, the rates.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    @Before
    public void start() throws Exception {
        StubServer.start();
        // Empties the store so carts, follows and marks from earlier tests do not show through.
        StubServer.store.clear();
        MGLoginData login = new MGLoginData();
        login.getResult().setUid("u9");
        login.getResult().setUname("Ann");
        login.getResult().setSign("s9");
        login.getResult().setToken("t9");
        // u9's uid is the one the server keys the cart by, as "cart:u9".
        MGUserManager.getInstance().loginComplete(login, 0);
    }

    @After
    public void logout() {
        MGUserManager.getInstance().logoutComplete();
    }

    /**
     * Polls `done` until it holds or `AppStart.waiting(begun)` reports the time is up. Each turn
     * sleeps 25 ms for background threads and moves the main looper 16 ms. The final assert makes
     * a timeout fail here with the last state.
     */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // the clock moves a frame a turn: the picture loader hands its pictures on in timed batches
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.getAsBoolean(); ) {
            Thread.sleep(25);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        assertTrue(done.getAsBoolean());
    }

    public static PopupWindow latestPopup() {
        // Robolectric's application shadow keeps the last `PopupWindow` shown anywhere in the app.
        // Until a new popup opens, this is still the one from an earlier step.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The choosable value cell of a prop row. */
    public static TextView cell(View popup, int row, int index) {
        // `row` is a container id and `index` picks its child, whose inner text view is the
        // clickable cell. For example, `color_container` index 1 is the second color.
        return (TextView) ((ViewGroup) popup.findViewById(row)).getChildAt(index).findViewById(R.id.sku_popup_item_text_view);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void skuChosenThenAddedToTheCart() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mgj://sku?iid=77&action=addCart"));
        // `setup` takes the activity through create, start and resume. The SKU popup opens only
        // after the goods data arrives, hence the wait.
        Activity host = Robolectric.buildActivity(GoodsSkuAct.class, intent).setup().get();
        waitUntil(() -> latestPopup() != null && latestPopup().isShowing());
        PopupWindow popup = latestPopup();
        View content = popup.getContentView();
        assertEquals("Goods 77", ((TextView) content.findViewById(R.id.sku_title)).getText().toString());

        // blue M is sold out: choosing blue disables M, choosing red keeps it
        cell(content, R.id.color_container, 1).performClick();
        ShadowLooper.idleMainLooper();
        // Size cell 1 (M) is disabled once blue is chosen, because blue M is sold out.
        assertTrue(!cell(content, R.id.size_container, 1).isEnabled());
        cell(content, R.id.color_container, 0).performClick();
        cell(content, R.id.size_container, 1).performClick();
        // The expected red M price is in cents: 1000 + |"77".hashCode() % 90| * 100 + 100, shown
        // with two decimals. "77".hashCode() is 55*31+55 = 1760, and 1760 % 90 = 50, so
        // 1000+5000+100 = 6100, which is ¥61.00.
        ShadowLooper.idleMainLooper();
        // red M: its price and stock follow the choice
        assertEquals("¥" + String.format("%.2f", (1000 + Math.abs("77".hashCode() % 90) * 100 + 100) / 100f),
                ((TextView) content.findViewById(R.id.sku_price)).getText().toString());
        assertEquals("(库存6件)", ((TextView) content.findViewById(R.id.sku_stock_text)).getText().toString());

        content.findViewById(R.id.add_cart).performClick();
        // The cart entry key is iid-color-size, e.g. 77-red-M, in the server's record of u9's
        // cart.
        waitUntil(() -> StubServer.store.get("cart:u9") != null && ((Map<String, ?>) StubServer.store.get("cart:u9")).containsKey("77-red-M"));
        Map<String, com.google.gson.JsonObject> cart = (Map<String, com.google.gson.JsonObject>) StubServer.store.get("cart:u9");
        assertEquals(1, cart.get("77-red-M").get("number").getAsInt());
        assertEquals("Goods 77", cart.get("77-red-M").get("title").getAsString());
        // The popup closes after the add succeeds.
        waitUntil(() -> !popup.isShowing());
        assertNotNull(host);
    }

    @Test
    public void pictureListShowsTheCachedPicturesAndClosesOnATap() throws Exception {
        List<DetailTopImage> images = new ArrayList<DetailTopImage>();
        for (int i = 0; i < 3; i++) {
            DetailTopImage image = new DetailTopImage();
            // `StubServer.start` returns its host. The three names are 100x50.png, 101x50.png and
            // 102x50.png, all with w 100 and h 50.
            image.img = StubServer.start() + "/img/" + (100 + i) + "x50.png";
            image.w = 100;
            image.h = 50;
            images.add(image);
        }
        // The picture list reads its data from `MG2UriCache` under this key, so the put has to
        // come before the screen starts.
        MG2UriCache.instance().put("key_large_picture_list_data", images);
        Activity list = AppStart.start("go://piclist");
        ListView pictures = (ListView) list.findViewById(R.id.note_large_picture_list);
        assertEquals(3, pictures.getAdapter().getCount());
        // A tap on any picture finishes the screen.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
    }

    @Test
    public void matchingSetListsItsGoodsAndSumsTheChosenOnes() throws Exception {
        Activity match = AppStart.start("go://collocation?iid=55&sellerId=shop-55");
        // "Goods 551" is one of the sets' goods, so waiting on it means the set list is laid out.
        waitUntil(() -> AppStart.texts(match).contains("Goods 551"));
        List<String> texts = AppStart.texts(match);
        assertTrue(texts.toString(), texts.contains("Set 1 of 55") && texts.contains("Set 2 of 55"));
        assertTrue(texts.contains("Goods 55"));
        assertTrue(texts.contains("Goods 552"));
        // all three start checked; none has its SKU chosen yet, so the total is 0
        assertEquals("购买(3)", ((TextView) match.findViewById(R.id.match_buy_goods)).getText().toString());
        assertEquals("合计¥0.0", ((TextView) match.findViewById(R.id.match_total_price)).getText().toString());
    }

    @Test
    public void goodsDetailOpensFromItsRouteAndShowsTheGoodsItsShopAndRates() throws Exception {
        Activity detail = AppStart.start("go://detail?iid=77");
        waitUntil(() -> AppStart.texts(detail).contains("Goods 77"));
        List<String> texts = AppStart.texts(detail);
        // The same formula without the extra 100: "77" gives 1000+5000 = 6000 cents, which is
        // ¥60.00.
        assertTrue(texts.toString(), texts.contains("¥" + String.format("%.2f", (1000 + Math.abs("77".hashCode() % 90) * 100) / 100f)));
        assertTrue(texts.contains("Shop of 77"));
        // the columns arrive encrypted and show decrypted; the first rates of the goods show
        assertTrue(texts.toString(), texts.contains("销量 100") && texts.contains("收藏 10"));
        assertTrue(texts.toString(), texts.contains("Rate 1 of Goods 77"));
        assertTrue(texts.contains("满99减10"));
    }

    @Test
    public void followingTheShopFromTheDetailMarksIt() throws Exception {
        Activity detail = AppStart.start("go://detail?iid=84");
        waitUntil(() -> AppStart.texts(detail).contains("Shop of 84"));
        // `mark_btn` follows the shop. The server records the follow under "shop:collected:" plus
        // the seller id, here shop-84.
        detail.findViewById(R.id.mark_btn).performClick();
        waitUntil(() -> "已关注".equals(((TextView) detail.findViewById(R.id.mark_btn)).getText().toString()));
        assertEquals(Boolean.TRUE, StubServer.store.get("shop:collected:shop-84"));
    }

    @Test
    public void scrollingTheDetailBringsItsRecommendedGoods() throws Exception {
        Activity detail = AppStart.start("go://detail?iid=83");
        waitUntil(() -> AppStart.texts(detail).contains("Goods 83"));
        assertFalse(AppStart.texts(detail).contains("Pick 1 for 83"));
        // `findType` returns the first match in depth-first order. Scrolling the sticky layout 100
        // px down uncovers the tabs.
        View sticky = findType(detail.getWindow().getDecorView(), com.brivazo.detail.component.view.component.StickyNavLayout.class);
        sticky.scrollTo(0, 100);
        // the recommendations' own tab shows them first
        ViewGroup tabs = (ViewGroup) findType(detail.getWindow().getDecorView(), com.brivazo.detail.component.view.DetailTabView.class);
        // Child 2 of the tab view is the recommendations' tab. The picks are absent before it, as
        // asserted above.
        tabs.getChildAt(2).performClick();
        waitUntil(() -> AppStart.texts(detail).contains("Pick 1 for 83"));
        assertTrue(AppStart.texts(detail).contains("Pick 3 for 83"));
        // a pick tapped opens its detail under the pick's title and price
        View pick = (View) com.brivazo.im.ChatContactsJobsTest.find(detail.getWindow().getDecorView(), "Pick 1 for 83").getParent();
        String price = ((TextView) pick.findViewById(R.id.price)).getText().toString();
        pick.performClick();
        // The tap only records an intent, and `follow` starts it from the application.
        Activity picked = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 1);
        waitUntil(() -> AppStart.texts(picked).contains(price));
        assertTrue(AppStart.texts(picked).toString(), AppStart.texts(picked).contains("Pick 1 for 83"));
    }

    @Test
    public void tappingADetailPictureOpensTheViewerOnItThatSwipesToTheNext() throws Exception {
        Activity detail = AppStart.start("go://detail?iid=86");
        waitUntil(() -> AppStart.texts(detail).contains("Goods 86"));
        View gallery = findType(detail.getWindow().getDecorView(), com.brivazo.detail.component.view.DetailGallery.class);
        // The gallery's pictures carry their index as tag, so tag 1 is the second of three. The
        // viewer therefore opens on page 1 and shows "2/3".
        gallery.findViewWithTag(1).performClick();
        Intent zoom = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity viewer = AppStart.follow(RuntimeEnvironment.getApplication(), zoom, 1);
        assertTrue(viewer instanceof com.brivazo.detail.common.activity.ZoomWatchAct);
        TextView index = (TextView) viewer.findViewById(R.id.indicator_text);
        assertEquals("2/3", index.getText().toString());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // the picture tapped and its neighbours are loaded onto the viewer's pages
        waitUntil(() -> pager.getChildCount() == 3 && java.util.stream.IntStream.range(0, 3).allMatch(i ->
                ((com.brivazo.base.view.stage.Stage4ZoomWatch) pager.getChildAt(i)).getInternalPhotoView().getDrawable() != null));
        // a swipe to the left brings the third picture: the photo hands the drag on to the pager at its edge
        long t = android.os.SystemClock.uptimeMillis();
        // The swipe goes from x 300 to 100 at y 200. Moves come every 20 px from 280, each timed
        // 300 - x ms after the down, so x 280 is at 20 ms and x 100 at 200 ms. The up comes at 220
        // ms.
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int x = 280; x >= 100; x -= 20) {
            pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300 - x, android.view.MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, 100, 200, 0));
        waitUntil(() -> "3/3".equals(index.getText().toString()));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void detailGalleryShowsItsFirstPictureFromItsLeftEdge() throws Exception {
        Activity detail = AppStart.start("go://detail?iid=87");
        waitUntil(() -> AppStart.texts(detail).contains("Goods 87"));
        // the gallery turns its pull from the start back on 500 ms after it is filled, its header out of sight
        com.handmark.pulltorefresh.library.PullToRefreshBase<?> pull = (com.handmark.pulltorefresh.library.PullToRefreshBase<?>)
                findType(detail.getWindow().getDecorView(), com.brivazo.detail.component.view.component.PullToRefreshHorizontalViewPager.class);
        // Waits for the mode to come back to `PULL_FROM_START`, then idles another 100 ms before
        // positions are read.
        waitUntil(() -> pull.getMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View gallery = findType(detail.getWindow().getDecorView(), com.brivazo.detail.component.view.DetailGallery.class);
        int[] edge = new int[2], picture = new int[2];
        gallery.getLocationOnScreen(edge);
        gallery.findViewWithTag(0).getLocationOnScreen(picture);
        // Only the x positions are compared: the first picture's left edge must sit on the
        // gallery's.
        assertEquals(edge[0], picture[0]);
    }

    @Test
    public void viewerWithoutAListShowsTheRoutesPictureAloneAndTellsABadIndex() throws Exception {
        // no index handed over: the picture named by the route, alone and without "n/total"
        MG2UriCache.instance().put("zoom_watch_index", null);
        // The route's imageUrl is this single picture, with no list put in the cache.
        String picture = StubServer.start() + "/img/one_100x100.png";
        Activity single = AppStart.start("go://zoomwatch?imageUrl=" + Uri.encode(picture));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) single.findViewById(R.id.view_pager);
        // With no index handed over, the adapter has exactly one page and the indicator is gone.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, single.findViewById(R.id.indicator_text).getVisibility());

        // an index past the list: told, and nothing shown
        List<String> two = new ArrayList<String>();
        two.add(picture);
        two.add(picture);
        MG2UriCache.instance().put("zoom_watch_list", two);
        // Index 2 is one past the last item of a two-item list, whose valid indexes are 0 and 1.
        MG2UriCache.instance().put("zoom_watch_index", 2);
        Activity bad = AppStart.start("go://zoomwatch");
        // Runs the posted work so the error toast has been shown.
        ShadowLooper.idleMainLooper();
        assertEquals("数据出错！", ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(0, ((android.support.v4.view.ViewPager) bad.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    static View findType(View view, Class<?> type) {
        // Tests the view itself before its children, so a matching group wins over a matching
        // descendant. Returns null when nothing in the tree matches.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addToCartFromTheDetailChoosesASkuAndFillsTheCart() throws Exception {
        Activity detail = AppStart.start("go://detail?iid=79");
        waitUntil(() -> AppStart.texts(detail).contains("Goods 79"));
        // The bottom bar's ids come from `com.brivazo.R`, not from the component's R imported
        // above.
        detail.findViewById(com.brivazo.R.id.button_add_cart).performClick();
        waitUntil(() -> latestPopup() != null && latestPopup().isShowing());
        View content = latestPopup().getContentView();
        cell(content, R.id.color_container, 0).performClick();
        cell(content, R.id.size_container, 0).performClick();
        content.findViewById(R.id.add_cart).performClick();
        // Color 0 and size 0 give red S, so the cart key is 79-red-S.
        waitUntil(() -> StubServer.store.get("cart:u9") != null && ((Map<String, ?>) StubServer.store.get("cart:u9")).containsKey("79-red-S"));
    }

    @Test
    public void buyNowFromTheDetailOpensTheBillWithTheChosenSku() throws Exception {
        Activity detail = AppStart.start("go://detail?iid=80");
        waitUntil(() -> AppStart.texts(detail).contains("Goods 80"));
        detail.findViewById(com.brivazo.R.id.button_buy).performClick();
        waitUntil(() -> latestPopup() != null && latestPopup().isShowing());
        View content = latestPopup().getContentView();
        cell(content, R.id.color_container, 1).performClick();
        cell(content, R.id.size_container, 0).performClick();
        // After the buy button, `add_cart` confirms the choice and starts the bill route.
        content.findViewById(R.id.add_cart).performClick();
        Intent bill = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mgjclient://bill", bill.getDataString());
    }

    @Test
    public void aDetailWithoutIidAsksNothingOfTheBackend() throws Exception {
        Activity detail = AppStart.start("go://detail");
        // Only the toast and the absence of any "Goods " text are checked.
        ShadowLooper.idleMainLooper();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        assertEquals("页面参数异常", ((TextView) toast.getView()).getText().toString());
        assertFalse(AppStart.texts(detail).toString(), AppStart.texts(detail).contains("Goods "));
    }

    @Test
    public void rateListScreenShowsTheFirstPageOfTheGoodsRates() throws Exception {
        // goods 106 has seven rates, five a page
        Activity list = AppStart.start("go://ratelist?iid=106");
        waitUntil(() -> AppStart.texts(list).contains("Rate 1 of Goods 106"));
        android.widget.ListView rates = findList(list.getWindow().getDecorView());
        // The adapter's count includes header and footer rows, so both are subtracted to count
        // rates only.
        assertEquals(5, rates.getAdapter().getCount() - rates.getHeaderViewsCount() - rates.getFooterViewsCount());
        assertFalse(AppStart.texts(list).contains("Rate 6 of Goods 106"));
    }

    @Test
    public void rateListBringsTheNextPageWhenDraggedToItsEnd() throws Exception {
        Activity list = AppStart.start("go://ratelist?iid=106");
        waitUntil(() -> AppStart.texts(list).contains("Rate 1 of Goods 106"));
        android.widget.ListView rates = findList(list.getWindow().getDecorView());
        // a drag up that ends on the list's last row
        long t = android.os.SystemClock.uptimeMillis();
        // Selecting the last row brings the list's end into view before the drag starts.
        rates.setSelection(rates.getCount() - 1);
        ShadowLooper.idleMainLooper();
        // Down at y 300, moves to 250 at 10 ms and to 200 at 500 ms, up at 1000 ms: a 100 px drag
        // upward.
        rates.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 300, 0));
        rates.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, 250, 0));
        rates.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_MOVE, 100, 200, 0));
        rates.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 100, 200, 0));
        // the second page's two rates follow the first five; the last page hides the "more" footer
        waitUntil(() -> rates.getAdapter().getCount() - rates.getHeaderViewsCount() - rates.getFooterViewsCount() == 7);
        // Adapter positions count the headers, so the header count plus 6 is the seventh rate.
        assertEquals("Rate 7 of Goods 106", ((com.brivazo.detail.coreapi.data.RateListItem)
                rates.getAdapter().getItem(rates.getHeaderViewsCount() + 6)).content);
    }

    @Test
    public void rateListOfAGoodsWithoutRatesSaysSo() throws Exception {
        // goods 48 has none
        Activity list = AppStart.start("go://ratelist?iid=48");
        waitUntil(() -> AppStart.texts(list).contains("暂无评价"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void atListShowsOneselfTheRecentContactsAndTheFollowedUsersAndReturnsThePick() throws Exception {
        // the users followed are the search backend's follows
        ((java.util.Set<String>) StubServer.store.computeIfAbsent("search.follows", k -> java.util.concurrent.ConcurrentHashMap.newKeySet()))
                .addAll(java.util.Arrays.asList("u2", "u3"));
        Activity list = AppStart.start("go://useratlist");
        // the own row, the recent contacts and the follows come by three answers: each laid out as a row of the list
        waitUntil(() -> AppStart.texts(findList(list.getWindow().getDecorView())).containsAll(java.util.Arrays.asList("User u9", "Recent 1", "shoe collector", "bag studio")));
        List<String> texts = AppStart.texts(list);
        assertTrue(texts.toString(), texts.contains("User u9") && texts.contains("Recent 1") && texts.contains("shoe collector"));
        android.widget.ListView people = findList(list.getWindow().getDecorView());
        // Four rows: the own row, one recent contact and two follows.
        assertEquals(4, people.getAdapter().getCount() - people.getHeaderViewsCount() - people.getFooterViewsCount());
        // a tap on a row returns its "@name " to the screen that asked: a later row's, the first row's
        tap(people, "Recent 1");
        assertTrue(list.isFinishing());
        // The result extra "AT" is "@", then the name, then a space.
        assertEquals("@Recent 1 ", shadowOf(list).getResultIntent().getStringExtra("AT"));
        // A new screen, because the first one finished after the pick.
        Activity again = AppStart.start("go://useratlist");
        waitUntil(() -> AppStart.texts(findList(again.getWindow().getDecorView())).containsAll(java.util.Arrays.asList("User u9", "Recent 1", "bag studio")));
        // Picks the first row, the user's own.
        tap(findList(again.getWindow().getDecorView()), "User u9");
        assertEquals("@User u9 ", shadowOf(again).getResultIntent().getStringExtra("AT"));
    }

    @Test
    public void atSearchFindsPeopleByKeywordAndReturnsThePick() throws Exception {
        Activity search = AppStart.start("go://useratsearch");
        ((android.widget.EditText) search.findViewById(R.id.search_input)).setText("dress");
        waitUntil(() -> AppStart.texts(search).contains("dress lover"));
        assertFalse(AppStart.texts(search).contains("shoe collector"));
        // the first row, then a later row of a search that finds more
        tap(findList(search.getWindow().getDecorView()), "dress lover");
        assertTrue(search.isFinishing());
        assertEquals("@dress lover ", shadowOf(search).getResultIntent().getStringExtra("AT"));
        Activity again = AppStart.start("go://useratsearch");
        ((android.widget.EditText) again.findViewById(R.id.search_input)).setText("s");
        // "s" finds more people, so "bag studio" is a later row. `tap` finds it only if it is laid
        // out.
        waitUntil(() -> AppStart.texts(again).contains("summer style"));
        tap(findList(again.getWindow().getDecorView()), "bag studio");
        assertEquals("@bag studio ", shadowOf(again).getResultIntent().getStringExtra("AT"));
    }

    @Test
    public void atSearchThatFindsNoOneClearsTheLastKeywordsPeople() throws Exception {
        Activity search = AppStart.start("go://useratsearch");
        ((android.widget.EditText) search.findViewById(R.id.search_input)).setText("dress");
        waitUntil(() -> AppStart.texts(search).contains("dress lover"));
        ((android.widget.EditText) search.findViewById(R.id.search_input)).setText("nobody");
        waitUntil(() -> !AppStart.texts(search).contains("dress lover"));
    }

    @Test
    public void atSearchTypedQuicklyShowsAKeywordsFirstPageOnce() throws Exception {
        Activity search = AppStart.start("go://useratsearch");
        List<com.brivazo.base.comservice.callback.ComServiceCallback> asked = new ArrayList<>();
        // Registers a transformer service whose `searchPeople` records each callback and answers
        // nothing. The test then decides when and in what order the answers come.
        com.brivazo.base.comservice.MGJComServiceManager.registerComService("mgj_com_service_transformer",
                new com.brivazo.base.comservice.MGJTransformerService() {
                    @Override
                    public boolean searchPeople(String mbook, String keyword, com.brivazo.base.comservice.callback.ComServiceCallback callback) {
                        asked.add(callback);
                        return true;
                    }
                });
        android.widget.EditText input = (android.widget.EditText) search.findViewById(R.id.search_input);
        input.setText("dress");
        input.setText("dres");
        // Three text changes make three requests: `asked` 0 for "dress", 1 for "dres", 2 for
        // "dress" again.
        input.setText("dress");
        // both first pages of "dress" answer, in turn, with a page that has more after it
        com.brivazo.base.data.PeopleListData page = new com.brivazo.base.data.PeopleListData();
        // A non-empty mbook is the page that has more after it.
        page.getResult().mbook = "2";
        page.getResult().getList().add(new com.brivazo.base.data.PeopleData());
        page.getResult().getList().get(0).uname = "dress lover";
        // Answers both "dress" requests with the same page, while the "dres" request (index 1)
        // never answers.
        asked.get(0).onSuccess(java.util.Collections.singletonMap("data", page));
        asked.get(2).onSuccess(java.util.Collections.singletonMap("data", page));
        android.widget.ListView people = findList(search.getWindow().getDecorView());
        // One row, not two: the same keyword's first page is shown only once.
        assertEquals(1, people.getAdapter().getCount() - people.getHeaderViewsCount() - people.getFooterViewsCount());
    }

    /** Taps the laid-out row that shows text, as a finger does: the list hands on the row's own position. */
    public static void tap(android.widget.ListView list, String text) {
        // Only laid-out children are searched. `getFirstVisiblePosition() + i` turns a child index
        // into the adapter position, headers included.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStart.texts(list.getChildAt(i)).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Fails with every text the list shows when no laid-out row has the text.
        throw new AssertionError("no row shows " + text + ": " + AppStart.texts(list));
    }

    static android.widget.ListView findList(View view) {
        // Returns the first `ListView` met depth first, or null.
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static DetailRateData rates(String iid, String mbook) throws Exception {
        // The callback stores the page and `waitUntil` polls for it. A failure leaves it null, so
        // the wait's assertion fails.
        AtomicReference<DetailRateData> page = new AtomicReference<DetailRateData>();
        // mbook "" asks for the first page, and a page's mbook asks for the one after it.
        DefaultGoodsApi.getInstance().requestRateList(iid, mbook, new ExtendableCallback<DetailRateData>() {
            @Override
            public void onSuccess(MGBaseData base, DetailRateData data) {
                page.set(data);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        waitUntil(() -> page.get() != null);
        return page.get();
    }

    @Test
    public void goodsRatesComeAPageAtATimeToTheLast() throws Exception {
        // goods 106 has seven rates, five a page
        DetailRateData first = rates("106", "");
        assertEquals(5, first.getRates().size());
        assertEquals("Rate 1 of Goods 106", first.getRates().get(0).content);
        assertEquals("Buyer 0", first.getRates().get(0).getUser().uname);
        assertFalse(first.isEnd);
        // Passes the first page's mbook to get the second page, which holds the last two rates and
        // has `isEnd` set.
        DetailRateData last = rates("106", first.mbook);
        assertEquals(2, last.getRates().size());
        assertEquals("Rate 7 of Goods 106", last.getRates().get(1).content);
        assertTrue(last.isEnd);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void buyNowHandsTheChosenSkuToTheBill() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mgj://sku?iid=78&action=buy"));
        Robolectric.buildActivity(GoodsSkuAct.class, intent).setup();
        waitUntil(() -> latestPopup() != null && latestPopup().isShowing());
        View content = latestPopup().getContentView();
        cell(content, R.id.color_container, 1).performClick();
        cell(content, R.id.size_container, 0).performClick();
        content.findViewById(R.id.add_cart).performClick();
        Intent bill = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mgjclient://bill", bill.getDataString());
        List<com.brivazo.base.data.MGCartListData.MGCartItemData> shops =
                (List<com.brivazo.base.data.MGCartListData.MGCartItemData>) bill.getSerializableExtra("keySku");
        // Color 1 and size 0 give blue S, handed to the bill as one item of stock id 78-blue-S.
        assertEquals("78-blue-S", shops.get(0).getSkus().get(0).getStockId());
        assertEquals(1, shops.get(0).getSkus().get(0).number);
    }
}
