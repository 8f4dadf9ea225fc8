/*
 * Drives each search screen end to end under Robolectric and checks what it shows. Each test opens
 * a screen, either by route through AppStart.start or by class through Robolectric.buildActivity.
 * It then waits in waitFor for the stub backend's answers by moving the paused main looper one
 * frame at a time, and reads the result back. setUp resets the state the tests share: the history
 * singleton and the stored follows. The readers at the bottom walk only the visible view tree
 * (collect), build every row of each shown list through its adapter (listTexts), or list the goods
 * held by a wall fragment's adapter (titles). settled flushes pending fragment transactions, which
 * the entrance screen needs after a click that swaps its fragments.
 */
package com.brivazo.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivazo.businessbasic.R;
import com.brivazo.search.act.AttentionActivity;
import com.brivazo.search.act.FollowTalentCategoryAct;
import com.brivazo.search.act.FollowTalentListAct;
import com.brivazo.search.act.FollowTalentSearchAct;
import com.brivazo.search.act.MGFriendsSearchAct;
import com.brivazo.search.act.MGNewSearchAct;
import com.brivazo.search.act.SearchUserListActivity;
import com.brivazo.search.index.act.MGSearchIndexAct;
import com.brivazo.search.waterfall.MGShopCateAct;
import com.brivazo.search.waterfall.MGWaterfallAct;
import com.brivazo.search.waterfall.OrderMakeupAct;
import com.brivazo.search.waterfall.SubInfoWtfFragment;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.vwcheaper.AppStart;
import com.ixronex.utils.MGPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search jobs, each through the app as it joins them: the screen opened by its route (or,
 * where the app opens it by class, by its intent), the backend stand-in answering, and what the
 * screen then shows read back.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * Runs before every test, so no test sees words searched or talents followed by another test
     * in the same process.
     */
    @Before
    public void setUp() throws Exception {
        // The goods walls count frames with a callback that posts itself each frame; frames run
        // only when the test's clock moves, so that the looper can go idle.
        ShadowChoreographer.setPaused(true);
        // Started before any screen opens, because every screen below waits on its answers.
        StubServer.start();
        SearchHistoryManager.getInstance().clearHistory();
        // Drops the follows kept in the stub's store, so each test starts with no talent followed.
        StubServer.store.remove("search.follows");
    }

    @Test
    public void entranceShowsHotWordsAndKeepsTheWordsSearchedUntilCleared() throws Exception {
        // The entrance is opened by its route, and the instanceof check proves the route resolves
        // to MGSearchIndexAct.
        Activity entrance = AppStart.start("mgj://searchentrance");
        assertTrue(entrance instanceof MGSearchIndexAct);
        // "shoes" is one of the hot words answered by the stub; waiting for it ensures the
        // hot-word list has loaded before anything is tapped.
        waitFor(() -> AppStart.texts(entrance).contains("shoes"));

        // a hot word searches at once and goes into the history
        TextView hotWord = textView(entrance, "shoes");
        hotWord.performClick();
        // The tap swaps in the result fragment through a transaction, so it is flushed before the
        // search field and the history are read.
        settled(entrance);
        assertEquals("shoes", ((EditText) entrance.findViewById(R.id.search_et)).getText().toString());
        // Cell 0 of the history is the newest word, so the word just searched sits there.
        assertEquals("shoes", SearchHistoryManager.getInstance().getHistoryCellList().get(0).getTitle());

        // back to the history, which holds the word until it is cleared
        entrance.findViewById(R.id.cancel_btn).performClick();
        // The cancel button brings back the history view through another fragment change, which is
        // flushed here as well.
        settled(entrance);
        assertTrue(AppStart.texts(entrance).contains("shoes"));
        // tv_empty stays GONE while the history holds at least one word and becomes VISIBLE once
        // delete_view clears it, as the next lines check.
        assertEquals(View.GONE, entrance.findViewById(R.id.tv_empty).getVisibility());
        entrance.findViewById(R.id.delete_view).performClick();
        assertTrue(SearchHistoryManager.getInstance().getHistoryCellList().isEmpty());
        // The delete acts at once: both the manager's list and the empty view are checked without
        // waiting.
        assertEquals(View.VISIBLE, entrance.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void typingShowsSuggestionsAndATapSearchesTheWordSuggested() throws Exception {
        Activity entrance = AppStart.start("mgj://searchentrance");
        waitFor(() -> AppStart.texts(entrance).contains("shoes"));

        ((EditText) entrance.findViewById(R.id.search_et)).setText("dre");
        // Setting the text asks for suggestions from the stub; the flush lets the suggestion
        // fragment attach before waitFor polls for its rows.
        settled(entrance);
        waitFor(() -> AppStart.texts(entrance).contains("red summer dress"));
        assertTrue(AppStart.texts(entrance).contains("blue denim dress"));
        // For the prefix "dre", the stub is expected to suggest both dresses but not "denim
        // jacket", which has no "dre" in it.
        assertTrue(!AppStart.texts(entrance).contains("denim jacket"));

        textView(entrance, "blue denim dress").performClick();
        settled(entrance);
        // A tapped suggestion is written into the field and searched, so it also becomes history
        // cell 0.
        assertEquals("blue denim dress", ((EditText) entrance.findViewById(R.id.search_et)).getText().toString());
        assertEquals("blue denim dress", SearchHistoryManager.getInstance().getHistoryCellList().get(0).getTitle());
    }

    @Test
    public void cancelAfterTypingOnClearsTheWordAndGoesBackToTheHistory() throws Exception {
        Activity entrance = AppStart.start("mgj://searchentrance");
        waitFor(() -> AppStart.texts(entrance).contains("shoes"));

        EditText field = (EditText) entrance.findViewById(R.id.search_et);
        // The text is typed in two steps, each one flushed, so that cancel is pressed while
        // suggestions for a longer word are showing.
        field.setText("d");
        settled(entrance);
        field.setText("dr");
        settled(entrance);
        entrance.findViewById(R.id.cancel_btn).performClick();
        settled(entrance);
        // Cancel empties the field, and the hot words ("shoes") come back in place of the
        // suggestions.
        assertEquals("", field.getText().toString());
        assertTrue(AppStart.texts(entrance).contains("shoes"));
    }

    @Test
    public void searchScreenOpensTheResultWallRouteForTheWordTyped() throws Exception {
        // This screen is built by its class and not by a route, so setup() runs the create, start
        // and resume steps itself.
        Activity search = Robolectric.buildActivity(MGNewSearchAct.class).setup().get();
        // The wait for "summer style" ensures the screen has its first backend answer before any
        // typing.
        waitFor(() -> AppStart.texts(search).contains("summer style"));

        ((EditText) search.findViewById(R.id.search_et)).setText("red");
        search.findViewById(R.id.search_tv).performClick();

        // The search tap starts an activity rather than showing results in place;
        // getNextStartedActivity returns that intent without running it.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("go://search/search/sHot?q=red&navType=search", next.getDataString());
        assertEquals(MGWaterfallAct.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // getHistoryList, unlike the cell list, is read here with one word in it, so index 0 is
        // "red" in either order.
        assertEquals("red", SearchHistoryManager.getInstance().getHistoryList().get(0));
    }

    @Test
    public void resultWallShowsAPageOfTheGoodsFoundSortsThemAndPagesOn() throws Exception {
        // The route carries q=e; the assertions below imply that 11 goods match in all, with 10 on
        // a page.
        Activity wall = AppStart.start("mgj://search/search/bao?q=e&navType=search");
        assertTrue(wall instanceof MGWaterfallAct);
        // A first page of 10 titles means the default sort put "red summer dress" first and left
        // "silk scarf" out.
        waitFor(() -> titles(wall).size() == 10);
        assertEquals("red summer dress", titles(wall).get(0));
        assertTrue(!titles(wall).contains("silk scarf"));

        // newest first, then the next page, in the same order
        wall.findViewById(R.id.sort_new).performClick();
        // Sorting reloads the wall, so the wait is for both a non-empty list and the newest item
        // in front; the old page is never read by mistake.
        waitFor(() -> !titles(wall).isEmpty() && "denim jacket".equals(titles(wall).get(0)));
        ((SubInfoWtfFragment) wall.getFragmentManager().findFragmentByTag("tag_sub_info_fragment")).reqMoreData();
        // reqMoreData fetches page two in the same newest-first order, which adds the single 11th
        // item; under that sort it is "red summer dress", at index 10.
        waitFor(() -> titles(wall).size() == 11);
        assertEquals("red summer dress", titles(wall).get(10));
    }

    @Test
    public void orderMakeupWallShowsTheGoodsInTheCartsPriceRange() throws Exception {
        // The tips are URI-encoded because they contain spaces; the screen is expected to show
        // them joined by a newline.
        Activity wall = AppStart.start("go://coudanwaterfall?title=dress&q=dress&minPrice=80&maxPrice=120"
                + "&tip1=" + Uri.encode("cart 89") + "&tip2=" + Uri.encode("add 11 more"));
        assertTrue(wall instanceof OrderMakeupAct);
        waitFor(() -> !titles(wall).isEmpty());
        // With minPrice 80 and maxPrice 120, only the two dresses priced in that range are listed.
        assertEquals(java.util.Arrays.asList("red summer dress", "striped shirt dress"), titles(wall));
        assertTrue(AppStart.texts(wall).contains("cart 89\nadd 11 more"));

        // its price filter searches the range typed, and again for a second range; 0 and 0 is refused
        filterPrice(wall, "100", "200");
        waitFor(() -> titles(wall).equals(java.util.Arrays.asList("blue denim dress")));
        filterPrice(wall, "50", "95");
        waitFor(() -> titles(wall).equals(java.util.Arrays.asList("red summer dress")));
        // The 0 to 0 range is refused on the tap itself, so the toast is read at once with no
        // wait.
        filterPrice(wall, "0", "0");
        assertEquals("Enter a valid price range", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /**
     * Fills both price fields and then taps OK; callers wait for the reloaded titles.
     */
    private static void filterPrice(Activity wall, String min, String max) {
        ((EditText) wall.findViewById(R.id.price_filter_min_edit)).setText(min);
        ((EditText) wall.findViewById(R.id.price_filter_max_edit)).setText(max);
        wall.findViewById(R.id.price_filter_ok).performClick();
    }

    @Test
    public void shopCategoryWallListsTheShopsCategories() throws Exception {
        // The shop id comes in the intent's data URI, and the stub names each category after that
        // shop, for example "dresses of shop 7".
        Activity shopCate = Robolectric.buildActivity(MGShopCateAct.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mgj://shopcate?shopId=7"))).setup().get();
        // listTexts builds every row through the list's adapter, so categories scrolled off screen
        // count too.
        waitFor(() -> listTexts(shopCate).contains("dresses of shop 7"));
        assertTrue(listTexts(shopCate).contains("shoes of shop 7"));
    }

    @Test
    public void userSearchListsTheUsersFound() throws Exception {
        // A search for "dress" is expected to list "dress lover" and leave out "shoe collector".
        Activity users = AppStart.start("mgj://searchUser/search/user?q=dress&navType=search");
        assertTrue(users instanceof SearchUserListActivity);
        waitFor(() -> listTexts(users).contains("dress lover"));
        assertTrue(!listTexts(users).contains("shoe collector"));
    }

    @Test
    public void userListOpenedWithATitleShowsThatTitle() throws Exception {
        // %20 in the route decodes to a space; navType=title makes the screen show the title
        // parameter as its top title.
        Activity users = AppStart.start("mgj://searchUser/search/user?q=dress&navType=title&title=Dress%20fans");
        // The title is read straight after start, with no waitFor, since it comes from the route
        // and not the backend.
        assertEquals("Dress fans", ((TextView) users.findViewById(R.id.search_shop_list_top_title)).getText().toString());
    }

    @Test
    public void friendsSearchRecommendsTalentsToASignedInUserAndOpensThePeopleSearch() throws Exception {
        MGLoginData login = new MGLoginData();
        login.getResult().setUid("u9");
        login.getResult().setSign("s9");
        login.getResult().setToken("t9");
        // The friends screen recommends talents only to a signed-in user, so a login with uid,
        // sign and token is completed first.
        MGUserManager.getInstance().loginComplete(login, 0);
        // The finally block logs out even if an assertion fails, so later tests do not run signed
        // in.
        try {
            Activity friends = AppStart.start("mgj://searchfriends");
            assertTrue(friends instanceof MGFriendsSearchAct);
            waitFor(() -> listTexts(friends).contains("dress lover"));
            assertTrue(listTexts(friends).contains("shoe collector"));

            // The search bar on the friends screen does not search in place; it routes to the
            // entrance with select_tab=3.
            friends.findViewById(R.id.friend_search_lay).performClick();
            assertEquals("go://searchentrance?select_tab=3", shadowOf(friends).getNextStartedActivity().getDataString());
        } finally {
            MGUserManager.getInstance().logoutComplete();
        }
    }

    @Test
    public void contactFriendsListShowsRegisteredAndInvitedFriends() throws Exception {
        // The route resolves to AttentionActivity, which lists both registered friends ("bag
        // studio") and contacts to invite ("phone friend").
        Activity friends = AppStart.start("mgj://mobilefriends");
        assertTrue(friends instanceof AttentionActivity);
        waitFor(() -> listTexts(friends).contains("bag studio"));
        assertTrue(listTexts(friends).contains("phone friend"));
        // a tap on the first friend's row (the adapter's row 0 is the registered friends' title) opens that friend
        ListView rows = (ListView) friends.findViewById(android.R.id.list);
        // The wait is on the list's own texts, as read by AppStart.texts, before the row is
        // tapped.
        waitFor(() -> AppStart.texts(rows).contains("dress lover"));
        // The tap helper is shared from DetailJobsTest; the started intent then carries the user
        // route for that friend's uid.
        com.brivazo.detail.DetailJobsTest.tap(rows, "dress lover");
        assertEquals("go://user?uid=u1", shadowOf(friends).getNextStartedActivity().getDataString());
    }

    @Test
    public void talentsOfTheCategoriesChosenAreListedFollowedAndTheChoiceIsKept() throws Exception {
        Activity categories = Robolectric.buildActivity(FollowTalentCategoryAct.class).setup().get();
        waitFor(() -> AppStart.texts(categories).contains("dresses"));
        // The click target is the border view inside the category's row, found by climbing from
        // its label with rowOf.
        rowOf(textView(categories, "dresses")).findViewById(R.id.follow_talent_category_item_border).performClick();
        // The right title button moves to the next step; its intent, captured below, carries the
        // chosen categories on to FollowTalentSearchAct.
        categories.findViewById(R.id.base_title_right_btn).performClick();

        // the talents of the chosen category, as avatars, then as the full list
        Activity talents = Robolectric.buildActivity(FollowTalentSearchAct.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();
        ViewGroup avatars = (ViewGroup) talents.findViewById(R.id.avatar_list);
        waitFor(() -> avatars.getChildCount() > 0);
        // One category was chosen, and exactly one talent avatar is expected for it.
        assertEquals(1, avatars.getChildCount());
        talents.findViewById(R.id.avatar_lyt).performClick();
        Activity list = Robolectric.buildActivity(FollowTalentListAct.class,
                shadowOf(talents).getNextStartedActivity()).setup().get();
        waitFor(() -> AppStart.texts(list).contains("dress lover"));

        // following a talent shows the status that the backend answers
        rowOf(textView(list, "dress lover")).findViewById(R.id.follow_btn).performClick();
        // "Following" appears only after the backend answers the follow request, hence the wait.
        waitFor(() -> AppStart.texts(list).contains("Following"));

        // done: the chosen categories are stored, and the choice is marked as made
        talents.findViewById(R.id.base_title_right_btn).performClick();
        // Done finishes the screen at once, but the stored choice is written asynchronously and is
        // awaited.
        assertTrue(talents.isFinishing());
        waitFor(() -> MGPreferenceManager.instance().getBoolean("key_follow_talent_category_done", false));
        // "c1" is the id of the chosen category, as the stub stores it under
        // "search.talentCategories".
        assertEquals("c1", StubServer.store.get("search.talentCategories"));
    }

    // ---- reading the screens

    /** Runs the fragment changes that the screen has asked for; always true. */
    private static boolean settled(Activity activity) {
        // Commits the fragment transactions that clicks have queued; without this, views of a
        // newly shown fragment are not yet in the tree.
        activity.getFragmentManager().executePendingTransactions();
        Fragment result = activity.getFragmentManager().findFragmentByTag(MGSearchIndexAct.TAG_FRAGMENT_RESULT);
        // The child manager is flushed only while the result fragment is attached, because a
        // detached fragment has no host to run child transactions on.
        if (result != null && result.getHost() != null) {
            result.getChildFragmentManager().executePendingTransactions();
        }
        return true;
    }

    /**
     * Lets the main looper run until the condition holds: network answers arrive on it. Each turn
     * the clock moves one frame: a layout asked for puts a barrier in the main queue that only the
     * next frame lifts, and the answers posted behind it wait for that frame.
     */
    static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        // The deadline uses wall-clock time because the looper's clock only moves when idleFor is
        // called.
        long end = System.currentTimeMillis() + AppStart.WAIT_MILLIS;
        while (!condition.get()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Moving 16 ms, one frame, lets the paused choreographer run a frame, which lifts any
            // layout barrier so the answers queued behind it can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // The real sleep gives the stub's and the network's threads time to post their
            // answers.
            Thread.sleep(20);
        }
    }

    /** The texts of the rows of the lists that show, each row made by its adapter. */
    private static List<String> listTexts(Activity activity) {
        List<ListView> lists = new ArrayList<ListView>();
        collect(activity.getWindow().getDecorView(), ListView.class, lists);
        List<String> texts = new ArrayList<String>();
        for (ListView list : lists) {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                List<TextView> views = new ArrayList<TextView>();
                // Passing null as the convertView makes the adapter inflate a fresh row for each
                // position, so rows off screen are read too, not just the rows laid out.
                collect(adapter.getView(i, null, list), TextView.class, views);
                for (TextView view : views) {
                    texts.add(view.getText().toString());
                }
            }
        }
        return texts;
    }

    /**
     * Walks the tree depth-first, parent before children, and adds each view of the given type. A
     * view that is not VISIBLE is skipped together with all its children.
     */
    private static <T> void collect(View view, Class<T> type, List<T> into) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    /** The list row (or the screen's view) that holds view and the row's buttons. */
    private static View rowOf(View view) {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Returns the first visible TextView, in depth-first order, whose whole text equals text;
     * there is no partial match.
     */
    private static TextView textView(Activity activity, String text) {
        List<TextView> views = new ArrayList<TextView>();
        collect(activity.getWindow().getDecorView(), TextView.class, views);
        for (TextView view : views) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no " + text + " on the screen");
    }

    /** The titles of the goods that a wall screen shows. */
    private static List<String> titles(Activity wall) {
        // The wall's goods fragment is found by its tag; before it is added the lookup is null,
        // and the overload returns an empty list so waitFor can keep polling.
        return titles((SubInfoWtfFragment) wall.getFragmentManager().findFragmentByTag("tag_sub_info_fragment"));
    }

    private static List<String> titles(SubInfoWtfFragment fragment) {
        List<String> titles = new ArrayList<String>();
        if (fragment != null && fragment.getAdapter() != null && fragment.getAdapter().getListData() != null) {
            for (Object item : fragment.getAdapter().getListData()) {
                // The adapter may hold rows of other kinds; only GoodsWaterfallData items give
                // titles.
                if (item instanceof GoodsWaterfallData) {
                    titles.add(((GoodsWaterfallData) item).title);
                }
            }
        }
        return titles;
    }
}
