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
        button.restart();
        ShadowLooper.idleMainLooper();
        assertFalse(tv.isEnabled());
        assertTrue(tv.getText().toString(), tv.getText().toString().matches("重新发送\\((30|29)\\)"));
        button.onStop();

        // a send 12 s ago leaves 18 s
        MGApp.sApp.putObjToKeeper("key_last_get_captcha_time_pay_dy_purse", System.currentTimeMillis() / 1000 - 12);
        button.onResume();
        ShadowLooper.idleMainLooper();
        assertTrue(tv.getText().toString(), tv.getText().toString().matches("重新发送\\((18|17)\\)"));
        button.onStop();

        // coolDown records the send but gives no delay: the button is free again at once
        button.coolDown();
        ShadowLooper.idleMainLooper();
        assertTrue(tv.isEnabled());
        assertEquals("重新发送", tv.getText().toString());
    }

    @Test
    public void maskViewSizesFallBackWhenTheyAreNoNumbers() {
        PurseInfoV2 info = new com.google.gson.Gson().fromJson(
                "{\"maskView\":{\"height\":\"120\",\"width\":\"abc\"}}", PurseInfoV2.class);
        assertEquals(120, info.maskView.getHeight());
        assertEquals(0, info.maskView.getWidth());
        assertEquals(1, info.maskView.getInterval());
    }

    @Test
    public void purseUrlsJoinOnTheBaseWithOneSlash() {
        assertEquals(PurseUrls.PURSE_BASE_URL + "x", PurseUrls.join("/x"));
        assertEquals(PurseUrls.PURSE_BASE_URL + "x", PurseUrls.join("x"));
        assertEquals("", PurseUrls.join(null));
    }
}
