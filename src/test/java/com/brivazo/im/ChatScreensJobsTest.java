/*
 * Robolectric tests that sign c1 into the app and the chat against the stub server, then drive the
 * conversation list, the chat screen, a group's introduction and the community entry through their
 * views. They check both what the screens show and what the stub server's store holds afterwards.
 * Each test begins with a cleared store and ends with the chat torn down and the user signed out.
 * Most tests build on conversationWithAnAnswer, which leaves one conversation with c2 holding one
 * unread answer, and poll with ChatCoreJobsTest.waitUntil because the chat's answers arrive
 * asynchronously.
 */
package com.brivazo.im;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.api.BaseApi;
import com.brivazo.im.ui.activity.ContactFragmentActivity;
import com.brivazo.im.ui.activity.GroupIntroduceFragmentActivity;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.IMSocketManager;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMChat;
import com.brivazo.imsdk.manager.IMMessageManager;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screens' jobs through the app's routes against the chat stand-in: the conversation
 * list (go://imlist) shows the member's conversations; opening one shows its messages, and a
 * text typed and sent shows with the stand-in's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensJobsTest {

    @Before
    public void start() throws Exception {
        // The server is started before its store is cleared, and tests put their own entries only
        // after this, so nothing put by an earlier test is seen.
        StubServer.start();
        StubServer.store.clear();
    }

    @After
    public void stop() {
        // Which teardown runs depends on whether IMChat was initialised: the whole chat when it
        // was, otherwise only the connection api.
        if (IMChat.getInstance().isInit()) {
            IMChat.getInstance().destory();
        } else {
            IMConnApi.getInstance().destory();
        }
        // Signing out at both the user manager and the api lets the next test's loginApp begin
        // from a signed-out state.
        MGUserManager.getInstance().logoutComplete();
        BaseApi.getInstance().setUserInfo(false, "", "");
    }

    /** c1 signed in and chatting; a conversation with c2 (a known contact) holding c1's "hello" and c2's answer. */
    private SessionInfo conversationWithAnAnswer() throws Exception {
        ChatCoreJobsTest.loginApp("c1", "s1");
        ChatCoreJobsTest.startChat("c1", "s1");
        // Requests below are sent only once the connection reports online.
        ChatCoreJobsTest.waitUntil(() -> IMConnApi.getInstance().isOnline());
        // Got collects the callback's values; done turns true once it has been called, and
        // values.get(0) is the created session.
        ChatCoreJobsTest.Got<SessionInfo> opened = new ChatCoreJobsTest.Got<>();
        IMSessionManager.getInstance().reqCreateSession("c2", 1, opened);
        ChatCoreJobsTest.waitUntil(opened::done);
        SessionInfo session = opened.values.get(0);
        IMMessageManager.getInstance().sendMessage(ChatCoreJobsTest.text(session, "hello"));
        ChatCoreJobsTest.waitUntil(() -> IMSessionManager.getInstance().findSession(session.getSessionId()).getUnReadCnt() == 1);
        // the chat asks for the card of the user it talks to (the chat screen reads it)
        ChatCoreJobsTest.waitUntil(() -> IMUserManager.getInstance().findContact("c2") != null);
        return session;
    }

    /**
     * The conversation list is the activity's view with the platform list id.
     */
    private static ListView conversations(Activity list) {
        return (ListView) list.findViewById(android.R.id.list);
    }

    @Test
    public void theConversationListShowsTheMembersConversations() throws Exception {
        conversationWithAnAnswer();
        Activity list = AppStart.start("go://imlist");
        assertTrue(list instanceof ContactFragmentActivity);
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(list).contains("User c2 is away and got: hello"));
        assertTrue(AppStart.texts(list).contains("User c2"));
    }

    @Test
    public void aCardThatComesAfterTheListWasDrawnShowsOnTheOpenList() throws Exception {
        ChatCoreJobsTest.loginApp("c1", "s1");
        ChatCoreJobsTest.startChat("c1", "s1");
        ChatCoreJobsTest.waitUntil(() -> IMConnApi.getInstance().isOnline());
        Activity list = AppStart.start("go://imlist");
        // The group is stored before it is asked for, so the session info request finds its name
        // and members.
        StubServer.store.put("chat:group:g1", JsonParser.parseString("{name:'Shoes',ownerId:'c9',adminIdList:[],normalIdList:['c1']}"));
        // the chat reads its answers one after another: each of these conversations' answers waits
        // until the open list has drawn the conversation, so its card (asked for meanwhile) comes after
        Set<String> undrawn = ConcurrentHashMap.newKeySet();
        // Target ids, not session ids: the group's session "group_g1" has target id "g1".
        undrawn.addAll(Arrays.asList("lina-7", "g1"));
        IMSessionManager.getInstance().setSessionListener(session -> {
            try {
                // The listener blocks the chat's reading of this answer, checking every 25 ms,
                // while its target is still undrawn; AppStart.waiting bounds the wait so a stuck
                // test still ends.
                for (long begun = System.nanoTime(); AppStart.waiting(begun) && undrawn.contains(session.getTargetId()); ) {
                    Thread.sleep(25);
                }
            } catch (InterruptedException e) {
                // An interruption fails the test instead of silently letting the answer through.
                throw new AssertionError(e);
            }
        });
        // both asked before the first answer is read (reading takes this lock, and keeps it while the answer waits)
        synchronized (IMSocketManager.class) {
            // No callback is given because only the list's reaction is checked.
            IMSessionManager.getInstance().reqCreateSession("lina-7", 1, null);
            IMSessionManager.getInstance().reqSessionInfo("group_g1", null);
        }
        // At first the row shows only the raw id "lina-7", since the card has not come yet; only
        // then is its answer released.
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(list).contains("lina-7"));
        undrawn.remove("lina-7");
        // a group that the chat doesn't know yet is drawn without a name
        ChatCoreJobsTest.waitUntil(() -> rowOf(conversations(list), "group_g1") != null);
        undrawn.remove("g1");
        // Both names appear only after the cards arrive, which shows the already drawn list
        // redraws its rows.
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(list).containsAll(Arrays.asList("User lina-7", "Shoes")));
    }

    @Test
    public void openingAConversationAndSendingATextShowsItAndTheAnswer() throws Exception {
        SessionInfo session = conversationWithAnAnswer();
        Activity list = AppStart.start("go://imlist");
        ListView rows = conversations(list);
        ChatCoreJobsTest.waitUntil(() -> rows.getChildCount() > rows.getHeaderViewsCount());
        // getItemAtPosition counts header rows, so position is a full list position; it stays -1
        // if no item carries the session id.
        int position = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItemAtPosition(i);
            if (item instanceof SessionInfo && session.getSessionId().equals(((SessionInfo) item).getSessionId())) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        // Child views are indexed from the first visible row, so position 1 with first visible 0
        // is child 1.
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        // Robolectric records the started intent instead of launching it, so the chat screen is
        // built by hand from that intent.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class, opened).setup();
        MessageActivity chat = screen.get();
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(chat).contains("User c2 is away and got: hello"));

        TextView input = (TextView) chat.findViewById(R.id.biz_im_msg_bottom_bar_edit_text);
        input.setText("how much is it?");
        chat.findViewById(R.id.biz_im_msg_bottom_bar_send_button).performClick();
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(chat).contains("how much is it?")
                && AppStart.texts(chat).contains("User c2 is away and got: how much is it?"));
        // reading the conversation on screen clears its unread count
        ChatCoreJobsTest.waitUntil(() -> IMSessionManager.getInstance().findSession(session.getSessionId()).getUnReadCnt() == 0);
        // After a send the input box is emptied.
        assertEquals("", input.getText().toString());
        // leaving the chat lets go of its presenter's listeners
        screen.pause().stop().destroy();
    }
    @Test
    public void aQuietConversationShowsItsUnreadAsADotNotACount() throws Exception {
        SessionInfo session = conversationWithAnAnswer();
        // Marking the session as not-disturb must be confirmed on the session before the list is
        // opened.
        IMSessionManager.getInstance().reqDNDSession(session.getSessionId(), true, null);
        ChatCoreJobsTest.waitUntil(() -> IMSessionManager.getInstance().findSession(session.getSessionId()).isDND());
        Activity list = AppStart.start("go://imlist");
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(list).contains("User c2 is away and got: hello"));
        View row = rowOf(conversations(list), session.getSessionId());
        // A quiet conversation hides the number, shows the unread dot and shows the extra icon
        // beside it.
        assertEquals(View.GONE, row.findViewById(R.id.conv_item_unread_count).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.conv_item_unread_icon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.conv_item_extra_icon).getVisibility());
    }

    @Test
    public void anInvitedUserSeesTheGroupsIntroductionAndJoinsIt() throws Exception {
        // c1 is not among the group's members here, so joining must add it.
        StubServer.store.put("chat:group:g1", JsonParser.parseString("{name:'Dress lovers',ownerId:'c9',"
                + "adminIdList:[],normalIdList:['c7'],desc:'dresses',isPublic:2}"));
        ChatCoreJobsTest.loginApp("c1", "s1");
        ChatCoreJobsTest.startChat("c1", "s1");
        ChatCoreJobsTest.waitUntil(() -> IMConnApi.getInstance().isOnline());
        // as the invitation card in a chat opens it: the group, who invited and who is asked
        Intent invitation = new Intent(RuntimeEnvironment.getApplication(), GroupIntroduceFragmentActivity.class)
                .putExtra("GROUP_ID", "g1").putExtra("SPONSOR_ID", "c9").putExtra("USER_ID", "c1")
                .putExtra("INVITE_TIME", System.currentTimeMillis() / 1000);
        ActivityController<GroupIntroduceFragmentActivity> screen =
                Robolectric.buildActivity(GroupIntroduceFragmentActivity.class, invitation).setup();
        Activity introduction = screen.get();
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(introduction).contains("dresses")
                && AppStart.texts(introduction).stream().anyMatch(t -> t.startsWith("Dress lovers")));
        // the owner's name comes in its own request
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(introduction).contains("Owner: User c9"));

        introduction.findViewById(R.id.join_group_button).performClick();
        // the chat server has c1 among the group's members
        ChatCoreJobsTest.waitUntil(() -> ChatCoreJobsTest.kept("chat:group:g1").contains("\"c1\""));
        screen.pause().stop().destroy();
    }

    @Test
    public void openingTheCommunityClearsItsReminder() throws Exception {
        StubServer.store.put("chat:remind", JsonParser.parseString(
                "{sentenceId:'r1',sentenceContent:'New looks in the community',showFlag:true}"));
        conversationWithAnAnswer();
        Activity list = AppStart.start("go://imlist");
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(list).contains("New looks in the community"));
        // The community entry is found by its view tag rather than an id.
        View community = list.getWindow().getDecorView().findViewWithTag("community");
        View dot = community.findViewById(R.id.contact_notice_indicate);
        assertEquals(View.VISIBLE, dot.getVisibility());
        community.performClick();
        ChatCoreJobsTest.waitUntil(() -> dot.getVisibility() == View.GONE);
        // The stored reminder's showFlag turning false shows the clearing reached the server, not
        // only the dot.
        assertTrue(StubServer.store.get("chat:remind").toString().contains("\"showFlag\":false"));
    }

    /** The row that shows the session, or null. */
    private static View rowOf(ListView rows, String sessionId) {
        // Only the rows the list has laid out are searched; child i shows adapter position first
        // visible plus i.
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object item = rows.getItemAtPosition(rows.getFirstVisiblePosition() + i);
            if (item instanceof SessionInfo && sessionId.equals(((SessionInfo) item).getSessionId())) {
                return rows.getChildAt(i);
            }
        }
        // Null also comes back while the session's row is not yet drawn, which the group test
        // waits on.
        return null;
    }
}
