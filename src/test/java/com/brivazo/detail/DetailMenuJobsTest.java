/*
 * Robolectric tests that drive the goods detail screen as the signed-in user that DetailJobsTest
 * sets up. Setup and teardown are handed to one DetailJobsTest instance, so both classes log in
 * and out the same way. Each test opens a screen by its route and waits until its loaded texts
 * appear, because loading runs asynchronously. It then clicks views and checks the next started
 * activity, the stub server's store or the screen's texts.
 */
package com.brivazo.detail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brivazo.detail.component.R;
import com.brivazo.detail.component.activity.MatchGoodsAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brivazo.detail.DetailJobsTest.latestPopup;
import static com.brivazo.detail.DetailJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The goods detail's menu and blocks, for the signed-in user of DetailJobsTest: the more menu, the
 * favourite button, the matching sets and the seller's reply to a rate.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailMenuJobsTest {

    /**
     * Used only for its start and logout, so these tests share that class's signed-in state
     * without inheriting its tests.
     */
    private final DetailJobsTest signedIn = new DetailJobsTest();

    @Before
    public void start() throws Exception {
        signedIn.start();
    }

    @After
    public void logout() {
        signedIn.logout();
    }

    /**
     * Returns only once the texts include "Goods " + iid, so a caller finds views already bound to
     * the loaded goods; for "90" it waits for "Goods 90".
     */
    private static Activity detail(String iid) throws Exception {
        Activity detail = AppStart.start("go://detail?iid=" + iid);
        waitUntil(() -> AppStart.texts(detail).contains("Goods " + iid));
        return detail;
    }

    @Test
    public void moreMenuOpensTheChatList() throws Exception {
        Activity detail = detail("90");
        // The button with id search_button opens the more menu, which is then the latest popup.
        detail.findViewById(R.id.search_button).performClick();
        PopupWindow menu = latestPopup();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.mgdt_more_menu_item_favorite).performClick();
        assertFalse(menu.isShowing());
        assertEquals("go://imlist", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void aGoodsCollectedFromItsDetailIsRemovedWithOneTap() throws Exception {
        // The first tap collects the goods; the store's "fav:91" key shows the backend received
        // it.
        detail("91").findViewById(com.brivazo.R.id.button_favor).performClick();
        waitUntil(() -> StubServer.store.containsKey("fav:91"));

        // opened again, the detail knows it collected
        detail("91").findViewById(com.brivazo.R.id.button_favor).performClick();
        // The second tap only removes the key if the reopened detail loaded its collected state;
        // otherwise it would collect again and the key would stay.
        waitUntil(() -> !StubServer.store.containsKey("fav:91"));
    }

    @Test
    public void matchingBlockOpensTheMatchingSets() throws Exception {
        Activity detail = detail("92");
        // Waits for the matching block's data before laying out the list, or the list would have
        // no items to click.
        waitUntil(() -> AppStart.texts(detail).contains("Set 2 of 92"));
        RecyclerView goods = (RecyclerView) detail.findViewById(R.id.match_list);
        // Measuring and laying out the list by hand makes the RecyclerView create its child views;
        // without a layout pass getChildAt(1) has nothing to return.
        goods.measure(0, 0);
        goods.layout(0, 0, 1000, 300);
        goods.getChildAt(1).performClick();

        // The intent the detail started is launched through AppStart.follow, giving the
        // matching-sets screen as an activity.
        Activity match = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(detail).getNextStartedActivity(), 1);
        assertTrue(match instanceof MatchGoodsAct);
        waitUntil(() -> AppStart.texts(match).contains("Goods 921"));
    }

    @Test
    public void sellerRepliesToARateAndTheReplyShowsUnderIt() throws Exception {
        Activity list = AppStart.start("go://ratelist?iid=106");
        waitUntil(() -> AppStart.texts(list).contains("Rate 1 of Goods 106"));
        View reply = list.findViewById(R.id.explain_btn);
        // The reply button must already be visible for the signed-in user before it is clicked.
        assertEquals(View.VISIBLE, reply.getVisibility());
        reply.performClick();

        ((EditText) list.findViewById(R.id.comment_edit)).setText("Thanks for buying");
        list.findViewById(R.id.comment_post).performClick();
        // The posted text shows up as a value in the stub store, under a key these tests do not
        // depend on.
        waitUntil(() -> StubServer.store.containsValue("Thanks for buying"));
        // the editor is emptied and the reply shows under its rate
        waitUntil(() -> ((EditText) list.findViewById(R.id.comment_edit)).length() == 0);
        // The texts are joined into one string because the reply may sit inside a longer line
        // under its rate.
        assertTrue(AppStart.texts(list).toString().contains("Thanks for buying"));
    }
}
