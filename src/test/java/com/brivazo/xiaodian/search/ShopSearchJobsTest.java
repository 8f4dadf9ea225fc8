/*
 * Drives the in-shop search from end to end on Robolectric. A shop page opened by its route hands
 * a typed query to ShopInnerSearchActivity through a started intent, and the test builds that
 * activity by hand. The test then runs the search and checks which goods titles appear, or what a
 * tapped result opens. waitUntil and view are package-level helpers that both tests use, and each
 * test starts again from the shop route, so no state passes between them.
 */
package com.brivazo.xiaodian.search;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brivazo.search.SearchEntryJobsTest;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.xiaodian.search.activities.ShopInnerSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopSearchJobsTest {

    /**
     * Polls done until it holds or until AppStart.waiting(begun) ends the wait. Between checks it
     * sleeps 25 ms and then runs what is queued on the main looper, so replies posted back to the
     * UI thread get handled. The final assertTrue checks done once more, so a timeout fails the
     * test instead of returning quietly.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.getAsBoolean(); ) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Finds a view by its id name through getIdentifier. T is taken from the caller's target type,
     * so a wrong type fails with ClassCastException where the result is assigned.
     */
    static <T> T view(Activity activity, String name) {
        @SuppressWarnings("unchecked")
        T view = (T) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        return view;
    }

    /** A search from the shop page's header opens the shop's search, which lists the shop's goods that match. */
    @Test
    public void searchInsideShop() throws Exception {
        final Activity shop = AppStart.start("go://shop?shopId=s2");
        // Both the search box and a non-empty header sign must be present, so the shop's data has
        // arrived before the query is typed.
        waitUntil(() -> view(shop, "header_shop_search") != null && ((TextView) view(shop, "header_sign")).getText().length() > 0);
        EditText box = view(shop, "header_shop_search");
        box.setText("dress");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Robolectric records the started intent without launching it, so the search activity is
        // built from this same intent below.
        Intent toSearch = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopInnerSearchActivity.class.getName(), toSearch.getComponent().getClassName());

        final Activity search = Robolectric.buildActivity(ShopInnerSearchActivity.class, toSearch).setup().get();
        EditText input = view(search, "search_input");
        assertEquals("dress", input.getText().toString());
        assertEquals("Shop s2", ((TextView) view(search, "shop_name_tv")).getText().toString());
        // The box comes prefilled from the intent, but the search only runs on this editor action.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting for one matching title first means the result list has loaded before the match
        // and non-match checks run.
        waitUntil(() -> AppStart.texts(search).contains("striped shirt dress"));
        List<String> shown = AppStart.texts(search);
        assertTrue(shown.toString(), shown.contains("red summer dress") && shown.contains("blue denim dress"));
        assertFalse(shown.toString(), shown.contains("running shoes"));
    }

    /** A goods tapped in the shop's search results opens its detail. */
    @Test
    public void aGoodsTappedInTheShopSearchOpensItsDetail() throws Exception {
        final Activity shop = AppStart.start("go://shop?shopId=s2");
        waitUntil(() -> view(shop, "header_shop_search") != null && ((TextView) view(shop, "header_sign")).getText().length() > 0);
        EditText box = view(shop, "header_shop_search");
        box.setText("dress");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final Activity search = Robolectric.buildActivity(ShopInnerSearchActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        ((EditText) view(search, "search_input")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> AppStart.texts(search).contains("blue denim dress"));
        SearchEntryJobsTest.tap(search, "blue denim dress");
        // The tap leaves the search by a route whose data carries the goods' iid 1002.
        assertEquals("go://detail?iid=1002", shadowOf(search).getNextStartedActivity().getDataString());
    }
}
