/*
 * Drives the app in Robolectric through its start, the landing and guide screens, the index's four
 * tabs and the routes those screens open, and checks each screen against data that StubServer
 * serves. Every test begins with the stub server up, then either opens a screen with
 * AppStart.start, which follows each screen the top one starts, or builds one activity directly so
 * that nothing is followed. Checks are made on the texts shown, the views found, and the intent a
 * screen starts next, read with shadowOf(...).getNextStartedActivity(). Backend answers arrive on
 * other threads, so checks that depend on them go through waitFor, which keeps idling the main
 * looper until its condition holds. idle only runs what the looper has due.
 */
package com.brivazo.vwcheaper;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.brandsale.fragment.BrandSaleFragment;
import com.brivazo.vwcheaper.cate.wall.CateFragment;
import com.brivazo.vwcheaper.homepage.fragment.HomePageFragment;
import com.brivazo.vwcheaper.index.VWCheaperIndexAct;
import com.brivazo.vwcheaper.cate.AllGoodWTFAct;
import com.brivazo.vwcheaper.cate.VWCateIndexAct;
import com.brivazo.vwcheaper.cate.VWWaterFallAct;
import com.brivazo.vwcheaper.cate.view.AllGoodSortBar;
import com.brivazo.vwcheaper.me.activity.VWFeedbackAct;
import com.brivazo.vwcheaper.me.activity.VWHelperAct;
import com.brivazo.vwcheaper.me.ui.MeFragment;
import com.ixronex.image.WebImageView;
import com.ixronex.utils.MGInfo;
import com.ixronex.utils.MGPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and the index's jobs, run through the app as it joins them: the launcher, the guide,
 * the index's tabs and routes, and the tabs' screens on data from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Runs before each test, so tests that build an activity with Robolectric directly, without
     * AppStart.start, also have the server up when their screens call the backend.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void laterRunsOfAVersionStartAtTheIndex() throws Exception {
        // The key is GUIDE_SHOWN_KEY joined with the current version code. Setting it true marks
        // the guide as seen for this version, so the launcher chain is expected to end at the
        // index rather than the guide.
        MGPreferenceManager.getInstance().setBoolean(LandingActivity.GUIDE_SHOWN_KEY + MGInfo.getVersionCode(), true);
        // A null route sends the launcher intent, which is followed for up to eight hops, so top
        // is whichever screen the landing chain ends on.
        Activity top = AppStart.start(null);
        assertTrue(top instanceof VWCheaperIndexAct);
        // containsAll passes whatever the order of the four tab labels and whatever other texts
        // the screen shows.
        assertTrue(AppStart.texts(top).containsAll(java.util.Arrays.asList("Home", "Brands", "Categories", "Me")));
    }

    @Test
    public void aColdStartShowsTheHomeTitleWhoseSearchOpens() throws Exception {
        MGPreferenceManager.getInstance().setBoolean(LandingActivity.GUIDE_SHOWN_KEY + MGInfo.getVersionCode(), true);
        Activity index = AppStart.start(null);
        assertEquals(View.VISIBLE, index.findViewById(R.id.title_left_icon).getVisibility());
        assertEquals(View.VISIBLE, index.findViewById(R.id.title_right_icon).getVisibility());
        // The title image's click must start the search route; only the data string of the intent
        // the index starts is checked.
        index.findViewById(R.id.title_img).performClick();
        assertEquals("go://wall/search", shadowOf(index).getNextStartedActivity().getDataString());
    }

    @Test
    public void landingHoldsTheBackKey() {
        // Built directly rather than through AppStart.start, so the screens the landing starts are
        // not opened and the landing stays the activity under test.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // A true return means the back key was consumed. Together with isFinishing staying false,
        // this shows that back does not leave the landing screen.
        assertTrue(landing.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
        assertFalse(landing.isFinishing());
    }

    @Test
    public void guideShowsFourPagesAndItsStartButtonOpensTheIndex() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.indicators);
        // One adapter page and one indicator dot for each of the four guide pages.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());

        // Jumps to the last page, index 3, without animation. idle then lets the pager lay that
        // page out.
        pager.setCurrentItem(3, false);
        idle();
        View start = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.guide_start_button);
        View button = null;
        // Every attached page's layout must hold a guide_start_button, or candidate.getVisibility
        // throws. Whichever visible one comes last is clicked, so the test does not rely on the
        // order of the pager's children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View candidate = pager.getChildAt(i).findViewById(R.id.guide_start_button);
            if (candidate.getVisibility() == View.VISIBLE) {
                button = candidate;
            }
        }
        assertNotNull(start);
        assertNotNull(button);
        // The click must both start the index and finish the guide, as the two checks below
        // require.
        button.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(VWCheaperIndexAct.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideSwipedPastItsLastPageOpensTheIndex() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        pager.setCurrentItem(3, false);
        idle();
        // All four events share the down time t and are 10 ms apart. x goes from 300 through 240
        // to 100 at a fixed y, a 200 px leftward drag on the last page, as if swiping toward a
        // page past the end.
        long t = android.os.SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 200, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 240, 200, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 100, 200, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 100, 200, 0));
        // Lets the pager finish handling the gesture, so the started intent and the finishing flag
        // are in place before they are read.
        idle();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(VWCheaperIndexAct.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void indexHostsFourTabsAndSwitchesByTapAndRoute() throws Exception {
        // The brand route opens the index with the brand tab current. The tags checked below are
        // the index's fragment and tab tags.
        VWCheaperIndexAct index = (VWCheaperIndexAct) AppStart.start("go://brand");
        TabHost tabs = (TabHost) index.findViewById(R.id.tab_host);
        assertEquals("brand", tabs.getCurrentTabTag());
        assertTrue(fragment(index, "brand") instanceof BrandSaleFragment);

        // Each tap goes through the tab's indicator and then idles, so the tab change and the
        // fragment transaction it posts have run before the checks.
        tap(tabs, "cate");
        assertEquals("cate", tabs.getCurrentTabTag());
        assertTrue(fragment(index, "cate") instanceof CateFragment);
        tap(tabs, "mine");
        assertTrue(fragment(index, "mine") instanceof MeFragment);
        tap(tabs, "index");
        assertEquals("index", tabs.getCurrentTabTag());
        assertTrue(fragment(index, "index") instanceof HomePageFragment);

        Activity opened = AppStart.start("go://open?url=" + Uri.encode("go://category/cate"));
        assertEquals("go://category/cate", opened.getIntent().getDataString());
    }

    @Test
    public void backOnAnotherTabReturnsHomeThenAsksBeforeLeaving() throws Exception {
        // Starts on the mine tab, so the first back press happens on a tab other than home.
        VWCheaperIndexAct index = (VWCheaperIndexAct) AppStart.start("go://mine");
        TabHost tabs = (TabHost) index.findViewById(R.id.tab_host);
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        // The first back press returns false and moves to the index tab. The second returns true,
        // shows the exit confirmation toast, and leaves the index running.
        assertFalse(index.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back));
        assertEquals("index", tabs.getCurrentTabTag());
        assertTrue(index.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back));
        // The latest toast's view is searched for a TextView whose whole text equals the
        // confirmation string.
        assertNotNull(find(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), index.getString(R.string.v_exit_confirm)));
        assertFalse(index.isFinishing());
    }

    /** Taps the indicator of the tab (Robolectric's tab host keeps the indicators out of its widget). */
    private static void tap(TabHost tabs, String tag) {
        // The shadow tab host gives the TabSpec for the tag, and that spec's shadow gives the
        // indicator view to click.
        shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView().performClick();
        idle();
    }

    /**
     * The 360dp by 4000dp window lets the wall lay out many cards at once, because a RecyclerView
     * binds only what fits. That is what lets find reach the goods by their texts.
     */
    @Test
    @Config(qualifiers = "w360dp-h4000dp")
    public void homeTabShowsTheWallFromTheBackendAndOpensAnItemsDetail() throws Exception {
        Activity index = AppStart.start("go://index");
        // The wall's first page arrives from the server on another thread, so it is waited for
        // rather than read right away.
        waitFor(() -> AppStart.texts(index).contains("Goods home1"));
        TextView item = find(index, "Goods home1");
        // The title's parent holds the card's other texts. Both prices of the served item must be
        // among them.
        List<String> card = AppStart.texts((View) item.getParent());
        assertTrue(card.toString(), card.containsAll(java.util.Arrays.asList("10.00", "20.00")));
        View clickable = item;
        // Climbs from the title to its first ancestor with a click listener, which is the card's
        // clickable root. If there is none, the climb stops at the topmost View.
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        Intent opened = shadowOf(index).getNextStartedActivity();
        // The card's click opens the detail route carrying the item's iid.
        assertEquals("go://detail?iid=home1", opened.getDataString());
    }

    /** The wall's goods show their pictures: the stand-in names them on the app's picture host (*.example), which the picture loader reaches as the requests do. */
    @Test
    @Config(qualifiers = "w360dp-h4000dp")
    public void homeWallsGoodsShowTheirPictures() throws Exception {
        Activity index = AppStart.start("go://index");
        waitFor(() -> AppStart.texts(index).contains("Goods home1"));
        View card = find(index, "Goods home1");
        // Climbs from the title until an ancestor contains a WebImageView, so the picture found
        // belongs to this card. The card is assumed to hold one.
        while (findType(card, WebImageView.class) == null) {
            card = (View) card.getParent();
        }
        WebImageView picture = findType(card, WebImageView.class);
        // startsWith lets the loader's URL carry a suffix after the expected path. The message
        // argument shows the actual URL on failure.
        assertTrue(picture.getMatchUrl(), picture.getMatchUrl().startsWith("http://img.shop.example/img/home1_300x400.png"));
        // A BitmapDrawable appears only once the loader has decoded the picture and set it on the
        // view.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void homeBannerFromTheBackendOpensItsLink() throws Exception {
        Activity index = AppStart.start("go://index");
        // The root view of the index tab's fragment, which holds the wall's head and its banner.
        View root = index.getFragmentManager().findFragmentByTag("index").getView();
        Class<com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner> bannerType = com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner.class;
        // the wall's head, and the banner in it, comes with the backend's first answer
        waitFor(() -> findType(root, bannerType) != null && findType(root, bannerType).getVisibility() == View.VISIBLE
                && findType(findType(root, bannerType), com.ixronex.image.WebImageView.class) != null);
        // Taps the first banner image in view order.
        findType(findType(root, bannerType), com.ixronex.image.WebImageView.class).performClick();
        // The pattern accepts only shopId 1 or 2 in an allgoods route.
        assertTrue(shadowOf(index).getNextStartedActivity().getDataString().matches("go://allgoods\\?shopId=[12]"));
    }

    @Test
    public void closingTheHomePageStopsItsPromotionsCountdown() throws Exception {
        Activity index = AppStart.start("go://index");
        // The root and the seconds view are taken before the fragment is removed, so they can
        // still be read afterwards.
        View root = fragment(index, "index").getView();
        Class<com.brivazo.vwcheaper.homepage.view.HomePagePromotionView> promotionType = com.brivazo.vwcheaper.homepage.view.HomePagePromotionView.class;
        waitFor(() -> findType(root, promotionType) != null && findType(root, promotionType).findViewById(R.id.countdown_layout).getVisibility() == View.VISIBLE);
        TextView second = (TextView) findType(root, promotionType).findViewById(R.id.second);
        // The commit only posts the removal. idle runs it, so the fragment is gone before the text
        // is sampled.
        index.getFragmentManager().beginTransaction().remove(fragment(index, "index")).commit();
        idle();
        String shown = second.getText().toString();
        // If the countdown still posted its updates to the main looper, three seconds of looper
        // time would change the seconds text. An unchanged text shows it stopped with the page.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(shown, second.getText().toString());
    }

    @Test
    public void homeWallLoadsItsNextPageAtItsEnd() throws Exception {
        Activity index = AppStart.start("go://index");
        RecyclerView wall = homeWall(index);
        waitFor(() -> wall.getAdapter() != null && wall.getAdapter().getItemCount() > 0);
        // Right after the first page, no item numbered above 10 may be on screen.
        assertFalse(showsBeyondFirstPage(index));
        // Each round scrolls to the last item, which lets the wall ask for its next page at its
        // end. The check passes once an item from a later page shows.
        waitFor(() -> {
            wall.scrollToPosition(wall.getAdapter().getItemCount() - 1);
            return showsBeyondFirstPage(index);
        });
    }

    @Test
    public void pullingTheHomeWallDownReloadsItsFirstPage() throws Exception {
        Activity index = AppStart.start("go://index");
        RecyclerView wall = homeWall(index);
        waitFor(() -> wall.getAdapter() != null && wall.getAdapter().getItemCount() > 0);
        // The item count of the first page, which the pull-down reload must restore.
        int firstPage = wall.getAdapter().getItemCount();
        waitFor(() -> {
            wall.scrollToPosition(wall.getAdapter().getItemCount() - 1);
            return wall.getAdapter().getItemCount() > firstPage;
        });
        // Scrolls back to the top and lets the looper settle, so the pull below starts a refresh
        // instead of scrolling the list.
        wall.scrollToPosition(0);
        idle();
        // The gesture goes to the wall's parent, the waterfall flow, which handles the pull.
        View flow = (View) wall.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        // The touch goes down at y 100, moves to 160 and then to 600, a 500 px downward drag, and
        // lifts at 600.
        flow.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        flow.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, 160, 0));
        flow.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 100, 600, 0));
        flow.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 100, 600, 0));
        // The reload replaces all the pages with the first one, so the count drops back to
        // firstPage.
        waitFor(() -> wall.getAdapter().getItemCount() == firstPage);
    }

    @Test
    public void aSecondTapOnTheHomeTabScrollsUpAndReloadsTheWall() throws Exception {
        Activity index = AppStart.start("go://index");
        RecyclerView wall = homeWall(index);
        waitFor(() -> wall.getAdapter() != null && wall.getAdapter().getItemCount() > 0);
        int firstPage = wall.getAdapter().getItemCount();
        waitFor(() -> {
            // no scroll to the end once the second page is in: that asks for a third, whose answer may come after the reload's
            if (wall.getAdapter().getItemCount() > firstPage) {
                return true;
            }
            wall.scrollToPosition(wall.getAdapter().getItemCount() - 1);
            return false;
        });
        // the reload sets the first page; the wall may then ask for more on its own (its bottom in
        // sight while the pictures load), so what is checked is that the first page was set
        boolean[] reloaded = {false};
        // onChanged fires on a whole-data change such as a reload, not on range inserts. The |=
        // latches true the first time such a change leaves firstPage items, and later appends
        // cannot clear it.
        wall.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] |= wall.getAdapter().getItemCount() == firstPage;
            }
        });
        // Tapping the home tab while it is already current is the second tap under test.
        tap((TabHost) index.findViewById(R.id.tab_host), "index");
        // Passes once the reload has set the first page and the wall can no longer scroll up,
        // which means it sits at the top.
        waitFor(() -> reloaded[0] && !wall.canScrollVertically(-1));
    }

    @Test
    @Config(qualifiers = "w360dp-h4000dp")
    public void aHomeFilterTappedAfterASwipeShowsItsCategorysGoods() throws Exception {
        Activity index = AppStart.start("go://index");
        waitFor(() -> AppStart.texts(index).contains("Goods home1"));
        View root = index.getFragmentManager().findFragmentByTag("index").getView();
        // The filters are the recycler view inside the home page's head view.
        View filters = findType(root, com.brivazo.vwcheaper.homepage.view.HomePageHeadView.class).getRecyclerView();
        long t = android.os.SystemClock.uptimeMillis();
        // A leftward drag along the filter row from x 300 to x 20 at y 20, then an idle to let the
        // row settle before the tap. The tap then follows a swipe.
        filters.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 20, 0));
        filters.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 200, 20, 0));
        filters.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 20, 20, 0));
        filters.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
        idle();
        // find returns null if "Women" is not laid out, and the click then throws.
        find(filters, "Women").performClick();
        // the category's wall pages to its last before "All", so no page of it is still asked when "All" answers
        waitFor(() -> AppStart.texts(index).contains("Goods cate1-1")
                && ReflectionHelpers.<Boolean>getField(index.getFragmentManager().findFragmentByTag("index"), "noMoreData"));
        // Once the category's goods are shown, the home wall's goods are gone.
        assertFalse(AppStart.texts(index).contains("Goods home1"));
        find(filters, "All").performClick();
        // the wall asks for its next page while its end shows, till its last (noMoreData, set by that page's answer)
        waitFor(() -> AppStart.texts(index).contains("Goods home1")
                && ReflectionHelpers.<Boolean>getField(index.getFragmentManager().findFragmentByTag("index"), "noMoreData"));
    }

    /** The home tab's goods wall (the recycler view of its waterfall). */
    private static RecyclerView homeWall(Activity index) {
        // The fragment tagged "index" must be attached, or getView throws.
        View root = index.getFragmentManager().findFragmentByTag("index").getView();
        // The recycler view is whatever MGWaterfallFlow returns as its refresh view, found as the
        // first MGWaterfallFlow under the root.
        return (RecyclerView) findType(root, com.brivazo.v2.waterfall.base.MGWaterfallFlow.class).getRefreshView();
    }

    /**
     * Depth-first, pre-order search that can match the view itself. It returns the first instance
     * of the type or null, and ignores visibility, unlike AppStart.texts.
     */
    private static <T extends View> T findType(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a goods item of a later page than the first (ten a page) is on the screen. */
    private static boolean showsBeyondFirstPage(Activity index) {
        for (String text : AppStart.texts(index)) {
            // Matches "Goods home" followed by digits and compares the number. For example "Goods
            // home11" gives 11, which is above 10, so true; "Goods home10" gives false.
            if (text.matches("Goods home\\d+") && Integer.parseInt(text.substring("Goods home".length())) > 10) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void brandTabShowsTheBrandsOfTheBackend() throws Exception {
        Activity index = AppStart.start("go://brand");
        // Waiting on "Brand 1" is enough, since the next check expects "Brand 3" from the same
        // answer.
        waitFor(() -> AppStart.texts(index).contains("Brand 1"));
        assertTrue(AppStart.texts(index).contains("Brand 3"));
        View brand = find(index, "Brand 1");
        while (!brand.hasOnClickListeners() && brand.getParent() instanceof View) {
            brand = (View) brand.getParent();
        }
        brand.performClick();
        // The brand's title goes into the route with its space encoded as %20.
        assertEquals("go://allgoods?shopId=1&title=Brand%201", shadowOf(index).getNextStartedActivity().getDataString());
    }

    @Test
    public void meTabShowsItsEntriesAndFeedbackIsSent() throws Exception {
        Activity index = AppStart.start("go://mine");
        waitFor(() -> AppStart.texts(index).contains("Feedback"));
        // The not-logged-in text shows on the me tab without any sign-in.
        assertTrue(AppStart.texts(index).contains(index.getString(R.string.me_nologin)));
        View entry = find(index, "Feedback");
        while (!entry.hasOnClickListeners() && entry.getParent() instanceof View) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals("go://feedback", opened.getDataString());

        // One hop builds the feedback screen from the started intent and stops there, so anything
        // the screen itself starts is not opened.
        VWFeedbackAct feedback = (VWFeedbackAct) AppStart.follow(RuntimeEnvironment.getApplication(), opened, 1);
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("More sizes please");
        ((EditText) feedback.findViewById(R.id.feedback_phone)).setText("13800000000");
        // The send button is found by its text.
        find(feedback, "Send").performClick();
        // The screen finishes only after the server's answer reaches the main looper, so this is
        // waited for.
        waitFor(feedback::isFinishing);
        @SuppressWarnings("unchecked")
        List<String> sent = (List<String>) StubServer.store.get("feedback");
        // The server stores each feedback as its content and phone joined by "|".
        assertTrue(sent.contains("More sizes please|13800000000"));
    }

    @Test
    @Config(qualifiers = "w360dp-h4000dp")
    public void categoryIndexOpensTheWallOfACategory() throws Exception {
        Activity cate = AppStart.start("go://category/cate");
        // The category route opens the category index screen.
        assertTrue(cate instanceof VWCateIndexAct);
        waitFor(() -> AppStart.texts(cate).contains("Cate 2"));
        View item = find(cate, "Cate 2");
        while (!item.hasOnClickListeners() && item.getParent() instanceof View) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent wall = shadowOf(cate).getNextStartedActivity();
        // The category's id goes into fcid and its title is encoded, with the space as %20.
        assertEquals("go://wall/cate?fcid=2&title=Cate%202", wall.getDataString());

        // The wall route is opened through start rather than follow, so it goes through MG2Uri's
        // ACTION_VIEW intent as the app's routes do.
        Activity walls = AppStart.start(wall.getDataString());
        assertTrue(walls instanceof VWWaterFallAct);
        // Passes once goods of the category show and every waterfall fragment of the screen has
        // its last page.
        waitFor(() -> AppStart.texts(walls).contains("Goods 21") && wallEnded(walls));
    }

    /** Whether the screen's goods wall, which asks for its next page while its end shows, has its last. */
    public static boolean wallEnded(Activity screen) {
        for (android.app.Fragment wall : screen.getFragmentManager().getFragments()) {
            // Any waterfall fragment whose noMoreData field is still false makes the answer false.
            // A screen with no such fragment counts as ended.
            if (wall instanceof com.brivazo.v2.waterfall.base.WaterfallBaseFragment && !ReflectionHelpers.<Boolean>getField(wall, "noMoreData")) {
                return false;
            }
        }
        return true;
    }

    @Test
    @Config(qualifiers = "w360dp-h4000dp")
    public void allGoodsOfAShopShowItsGoods() throws Exception {
        Activity goods = AppStart.start("go://allgoods?shopId=7&title=Brand%207");
        assertTrue(goods instanceof AllGoodWTFAct);
        // The title comes from the route's query and shows before any backend answer.
        assertTrue(AppStart.texts(goods).contains("Brand 7"));
        // a shop's goods: the stand-in's catalogue, as the shop page shows it too
        waitFor(() -> AppStart.texts(goods).contains("red summer dress") && wallEnded(goods));
    }

    @Test
    public void withoutItsOwnPriceSorterTheSortBarsPriceOpensAndClosesByTurns() throws Exception {
        AllGoodSortBar bar = ((AllGoodWTFAct) AppStart.start("go://allgoods?shopId=7&title=Brand%207")).getSortBar();
        // With the bar's own price sorter off, a tap on price toggles between the open and closed
        // tags.
        bar.setUsePriceSort(false);
        List<String> sorts = new java.util.ArrayList<String>();
        // Records each tag the bar reports, in order.
        bar.setOnSortItemClickListener((sort, view) -> sorts.add(sort));
        // a price range chosen: the caller marks the price selected
        bar.setPriceSelected(true);
        // Two taps give the open tag and then the closed one.
        bar.findViewById(R.id.price_sort).performClick();
        bar.findViewById(R.id.price_sort).performClick();
        assertEquals(java.util.Arrays.asList(AllGoodSortBar.PRICE_OPEN_TAG, AllGoodSortBar.PRICE_CLOSED_TAG), sorts);
    }

    @Test
    public void helperDialsTheHotline() throws Exception {
        // the app's start fetches the config (here before the backend stand-in was up: again), the index reads it
        com.brivazo.config.ConfigValue<String> hotline = new com.brivazo.config.ConfigValue<String>("service", "hotline", String.class, "");
        // Refreshes the config now that the server is up. The wait below lasts until the hotline
        // value is filled in.
        com.brivazo.config.ConfigCenter.refresh();
        waitFor(() -> !hotline.getValue().isEmpty());
        // Starts the index, which reads the config, before the helper route is opened.
        AppStart.start("go://index");
        Activity helper = AppStart.start("go://servicehelp");
        assertTrue(helper instanceof VWHelperAct);
        assertTrue(AppStart.texts(helper).contains("400-123-4567"));
        helper.findViewById(R.id.helper_call_btn).performClick();
        Intent dial = shadowOf(helper).getNextStartedActivity();
        // The call button starts a dial intent whose data is the hotline as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-123-4567", dial.getDataString());
    }

    @Test
    public void pushRouteOpensItsPage() throws Exception {
        // The push route's url is encoded as one query value. Following the hops ends at the
        // category index it names.
        Activity opened = AppStart.start("go://push?id=9&url=" + Uri.encode("go://category/cate"));
        assertTrue(opened instanceof VWCateIndexAct);
    }

    @Test
    public void pushWithoutAUrlOpensTheIndex() throws Exception {
        // With no url parameter, the push route lands on the index showing its tabs.
        Activity index = AppStart.start("go://push?id=9");
        assertTrue(index instanceof VWCheaperIndexAct);
        assertTrue(AppStart.texts(index).contains("Home"));
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        VWFeedbackAct feedback = (VWFeedbackAct) AppStart.start("go://feedback");
        // Clears earlier feedback, so the null check below only sees what this test sends.
        StubServer.store.remove("feedback");
        find(feedback, "Send").performClick();
        // Runs whatever the click posted. The screen must stay open and nothing may reach the
        // store.
        idle();
        assertFalse(feedback.isFinishing());
        assertEquals(null, StubServer.store.get("feedback"));
    }

    private static Fragment fragment(Activity activity, String tag) {
        // Null when no fragment with the tag is attached.
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        // Only an exact match of the whole text counts. The search is depth-first, the first match
        // wins, and hidden views are searched too.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Advances the main looper's clock by one second and runs every task due by then.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds: answers of the backend come on other threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is AppStart.WAIT_MILLIS of wall-clock time from the first check.
        long end = System.currentTimeMillis() + AppStart.WAIT_MILLIS;
        while (!condition.getAsBoolean()) {
            // Checked only when the condition is false, so a condition that already holds never
            // fails. Once the deadline passes, the test fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs 100 ms of looper time, then sleeps 20 ms of real time so the backend's threads
            // can post their answers to the main looper.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNotNull(RuntimeEnvironment.getApplication());
    }
}
