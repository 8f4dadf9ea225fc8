package com.brivazo.vwcheaper.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.brivazo.login.component.manager.LoginPlatformManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat's entry screen: a sign-in answer goes to the login screen that waits for it, and a
 * message opened in WeChat opens its address in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryJobsTest {

    @Test
    public void signInAnswerReachesTheWaitingLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is built, and the receiver below filters on the same string; if
        // the two differ, the broadcast never arrives.
        LoginPlatformManager.mWeixinLoginActionCode = "wx-login-test";
        // The AtomicReference gives the anonymous receiver an effectively final holder that it can
        // write the intent into.
        AtomicReference<Intent> received = new AtomicReference<Intent>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.set(intent);
            }
        }, new IntentFilter("wx-login-test"));
        Intent fromWeChat = new Intent(app, WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND, 1)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                .putExtra(WXAPIFactory.EXTRA_AUTH_CODE, "code-42");
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        // LocalBroadcastManager delivers through the main looper, so the queue is drained first;
        // otherwise received.get() would still be null here.
        ShadowLooper.idleMainLooper();
        assertEquals("code-42", received.get().getStringExtra("weixin_oauth_code"));
        // The -1 default is used only when the extra is absent, so a missing result fails the
        // check instead of passing as ERR_OK.
        assertEquals(BaseResp.ErrCode.ERR_OK, received.get().getIntExtra("weixin_result", -1));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void openedMessageOpensItsAddress() {
        Application app = RuntimeEnvironment.getApplication();
        Intent fromWeChat = new Intent(app, WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND, 4)
                .putExtra(WXAPIFactory.EXTRA_MESSAGE_EXT, "go://mygoods?from=wx");
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        // Scheme and host are joined so that one assertion checks both parts of the route.
        assertEquals("go://open", next.getScheme() + "://" + next.getData().getHost());
        assertEquals("go://mygoods?from=wx", next.getData().getQueryParameter("url"));
    }
}
