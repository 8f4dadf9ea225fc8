/*
 * Drives chats with a shop end to end under Robolectric, against StubServer. Each test starts
 * StubServer and clears its store, seeds a shop record, signs the member in and waits until the
 * chat connection is online. It then opens the chat by route. The route's intent is taken from
 * Robolectric's record of started activities, checked to resolve to MessageActivity, and built.
 * Messages go out through the bottom bar, and the screen's texts are polled with waitUntil. The
 * controller of the open chat lives in a field that the teardown destroys before signing every
 * layer out.
 */
package com.brivazo.im;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bellano.api.BaseApi;
import com.bellano.util.MG2Uri;
import com.brivazo.im.libs.emoji.utils.EmojiHelper;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.view.widget.IMMessageBottomBarView;
import com.brivazo.imbase.conn.IMCodec;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.improtocol.entity.PEMessage;
import com.brivazo.improtocol.packet.login.IMLoginPacket;
import com.brivazo.improtocol.packet.message.SendMsgPacket;
import com.brivazo.improtocol.packet.session.SessionPacket;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;
import com.ixronex.mgevent.MgEventHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chat with a shop, opened by its route (go://talk?bid=), against the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatShopJobsTest {

    /**
     * Controller of the last chat that chat() built; the teardown destroys it. A test that opens a
     * second chat must first destroy the earlier one and set this to null itself, as the
     * owner-answer test does.
     */
    private ActivityController<MessageActivity> screen;

    @Before
    public void start() throws Exception {
        // The store is cleared after starting, so each test sees only the shops and messages it
        // seeds itself.
        StubServer.start();
        StubServer.store.clear();
    }

    @After
    public void stop() {
        // Null when the test never opened a chat, or destroyed its last one mid-test.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // Signs out the chat, the user manager and the API user info, which is reset to not logged
        // in with an empty uid and sign, so the next test starts signed out.
        IMManager.getInstance().onUserLogout();
        MGUserManager.getInstance().logoutComplete();
        BaseApi.getInstance().setUserInfo(false, "", "");
    }

    /** c1 signed in, the app started and its chat online; the shop s7 ("Tea house", owned by c3). */
    private static void startApp(String shopId) throws Exception {
        // Gson's parseString is lenient, so the single-quoted, unquoted-key JSON is accepted. The
        // title is expected as "User c3" because of ownerId c3.
        StubServer.store.put("xiaodian:shop:" + shopId, JsonParser.parseString("{shopId:'" + shopId + "',name:'Tea house',avatar:'http://img.shop.example/s7.png',ownerId:'c3'}"));
        ChatCoreJobsTest.loginApp("c1", "s1");
        AppStart.start("go://index");
        // Chats are opened only once both the connection is up and the emoji set is loaded, so no
        // test runs ahead of the app's start.
        ChatCoreJobsTest.waitUntil(() -> IMConnApi.getInstance().isOnline()
                && !EmojiHelper.getInstance().getEmojis().isEmpty());
    }

    /** The chat that the intent opens, as the manifest resolves it. */
    private MessageActivity chat(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving through the package manager checks that the intent reaches MessageActivity by
        // the manifest, not only that the class can be built; a wrong route fails here.
        assertEquals(MessageActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup() runs the activity through create, start and resume; the controller is kept so
        // the teardown can destroy it.
        screen = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        return screen.get();
    }

    /** The chat that the route opens, as the app opens a route. */
    private MessageActivity talk(String route) {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric the start is only recorded, so the intent is pulled from the
        // application's shadow and handed to chat().
        MG2Uri.toUriAct(app, route);
        return chat(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aChatWithAShopShowsItAndSendsItAText() throws Exception {
        startApp("s7");
        Application app = RuntimeEnvironment.getApplication();
        MG2Uri.toUriAct(app, "go://talk?bid=s7");
        MessageActivity chat = chat(shadowOf(app).getNextStartedActivity());
        // the shop's name on the seller bar, its owner's in the title, from the chat stand-in
        TextView title = (TextView) chat.findViewById(R.id.topbar_title_textview);
        TextView seller = (TextView) chat.findViewById(R.id.tv_seller_info);
        // The seller bar fills in asynchronously, so the test waits for it; the title is checked
        // after that wait.
        ChatCoreJobsTest.waitUntil(() -> "Tea house".equals(seller.getText().toString()));
        assertEquals("User c3", title.getText().toString());
        ((TextView) chat.findViewById(R.id.biz_im_msg_bottom_bar_edit_text)).setText("hi");
        chat.findViewById(R.id.biz_im_msg_bottom_bar_send_button).performClick();
        // the conversation is the shop's, answered in the shop's name
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(chat).contains("Tea house is away and got: hi"));
        assertEquals("User c3", title.getText().toString());
        // Contact type 2 marks the shop conversation. It is the same 2 that the raw-socket test
        // passes with "s7" to SessionPacket.CreateRequest.
        assertEquals(2, ((IMMessageBottomBarView) chat.findViewById(R.id.ims_bottombar)).getMessagePresenter().getSessionInfo().getContactType());
    }

    /** Signs the app's member out and uid in, as the login screen tells the app; the chat goes online for uid. */
    private static void signIn(String uid, String sign) throws Exception {
        // The order is sign-out, logout event, login, then login event. The wait checks the
        // connection's user id as well as being online, so the previous user's live connection
        // can't satisfy it.
        MGUserManager.getInstance().logoutComplete();
        MgEventHelper.getBus().post(new Intent("event_logout_success"));
        ChatCoreJobsTest.loginApp(uid, sign);
        MgEventHelper.getBus().post(new Intent("event_login_success"));
        ChatCoreJobsTest.waitUntil(() -> uid.equals(IMConnApi.getInstance().getLoginUserId()) && IMConnApi.getInstance().isOnline());
    }

    /**
     * Types the text into the bottom bar's field and clicks send, as a user would.
     */
    private static void send(MessageActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.biz_im_msg_bottom_bar_edit_text)).setText(text);
        chat.findViewById(R.id.biz_im_msg_bottom_bar_send_button).performClick();
    }

    /** The conversation list's first row, once it shows the text, opened; its unread count is checked first. */
    private MessageActivity openFirstConversation(String unread, String shown) throws Exception {
        Activity list = AppStart.start("go://imlist");
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(list).contains(shown));
        // getChildAt counts header views too, so the first conversation row sits at the header
        // count: with one header it is child 1.
        int position = rows.getHeaderViewsCount();
        // The unread badge is compared as text, for example "1" for a single waiting message.
        assertEquals(unread, ((TextView) rows.getChildAt(position).findViewById(R.id.conv_item_unread_count)).getText().toString());
        rows.performItemClick(rows.getChildAt(position), position, rows.getItemIdAtPosition(position));
        // The list activity started the chat, so the intent is taken from its shadow rather than
        // the application's.
        return chat(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aMessageToAShopReachesItsOwnerWhoseAnswerComesBackInTheShopsChat() throws Exception {
        startApp("s7");
        MessageActivity asked = talk("go://talk?bid=s7");
        send(asked, "is the green tea in?");
        // the owner c3 is signed out: the shop is away
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(asked).contains("Tea house is away and got: is the green tea in?"));
        // Destroying and clearing the field here keeps the teardown from destroying this chat a
        // second time once the next chat() replaces it.
        screen.pause().stop().destroy();
        screen = null;

        // the owner signs in: the member's message waits on their list, unread, in a chat with the member
        signIn("c3", "s3");
        // One unread: the single question c1 sent while c3 was signed out.
        MessageActivity owner = openFirstConversation("1", "User c1");
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(owner).contains("is the green tea in?"));
        assertEquals("User c1", ((TextView) owner.findViewById(R.id.topbar_title_textview)).getText().toString());
        send(owner, "yes, picked this week");
        // signIn signed c1 out, so now the member is away and the answer echoes in c1's name.
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(owner).contains("User c1 is away and got: yes, picked this week"));
        screen.pause().stop().destroy();
        screen = null;

        // the member signs in again: the owner's answer in the shop's chat
        signIn("c1", "s1");
        // Reopening the same shop route as c1 shows the owner's reply in the shop's conversation,
        // under the shop's seller bar.
        MessageActivity answered = talk("go://talk?bid=s7");
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(answered).contains("yes, picked this week"));
        assertEquals("Tea house", ((TextView) answered.findViewById(R.id.tv_seller_info)).getText().toString());
    }

    @Test
    public void anOnlineOwnerGetsTheMessageAtOnceAndTheShopGivesNoAwayAnswer() throws Exception {
        startApp("s7");
        signIn("c3", "s3");
        // the member c1 writes to the shop from another device
        String host = System.getProperty(StubServer.HOST_PROPERTY);
        JsonObject token;
        try (InputStream in = new URL(host + "/nmapi/im/v2/auth/iauth?_uid=c1&sign=s1").openStream()) {
            token = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("result");
        }
        // The socket uses field 0 as the host and field 2 as the port, so serviceHost must have at
        // least three colon-separated fields.
        String[] server = token.get("serviceHost").getAsString().split(":");
        IMLoginPacket.IMLoginRequest login = new IMLoginPacket.IMLoginRequest();
        login.setUserId("c1");
        login.setUserToken(token.get("token").getAsString());
        PEMessage text = new PEMessage();
        // The session id names member and shop; the final assertion reads the stored messages
        // under the same id, "chat:msgs:p2p_c1_s7".
        text.sessionId = "p2p_c1_s7";
        text.msgType = 1;
        text.displayType = 1;
        text.content = "open on Sunday?";
        // The three packets go out on one socket in the order login, session creation with s7,
        // then the text.
        try (Socket member = new Socket(server[0], Integer.parseInt(server[2]))) {
            member.getOutputStream().write(IMCodec.encode(login, 1).toByteArray());
            member.getOutputStream().write(IMCodec.encode(new SessionPacket.CreateRequest("s7", 2), 2).toByteArray());
            member.getOutputStream().write(IMCodec.encode(new SendMsgPacket.Request(text), 3).toByteArray());
            // The list is opened while the socket is still open, so the member's connection stays
            // up until c3's list shows the text.
            Activity list = AppStart.start("go://imlist");
            ChatCoreJobsTest.waitUntil(() -> AppStart.texts(list).contains("open on Sunday?"));
        }
        // The stored conversation, turned to a string, must hold no away answer, because c3 was
        // online when the text arrived.
        assertFalse(StubServer.store.get("chat:msgs:p2p_c1_s7").toString().contains("is away"));
    }

    @Test
    public void aChatWithAShopTheChatKnowsNoProfileOfShowsItsOwner() throws Exception {
        startApp("s7");
        Application app = RuntimeEnvironment.getApplication();
        // any shop that go://shop?shopId= shows has an owner
        MG2Uri.toUriAct(app, "go://talk?bid=s9");
        MessageActivity chat = chat(shadowOf(app).getNextStartedActivity());
        TextView seller = (TextView) chat.findViewById(R.id.tv_seller_info);
        ChatCoreJobsTest.waitUntil(() -> "Shop s9".equals(seller.getText().toString()));
        assertEquals("User owner-s9", ((TextView) chat.findViewById(R.id.topbar_title_textview)).getText().toString());
    }

    @Test
    public void theGoodsDetailsContactSellerOpensTheChatWithItsShop() throws Exception {
        startApp("s7");
        Activity detail = AppStart.start("go://detail?iid=77");
        ChatCoreJobsTest.waitUntil(() -> AppStart.texts(detail).contains("Goods 77"));
        // The contact button belongs to the detail module, hence the com.brivazo R rather than
        // this package's.
        detail.findViewById(com.brivazo.R.id.container_chat).performClick();
        // The detail screen started the chat, so the intent comes from its shadow.
        MessageActivity chat = chat(shadowOf(detail).getNextStartedActivity());
        // the goods' shop as the detail names it, its seller in the title
        TextView seller = (TextView) chat.findViewById(R.id.tv_seller_info);
        ChatCoreJobsTest.waitUntil(() -> "Shop of 77".equals(seller.getText().toString()));
        assertEquals("User seller-77", ((TextView) chat.findViewById(R.id.topbar_title_textview)).getText().toString());
    }

    @Test
    public void aTalkLinkWithoutAShopOrUserClosesTheChat() throws Exception {
        startApp("s7");
        Application app = RuntimeEnvironment.getApplication();
        MG2Uri.toUriAct(app, "go://talk");
        // With neither bid nor a user in the route, the chat is already finishing when setup()
        // returns.
        assertTrue(chat(shadowOf(app).getNextStartedActivity()).isFinishing());
    }
}
