/*
 * Checks three pieces of wallet logic in isolation under Robolectric. The first is the SMS captcha
 * button's cooldown, including resuming from a send time kept in the app's keeper. The second is
 * how PurseInfoV2 parses its maskView sizes from JSON strings. The third is how PurseUrls.join
 * builds paths on the wallet base URL.
 */
package com.brivazo.purse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bellano.app.MGApp;
import com.brivazo.purse.api.PurseUrls;
import com.brivazo.purse.model.PurseInfoV2;
import com.brivazo.purse.widget.CaptchaButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The wallet's captcha cooldown, its size fields and its URLs. */
@RunWith(RobolectricTestRunner.class)
public class PurseRulesTest {

    @Test
    public void captchaButtonCountsDownThirtySecondsAndResumesFromTheLastSend() {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        CaptchaButton button = CaptchaButton.init(RuntimeEnvironment.getApplication(), tv);
        // The send time is taken before restart, so the whole seconds that pass afterwards bound
        // how far the shown count may have dropped.
        long sent = System.currentTimeMillis() / 1000;
        button.restart();
        ShadowLooper.idleMainLooper();
        assertFalse(tv.isEnabled());
        assertCountsDown(tv, 30, sent);
        button.onStop();

        // a send 12 s ago leaves 18 s
        sent = System.currentTimeMillis() / 1000;
        // The keeper holds the last send in seconds; a send at sent - 12 leaves 30 - 12 = 18
        // seconds of the cooldown.
        MGApp.sApp.putObjToKeeper("key_last_get_captcha_time_pay_dy_purse", sent - 12);
        button.onResume();
        ShadowLooper.idleMainLooper();
        assertCountsDown(tv, 18, sent);
        button.onStop();

        // coolDown records the send but gives no delay: the button is free again at once
        button.coolDown();
        ShadowLooper.idleMainLooper();
        assertTrue(tv.isEnabled());
        assertEquals("重新发送", tv.getText().toString());
    }

    /** The button shows the seconds left as of since, less the whole seconds of the wall clock that have passed since. */
    private static void assertCountsDown(TextView tv, int left, long since) {
        // For example, with left 30, if the clock has moved on one whole second since the send,
        // the button may show 30 or 29.
        long passed = System.currentTimeMillis() / 1000 - since;
        java.util.regex.Matcher shown = java.util.regex.Pattern.compile("重新发送\\((\\d+)\\)").matcher(tv.getText());
        assertTrue(tv.getText().toString(), shown.matches() && Integer.parseInt(shown.group(1)) <= left
                && Integer.parseInt(shown.group(1)) >= left - passed);
    }

    @Test
    public void maskViewSizesFallBackWhenTheyAreNoNumbers() {
        // Height "120" parses to 120, width "abc" falls back to 0, and the absent interval reads
        // as 1.
        PurseInfoV2 info = new com.google.gson.Gson().fromJson(
                "{\"maskView\":{\"height\":\"120\",\"width\":\"abc\"}}", PurseInfoV2.class);
        assertEquals(120, info.maskView.getHeight());
        assertEquals(0, info.maskView.getWidth());
        assertEquals(1, info.maskView.getInterval());
    }

    @Test
    public void purseUrlsJoinOnTheBaseWithOneSlash() {
        // A leading slash on the path is dropped, so "/x" and "x" join to the same URL; a null
        // path yields an empty string.
        assertEquals(PurseUrls.PURSE_BASE_URL + "x", PurseUrls.join("/x"));
        assertEquals(PurseUrls.PURSE_BASE_URL + "x", PurseUrls.join("x"));
        assertEquals("", PurseUrls.join(null));
    }
}
