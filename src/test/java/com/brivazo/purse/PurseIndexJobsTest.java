/*
 * Opens the wallet's screens by their routes after seeding the store, then reads the texts shown
 * or clicks through to the next activity. The static helpers here are shared with the other purse
 * tests: waitForText and waitForView step the main looper one frame at a time until something
 * appears, fund builds a funds row, and clickRow opens the fund details on a tab and clicks a row
 * on that tab's own page. The last two tests measure or draw custom views directly, without the
 * store. Every test starts with the server started and the store cleared.
 */
package com.brivazo.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivazo.mgjpfbasesdk.widget.HorizontalTimeLineView;
import com.brivazo.purse.baifumei.BaifumeiIndexAct;
import com.brivazo.purse.baifumei.BaifumeiLogoView;
import com.brivazo.purse.balance.details.detail.RefundDetailAct;
import com.brivazo.purse.bankcard.BankcardIndexAct;
import com.brivazo.purse.mobile.MobileChangeIndexAct;
import com.brivazo.purse.settings.PursePwdSettingsAct;
import com.brivazo.purse.settings.PurseSettingsIndexAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The wallet's index, its balance and its bank cards on their routes, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurseIndexJobsTest {

    @Before
    public void emptyStore() throws Exception {
        StubServer.start();
        StubServer.store.clear();
    }

    /** Moves the clock one frame a turn until the screen shows the text. */
    public static List<String> waitForText(Activity screen, String text) throws Exception {
        // The texts are read once before the loop, so a text already on screen returns without
        // stepping the clock.
        List<String> texts = AppStart.texts(screen);
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !texts.contains(text); ) {
            // Each turn advances the main looper by 16 ms, about one frame at 60 Hz, running
            // posted work due in that span. It then sleeps 10 ms of real time. The text must equal
            // a whole entry of the list, and the last snapshot is returned for further checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
            texts = AppStart.texts(screen);
        }
        // On time-out, the assertion message lists every text the screen had.
        assertTrue(texts.toString(), texts.contains(text));
        return texts;
    }

    /**
     * Replaces the card list with a single card. The list screen shows it by its bank's name and
     * masks the number to its last four digits, as in **** 1234.
     */
    static void bindCard(String bindId, String cardNo, String mobile) {
        JsonObject card = new JsonObject();
        card.addProperty("bindId", bindId);
        card.addProperty("bankId", "ICBC");
        card.addProperty("cardNo", cardNo);
        card.addProperty("mobile", mobile);
        List<JsonObject> cards = new ArrayList<JsonObject>();
        cards.add(card);
        StubServer.store.put("bindcard.cards", cards);
    }

    @Test
    public void theWalletIndexShowsTheBalance() throws Exception {
        // The balance is in cents, so 12345 shows as 123.45.
        StubServer.store.put("purse.balance", 12345);
        Activity screen = AppStart.start("mgjpf://walletindex");
        assertTrue(screen instanceof PurseIndexAct);
        List<String> texts = waitForText(screen, "123.45");
        assertTrue(texts.toString(), texts.contains("余额"));
    }

    @Test
    public void theBalanceScreenShowsTheBalance() throws Exception {
        StubServer.store.put("purse.balance", 5000);
        Activity screen = AppStart.start("mgjloader://BalanceIndexFragment");
        assertTrue(screen instanceof PurseFragmentContainerAct);
        waitForText(screen, "50.00");
    }

    @Test
    public void theBankCardListShowsTheBoundCards() throws Exception {
        bindCard("B1", "6222020200001234", "13911112222");
        Activity screen = AppStart.start("mgjpf://mybankcards");
        assertTrue(screen instanceof BankcardIndexAct);
        List<String> texts = waitForText(screen, "**** 1234");
        assertTrue(texts.toString(), texts.contains("工商银行"));
    }

    /**
     * The type picks the kind of movement. The tests use 1 for income, shown with +, 2 for
     * payouts, shown with -, and 3 for refunds and freezes on the tab at page 3. The time and
     * status are fixed defaults that callers may overwrite.
     */
    static JsonObject fund(int type, String title, String money) {
        JsonObject fund = new JsonObject();
        fund.addProperty("type", type);
        fund.addProperty("title", title);
        fund.addProperty("money", money);
        fund.addProperty("time", "2026-12-01 10:00");
        fund.addProperty("status", "成功");
        return fund;
    }

    @Test
    public void theBalanceDetailsListTheMovements() throws Exception {
        List<JsonObject> funds = new ArrayList<JsonObject>();
        funds.add(fund(2, "提现", "30.00"));
        funds.add(fund(1, "充值", "50.00"));
        StubServer.store.put("purse.funds", funds);
        Activity balance = AppStart.start("mgjloader://BalanceIndexFragment");
        // No balance is in the store, so the balance screen shows 0.00 once loaded.
        waitForText(balance, "0.00");
        balance.findViewById(R.id.purse_balance_index_details).performClick();
        // The details screen is started by an intent, and AppStart.follow turns that intent into
        // the running activity.
        Activity details = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(balance).getNextStartedActivity(), 1);
        assertTrue(details instanceof PurseFragmentContainerAct);
        List<String> texts = waitForText(details, "-30.00");
        // The 30.00 payout shows as -30.00 and the 50.00 income as +50.00.
        assertTrue(texts.toString(), texts.contains("+50.00") && texts.contains("提现") && texts.contains("充值"));
    }

    /** The view under root that shows text, waiting for it to come. */
    static View waitForView(View root, String text) throws Exception {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches any text view whose text contains the search text, ignoring
        // case, so a short text can match a longer one. The first view found is returned.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && found.isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        assertTrue(text, !found.isEmpty());
        return found.get(0);
    }

    /** Opens the details on their refund tab (冻结) and the row of the refund given. */
    private static Activity openRefund(JsonObject refund) throws Exception {
        List<JsonObject> funds = new ArrayList<JsonObject>();
        funds.add(refund);
        StubServer.store.put("purse.funds", funds);
        // The given row is the only one, and it is found on the tab at page 3. Both a refund and a
        // freeze open RefundDetailAct.
        Activity detail = PurseTransactionJobsTest.next(clickRow("冻结", 3, refund.get("title").getAsString()));
        assertTrue(detail instanceof RefundDetailAct);
        return detail;
    }

    /** Opens the details on the tab (page) given and clicks the row of that title; returns the details. */
    static Activity clickRow(String tab, int tabPage, String title) throws Exception {
        Activity details = AppStart.start("mgjloader://FundDetailListFragment");
        // The tab title is found in the indicator and clicked to switch the pager.
        waitForView(details.findViewById(R.id.indicator), tab).performClick();
        // the row on the tab's own page (the first tab lists every movement too)
        ViewPager pager = (ViewPager) details.findViewById(R.id.view_pager);
        ArrayList<View> found = new ArrayList<View>();
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && found.isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
            for (int page = 0; page < pager.getChildCount(); page++) {
                // A page counts only when the pager shows tabPage, has been laid out, and the
                // child sits at tabPage times the pager's width, where ViewPager places that page.
                // With a width of 1080 and tabPage 2, that is the child at left 2160. Neighbouring
                // pages stay attached as children, so without this check the same title could be
                // found in another tab's list.
                if (pager.getCurrentItem() == tabPage && pager.getWidth() > 0 && pager.getChildAt(page).getLeft() == tabPage * pager.getWidth()) {
                    pager.getChildAt(page).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
                }
            }
        }
        assertTrue(!found.isEmpty());
        View row = found.get(0);
        // Climbs from the matched text to the row container with id item, which is the view
        // clicked to open a row.
        while (row.getId() != R.id.item) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Returns the details screen, not the activity the click opened. Callers read what it
        // started.
        return details;
    }

    @Test
    public void aRefundRowOpensItsDetail() throws Exception {
        JsonObject refund = fund(3, "退款", "12.00");
        // The detailId is shown on the detail screen, and its appearance marks the screen as
        // loaded.
        refund.addProperty("detailId", "RF1");
        Activity detail = openRefund(refund);
        List<String> texts = waitForText(detail, "RF1");
        assertTrue(texts.toString(), texts.contains("退款详情") && texts.contains("12.00") && texts.contains("余额"));
        // The balance button closes the detail screen.
        waitForView(detail.getWindow().getDecorView(), "查看余额").performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aFrozenRowOpensTheFreezeDetail() throws Exception {
        JsonObject frozen = fund(3, "冻结资金", "8.00");
        frozen.addProperty("detailId", "FI1");
        // isFi makes the same detail screen show as a freeze detail.
        frozen.addProperty("isFi", true);
        List<String> texts = waitForText(openRefund(frozen), "FI1");
        assertTrue(texts.toString(), texts.contains("冻结详情"));
    }

    @Test
    public void theIndexSettingsOpenThePasswordSettingsAndThePhoneChange() throws Exception {
        Activity index = AppStart.start("mgjpf://walletindex");
        waitForText(index, "余额");
        index.findViewById(R.id.index_settings_icon).performClick();
        Activity settings = PurseTransactionJobsTest.next(index);
        assertTrue(settings instanceof PurseSettingsIndexAct);
        assertTrue(AppStart.texts(settings).contains("支付密码设置"));
        // Each click on a settings entry starts an activity, which next picks up in turn.
        settings.findViewById(R.id.pwd_setting_item).performClick();
        assertTrue(PurseTransactionJobsTest.next(settings) instanceof PursePwdSettingsAct);
        settings.findViewById(R.id.change_mobile).performClick();
        assertTrue(PurseTransactionJobsTest.next(settings) instanceof MobileChangeIndexAct);
    }

    @Test
    public void baifumeiNotOpenedShowsTheMembersNameAndRepaymentDay() throws Exception {
        StubServer.store.put("pay.realName", "张三");
        StubServer.store.put("pay.certNo", "110101199001011234");
        Activity screen = AppStart.start("mgjpf://baifumeiIndex");
        assertTrue(screen instanceof BaifumeiIndexAct);
        // The certificate number shows masked, keeping only its first three and last four digits.
        List<String> texts = waitForText(screen, "张三");
        assertTrue(texts.toString(), texts.contains("110***********1234") && texts.contains("每月10日还款"));
    }

    @Test
    public void aRealNamedMemberOpensBaifumei() throws Exception {
        StubServer.store.put("pay.realName", "张三");
        StubServer.store.put("pay.certNo", "110101199001011234");
        StubServer.store.put("pay.phone", "13911112222");
        Activity screen = AppStart.start("mgjpf://baifumeiIndex");
        waitForText(screen, "张三");
        // With the phone also in the store, the bottom button opens the product in place. The same
        // screen then shows the 5000.00 credit line and nothing to repay.
        screen.findViewById(R.id.bfm_bottomBtn).performClick();
        List<String> texts = waitForText(screen, "总额度5000.00元");
        assertTrue(texts.toString(), texts.contains("本月无需还款"));
    }

    @Test
    public void baifumeiIsUnavailableWithoutARealName() throws Exception {
        // With no real name in the store, the unavailable icon becomes visible. The icon row is
        // INVISIBLE, keeping its space, rather than GONE.
        final Activity screen = AppStart.start("mgjpf://baifumeiIndex");
        PurseTransactionJobsTest.await(() -> screen.findViewById(R.id.bfm_icon_unavailable).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bfm_icons).getVisibility());
    }

    @Test
    public void aRefundsTimelineMeasuresItsDateAndTimeRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalTimeLineView timeline = new HorizontalTimeLineView(activity);
        timeline.setDotCount(2);
        timeline.setDotWidth(30);
        timeline.setTextSize(28);
        timeline.setTextArray(new String[]{"申请退款", "到账"});
        // The width is fixed at 400 px and the height is left unspecified, so the measured height
        // is what the rows need.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        int wrapSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        timeline.measure(widthSpec, wrapSpec);
        int firstRowOnly = timeline.getMeasuredHeight();
        // the rows that the refund detail adds under each step, its date and time at 28px
        timeline.setSecondRowTexts(new String[]{"05-01", "05-03"});
        timeline.setThirdRowTexts(new String[]{"10:00", "12:00"});
        timeline.setSecondRowTextSize(28);
        timeline.setThirdRowTextSize(28);
        // measure reuses its cached result when the specs are unchanged and no layout was
        // requested. requestLayout makes the second measurement see the new rows.
        timeline.requestLayout();
        timeline.measure(widthSpec, wrapSpec);
        // The two added rows at 28 px each must add at least 56 px to the height.
        assertTrue(timeline.getMeasuredHeight() + " after " + firstRowOnly, timeline.getMeasuredHeight() >= firstRowOnly + 28 + 28);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void baifumeiLogosWaterRisesToANewRatio() {
        // NATIVE graphics mode makes the draws below fill real pixels, so the colour at the centre
        // can be read back.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaifumeiLogoView logo = new BaifumeiLogoView(activity);
        // The view is laid out by hand at 200 by 200 to match the bitmap, so (100, 100) is the
        // logo's centre.
        logo.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        logo.setStatusAndRatio(2, 0.2f);
        logo.draw(new Canvas(bitmap));
        // At a ratio of 0.2 the water stays below the centre, which is drawn white.
        assertEquals(Color.WHITE, bitmap.getPixel(100, 100));
        // the same status with a larger ratio: the water now covers the logo's centre
        logo.setStatusAndRatio(2, 0.8f);
        logo.draw(new Canvas(bitmap));
        assertTrue(bitmap.getPixel(100, 100) != Color.WHITE);
        // Runs any work the view posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
