/*
 * Checks when the chat logs in to the message server. One test starts the index with a logged-in
 * user and expects the connection online for that user. Another starts the index first, sees it
 * stay offline, then logs in and posts the login event. The third seeds a link whitelist that the
 * app fetches at start and checks which received texts StringUtil flags. The teardown signs every
 * layer out, so each test starts signed out.
 */
package com.brivazo.im;

import android.content.Intent;

import com.bellano.api.BaseApi;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.utils.StringUtil;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.domain.IMTextMessage;
import com.brivazo.imsdk.manager.IMChat;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonParser;
import com.ixronex.mgevent.MgEventHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The chat as the app starts it (IMManager, set up by the app and told of its life): the index
 * logs the logged-in user in to the message server; a login later does the same.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStartJobsTest {

    @After
    public void stop() {
        // Same sign-out as the shop tests: chat, user manager, then API user info reset to logged
        // out with an empty uid and sign.
        IMManager.getInstance().onUserLogout();
        MGUserManager.getInstance().logoutComplete();
        BaseApi.getInstance().setUserInfo(false, "", "");
    }

    @Test
    public void theIndexStartsTheChatOfTheLoggedInUser() throws Exception {
        StubServer.start();
        ChatCoreJobsTest.loginApp("c1", "s1");
        AppStart.start("go://index");
        ChatCoreJobsTest.waitUntil(() -> IMConnApi.getInstance().isOnline());
        assertEquals("c1", IMChat.getInstance().getUserId());
        assertEquals("c1", IMConnApi.getInstance().getIMloginUser().getUserId());
    }

    @Test
    public void aLoginAfterTheStartStartsTheChat() throws Exception {
        AppStart.start("go://index");
        // Running what the index queued on the main looper before the assertion means offline is
        // checked after start work ran, not merely before it.
        ShadowLooper.idleMainLooper();
        assertFalse(IMConnApi.getInstance().isOnline());

        ChatCoreJobsTest.loginApp("c2", "s2");
        // The event is posted by hand, as the login screen would; the test expects this, not
        // loginApp alone, to bring the chat online as c2.
        MgEventHelper.getBus().post(new Intent("event_login_success"));
        ChatCoreJobsTest.waitUntil(() -> IMConnApi.getInstance().isOnline());
        assertEquals("c2", IMChat.getInstance().getUserId());
    }

    /** A received text from c9 with the content. */
    private static IMTextMessage received(String content) {
        // Only the sender and content are set; StringUtil is expected to judge a message from
        // these alone.
        IMTextMessage msg = new IMTextMessage();
        msg.setFromId("c9");
        msg.setMsgContent(content);
        return msg;
    }

    @Test
    public void aLinkOutsideTheWhiteListTheChatFetchedIsFlagged() throws Exception {
        StubServer.start();
        StubServer.store.put("chat:whitelist", JsonParser.parseString("['www.shop.example']"));
        ChatCoreJobsTest.loginApp("c1", "s1");
        AppStart.start("go://index");
        // The whitelist arrives asynchronously after the index starts; until it is non-null every
        // check below would run without it.
        ChatCoreJobsTest.waitUntil(() -> DataModel.getInstance().getWhiteList() != null);
        assertFalse(StringUtil.getInstance().isNeedWhiteListSensitive(received("see http://www.shop.example/x")));
        assertFalse(StringUtil.getInstance().isNeedWhiteListSensitive(received("see http://m.www.shop.example/x")));
        // A host outside the list is flagged, while text with no link (next line) is not.
        assertTrue(StringUtil.getInstance().isNeedWhiteListSensitive(received("see http://evil.example/x")));
        assertFalse(StringUtil.getInstance().isNeedWhiteListSensitive(received("no link")));
    }
}
