/*
 * Checks the rules under the search jobs directly. SearchHistoryManager is tested for moving
 * repeats to the front, keeping nine words, ignoring empty words, saving and rereading, and
 * merging and clearing the old lists. WaterfallUrlHelper.covert is tested for turning routes into
 * API addresses. One test also covers the talent category screen's retry while the backend is
 * unreachable.
 */
package com.brivazo.search;

import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import com.brivazo.businessbasic.R;
import com.brivazo.search.act.FollowTalentCategoryAct;
import com.brivazo.search.waterfall.WaterfallUrlHelper;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.ixronex.utils.MGPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the search jobs rest on: the history that SearchHistoryManager keeps, and the
 * API address that a wall route becomes.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @Test
    public void historyMovesRepeatsToTheFrontKeepsNineAndSurvivesASave() {
        // A new manager is built directly rather than through getInstance, so its list starts from
        // whatever the preferences hold.
        SearchHistoryManager history = new SearchHistoryManager();
        for (int i = 1; i <= 10; i++) {
            history.addHistory("word" + i);
        }
        // Trace: after word1 to word10 the cap of nine drops word1. Re-adding word5 moves it to
        // the front without adding a copy, and the empty word is ignored, so the size stays 9.
        history.addHistory("word5");
        history.addHistory("");
        // the tenth word pushed out the oldest; the repeat became the newest without a second push
        assertEquals(9, history.getHistoryList().size());
        assertEquals("word5", history.getHistoryCellList().get(0).getTitle());
        // The cell list runs newest first, so its last cell, index 8, is the oldest word still
        // kept, word2.
        assertEquals("word2", history.getHistoryCellList().get(8).getTitle());

        history.saveHistory();
        // A fresh instance that reads the same list proves saveHistory wrote it to the
        // preferences.
        SearchHistoryManager reread = new SearchHistoryManager();
        assertEquals(history.getHistoryList(), reread.getHistoryList());
    }

    @Test
    public void firstRunMergesTheOldListsAndClearingDropsThemForGood() {
        MGPreferenceManager prefs = MGPreferenceManager.instance();
        prefs.setList("key_search_history", Arrays.asList("dress"));
        prefs.setList("key_search_shop_history", Arrays.asList("shop"));
        prefs.setList("key_search_user_history", Arrays.asList("user"));
        SearchHistoryManager history = new SearchHistoryManager();
        // The three old keys are merged in the order dress, shop, user; since cells run newest
        // first, cell 0 is "user".
        assertEquals(Arrays.asList("dress", "shop", "user"), history.getHistoryList());
        assertEquals("user", history.getHistoryCellList().get(0).getTitle());

        history.clearHistory();
        assertTrue(history.getHistoryCellList().isEmpty());
        // A later instance is empty too, so clearing also removed the old lists from the
        // preferences and they are not merged again.
        assertTrue(new SearchHistoryManager().getHistoryList().isEmpty());
    }

    @Test
    public void talentCategoriesOfferARetryWhileTheBackendIsUnreachableAndLoadOnRetry() throws Exception {
        StubServer.start();
        StubServer.stop();
        // a loopback port that nothing listens on
        System.setProperty(StubServer.HOST_PROPERTY, "http://127.0.0.1:1");
        Activity categories;
        try {
            categories = Robolectric.buildActivity(FollowTalentCategoryAct.class).setup().get();
            SearchJobsTest.waitFor(() -> AppStart.texts(categories).contains("Network error"));
        } finally {
            // The stub is started again in finally, so it is up for the retry even if the wait
            // above fails.
            StubServer.start();
        }
        TextView retry = (TextView) categories.findViewById(R.id.mgbaselist_no_result_btn);
        assertEquals("Retry", retry.getText().toString());
        // Retry reloads the categories, which now arrive from the restarted stub.
        retry.performClick();
        SearchJobsTest.waitFor(() -> AppStart.texts(categories).contains("dresses"));
    }

    @Test
    public void wallRoutesBecomeTheirApiAddresses() {
        assertEquals("http://www.marketplace.example/nmapi/search/v8/search/sHot",
                WaterfallUrlHelper.covert(Uri.parse("mgj://search/search/sHot?q=dress")));
        assertEquals("http://www.marketplace.example/nmapi/book/v2/brand/12",
                WaterfallUrlHelper.covert(Uri.parse("mgj://wall/brand/12")));
        assertEquals("http://www.marketplace.example/nmapi/book/v3/cate/3",
                WaterfallUrlHelper.covert(Uri.parse("mgj://wall/cate/3")));
        // A null route gives an empty string.
        assertEquals("", WaterfallUrlHelper.covert(null));
    }
}
