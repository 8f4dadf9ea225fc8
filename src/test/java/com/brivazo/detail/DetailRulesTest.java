package com.brivazo.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.brivazo.detail.common.activity.GoodsSkuAct;
import com.brivazo.detail.component.R;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the SKU choice rests on: no goods closes the screen, an incomplete choice asks for the
 * missing prop and adds nothing, buying logged out asks for the login first. The detail's parts
 * answered apart (ESI) replace its price and state only under status 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailRulesTest {

    @Before
    public void start() throws Exception {
        // Clearing the store drops cart and ESI entries left by earlier tests; the logout makes
        // buying require a login.
        StubServer.start();
        StubServer.store.clear();
        MGUserManager.getInstance().logoutComplete();
    }

    /**
     * Precondition: the query names an iid. Without one the screen finishes and no popup ever
     * shows, so the wait would only end on its timeout.
     */
    private static PopupWindow openSku(String query) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mgj://sku?" + query));
        Robolectric.buildActivity(GoodsSkuAct.class, intent).setup();
        DetailJobsTest.waitUntil(() -> DetailJobsTest.latestPopup() != null && DetailJobsTest.latestPopup().isShowing());
        return DetailJobsTest.latestPopup();
    }

    @Test
    public void noGoodsClosesTheScreen() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mgj://sku?action=addCart"));
        // Nothing is waited for: with no iid the activity is already finishing once setup returns.
        Activity sku = Robolectric.buildActivity(GoodsSkuAct.class, intent).setup().get();
        assertTrue(sku.isFinishing());
    }

    @Test
    public void incompleteChoiceAsksForTheMissingPropAndAddsNothing() throws Exception {
        View content = openSku("iid=31&action=addCart").getContentView();
        // Only the first colour cell is chosen, which leaves the size prop unchosen.
        DetailJobsTest.cell(content, R.id.color_container, 0).performClick();
        content.findViewById(R.id.add_cart).performClick();
        // The main looper is run so the posted toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请选择colour和size", ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // No "cart:" entry in the store means the incomplete choice sent nothing.
        assertNull(StubServer.store.get("cart:"));
    }

    @Test
    public void buyingLoggedOutAsksForTheLoginFirst() throws Exception {
        View content = openSku("iid=32&action=buy").getContentView();
        DetailJobsTest.cell(content, R.id.color_container, 0).performClick();
        // With both a colour and a size chosen, the choice is complete, so the buy action is only
        // stopped by the missing login.
        DetailJobsTest.cell(content, R.id.size_container, 0).performClick();
        content.findViewById(R.id.add_cart).performClick();
        // The login screen is started from the application, so the next started activity is read
        // from the application's shadow.
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("go://login", next.getDataString());
        // The extra tells the login screen the buying flow sent the user there.
        assertEquals("login_buy", next.getStringExtra("login_source"));
    }

    @Test
    public void esiPartsReplaceTheDetailsPriceOnlyWhenTheirStatusIsOk() throws Exception {
        // The ESI answer is stored before the detail opens; status code 1001 makes its price
        // "¥1.00" replace the detail's own price.
        StubServer.store.put("detail:esi:81", "{\"status\":{\"code\":1001},\"result\":{\"itemInfo\":{\"price\":\"¥1.00\",\"oldPrice\":\"¥2.00\"}}}");
        Activity replaced = com.brivazo.vwcheaper.AppStart.start("go://detail?iid=81");
        DetailJobsTest.waitUntil(() -> com.brivazo.vwcheaper.AppStart.texts(replaced).contains("Goods 81"));
        assertTrue(com.brivazo.vwcheaper.AppStart.texts(replaced).contains("¥1.00"));

        // Under status 4004 the same kind of answer must be ignored.
        StubServer.store.put("detail:esi:82", "{\"status\":{\"code\":4004},\"result\":{\"itemInfo\":{\"price\":\"¥1.00\"}}}");
        Activity kept = com.brivazo.vwcheaper.AppStart.start("go://detail?iid=82");
        DetailJobsTest.waitUntil(() -> com.brivazo.vwcheaper.AppStart.texts(kept).contains("Goods 82"));
        // The expected price is the one the detail shows without ESI: (1000 + |hash % 90| * 100) /
        // 100. "82".hashCode() is 1786, and 1786 % 90 is 76, so (1000 + 7600) / 100 gives
        // "¥86.00".
        assertTrue(com.brivazo.vwcheaper.AppStart.texts(kept).contains("¥" + String.format("%.2f", (1000 + Math.abs("82".hashCode() % 90) * 100) / 100f)));
        assertTrue(!com.brivazo.vwcheaper.AppStart.texts(kept).contains("¥1.00"));
    }
}
