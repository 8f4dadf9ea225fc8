/*
 * Walks the search entry points under Robolectric on a 360dp by 4000dp screen, with the
 * Choreographer paused and StubServer started before each test; the store is not cleared here.
 * Each test opens a route with AppStart.start and follows started intents to the next screen with
 * AppStart.follow. It then polls with SearchJobsTest.waitFor until the wall's texts show the
 * expected goods. tap climbs from the view that shows a text to the nearest ancestor that has a
 * click listener.
 */
package com.brivazo.search;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivazo.detail.component.activity.GoodsDetailActivity;
import com.brivazo.search.waterfall.MGWaterfallAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.VWWaterFallAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import static com.brivazo.im.ChatContactsJobsTest.find;
import static com.brivazo.search.SearchJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ways into a search as a new user takes them: the index title's search and the category
 * index's search bar lead to the result wall of the word typed, whose goods open their detail; the
 * walls' sorts and the price filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class SearchEntryJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Pausing the Choreographer stops frame callbacks from running on their own during the
        // test.
        ShadowChoreographer.setPaused(true);
        StubServer.start();
    }

    @Test
    public void indexTitleSearchFindsTheWordTypedAndATappedGoodsOpensItsDetail() throws Exception {
        Activity index = AppStart.start("go://index");
        index.findViewById(R.id.title_img).performClick();
        // The title image starts the wall's intent, and following it builds that wall.
        Activity wall = AppStart.follow(app, shadowOf(index).getNextStartedActivity(), 1);
        assertTrue(wall instanceof VWWaterFallAct);
        waitFor(() -> AppStart.texts(wall).contains("Goods wall1"));

        EditText field = (EditText) wall.findViewById(R.id.search_field_content);
        field.setText("dress");
        // The done action submits the word on the same wall, which then shows the goods for
        // "dress".
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> AppStart.texts(wall).contains("Goods dress1"));

        tap(wall, "Goods dress1");
        Activity detail = AppStart.follow(app, shadowOf(wall).getNextStartedActivity(), 1);
        assertTrue(detail instanceof GoodsDetailActivity);
        waitFor(() -> AppStart.texts(detail).contains("Goods dress1"));
    }

    @Test
    public void categoryIndexSearchOpensTheResultWallOfTheWord() throws Exception {
        Activity cate = AppStart.start("go://category/cate");
        EditText field = (EditText) cate.findViewById(R.id.search_field_content);
        assertEquals(View.VISIBLE, cate.findViewById(R.id.search_bar).getVisibility());
        field.setText("shoes");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);

        Activity wall = AppStart.follow(app, shadowOf(cate).getNextStartedActivity(), 1);
        assertTrue(wall instanceof VWWaterFallAct);
        // Waiting also for StartJobsTest.wallEnded means the test passes only once the wall has
        // loaded its last page, not just its first match.
        waitFor(() -> AppStart.texts(wall).contains("Goods shoes1") && com.brivazo.vwcheaper.StartJobsTest.wallEnded(wall));
    }

    @Test
    public void newSortOfACategoryWallPutsTheLatestGoodsFirst() throws Exception {
        // The route names category 2, and its title is URL-encoded as "Cate%202".
        Activity wall = AppStart.start("go://wall/cate?fcid=2&title=Cate%202");
        waitFor(() -> AppStart.texts(wall).contains("Goods 21"));
        tap(wall, "New");
        // the latest first; the wall may go on to the older pages (Goods 21 among them) of its own while its bottom is in sight
        waitFor(() -> AppStart.texts(wall).stream().filter(text -> text.startsWith("Goods ")).findFirst().orElse("").equals("Goods 230"));
    }

    @Test
    public void aGoodsTappedOnTheSearchResultWallOpensItsDetail() throws Exception {
        Activity wall = AppStart.start("mgj://search/search/bao?q=dress&navType=search");
        assertTrue(wall instanceof MGWaterfallAct);
        waitFor(() -> AppStart.texts(wall).contains("blue denim dress"));
        tap(wall, "blue denim dress");
        // Only the data URI of the started intent is checked; the detail screen is not built.
        assertEquals("go://detail?iid=1002", shadowOf(wall).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPriceRangeOfTheFilterNarrowsTheSearchResultWall() throws Exception {
        Activity wall = AppStart.start("mgj://search/search/bao?q=e&navType=search");
        waitFor(() -> AppStart.texts(wall).contains("red summer dress"));
        wall.findViewById(com.brivazo.businessbasic.R.id.sort_price).performClick();
        // The price sort button shows a popup, and the application shadow hands back the latest
        // one shown.
        PopupWindow prices = shadowOf(app).getLatestPopupWindow();
        assertTrue(prices.isShowing());

        View range = find(prices.getContentView(), "300-500");
        assertTrue(range != null);
        ViewGroup ranges = (ViewGroup) range.getParent();
        // The tapped range sits among three siblings in the same container.
        assertEquals(3, ranges.getChildCount());
        range.performClick();
        // The wall first has to drop the goods outside the 300-500 range before the remaining
        // goods are checked.
        waitFor(() -> !AppStart.texts(wall).contains("red summer dress"));
        assertTrue(AppStart.texts(wall).contains("wool winter coat"));
    }

    /** Taps the view that shows the text, or the nearest of its parents that takes taps. */
    public static void tap(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        assertTrue("no " + text + " on the screen", view != null);
        // Climbs until a view has a click listener or its parent is no longer a View. In that last
        // case the root is clicked even without a listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
