package com.brivazo.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.config.ConfigCenter;
import com.brivazo.config.ConfigValue;
import com.brivazo.detail.DetailJobsTest;
import com.brivazo.mgjpaysdk.cashierdesk.MGCashierDeskAct;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.stubserver.StubServer;
import com.brivazo.trade.order.buyer.bill.activity.BillAct;
import com.brivazo.trade.order.buyer.bill.activity.MGAddressDetailAct;
import com.brivazo.trade.order.buyer.comment.activity.MGOrderCommentAct;
import com.brivazo.trade.order.buyer.delivery.activity.MGDeliverDetailAct;
import com.brivazo.trade.order.buyer.detail.activity.OrderDetailAct;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's order from the goods detail's buy button through the bill, its address, and the order's life after. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowJobsTest {

    @Before
    public void login() throws Exception {
        // The server is started before the store is cleared, so no data from an earlier test is
        // left behind.
        StubServer.start();
        StubServer.store.clear();
        MGLoginData login = new MGLoginData();
        login.getResult().setUid("u26");
        login.getResult().setUname("Ann");
        login.getResult().setSign("s26");
        login.getResult().setToken("t26");
        // Signs a member in before each test, with uid, name, sign and token set.
        MGUserManager.getInstance().loginComplete(login, 0);
    }

    @After
    public void logout() {
        // Logs out after each test so the user manager singleton does not carry the login into
        // other classes.
        MGUserManager.getInstance().logoutComplete();
    }

    /** Whether the screen comes to show the text once the backend's answers are in. */
    static boolean shows(Activity screen, String text) throws Exception {
        // Sleeps 25 ms and idles the main looper for up to 100 ms per round, until the text shows
        // or AppStart.waiting reports that the time since begun is up.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !AppStart.texts(screen).contains(text); ) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Checked once more after the loop, so a timeout gives false instead of throwing.
        return AppStart.texts(screen).contains(text);
    }

    /** Opens the screen that from started for a result. */
    static Activity open(Activity from) throws Exception {
        // Peeks rather than takes the for-result start, so answer can later take the same entry
        // off the queue.
        return AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(from).peekNextStartedActivityForResult().intent, 1);
    }

    /** Hands the result of the screen, once it closed, back to the one that opened it. */
    static void answer(Activity from, Activity screen) throws Exception {
        // A result exists only once the screen finishes, so this waits for that first.
        DetailJobsTest.waitUntil(() -> screen.isFinishing());
        // Takes the pending for-result start off the opener's queue, the entry open peeked at.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Delivers the closed screen's result code and intent to the opener's onActivityResult,
        // which Robolectric does not do between activities by itself.
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The region list as the app gets it at its start: the config names it, the index reads the config. */
    static void regionListConfigured() throws Exception {
        // The order matters: reqInitConfig must run only after extra.locJsonUrl is non-empty, or
        // the index would read an empty value.
        ConfigCenter.refresh();
        DetailJobsTest.waitUntil(() -> !new ConfigValue<String>("extra", "locJsonUrl", String.class, "").getValue().isEmpty());
        MGInitConfig.getInstance().reqInitConfig();
    }

    /** Fills the address form, choosing the region in its picker, and saves it. */
    static void fillAddress(Activity form, String name, String province, String city, String area) throws Exception {
        ((TextView) form.findViewById(R.id.address_name_edit)).setText(name);
        ((TextView) form.findViewById(R.id.address_mobile_edit)).setText("13800000000");
        ((TextView) form.findViewById(R.id.address_detail_edit)).setText("1 Lake Road");
        // Waits for the region field to become clickable before opening its picker.
        DetailJobsTest.waitUntil(() -> form.findViewById(R.id.address_region_text).isClickable());
        form.findViewById(R.id.address_region_text).performClick();
        // The picker is the newest popup; its content holds one list per level, province, city and
        // area, as children 0 to 2.
        PopupWindow picker = DetailJobsTest.latestPopup();
        assertTrue(picker.isShowing());
        String[] names = {province, city, area};
        for (int level = 0; level < 3; level++) {
            ListView list = (ListView) ((android.view.ViewGroup) picker.getContentView()).getChildAt(level);
            // Scans every item and keeps the last index whose text equals the name; -1 means
            // absent, and the assertion then fails with the name as its message.
            int found = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                found = names[level].equals(list.getAdapter().getItem(i)) ? i : found;
            }
            assertTrue(names[level], found >= 0);
            // Clicks go level by level, province first, and each list is read only after the level
            // above it has been clicked.
            list.performItemClick(null, found, found);
        }
        // The field joins the three names with single spaces: province A, city B and area C show
        // as A B C.
        assertEquals(province + " " + city + " " + area, ((TextView) form.findViewById(R.id.address_region_text)).getText().toString());
        form.findViewById(R.id.base_title_right_btn).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void buyNowReachesTheBillWhereANewAddressIsAddedAndTheOrderGoesToTheCashierDesk() throws Exception {
        // Regions first, so the address form opened later has regions to pick.
        regionListConfigured();
        Activity detail = AppStart.start("go://detail?iid=80");
        DetailJobsTest.waitUntil(() -> AppStart.texts(detail).contains("Goods 80"));
        // The detail screen's ids come from the app's R, the bill's from this package's R.
        detail.findViewById(com.brivazo.R.id.button_buy).performClick();
        DetailJobsTest.waitUntil(() -> DetailJobsTest.latestPopup() != null && DetailJobsTest.latestPopup().isShowing());
        View content = DetailJobsTest.latestPopup().getContentView();
        // The first color cell and the first size cell are picked before confirming the popup.
        DetailJobsTest.cell(content, com.brivazo.R.id.color_container, 0).performClick();
        DetailJobsTest.cell(content, com.brivazo.R.id.size_container, 0).performClick();
        content.findViewById(com.brivazo.R.id.add_cart).performClick();
        // The bill is started through the application, so its intent is taken from the
        // application's shadow, not the detail activity's.
        Activity bill = AppStart.follow(RuntimeEnvironment.getApplication(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 1);
        assertTrue(bill instanceof BillAct);
        // the goods row: the goods, its shop, its sku and price
        assertTrue(AppStart.texts(bill).toString(), shows(bill, "Goods 80"));
        assertTrue(AppStart.texts(bill).contains("Shop of 80"));
        assertTrue(AppStart.texts(bill).contains("red S"));

        // With no address yet, the bill shows an empty-address row that opens the form for a
        // result.
        bill.findViewById(R.id.empty_address_text).performClick();
        Activity form = open(bill);
        assertTrue(form instanceof MGAddressDetailAct);
        fillAddress(form, "Lin", "Jiangsu", "Suzhou", "Gusu");
        answer(bill, form);
        // The bill shows the saved address as province, city, area and street run together without
        // spaces.
        assertTrue(AppStart.texts(bill).toString(), shows(bill, "JiangsuSuzhouGusu1 Lake Road"));

        bill.findViewById(R.id.submit_layout).performClick();
        Intent next = null;
        // Submitting starts the next screen only after the backend answers, so this polls 50 ms at
        // a time for a started activity.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && (next = shadowOf(bill).getNextStartedActivity()) == null; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The stub keeps submitted orders as JSON; the first order's receiver name shows the new
        // address went out with it.
        List<JsonObject> orders = (List<JsonObject>) StubServer.store.get("orders");
        assertEquals("Lin", orders.get(0).getAsJsonObject("shipDetail").getAsJsonObject("receiverAddressInfo").get("realName").getAsString());
        Activity desk = AppStart.follow(RuntimeEnvironment.getApplication(), next, 1);
        assertTrue(String.valueOf(desk), desk instanceof MGCashierDeskAct);
    }

    /** The shown view with the id (any id: 0) that holds the text, among the view and its descendants. */
    static View holding(View view, int id, String text) {
        // A view matches when it is shown, has the wanted id (any id when id is 0) and holds the
        // text; with id 0 only a TextView matches, so the search reaches the text's own view
        // rather than a container around it.
        if (view.isShown() && (id == 0 || view.getId() == id) && AppStart.texts(view).contains(text)
                && (id != 0 || view instanceof TextView)) {
            return view;
        }
        // Depth first over the children in order; the first match wins, and null means nothing
        // matched.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = holding(((android.view.ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anAddressAddedInTheAddressListIsChosenForTheBill() throws Exception {
        regionListConfigured();
        // A stored default address, so the bill shows an address from the start.
        TradeScreensJobsTest.storeDefaultAddress();
        Activity bill = AppStart.start("go://bill?stockId=s1&number=1");
        assertTrue(shows(bill, "ZhejiangHangzhouXihu1 Lake Road"));

        bill.findViewById(R.id.receiver_address_view).performClick();
        Activity list = open(bill);
        assertTrue(AppStart.texts(list).toString(), shows(list, "ZhejiangHangzhouXihu1 Lake Road"));
        // The title's right button on the address list opens the new-address form.
        list.findViewById(R.id.base_title_right_btn).performClick();
        Activity form = open(list);
        fillAddress(form, "Wu", "Zhejiang", "Ningbo", "Haishu");
        answer(list, form);
        assertTrue(AppStart.texts(list).toString(), shows(list, "ZhejiangNingboHaishu1 Lake Road"));
        // The earlier default is still listed beside the new one.
        assertTrue(AppStart.texts(list).contains("ZhejiangHangzhouXihu1 Lake Road"));
        // chosen: the list closes and the bill is quoted to it
        holding(list.getWindow().getDecorView(), R.id.bad_layout, "ZhejiangNingboHaishu1 Lake Road").performClick();
        // Clicking an address closes the list with it as the result, which answer hands to the
        // bill.
        answer(bill, list);
        assertTrue(AppStart.texts(bill).toString(), shows(bill, "ZhejiangNingboHaishu1 Lake Road"));
        // The receiver label followed directly by the new name shows the chosen address is the one
        // the bill now uses.
        assertTrue(AppStart.texts(bill).toString(), AppStart.texts(bill).contains(bill.getString(R.string.mgtrade_bill_address_receiver) + "Wu"));
    }

    /** A new address whose region picker was closed without a choice has no region: the form asks for it and does not save. */
    @Test
    public void aRegionPickerClosedWithoutAChoiceLeavesTheNewAddressUnsaved() throws Exception {
        regionListConfigured();
        Activity form = AppStart.start("go://createaddress");
        ((TextView) form.findViewById(R.id.address_name_edit)).setText("Wu");
        ((TextView) form.findViewById(R.id.address_mobile_edit)).setText("13800000000");
        ((TextView) form.findViewById(R.id.address_detail_edit)).setText("1 Lake Road");
        DetailJobsTest.waitUntil(() -> form.findViewById(R.id.address_region_text).isClickable());
        form.findViewById(R.id.address_region_text).performClick();
        // Dismissing the popup closes the picker without a choice.
        DetailJobsTest.latestPopup().dismiss();
        assertEquals("", ((TextView) form.findViewById(R.id.address_region_text)).getText().toString());
        form.findViewById(R.id.base_title_right_btn).performClick();
        // Gives the save attempt a second of main-looper time; the form must still be open
        // afterwards.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(form.isFinishing());
    }

    @Test
    public void aCancelledPaymentOpensTheOrderDetailWithItsGoods() throws Exception {
        // TradeScreensJobsTest.order stores an order for s2 and returns the id used below.
        String orderId = TradeScreensJobsTest.order("s2");
        // as the pay manager opens it when the payment is cancelled
        Activity cashierHost = Robolectric.setupActivity(Activity.class);
        // The started intent is followed like any other link.
        OrderNavigator.openOrderUri(cashierHost, orderId, "P" + orderId, 6);
        Activity detail = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(cashierHost).getNextStartedActivity(), 1);
        assertTrue(String.valueOf(detail), detail instanceof OrderDetailAct);
        assertTrue(AppStart.texts(detail).toString(), shows(detail, "Goods s2"));
        // The order still offers Pay.
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).contains("Pay"));
    }

    /** The order list on the tab of the title, once it shows the text. */
    static Activity orderListTab(int title, String text) throws Exception {
        // Drains the application's started-activity queue, so later getNextStartedActivity calls
        // see only what this list starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens opened before: the list is opened afresh
        }
        Activity list = AppStart.start("go://orderlist");
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        // Picks the page whose title equals the given string; if no title matches, the pager stays
        // where it was.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (list.getString(title).equals(pager.getAdapter().getPageTitle(i).toString())) {
                pager.setCurrentItem(i);
            }
        }
        assertTrue(AppStart.texts(list).toString(), shows(list, text));
        // the pages beside the tab load their own lists (MGOrderListView.initData): their answers are in too
        DetailJobsTest.waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // isLoading is read by reflection from each page; any page still loading keeps the
                // wait going.
                if (ReflectionHelpers.<Boolean>getField(pager.getChildAt(i), "isLoading")) {
                    return false;
                }
            }
            return true;
        });
        return list;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aShippedOrderShowsUnderToReceiveAndItsDeliveryOpens() throws Exception {
        String orderId = TradeScreensJobsTest.order("s3");
        // paid, as the pay stand-in marks a settled payment
        ((List<JsonObject>) StubServer.store.get("orders")).get(0).addProperty("orderStatus", "ORDER_PAID");
        // Opens the to-receive tab and waits for the order's goods to show.
        Activity list = orderListTab(R.string.order_tab_unreceived, "Goods s3");
        // reminded, the seller ships it
        clickText(list, list.getString(R.string.mgtrade_buyer_order_info_reminder_text));
        // Waits on the stored order's status, not on the screen, before the list is opened again.
        DetailJobsTest.waitUntil(() -> "ORDER_SHIPPED".equals(((List<JsonObject>) StubServer.store.get("orders")).get(0).get("orderStatus").getAsString()));
        // Reopened so the list fetches again and shows the logistics button of a shipped order.
        list = orderListTab(R.string.order_tab_unreceived, list.getString(R.string.mgtrade_buyer_order_info_loggistics_info_text));
        clickText(list, list.getString(R.string.mgtrade_buyer_order_info_loggistics_info_text));
        // Follows the delivery screen that the list started.
        Activity delivery = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(list).getNextStartedActivity(), 1);
        assertTrue(String.valueOf(delivery), delivery instanceof MGDeliverDetailAct);
        assertTrue(AppStart.texts(delivery).toString(), shows(delivery, "Shipped by Shop"));
        // The delivery id is the label, then E, then the order id: order 42 shows the label
        // followed by E42.
        assertTrue(AppStart.texts(delivery).contains(delivery.getString(R.string.delivery_id) + "E" + orderId));
        // the order's page tells its latest step too
        Activity detail = AppStart.start("go://order?orderIdEsc=" + orderId + "&orderId=" + orderId);
        assertTrue(AppStart.texts(detail).toString(), shows(detail, "Shipped by Shop"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReceivedOrderIsRatedWithAPicture() throws Exception {
        TradeScreensJobsTest.order("s5");
        JsonObject order = ((List<JsonObject>) StubServer.store.get("orders")).get(0);
        order.addProperty("orderStatus", "ORDER_PAID");
        // Reminding through BillApi with a null callback moves the stored order to shipped without
        // using any screen.
        BillApi.getInstance().remind(order.get("orderId").getAsString(), null);
        DetailJobsTest.waitUntil(() -> "ORDER_SHIPPED".equals(order.get("orderStatus").getAsString()));
        Activity list = orderListTab(R.string.order_tab_unreceived, "Goods s5");
        // received: confirmed in its dialog, the rate form opens
        clickText(list, list.getString(R.string.mgtrade_buyer_order_info_check_text));
        // The confirmation dialog is the newest one; its OK button is found by text inside its
        // window.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        holding(dialog, 0, list.getString(R.string.pink_ok)).performClick();
        // the list opens the rate form once the backend's answer reaches it, after the stand-in marks the order
        DetailJobsTest.waitUntil(() -> "ORDER_RECEIVED".equals(order.get("orderStatus").getAsString()) && new android.content.ComponentName(
                list, MGOrderCommentAct.class).equals(shadowOf(list).peekNextStartedActivityForResult().intent.getComponent()));
        // Opens the for-result start that the wait above confirmed.
        Activity form = open(list);
        assertTrue(String.valueOf(form), form instanceof MGOrderCommentAct);
        assertTrue(AppStart.texts(form).toString(), shows(form, "Goods s5"));
        ((RatingBar) form.findViewById(R.id.rate_score_bar)).setRating(5);
        ((TextView) form.findViewById(R.id.rate_comment_edit)).setText("Fits well");
        // a picture from the album
        form.findViewById(R.id.comment_cam_add_btn).performClick();
        // The picture-source dialog; item 1 must be the album choice.
        android.app.AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.mgpj_order_comment_image_select_album), shadowOf(source).getItems()[1].toString());
        shadowOf(source).clickOnItem(1);
        File picture = new File(form.getCacheDir(), "fit.png");
        // Writes a real 60 by 80 PNG into the cache, so the form has a file to read behind the
        // picked Uri.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", picture);
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        // The album pick is returned by hand as RESULT_OK carrying the file's Uri.
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        form.findViewById(R.id.rate_submit).performClick();
        // Waits until the rate is stored on the order before reading its details.
        DetailJobsTest.waitUntil(() -> order.has("rate"));
        JsonObject rated = order.getAsJsonObject("rate").getAsJsonArray("detail").get(0).getAsJsonObject();
        assertEquals("Fits well", rated.get("comment").getAsString());
        assertEquals(1, rated.getAsJsonArray("imgUrls").size());
        // The uploaded picture comes back as one URL ending in the _512x512.png size suffix.
        assertTrue(rated.getAsJsonArray("imgUrls").get(0).getAsString().endsWith("_512x512.png"));
        // rated: the order is done and may take an appended review
        orderListTab(R.string.order_tab_unrated, list.getString(R.string.mgtrade_buyer_order_info_addition_judge_text));
    }

    @Test
    public void theCouponListShowsEachTabsCoupons() throws Exception {
        // Two coupons, one of each type, both carrying the shop name; the platform page passes
        // only if it shows no shop-name text.
        List<JsonObject> coupons = new java.util.ArrayList<JsonObject>();
        for (String[] coupon : new String[][] {{"platform", "5 off any order"}, {"shop", "10 off at Shop of 80"}}) {
            JsonObject data = new JsonObject();
            data.addProperty("type", coupon[0]);
            data.addProperty("title", coupon[1]);
            data.addProperty("shopName", "Shop of 80");
            data.addProperty("discount", "10");
            coupons.add(data);
        }
        // The stub answers the coupon requests with this list.
        StubServer.store.put("coupons", coupons);
        Activity list = AppStart.start("go://couponlist");
        ViewPager pager = (ViewPager) list.findViewById(R.id.coupon_viewpager);
        assertTrue(AppStart.texts(list).toString(), shows(list, "5 off any order"));
        // Moves to the second tab so its page loads as well.
        pager.setCurrentItem(1);
        assertTrue(AppStart.texts(list).toString(), shows(list, "Shop of 80"));
        // each tab's page lists its own kind
        List<String> platform = AppStart.texts(pager.getChildAt(0));
        List<String> shop = AppStart.texts(pager.getChildAt(1));
        // A ViewPager's child order need not match its page order, so the two lists are swapped if
        // the first child turns out to be the shop page.
        if (platform.contains("Shop of 80")) {
            List<String> first = shop;
            shop = platform;
            platform = first;
        }
        assertTrue(platform.toString(), platform.contains("5 off any order") && !platform.contains("Shop of 80"));
        assertTrue(shop.toString(), shop.contains("Shop of 80") && !shop.contains("5 off any order"));
    }

    /** Clicks the button that shows the text. */
    static void clickText(Activity screen, String text) {
        View button = holding(screen.getWindow().getDecorView(), 0, text);
        // Fails with the screen's texts when no view holds the text.
        assertTrue("no button " + text + " in " + AppStart.texts(screen), button != null);
        button.performClick();
        // Runs whatever the click posted on the main looper before returning.
        ShadowLooper.idleMainLooper();
    }
}
