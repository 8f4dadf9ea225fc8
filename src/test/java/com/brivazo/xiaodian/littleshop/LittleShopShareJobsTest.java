package com.brivazo.xiaodian.littleshop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.xiaodian.littleshop.activity.LittleShopGoodsListAct;
import com.brivazo.xiaodian.littleshop.activity.LittleShopShareAct;
import com.brivazo.xiaodian.littleshop.data.LittleShopGoodsListData;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A goods of the little shop, from its goods list to the share screen (LittleShopShareAct) and its share targets. */
@RunWith(RobolectricTestRunner.class)
public class LittleShopShareJobsTest {

    @Before
    public void startBackend() throws Exception {
        StubServer.start();
        JsonObject profile = new JsonObject();
        profile.addProperty("shopId", "xd-5");
        profile.addProperty("name", "Rosa's corner");
        profile.addProperty("avatar", "");
        profile.addProperty("background", "");
        StubServer.store.put("xiaodian:shop:xd-5", profile);
        StubServer.store.put("xiaodian:myShop", "xd-5");
    }

    /** The row of the goods list that shows the title. */
    private static View row(View view, String title) {
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            return row;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the goods list and taps the goods: the app's jump bus opens its share screen. */
    public static LittleShopShareAct openShare(String title) throws Exception {
        LittleShopGoodsListAct list = Robolectric.buildActivity(LittleShopGoodsListAct.class).setup().get();
        ViewGroup pager = (ViewGroup) LittleShopJobsTest.view(list, "order_view_pager");
        LittleShopJobsTest.waitUntil(() -> row(pager.getChildAt(0), title) != null);
        row(pager.getChildAt(0), title).performClick();
        Activity screen = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(list).getNextStartedActivity(), 1);
        assertTrue(String.valueOf(screen), screen instanceof LittleShopShareAct);
        return (LittleShopShareAct) screen;
    }

    /** Shared to WeChat, the goods goes to the share helper, which tells that WeChat can't take it here. */
    @Test
    public void aGoodsSharedToWechatTellsThatWechatCannotTakeIt() throws Exception {
        LittleShopShareAct screen = openShare("red summer dress");
        assertTrue(!screen.isFinishing());
        GridView targets = (GridView) LittleShopJobsTest.view(screen, "share");
        View wechat = targets.getAdapter().getView(1, null, targets);
        assertEquals(screen.getString(com.brivazo.xiaodian.R.string.share_wechat_text), ((TextView) wechat).getText().toString());
        wechat.performClick();
        String told = screen.getString(com.brivazo.mgshare.R.string.share_no_wechat);
        // the picture comes first
        toastTold(told);
    }

    /** Taken off the shelf from its screen once the seller confirms, the goods leaves the goods on sale and the screen closes. */
    @Test
    public void aGoodsTakenOffTheShelfLeavesTheGoodsOnSale() throws Exception {
        LittleShopShareAct screen = openShare("blue denim dress");
        String goodsId = ((LittleShopGoodsListData.GoodsItem) screen.getIntent().getSerializableExtra("goodsItem")).goodsId;
        LittleShopJobsTest.view(screen, "offline").performClick();
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        LittleShopJobsTest.waitUntil(screen::isFinishing);
        assertTrue(StubServer.store.containsKey("xiaodian:off:" + goodsId));
    }

    /** Waits until the toast shown is text (pictures load as the clock moves on). */
    private static void toastTold(String text) throws Exception {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !text.equals(latestToast()); ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(text, latestToast());
    }

    /**
     * To WeChat Moments the goods goes as its share card's picture: once the card's goods picture,
     * shop logo and QR code are in, the picture goes to the share helper (and WeChat can't take it
     * here); a shop without a logo gets no card, and the seller is told.
     */
    @Test
    public void aGoodsSharedToMomentsGoesAsItsCardOnceTheCardIsComplete() throws Exception {
        JsonObject profile = (JsonObject) StubServer.store.get("xiaodian:shop:xd-5");
        profile.addProperty("avatar", System.getProperty(StubServer.HOST_PROPERTY) + "/img/avatar_80x80.png");
        LittleShopShareAct screen = openShare("red summer dress");
        GridView targets = (GridView) LittleShopJobsTest.view(screen, "share");
        targets.getAdapter().getView(3, null, targets).performClick();
        toastTold(screen.getString(com.brivazo.mgshare.R.string.share_no_wechat));

        profile.addProperty("avatar", "");
        screen = openShare("red summer dress");
        targets = (GridView) LittleShopJobsTest.view(screen, "share");
        targets.getAdapter().getView(3, null, targets).performClick();
        toastTold(screen.getString(com.brivazo.xiaodian.R.string.share_failed_toast));
    }

    private static String latestToast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
