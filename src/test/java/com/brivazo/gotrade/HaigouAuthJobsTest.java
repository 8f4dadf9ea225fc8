package com.brivazo.gotrade;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellano.api.BaseApi;
import com.brivazo.gotrade.haigouauth.act.HaigouAuthAct;
import com.brivazo.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The overseas purchase check screen (gotrade's HaigouAuthAct) against the backend stand-in: the
 * buyer's stored identity is shown masked; without one the screen offers the form.
 */
@RunWith(RobolectricTestRunner.class)
public class HaigouAuthJobsTest {

    @Before
    public void emptyStore() throws Exception {
        StubServer.start();
        StubServer.store.clear();
        BaseApi.setAppContext(RuntimeEnvironment.getApplication());
    }

    /** Opens the screen and waits until one of its panels is shown. */
    private static HaigouAuthAct open() throws Exception {
        HaigouAuthAct act = Robolectric.buildActivity(HaigouAuthAct.class).setup().get();
        for (int i = 0; i < 200 && shown(act, R.id.haigou_auth_view) + shown(act, R.id.auth_result_ly) == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return act;
    }

    private static int shown(HaigouAuthAct act, int id) {
        return act.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
    }

    @Test
    public void anAuthedBuyerSeesTheStoredIdentityMasked() throws Exception {
        JsonObject tip = new JsonObject();
        tip.addProperty("name", "Li Lei");
        tip.addProperty("identity", "1101**********1234");
        StubServer.store.put("haigou:auth", tip);
        HaigouAuthAct act = open();
        assertEquals(1, shown(act, R.id.auth_result_ly));
        assertEquals(0, shown(act, R.id.haigou_auth_view));
        assertEquals("Li Lei", ((TextView) act.findViewById(R.id.auth_result_name)).getText().toString());
        assertEquals("1101**********1234", ((TextView) act.findViewById(R.id.auth_result_num)).getText().toString());
    }

    @Test
    public void aBuyerNotYetAuthedGetsTheFormAndNoResult() throws Exception {
        HaigouAuthAct act = open();
        assertEquals(1, shown(act, R.id.haigou_auth_view));
        assertEquals(0, shown(act, R.id.auth_result_ly));
        assertEquals(0, shown(act, R.id.auth_result_fail_ly));
    }
    private static String submit(HaigouAuthAct act, String name, String number) {
        ((EditText) act.findViewById(R.id.auth_ID_card_name_et)).setText(name);
        ((EditText) act.findViewById(R.id.auth_ID_card_num_et)).setText(number);
        act.findViewById(R.id.submit_button).performClick();
        ShadowLooper.idleMainLooper();
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void theFormRefusesBlankOrMalformedFieldsAndSendsNothing() throws Exception {
        HaigouAuthAct act = open();
        assertEquals(act.getString(R.string.mgtrade_auth_check_empty), submit(act, "", ""));
        assertEquals(act.getString(R.string.mgtrade_auth_check_empty_name), submit(act, "", "110101199001011234"));
        assertEquals(act.getString(R.string.mgtrade_auth_check_error_num), submit(act, "Li Lei", "12345"));
        assertNull(StubServer.store.get("haigou:auth"));
    }
}
