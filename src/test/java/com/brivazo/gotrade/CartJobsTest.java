/*
 * Robolectric tests of the cart screen, driven as a member would drive it. The setup logs in
 * member u7. The helpers add goods through each detail screen's colour-and-size popup and open the
 * cart by its route, and the tests then check the shown rows and total against the cart map that
 * StubServer keeps under "cart:u7". Some tests edit entries in that map before the next request to
 * change what the backend answers. Prices are read back from the map and formatted by money, so
 * the expected totals follow whatever StubServer charges.
 */
package com.brivazo.gotrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivazo.detail.DetailJobsTest;
import com.brivazo.detail.component.R;
import com.brivazo.base.data.MGCartListData;
import com.brivazo.gotrade.cart.MGCartAct;
import com.brivazo.gotrade.cart.view.waterfall.CartPullToRefreshExpandableListView;
import com.brivazo.im.ChatContactsJobsTest;
import com.brivazo.search.SearchEntryJobsTest;
import com.brivazo.stubserver.StubServer;
import com.brivazo.trade.order.buyer.bill.activity.BillAct;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.vwcheaper.LandingActivity;
import com.ixronex.utils.MGInfo;
import com.ixronex.utils.MGPreferenceManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static com.brivazo.detail.DetailJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart (go://cart, gotrade's MGCartAct) against the backend stand-in: it lists what the member
 * added on the goods' details, its count and removal reach the stand-in with the total following,
 * and its checkout opens the bill with the goods chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    @Before
    public void login() throws Exception {
        // StubServer.store is reached statically and outlives a single test, so it is cleared here
        // to give every test an empty cart.
        StubServer.start();
        StubServer.store.clear();
        MGLoginData login = new MGLoginData();
        login.getResult().setUid("u7");
        login.getResult().setUname("Cai");
        login.getResult().setSign("s7");
        login.getResult().setToken("t7");
        // The uid u7 set here is the one the "cart:u7" key read throughout this class depends on.
        MGUserManager.getInstance().loginComplete(login, 0);
    }

    @After
    public void logout() {
        // Logging out after each test lets the next setup log in fresh, including after the test
        // that switches to member u8.
        MGUserManager.getInstance().logoutComplete();
    }

    /** Adds the goods' red S to the cart on its detail, as the member does. */
    @SuppressWarnings("unchecked")
    private static Activity addFromDetail(String iid) throws Exception {
        Activity detail = AppStart.start("go://detail?iid=" + iid);
        // The detail is ready once its title "Goods <iid>" is among the shown texts; the popup is
        // only opened after that.
        waitUntil(() -> AppStart.texts(detail).contains("Goods " + iid));
        return addToCart(detail, iid);
    }

    /** Adds the goods' red S to the cart on its detail. */
    @SuppressWarnings("unchecked")
    public static Activity addToCart(Activity detail, String iid) throws Exception {
        // The first colour cell and the first size cell are picked, and the wait below relies on
        // these being red and S.
        detail.findViewById(com.brivazo.R.id.button_add_cart).performClick();
        waitUntil(() -> DetailJobsTest.latestPopup() != null && DetailJobsTest.latestPopup().isShowing());
        View content = DetailJobsTest.latestPopup().getContentView();
        DetailJobsTest.cell(content, R.id.color_container, 0).performClick();
        DetailJobsTest.cell(content, R.id.size_container, 0).performClick();
        content.findViewById(R.id.add_cart).performClick();
        // Waiting on the stored cart, not just the click, makes sure the add request has reached
        // StubServer; for iid 81 the key checked is "81-red-S".
        waitUntil(() -> StubServer.store.get("cart:u7") != null
                && ((Map<String, ?>) StubServer.store.get("cart:u7")).containsKey(iid + "-red-S"));
        // The detail is returned so a caller can go on to tap its cart icon.
        return detail;
    }

    @SuppressWarnings("unchecked")
    private static JsonObject inCart(String stockId) {
        // Returns null once the stock id is gone from the cart, which the deletion test waits for;
        // the cart map must already exist, so a goods has to be added first.
        return ((Map<String, JsonObject>) StubServer.store.get("cart:u7")).get(stockId);
    }

    private static Activity openCart() throws Exception {
        Activity cart = AppStart.start("go://cart");
        // The activity is used as the failure message, showing what the route opened instead of
        // the cart.
        assertTrue(String.valueOf(cart), cart instanceof MGCartAct);
        return cart;
    }

    private static String sum(Activity cart) {
        // Reads the total exactly as the footer shows it, so comparisons go through money's
        // format.
        return ((TextView) cart.findViewById(com.brivazo.gotrade.R.id.cart_order_sum)).getText().toString();
    }

    @Test
    public void cartOpenedFromItsRouteListsTheGoodsAddedOnTheirDetails() throws Exception {
        addFromDetail("81");
        addFromDetail("82");
        Activity cart = openCart();
        waitUntil(() -> AppStart.texts(cart).containsAll(java.util.Arrays.asList("Goods 81", "Goods 82")));
        assertTrue(AppStart.texts(cart).contains("red S"));
    }

    /** A goods tapped on a brand's goods list is that goods on its detail and in the cart: its title and price. */
    @Test
    @Config(qualifiers = "w360dp-h4000dp")
    public void aGoodsTappedOnABrandsListShowsItsOwnTitleAndPriceOnTheDetailAndInTheCart() throws Exception {
        Activity brand = AppStart.start("go://allgoods?shopId=1&title=Brand%201");
        waitUntil(() -> AppStart.texts(brand).contains("canvas tote bag"));
        SearchEntryJobsTest.tap(brand, "canvas tote bag");
        Activity detail = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(brand).getNextStartedActivity(), 1);
        waitUntil(() -> AppStart.texts(detail).contains("canvas tote bag"));
        // The detail shows the price with two decimals, while the cart check below expects one
        // decimal for the same goods.
        assertTrue(AppStart.texts(detail).contains("\u00a539.00"));
        // 1006 is the stock id prefix the tapped goods has in StubServer, so the add waits on
        // "1006-red-S".
        addToCart(detail, "1006");
        Activity cart = openCart();
        waitUntil(() -> AppStart.texts(cart).contains("canvas tote bag"));
        assertTrue(AppStart.texts(cart).contains("\u00a539.0"));
    }

    @Test
    public void theIndexTitlesAndTheDetailsCartIconsAndTheCartRoutesOpenTheCart() throws Exception {
        Activity detail = addFromDetail("87");
        detail.findViewById(R.id.shopping_cart_root).performClick();
        assertTrue(AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(detail).getNextStartedActivity(), 1) instanceof MGCartAct);
        // Marks the landing guide as shown for this version code, so starting the app without a
        // route goes on to the index screen whose title icon is tapped next.
        MGPreferenceManager.getInstance().setBoolean(LandingActivity.GUIDE_SHOWN_KEY + MGInfo.getVersionCode(), true);
        Activity index = AppStart.start(null);
        index.findViewById(com.brivazo.vwcheaper.R.id.title_right_icon).performClick();
        Activity cart = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(index).getNextStartedActivity(), 1);
        assertTrue(String.valueOf(cart), cart instanceof MGCartAct);
        // The cart reached from the index shows the goods added on the detail, so both entries
        // lead to the same member's cart.
        waitUntil(() -> AppStart.texts(cart).contains("Goods 87"));
        // the category wall's and the shop history's entries, and the shared scheme's
        for (String route : new String[] {"go://cart?from_type=2", "mgj://cart?from_type=2"}) {
            assertTrue(route, AppStart.start(route) instanceof MGCartAct);
        }
    }

    /** The list's row that shows the text. */
    private static View row(Activity cart, String text) {
        // Only rows currently laid out are searched, and the first child whose texts include the
        // given text is returned.
        ViewGroup list = (ViewGroup) ((CartPullToRefreshExpandableListView) cart.findViewById(
                com.brivazo.gotrade.R.id.cart_list_view)).getRefreshView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStart.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Failing with the text named makes a missing row plain in the test report.
        throw new AssertionError("no row shows " + text);
    }

    /** Drags the row sideways across the list, as a finger swipes it away. */
    private static void swipe(Activity cart, View row) {
        // The events go to the list, the row's parent, so the list's own swipe handling sees them.
        View list = (View) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // The finger lands 10 pixels from the right edge at the row's vertical middle; for a
        // 360-pixel list that is x 350.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        // Ten moves of a tenth of the width each, 20 ms apart; with width 360, x goes 314, 278 and
        // so on down to -10.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * step, MotionEvent.ACTION_MOVE,
                    list.getWidth() - 10 - step * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, 0, y, 0));
        // Idling the main looper for a second lets the swipe's follow-up, such as the confirm
        // dialog, be shown before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aCountChangedAndAGoodsDeletedReachTheStandInAndTheTotalFollows() throws Exception {
        addFromDetail("83");
        addFromDetail("84");
        int price83 = inCart("83-red-S").get("nowprice").getAsInt();
        int price84 = inCart("84-red-S").get("nowprice").getAsInt();
        Activity cart = openCart();
        waitUntil(() -> AppStart.texts(cart).contains("Goods 84"));
        // Selecting all makes both goods count, so the total starts as the sum of the two prices.
        cart.findViewById(com.brivazo.gotrade.R.id.cart_select_all_check_box).performClick();
        assertEquals(money(price83 + price84), sum(cart));

        row(cart, "Goods 83").findViewById(com.brivazo.gotrade.R.id.picker_increment).performClick();
        // The count must first reach 2 in the stored cart, and only then is the total expected to
        // follow.
        waitUntil(() -> inCart("83-red-S").get("number").getAsInt() == 2);
        waitUntil(() -> money(2 * price83 + price84).equals(sum(cart)));

        swipe(cart, row(cart, "Goods 84"));
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog's button is found by its confirm text and clicked, which sends the delete.
        ChatContactsJobsTest.find(ask.getWindow().getDecorView(), cart.getString(com.brivazo.gotrade.R.string.mgtrade_confirm)).performClick();
        waitUntil(() -> inCart("84-red-S") == null);
        waitUntil(() -> !AppStart.texts(cart).contains("Goods 84"));
        assertEquals(money(2 * price83), sum(cart));
    }

    /** A count change that the stand-in refuses puts the count and the total back to what it keeps. */
    @Test
    public void aCountChangeTheStandInRefusesLeavesTheCountAndTheTotalAsTheyWere() throws Exception {
        addFromDetail("90");
        int price90 = inCart("90-red-S").get("nowprice").getAsInt();
        Activity cart = openCart();
        waitUntil(() -> AppStart.texts(cart).contains("Goods 90"));
        cart.findViewById(com.brivazo.gotrade.R.id.cart_select_all_check_box).performClick();
        // Limiting the stored stock to 1 makes StubServer refuse a count of 2.
        inCart("90-red-S").addProperty("stock", 1);

        row(cart, "Goods 90").findViewById(com.brivazo.gotrade.R.id.picker_increment).performClick();
        // The count shown goes back to 1 after the refusal, and neither the stored count nor the
        // total moves.
        waitUntil(() -> "1".equals(((TextView) row(cart, "Goods 90").findViewById(com.brivazo.gotrade.R.id.picker_input)).getText().toString()));
        assertEquals(1, inCart("90-red-S").get("number").getAsInt());
        assertEquals(money(price90), sum(cart));
    }

    /** A goods chosen before and locked since shows unchecked on the next open and stays out of the total. */
    @Test
    public void aLockedGoodsChosenBeforeStaysOutOfTheTotal() throws Exception {
        addFromDetail("87");
        addFromDetail("89");
        int price87 = inCart("87-red-S").get("nowprice").getAsInt();
        Activity cart = openCart();
        waitUntil(() -> AppStart.texts(cart).contains("Goods 89"));
        // Both goods are chosen on this first open; the lock is set only afterwards, so the next
        // open must drop 89 on its own.
        cart.findViewById(com.brivazo.gotrade.R.id.cart_select_all_check_box).performClick();
        inCart("89-red-S").addProperty("lock", true);
        // A new cart screen makes a new request, which brings the locked flag from the stored
        // cart.
        Activity again = openCart();
        waitUntil(() -> AppStart.texts(again).contains("Goods 89"));
        assertEquals(money(price87), sum(again));
    }

    private static String money(int cents) {
        return String.format("\u00a5%d.%02d", cents / 100, cents % 100);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void checkoutOpensTheBillWithTheChosenGoods() throws Exception {
        addFromDetail("85");
        addFromDetail("86");
        Activity cart = openCart();
        waitUntil(() -> AppStart.texts(cart).contains("Goods 86"));
        ((CheckBox) row(cart, "Goods 86").findViewById(com.brivazo.gotrade.R.id.item_sku_select_check_box)).performClick();
        cart.findViewById(com.brivazo.gotrade.R.id.cart_checkout_button).performClick();

        Intent next = shadowOf(cart).getNextStartedActivity();
        // The bill intent carries the chosen goods grouped by shop under "keySku"; choosing only
        // 86 gives one shop whose first SKU is 86-red-S.
        List<MGCartListData.MGCartItemData> shops = (List<MGCartListData.MGCartItemData>) next.getSerializableExtra("keySku");
        assertEquals(1, shops.size());
        assertEquals("86-red-S", shops.get(0).getSkus().get(0).getStockId());
        Activity bill = AppStart.follow(RuntimeEnvironment.getApplication(), next, 1);
        assertTrue(String.valueOf(bill), bill instanceof BillAct);
        // the bill of the one goods chosen, at its price
        String total = "\uffe5" + money(inCart("86-red-S").get("nowprice").getAsInt()).substring(1);
        waitUntil(() -> AppStart.texts(bill).contains(total));
    }

    @Test
    public void aMemberWithAnEmptyCartSeesTheEmptyViewNotAnotherMembersGoods() throws Exception {
        addFromDetail("88");
        MGLoginData other = new MGLoginData();
        other.getResult().setUid("u8");
        other.getResult().setSign("s8");
        // Logging in u8 without logging out replaces member u7, whose cart holding 88 stays in the
        // store.
        MGUserManager.getInstance().loginComplete(other, 0);
        Activity cart = openCart();
        // the list loads on start (MGCartFragment.mLoading until its answer is shown)
        waitUntil(() -> !org.robolectric.util.ReflectionHelpers.<Boolean>getField(
                org.robolectric.util.ReflectionHelpers.getField(cart, "mFragment"), "mLoading"));
        // Once loading has finished, the cart shows its empty text, none of u7's goods, and no
        // bottom bar.
        assertTrue(AppStart.texts(cart).contains(cart.getString(com.brivazo.gotrade.R.string.mgtrade_shopping_cart_empty)));
        assertTrue(!AppStart.texts(cart).contains("Goods 88"));
        assertEquals(View.GONE, cart.findViewById(com.brivazo.gotrade.R.id.cart_bottom_bar).getVisibility());
    }

    @Test
    public void checkoutWithNothingChosenSaysSoAndOpensNoBill() throws Exception {
        addFromDetail("89");
        Activity cart = openCart();
        waitUntil(() -> AppStart.texts(cart).contains("Goods 89"));
        cart.findViewById(com.brivazo.gotrade.R.id.cart_checkout_button).performClick();
        // Checking out with nothing chosen shows the no-selection toast, and no activity is
        // started afterwards.
        assertEquals(cart.getString(com.brivazo.gotrade.R.string.mgtrade_shopping_cart_no_selected),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }
}
