/*
 * Robolectric tests that sign user c1 into the app and the chat against a local stub server. They
 * seed the server's store with conversations, groups, shops and likes, then drive the chat screens
 * with clicks, long presses and synthetic touch events. Helpers create a conversation by opening a
 * session and sending one text, find a session's row in a list, open the chat screen from the
 * conversation list, and search view trees for exact text. The static chatScreen field carries an
 * opened chat activity from a helper to the @After method, which tears it down, ends the chat, and
 * signs the user out. Group and store data meant for the chat's sync is stored before login is
 * called.
 */
package com.brivazo.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.api.BaseApi;
import com.brivazo.detail.DetailJobsTest;
import com.brivazo.im.libs.emoji.utils.EmojiHelper;
import com.brivazo.im.libs.swipemenulist.SwipeMenuListView;
import com.brivazo.im.nova.MessageBuilder;
import com.brivazo.im.nova.MgjGroupManager;
import com.brivazo.im.ui.activity.AddGroupMemberFragmentActivity;
import com.brivazo.im.ui.activity.GroupGoodsWaterFallActivity;
import com.brivazo.im.ui.activity.ManageGroupFragmentActivity;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.activity.MyReleaseLikeActivity;
import com.brivazo.im.ui.activity.PreviewTextActivity;
import com.brivazo.im.ui.activity.RecentContactFragmentActivity;
import com.brivazo.im.ui.view.widget.IMMessageBottomBarView;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMChat;
import com.brivazo.imsdk.manager.IMMessageManager;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brivazo.xiaodian.littleshop.LittleShopShareJobsTest;
import com.brivazo.base.utils.social.SharePanelJobsTest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat's contact screens through the chat screen and the conversation list against the chat
 * stand-in: forwarding a message to a recent conversation, a text opened in full, and the list's
 * swipe menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatContactsJobsTest {

    /**
     * Runs before each test: starts the stub server and clears its store, so no data from an
     * earlier test is seen.
     */
    @Before
    public void start() throws Exception {
        StubServer.start();
        StubServer.store.clear();
    }

    /** c1 signed in and chatting (the chat syncs the conversations stored by then). */
    private static void login() throws Exception {
        // App sign-in and chat start use the same credentials. The wait for isOnline means callers
        // can create sessions right away.
        ChatCoreJobsTest.loginApp("c1", "s1");
        ChatCoreJobsTest.startChat("c1", "s1");
        ChatCoreJobsTest.waitUntil(() -> IMConnApi.getInstance().isOnline());
    }

    @After
    public void stop() {
        // the chat screen left (an open chat reads its conversation's messages as they come)
        if (chatScreen != null) {
            // Steps the activity through pause, stop and destroy in lifecycle order. The field is
            // static, so it is nulled to keep a later test's @After from tearing down the same
            // controller again.
            chatScreen.pause().stop().destroy();
            chatScreen = null;
        }
        // When the chat core was initialised it is destroyed as a whole; otherwise only the
        // connection API is ended, covering a run where the core never came up.
        if (IMChat.getInstance().isInit()) {
            IMChat.getInstance().destory();
        } else {
            IMConnApi.getInstance().destory();
        }
        // Signs out and blanks the API's user info, so the next test's login starts with no user.
        MGUserManager.getInstance().logoutComplete();
        BaseApi.getInstance().setUserInfo(false, "", "");
    }

    /** A conversation of c1 with uid holding c1's text and the stand-in's answer. */
    private static SessionInfo conversation(String uid, String text) throws Exception {
        // Got collects callback results; done turns true once the create request has answered, and
        // values.get(0) is the new session.
        ChatCoreJobsTest.Got<SessionInfo> opened = new ChatCoreJobsTest.Got<>();
        IMSessionManager.getInstance().reqCreateSession(uid, 1, opened);
        ChatCoreJobsTest.waitUntil(opened::done);
        SessionInfo session = opened.values.get(0);
        IMMessageManager.getInstance().sendMessage(ChatCoreJobsTest.text(session, text));
        // Waits for one unread message in the session, which is the answer to the text just sent,
        // so callers see both messages.
        ChatCoreJobsTest.waitUntil(() -> IMSessionManager.getInstance().findSession(session.getSessionId()).getUnReadCnt() == 1);
        // Also waits until uid is a known contact, so later rows and dialogs can show its name,
        // such as "User c2".
        ChatCoreJobsTest.waitUntil(() -> IMUserManager.getInstance().findContact(uid) != null);
        return session;
    }

    /** The list's row of the session and its position, or -1. */
    private static int positionOf(ListView rows, SessionInfo session) {
        // Scans every adapter position, not only the laid-out children. It matches by session id
        // because the list's items need not be the instance created here, and it skips items that
        // are not SessionInfo.
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItemAtPosition(i);
            if (item instanceof SessionInfo && session.getSessionId().equals(((SessionInfo) item).getSessionId())) {
                return i;
            }
        }
        return -1;
    }

    private static ActivityController<MessageActivity> chatScreen;

    /** The chat screen of the session, opened from its row in the conversation list, once it shows the text (if one is given). */
    private static ActivityController<MessageActivity> chat(SessionInfo session, String shown) throws Exception {
        Activity list = AppStart.start("go://imlist");
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // Waits until the session is in the adapter and its row is laid out. Comparing the child
        // count with the position assumes the list starts at its first row.
        ChatCoreJobsTest.waitUntil(() -> positionOf(rows, session) >= 0 && rows.getChildCount() > positionOf(rows, session));
        int position = positionOf(rows, session);
        // The adapter position is turned into a child index by subtracting the first visible
        // position. For example, position 3 with first visible 1 is child 2.
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, rows.getItemIdAtPosition(position));
        // The click only records the chat's intent on the shadow, so the test builds
        // MessageActivity from it itself.
        Intent opened = shadowOf(list).getNextStartedActivity();
        chatScreen = Robolectric.buildActivity(MessageActivity.class, opened).setup();
        // A null shown skips the wait on text and returns as soon as the screen is set up.
        ChatCoreJobsTest.waitUntil(() -> shown == null || AppStart.texts(chatScreen.get()).contains(shown));
        return chatScreen;
    }

    /** The messages that the chat server keeps for the session, as text (read as the server writes them). */
    private static String kept(SessionInfo session) {
        // The stub store keeps a session's messages under "chat:msgs:" plus the session id.
        return ChatCoreJobsTest.kept("chat:msgs:" + session.getSessionId());
    }

    /** The view under root that shows text. */
    public static View find(View root, String text) {
        // Depth-first search, returning the first match in child order. A TextView matches only on
        // its whole text, so "User c3" does not match "User c3 is away and got: hello".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the item that reads text in the list of the dialog on top. */
    private static void pick(String text) {
        // Reads the most recently shown dialog, so it must run right after the menu opens. Its
        // rows are maps whose "title" is the label.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = (ListView) dialog.findViewById(R.id.question_type_listview);
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(((java.util.Map<?, ?>) items.getItemAtPosition(i)).get("title"))) {
                // Uses i as the child index, which holds only while the dialog's list shows every
                // row from position 0.
                items.performItemClick(items.getChildAt(i), i, i);
                return;
            }
        }
        // Fails the test, naming the missing label.
        throw new AssertionError("no item " + text);
    }

    @Test
    public void aMessageIsForwardedToARecentConversation() throws Exception {
        login();
        SessionInfo withC2 = conversation("c2", "hello");
        SessionInfo withC3 = conversation("c3", "hi");
        ActivityController<MessageActivity> screen = chat(withC2, "User c2 is away and got: hello");
        MessageActivity chat = screen.get();
        // the message's menu (a long press on its text) offers forwarding
        find(chat.getWindow().getDecorView(), "hello").performLongClick();
        // The long press above opens the message menu as a dialog; choosing the transmit entry
        // must start the recent-contact picker.
        pick(chat.getString(R.string.message_menu_transmit));
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(RecentContactFragmentActivity.class.getName(), forward.getComponent().getClassName());

        // The picker is built from the recorded intent, so it receives the message being
        // forwarded.
        Activity recent = Robolectric.buildActivity(RecentContactFragmentActivity.class, forward).setup().get();
        // the recent conversations from the chat core, c3 picked and confirmed
        ListView rows = (ListView) recent.findViewById(R.id.contact_list);
        assertTrue(AppStart.texts(recent).contains("User c3"));
        int position = positionOf(rows, withC3);
        // Child index equals position here because the freshly set up list has not scrolled.
        rows.performItemClick(rows.getChildAt(position), position, position);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's text is the forward_confirm string followed by the picked contact's
        // name, matched as one whole string.
        assertTrue(find(confirm.getWindow().getDecorView(), recent.getString(R.string.forward_confirm) + "User c3") != null);
        find(confirm.getWindow().getDecorView(), recent.getString(R.string.btn_confirm)).performClick();
        // Confirming finishes the picker at once, before the forwarded message reaches c3.
        assertTrue(recent.isFinishing());
        // c3 got the forwarded text (the stand-in answers it)
        ChatCoreJobsTest.waitUntil(() -> "User c3 is away and got: hello".equals(IMSessionManager.getInstance().findSession(withC3.getSessionId()).getLastMsg()));
    }

    @Test
    public void aLittleShopGoodsSharedToAChatContactGoesAsItsCard() throws Exception {
        login();
        SessionInfo withC2 = conversation("c2", "hello");
        // Seeds a shop owned by c1 and records it under the current user's shop key before the
        // share screen opens.
        StubServer.store.put("xiaodian:shop:xd-5", JsonParser.parseString("{shopId:'xd-5',name:'Rosa',avatar:'',background:'',ownerId:'c1'}"));
        StubServer.store.put("xiaodian:myShop", "xd-5");
        // the goods' share screen, from the little shop's goods list; its "Chat" target
        Activity share = LittleShopShareJobsTest.openShare("red summer dress");
        GridView targets = (GridView) share.findViewById(com.brivazo.xiaodian.R.id.share);
        // Walks the adapter with fresh getView calls rather than the grid's laid-out children,
        // casting each cell to TextView. It clicks every cell whose text equals share_im_text,
        // since the loop does not stop at the first match.
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            View target = targets.getAdapter().getView(i, null, targets);
            if (share.getString(com.brivazo.xiaodian.R.string.share_im_text).equals(((TextView) target).getText().toString())) {
                target.performClick();
            }
        }
        // the card of the goods as the list showed it
        pickedContactGetsTheGoods(share, withC2, "red summer dress");
    }

    /** A goods detail's share panel (from the app's start): its "Chat" target sends the goods the same way. */
    @Test
    public void aGoodsDetailSharedToAChatContactGoesAsItsCard() throws Exception {
        login();
        SessionInfo withC2 = conversation("c2", "hello");
        Activity detail = SharePanelJobsTest.detail("95");
        // The panel's chat target is found by its label "Chat" in the panel's content view.
        find(SharePanelJobsTest.share(detail).getContentView(), "Chat").performClick();
        pickedContactGetsTheGoods(detail, withC2, "Goods 95");
    }

    /**
     * The chat's contact choice that the share from opened (go://share_goods_to_contact): c2 picked
     * and confirmed, the chat with c2 opens and c2 gets the goods' card.
     */
    private void pickedContactGetsTheGoods(Activity from, SessionInfo withC2, String goods) throws Exception {
        // Resolves the intent the share started into the activity it leads to. The assertion
        // message prints what was reached if it is not the contact picker.
        Activity recent = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(from).getNextStartedActivity(), 1);
        assertTrue(String.valueOf(recent), recent instanceof RecentContactFragmentActivity);
        ListView rows = (ListView) recent.findViewById(R.id.contact_list);
        int position = positionOf(rows, withC2);
        // As in the forward test, child index equals position because the list is unscrolled.
        rows.performItemClick(rows.getChildAt(position), position, position);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), recent.getString(R.string.btn_confirm)).performClick();
        // Here finishing is waited for rather than asserted at once, since the share path may
        // finish the picker later.
        ChatCoreJobsTest.waitUntil(recent::isFinishing);
        Intent toChat = shadowOf(recent).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), toChat.getComponent().getClassName());
        // Kept in chatScreen so @After destroys it; the goods card is then checked on the server
        // side.
        chatScreen = Robolectric.buildActivity(MessageActivity.class, toChat).setup();
        ChatCoreJobsTest.waitUntil(() -> kept(withC2).contains(goods));
    }

    @Test
    public void aForwardCancelledInItsDialogLeavesThePickerOpen() throws Exception {
        login();
        SessionInfo withC2 = conversation("c2", "hello");
        SessionInfo withC3 = conversation("c3", "hi");
        // as the text's menu opens it
        Intent forward = new Intent(RuntimeEnvironment.getApplication(), RecentContactFragmentActivity.class)
                .putExtra("is_transmit", true).putExtra("transmit_msg", ChatCoreJobsTest.text(withC2, "hello"));
        Activity recent = Robolectric.buildActivity(RecentContactFragmentActivity.class, forward).setup().get();
        ListView rows = (ListView) recent.findViewById(R.id.contact_list);
        int position = positionOf(rows, withC3);
        rows.performItemClick(rows.getChildAt(position), position, position);
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), recent.getString(R.string.btn_cancel)).performClick();
        // Cancel closes the dialog and leaves the picker running. c3's last message is still the
        // answer to "hi", so nothing was forwarded.
        assertFalse(confirm.isShowing());
        assertFalse(recent.isFinishing());
        assertEquals("User c3 is away and got: hi", IMSessionManager.getInstance().findSession(withC3.getSessionId()).getLastMsg());
    }

    @Test
    public void aPictureIsForwardedAsThePictureItIs() throws Exception {
        login();
        SessionInfo withC2 = conversation("c2", "hello");
        SessionInfo withC3 = conversation("c3", "hi");
        // Sends an image message whose picture URL is on the stub server's host, read from the
        // HOST_PROPERTY system property. The first string passed is empty.
        IMMessageManager.getInstance().sendMessage(MessageBuilder.getInstance().buildImageMessage(withC2, "",
                System.getProperty(StubServer.HOST_PROPERTY) + "/img/goods/i1/0_640x640.png"));
        // The server must hold the picture's file name before the chat screen opens.
        ChatCoreJobsTest.waitUntil(() -> kept(withC2).contains("0_640x640.png"));
        ActivityController<MessageActivity> screen = chat(withC2, null);
        MessageActivity chat = screen.get();
        // the picture's menu is there once it has loaded (handed on in a timed batch: the wait moves the clock)
        DetailJobsTest.waitUntil(() -> chat.findViewById(R.id.message_user_logo_out) != null
                && chat.findViewById(R.id.message_user_logo_out).isLongClickable());
        chat.findViewById(R.id.message_user_logo_out).performLongClick();
        pick(chat.getString(R.string.message_menu_transmit));
        // The picker comes from the intent the transmit entry started.
        Activity recent = Robolectric.buildActivity(RecentContactFragmentActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) recent.findViewById(R.id.contact_list);
        int position = positionOf(rows, withC3);
        rows.performItemClick(rows.getChildAt(position), position, position);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), recent.getString(R.string.btn_confirm)).performClick();
        // c3 gets the same picture, not uploaded again
        ChatCoreJobsTest.waitUntil(() -> kept(withC3).contains("0_640x640.png"));
    }

    @Test
    public void aDoubleTapOnATextOpensItInFull() throws Exception {
        login();
        ActivityController<MessageActivity> screen = chat(conversation("c2", "hello"), "User c2 is away and got: hello");
        MessageActivity chat = screen.get();
        View text = find(chat.getWindow().getDecorView(), "hello");
        // All events share one timestamp. A down, up, down sequence at the same instant is the
        // shape of a double tap, and the preview is expected to start on the second down.
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(PreviewTextActivity.class.getName(), preview.getComponent().getClassName());
        Activity full = Robolectric.buildActivity(PreviewTextActivity.class, preview).setup().get();
        TextView content = (TextView) full.findViewById(R.id.content);
        assertEquals("hello", content.getText().toString());
        // a tap closes it
        content.performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void aSlideToTheRightOnTheMessagesClosesTheChatAndOneOnTheInputDoesNot() throws Exception {
        login();
        MessageActivity chat = chat(conversation("c2", "hello"), "User c2 is away and got: hello").get();
        // The slide over the input box comes first and must leave the chat open; the same slide
        // over the message list must then close it.
        slideRight(chat, chat.findViewById(R.id.biz_im_msg_bottom_bar_edit_text));
        assertFalse(chat.isFinishing());
        slideRight(chat, chat.findViewById(R.id.ims_message_listview));
        assertTrue(chat.isFinishing());
    }

    /** A finger laid on the view and drawn right over most of the screen, as the window hands it on. */
    private static void slideRight(Activity screen, View from) {
        // Starts a quarter of the view's width in from its left edge and at mid-height, in window
        // coordinates. With a 480 px window and a view at x 0 that is 480 wide, x is 120; the
        // moves go to 160 and then 408, and the finger lifts at 408.
        int[] at = new int[2];
        from.getLocationInWindow(at);
        View window = screen.getWindow().getDecorView();
        float x = at[0] + from.getWidth() / 4f;
        float y = at[1] + from.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        float[] path = {x, x + 40, x + window.getWidth() * 0.6f, x + window.getWidth() * 0.6f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < path.length; i++) {
            // Events go through the decor view, 20 ms apart, so the window dispatches them as it
            // would a real touch.
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, actions[i], path[i], y, 0));
        }
        // Runs whatever the gesture posted, such as the finish, before the caller checks
        // isFinishing.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aDoubleTapOnAnEmotionPictureOpensItLarge() throws Exception {
        login();
        // the emoji sets, as the chat's start loads them
        EmojiHelper.getInstance().loadEmojiConfigs();
        ChatCoreJobsTest.waitUntil(() -> !EmojiHelper.getInstance().getEmojis().isEmpty());
        SessionInfo withC2 = conversation("c2", "hello");
        ActivityController<MessageActivity> screen = chat(withC2, "User c2 is away and got: hello");
        MessageActivity chat = screen.get();
        // the chat's history answer taken in first: it lays the rows it read over the list, and read before the
        // emotion was kept it wipes the emotion's row; the server answers in turn, so a later request's answer follows it
        ChatCoreJobsTest.Got<List<IMMessageEntity>> later = new ChatCoreJobsTest.Got<>();
        IMMessageManager.getInstance().reqHistoryMsg(withC2, null, 1, later);
        ChatCoreJobsTest.waitUntil(later::done);
        ShadowLooper.idleMainLooper();
        // the emotion set's picture sent from the emoji keyboard
        chat.findViewById(R.id.biz_im_msg_bottom_bar_emoji_button).performClick();
        ((GridView) ((ViewGroup) chat.findViewById(R.id.biz_im_emoji_view)).getChildAt(0)).performItemClick(null, 3, 3);
        // the emotion's row, scrolled to: with the keyboard open the list shows its last rows only
        ListView rows = (ListView) chat.findViewById(R.id.ims_message_listview);
        // the row found is kept: scrolled through again, a row may not be laid out yet
        View[] emotion = new View[1];
        ChatCoreJobsTest.waitUntil(() -> (emotion[0] = emotionShown(rows)) != null);
        long now = SystemClock.uptimeMillis();
        // Two downs at the same instant are dispatched straight to the emotion view.
        emotion[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        emotion[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Activity large = Robolectric.buildActivity(PreviewTextActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The preview hides its text view and shows the picture in content_image instead.
        assertEquals(View.GONE, large.findViewById(R.id.content).getVisibility());
        assertTrue(((ImageView) large.findViewById(R.id.content_image)).getDrawable() != null);
    }

    /** The emotion picture of the chat's rows, each row scrolled to in turn, or null. */
    private static View emotionShown(ListView rows) {
        for (int position = 0; position < rows.getCount(); position++) {
            // setSelection scrolls to the position and idling lays the row out. The position is
            // then turned into a child index, and a row that is still missing is skipped.
            rows.setSelection(position);
            ShadowLooper.idleMainLooper();
            View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
            View emotion = row == null ? null : row.findViewById(R.id.emotion_image_incoming);
            if (emotion != null && emotion.getVisibility() == View.VISIBLE) {
                return emotion;
            }
        }
        return null;
    }

    /** The buttons of the session's row in the list, its swipe menu opened. */
    private static ViewGroup swipeMenu(SwipeMenuListView rows, SessionInfo session) {
        // Opens the menu of the session's row, then takes the row's second child as the menu. This
        // assumes the row is visible. The tests click its first button to quiet the conversation
        // and its last button to delete it.
        int position = positionOf(rows, session);
        rows.smoothOpenMenu(position);
        return (ViewGroup) ((ViewGroup) rows.getChildAt(position - rows.getFirstVisiblePosition())).getChildAt(1);
    }

    @Test
    public void theSwipeMenuDeletesAConversationFromTheList() throws Exception {
        login();
        SessionInfo withC2 = conversation("c2", "hello");
        SessionInfo withC3 = conversation("c3", "hi");
        Activity list = AppStart.start("go://imlist");
        SwipeMenuListView rows = (SwipeMenuListView) list.findViewById(android.R.id.list);
        ChatCoreJobsTest.waitUntil(() -> positionOf(rows, withC2) >= 0 && positionOf(rows, withC3) >= 0);
        ViewGroup buttons = swipeMenu(rows, withC2);
        // The last button deletes. The wait below ends once the row leaves the adapter.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        ChatCoreJobsTest.waitUntil(() -> positionOf(rows, withC2) < 0);
        // Deletion also drops the session from the session manager, not only from the list.
        assertNull(IMSessionManager.getInstance().findSession(withC2.getSessionId()));
        assertFalse(AppStart.texts(list).contains("User c2"));
        assertTrue(AppStart.texts(list).contains("User c3"));
    }

    @Test
    public void aRowSwipedLeftOpensItsMenuAndNotTheChat() throws Exception {
        login();
        SessionInfo withC2 = conversation("c2", "hello");
        Activity list = AppStart.start("go://imlist");
        SwipeMenuListView rows = (SwipeMenuListView) list.findViewById(android.R.id.list);
        ChatCoreJobsTest.waitUntil(() -> positionOf(rows, withC2) >= 0 && rows.getChildCount() > positionOf(rows, withC2));
        View row = rows.getChildAt(positionOf(rows, withC2) - rows.getFirstVisiblePosition());
        // Vertical middle of the row. Down at x 250, then move and up at x 50, make a 200 px slide
        // to the left over 100 ms.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, y, 0));
        // Idles one simulated second so the menu's open animation can finish before scrollX is
        // read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // A positive scrollX means the row's content moved left to reveal the menu, and no chat
        // was started.
        assertTrue(row.getScrollX() > 0);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theSwipeMenuQuietsAConversationAndARefusedDeletionIsTold() throws Exception {
        login();
        SessionInfo withC2 = conversation("c2", "hello");
        Activity list = AppStart.start("go://imlist");
        SwipeMenuListView rows = (SwipeMenuListView) list.findViewById(android.R.id.list);
        ChatCoreJobsTest.waitUntil(() -> positionOf(rows, withC2) >= 0);
        // the first button turns do-not-disturb on: the row shows its unread as a dot
        swipeMenu(rows, withC2).getChildAt(0).performClick();
        ChatCoreJobsTest.waitUntil(() -> IMSessionManager.getInstance().findSession(withC2.getSessionId()).isDND()
                && rows.getChildAt(positionOf(rows, withC2) - rows.getFirstVisiblePosition())
                        .findViewById(R.id.conv_item_unread_icon).getVisibility() == View.VISIBLE);
        // a deletion that the server refuses (it no longer knows the conversation) is told; the row stays
        StubServer.store.remove("chat:session:" + withC2.getSessionId());
        ViewGroup buttons = swipeMenu(rows, withC2);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        ChatCoreJobsTest.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The refusal shows the im_net_error string as a toast, and the row stays in the list.
        assertEquals(list.getString(R.string.im_net_error), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(positionOf(rows, withC2) >= 0);
    }

    @Test
    public void theOwnerAddsAFanToTheGroup() throws Exception {
        // Stored before login so the chat's sync picks up group g1, owned by c1 with c7 as its one
        // member.
        StubServer.store.put("chat:group:g1", JsonParser.parseString("{name:'Shoes',ownerId:'c1',adminIdList:[],normalIdList:['c7']}"));
        // c5 follows c1, as the follow path keeps it
        StubServer.store.put("search.fans:c1", new java.util.TreeSet<String>(java.util.Collections.singleton("c5")));
        login();
        ChatCoreJobsTest.waitUntil(() -> MgjGroupManager.getInstance().findMgjGroup("g1") != null);
        // as the group's details open it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddGroupMemberFragmentActivity.class)
                .putExtra("GROUP_USER", MgjGroupManager.getInstance().findMgjGroup("g1"));
        Activity add = Robolectric.buildActivity(AddGroupMemberFragmentActivity.class, intent).setup().get();
        ExpandableListView groups = (ExpandableListView) add.findViewById(R.id.contacts_elv);
        // Waits until the adapter exists and has at least one group, so group 0 can be expanded.
        ChatCoreJobsTest.waitUntil(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0);
        groups.expandGroup(0);
        ChatCoreJobsTest.waitUntil(() -> find(groups, "User c5") != null);
        View row = find(groups, "User c5");
        // Climbs from the matched TextView to the ExpandableListView's direct child, the row that
        // takes the click.
        while (row.getParent() != groups) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Clicking right_text submits the picked fan, which finishes the screen.
        add.findViewById(R.id.right_text).performClick();
        assertTrue(add.isFinishing());
        // Searching for the quoted "c5" checks for c5 as a whole string element in the kept group,
        // so an id such as "c51" would not match.
        ChatCoreJobsTest.waitUntil(() -> ChatCoreJobsTest.kept("chat:group:g1").contains("\"c5\""));
        // the group's details ask the group again on their return (MgjGroupManager), and its members' management lists the fan by name
        ChatCoreJobsTest.Got<com.brivazo.imsdk.data.entity.GroupContact> group = new ChatCoreJobsTest.Got<>();
        // Asks for the group again, as its details do on return, so the local group holds the new
        // member.
        MgjGroupManager.getInstance().reqGroupInfo("g1", group);
        ChatCoreJobsTest.waitUntil(group::done);
        // A session for g1 with contact type 3, the same type that findSessionByTargetId uses for
        // the group.
        SessionInfo session = new SessionInfo();
        session.setTargetId("g1");
        session.setContactType(3);
        Activity manage = Robolectric.buildActivity(ManageGroupFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageGroupFragmentActivity.class)
                        .putExtra("IS_MANAGER", true).putExtra("SESSION_INFO", session)).setup().get();
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(manage).contains("User c5"));
        // An element check on whole texts: the name "User c5" does not count, so this passes only
        // if no text is exactly the bare id.
        assertFalse(AppStart.texts(manage).contains("c5"));
    }

    /** c1 signed in, owning the group g1 with the goods released into it. */
    private static void groupWithGoods(String... goods) throws Exception {
        // Goods ids go into goodsIdList, and ext is a JSON string holding their count. For
        // example, ("i1", "i2") gives {"goods_number":2}. An empty call gives an empty list and 0.
        JsonObject group = JsonParser.parseString("{name:'Dress lovers',ownerId:'c1',adminIdList:[],normalIdList:[]}").getAsJsonObject();
        JsonArray ids = new JsonArray();
        for (String iid : goods) {
            ids.add(iid);
        }
        group.add("goodsIdList", ids);
        group.addProperty("ext", "{\"goods_number\":" + goods.length + "}");
        StubServer.store.put("chat:group:g1", group);
        login();
    }

    @Test
    public void theGroupChatsGoodsBarOpensTheGoodsReleasedIntoTheGroup() throws Exception {
        groupWithGoods("i1", "i2");
        ChatCoreJobsTest.waitUntil(() -> IMSessionManager.getInstance().findSessionByTargetId("g1", 3) != null);
        // The chat is ready once it shows chat_send_goods formatted with 2, the number of goods
        // released into the group.
        ActivityController<MessageActivity> screen = chat(IMSessionManager.getInstance().findSessionByTargetId("g1", 3),
                RuntimeEnvironment.getApplication().getString(R.string.chat_send_goods, 2));
        screen.get().findViewById(R.id.tv_catch_goods).performClick();
        Intent open = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(GroupGoodsWaterFallActivity.class.getName(), open.getComponent().getClassName());
        Activity goods = Robolectric.buildActivity(GroupGoodsWaterFallActivity.class, open).setup().get();
        GridView grid = (GridView) goods.findViewById(R.id.grid_view);
        // One cell for each of the two goods.
        ChatCoreJobsTest.waitUntil(() -> grid.getChildCount() == 2);
        assertTrue(AppStart.texts(goods).containsAll(java.util.Arrays.asList("Dress lovers", "Goods i1", "Goods i2")));
        // a cell opens its goods' detail
        grid.getChildAt(1).performClick();
        // A cell starts an intent whose data host is "detail".
        assertEquals("detail", shadowOf(goods).getNextStartedActivity().getData().getHost());
    }

    @Test
    public void aGroupWithoutGoodsShowsNoGoodsBar() throws Exception {
        groupWithGoods();
        ChatCoreJobsTest.waitUntil(() -> IMSessionManager.getInstance().findSessionByTargetId("g1", 3) != null);
        ActivityController<MessageActivity> screen = chat(IMSessionManager.getInstance().findSessionByTargetId("g1", 3),
                RuntimeEnvironment.getApplication().getString(R.string.group_message_on_switch));
        assertEquals(View.GONE, screen.get().findViewById(R.id.tv_catch_goods).getVisibility());
    }

    /** The waterfall of the group as the chat opens it. */
    private static Activity waterfall(String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupGoodsWaterFallActivity.class)
                .putExtra("groupName", "Dress lovers").putExtra("groupID", groupId);
        return Robolectric.buildActivity(GroupGoodsWaterFallActivity.class, intent).setup().get();
    }

    @Test
    public void theWaterfallAsksTheNextPageAtItsEndAndAnUnknownGroupIsTold() throws Exception {
        // Twenty-five goods ids, i0 to i24.
        String[] many = new String[25];
        for (int i = 0; i < many.length; i++) {
            many[i] = "i" + i;
        }
        groupWithGoods(many);
        Activity goods = waterfall("g1");
        GridView grid = (GridView) goods.findViewById(R.id.grid_view);
        // The first page brings 20 goods. Selecting the last one, index 19, must fetch the
        // remaining 5 and bring the count to 25.
        ChatCoreJobsTest.waitUntil(() -> grid.getCount() == 20);
        grid.setSelection(19);
        ChatCoreJobsTest.waitUntil(() -> grid.getCount() == 25);

        // g9 is not in the store, so its waterfall must toast group_page_goods_error_msg.
        waterfall("g9");
        ChatCoreJobsTest.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(goods.getString(R.string.group_page_goods_error_msg),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void aLikedGoodsPickedFromTheLikePickerIsSentIntoTheChat() throws Exception {
        login();
        SessionInfo withC2 = conversation("c2", "hello");
        // Marks i1 as liked in the stub store, so it appears in the picker.
        StubServer.store.put("chat:like:i1", Boolean.TRUE);
        ActivityController<MessageActivity> screen = chat(withC2, "User c2 is away and got: hello");
        MessageActivity chat = screen.get();
        // the chat's presenter opens the picker of the user's liked goods
        ((IMMessageBottomBarView) chat.findViewById(R.id.ims_bottombar)).getMessagePresenter().openLikeList(true);
        // The picker is started for a result, which the test hands back below.
        ShadowActivity.IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MyReleaseLikeActivity.class.getName(), open.intent.getComponent().getClassName());
        ActivityController<MyReleaseLikeActivity> picker = Robolectric.buildActivity(MyReleaseLikeActivity.class, open.intent).setup();
        Activity likes = picker.get();
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(likes).contains("Goods i1"));
        likes.findViewById(R.id.release_like_listitem_root).performClick();
        // The count reads "1" after one item is picked.
        assertEquals("1", ((TextView) likes.findViewById(R.id.release_like_count)).getText().toString());
        likes.findViewById(R.id.release_like_confirm).performClick();
        assertTrue(likes.isFinishing());
        // the picked goods go out into the chat as a goods card
        shadowOf(chat).receiveResult(open.intent, shadowOf(likes).getResultCode(), shadowOf(likes).getResultIntent());
        ChatCoreJobsTest.waitUntil(() -> kept(withC2).contains("Goods i1"));
        // The picker is torn down here because the @After method only destroys the chat screen.
        picker.pause().stop().destroy();
    }

    @Test
    public void theLikePickersConfirmWithNothingPickedIsToldAndStaysOpen() throws Exception {
        login();
        Activity likes = Robolectric.buildActivity(MyReleaseLikeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyReleaseLikeActivity.class)).setup().get();
        // Confirming with nothing picked must toast no_select_goods and keep the picker open.
        likes.findViewById(R.id.release_like_confirm).performClick();
        assertEquals(likes.getString(R.string.no_select_goods), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(likes.isFinishing());
    }
}
