/*
 * Drives the chat SDK end to end against StubServer under Robolectric. Each test logs an app user
 * in and starts either the bare connection (connect) or the full chat (startChat) over
 * IMMgjTokenManager. It waits until IMConnApi reports online, then makes manager requests and
 * polls with waitUntil until the asynchronous results reach callbacks, the session list or the
 * message database. StubServer.store is the shared state: start clears it, and some tests seed it
 * with a group, shop or counts before logging in. stop tears down whichever layer was started and
 * logs the app user out, so the next test starts from a logged-out state.
 */
package com.brivazo.im;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bellano.api.BaseApi;
import com.brivazo.im.nova.conn.IMMgjTokenManager;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.improtocol.entity.PEGroupNewMember;
import com.brivazo.improtocol.entity.PEShopMember;
import com.brivazo.improtocol.packet.group.GroupCreatePacket;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.IMDBApi;
import com.brivazo.imsdk.data.domain.IMTextMessage;
import com.brivazo.imsdk.data.entity.CinfoEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.support.MessageType;
import com.brivazo.imsdk.manager.IMChat;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMMessageManager;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMShopManager;
import com.brivazo.imsdk.manager.IMSysPushManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.imsdk.utils.EncryptUtil;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonParser;
import com.brivazo.user.manager.MGUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The chat core's jobs against the chat stand-in: logging in to the message server with the
 * app's sign; sending a text and receiving, storing and reading an answer; a message kept for
 * an offline user; a conversation's setting set through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCoreJobsTest {

    @Before
    public void start() throws Exception {
        // The server is started before the store is cleared; tests that seed the store do so after
        // this, in their own body.
        StubServer.start();
        StubServer.store.clear();
    }

    @After
    public void stop() {
        // Tests that only call connect never initialise IMChat, so only the connection singleton
        // is torn down for them.
        if (IMChat.getInstance().isInit()) {
            IMChat.getInstance().destory();
        } else {
            IMConnApi.getInstance().destory();
        }
        // Logging the app user out and blanking BaseApi's user info keeps one test's user from
        // carrying into the next.
        MGUserManager.getInstance().logoutComplete();
        BaseApi.getInstance().setUserInfo(false, "", "");
    }

    /**
     * Polls the condition every 25 ms for as long as AppStart.waiting(begun) allows, idling
     * Robolectric's main looper each round so posted callbacks get to run; the final assertion
     * makes a condition that never came true fail the test.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.getAsBoolean(); ) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * What the chat stand-in keeps under the key, as text, read under the lock that its in-place
     * changes take: a session's messages lock their list, a group's changes the store.
     */
    static String kept(String key) {
        Object value = StubServer.store.get(key);
        // A List value is locked on itself; anything else, including a missing key, locks the
        // whole store, and String.valueOf turns a missing value into "null".
        synchronized (value instanceof List ? value : StubServer.store) {
            return String.valueOf(value);
        }
    }

    /**
     * Hands the app's user manager a finished login with the given uid and sign, a fixed name
     * "Ann" and the token "t-" plus the uid, so "c1" gets "t-c1".
     */
    public static void loginApp(String uid, String sign) {
        MGLoginData login = new MGLoginData();
        login.getResult().setUid(uid);
        login.getResult().setUname("Ann");
        login.getResult().setSign(sign);
        login.getResult().setToken("t-" + uid);
        MGUserManager.getInstance().loginComplete(login, 0);
    }

    /** Starts the connection as the chat starts it and logs in with the app's user and sign. */
    static void connect(String uid, String sign) {
        Context app = RuntimeEnvironment.getApplication();
        // IMConnApi.initEnv takes the user id before "brivazo", the reverse of IMChat.initEnv in
        // startChat.
        IMConnApi.getInstance().initEnv(app, uid, "brivazo", "device-1");
        IMMgjTokenManager.getInstance().initEnv(app);
        // The token manager is set up first and then handed to onStart; authLoginApi runs last,
        // once the connection knows how to get its token.
        IMConnApi.getInstance().onStart(IMMgjTokenManager.getInstance());
        IMMgjTokenManager.getInstance().authLoginApi(uid, sign);
    }

    /** Starts the chat SDK as the chat starts it (IMChat over the token manager) and logs in. */
    static void startChat(String uid, String sign) {
        Context app = RuntimeEnvironment.getApplication();
        // Same order of steps as connect, but through IMChat, which startChat's callers tear down
        // with IMChat.destory.
        IMChat.getInstance().initEnv(app, "brivazo", uid, "device-1");
        IMMgjTokenManager.getInstance().initEnv(app);
        IMChat.getInstance().onStart(IMMgjTokenManager.getInstance());
        IMMgjTokenManager.getInstance().authLoginApi(uid, sign);
    }

    /** A text message of the user's as the chat's message builder makes one. */
    static IMTextMessage text(SessionInfo session, String content) {
        IMTextMessage msg = new IMTextMessage();
        msg.setSessionId(session.getSessionId());
        // The sender is whoever the connection is logged in as, so this must run after login.
        msg.setFromId(IMConnApi.getInstance().getLoginUserId());
        msg.setCreateTime(System.currentTimeMillis() / 1000);
        msg.setMsgType(MessageType.TEXT.getNetVal());
        msg.setMsgContent(content);
        // The status starts at 1; the tests wait for it to become 3 once the server has accepted
        // the message.
        msg.setStatus(1);
        msg.setRenderType((byte) 0);
        msg.setPushName("");
        // A local id taken from the session's failed-message position; the server's id replaces
        // it, which the first test checks by waiting for a non-zero id.
        msg.setMsgId(IMMessageManager.getInstance().queryFailMsgIdPos(session.getSessionId()));
        return msg;
    }

    @Test
    public void sendsATextAndGetsTheAnswerOfAnOfflineUser() throws Exception {
        loginApp("c1", "s1");
        startChat("c1", "s1");
        waitUntil(() -> IMConnApi.getInstance().isOnline());
        List<SessionInfo> opened = new ArrayList<>();
        // The failure branch does nothing, so a failed request leaves opened empty and the next
        // waitUntil fails on its time limit.
        IMSessionManager.getInstance().reqCreateSession("c2", 1, new IMValueCallback<SessionInfo>() {
            @Override
            public void onSuccess(SessionInfo value) {
                opened.add(value);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
        waitUntil(() -> !opened.isEmpty());
        SessionInfo session = opened.get(0);
        assertEquals("c2", session.getTargetId());

        IMTextMessage hello = text(session, "hello");
        IMMessageManager.getInstance().sendMessage(hello);
        // accepted: the server's id, stored as sent
        waitUntil(() -> hello.getStatus() == 3 && hello.getMsgId() != 0);
        // With the store cleared before the test, the server's first message id is expected to be
        // 1.
        assertEquals(1, hello.getMsgId());
        // c2 is offline: its answer arrives, is stored and counts unread
        waitUntil(() -> IMSessionManager.getInstance().findSession(session.getSessionId()).getUnReadCnt() == 1);
        IMMessageEntity last = IMMessageManager.getInstance().queryRecentlyMessageFromDB(session.getSessionId());
        assertEquals("c2", last.getFromId());
        assertEquals("User c2 is away and got: hello", last.getMsgContent());
        assertEquals("User c2 is away and got: hello",
                IMSessionManager.getInstance().findSession(session.getSessionId()).getLastMsg());
        // reading clears it
        IMMessageManager.getInstance().sendReadAck(session);
        // getUnreadCount covers every session, so 0 means the ack cleared the one unread answer
        // and nothing else was left.
        assertEquals(0, IMSessionManager.getInstance().getUnreadCount());
    }

    @Test
    public void storesAMessageThatTheUserIdAloneDoesNotOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A static flag turning on content encryption for the whole SDK; the finally block turns
        // it off again so later tests store plain text.
        EncryptUtil.isEncrypt = true;
        try {
            loginApp("c7", "s7");
            startChat("c7", "s7");
            waitUntil(() -> IMConnApi.getInstance().isOnline());
            // The entity's fourth argument is the session id "s7", under which queryLastMessage
            // reads it back below.
            IMDBApi.getInstance().insertOrUpdateMessage(new IMMessageEntity(null, 1, "c8", "s7",
                    "see you at 5", (byte) 1, 0, "", (byte) 0, 3, 1L));
            // read back after the store is opened again, as at the next start
            IMChat.getInstance().destory();
            startChat("c7", "s7");
            // The plain text coming back after a restart shows the SDK can decrypt what it stored
            // in a fresh session.
            assertEquals("see you at 5", IMDBApi.getInstance().queryLastMessage("s7").getMsgContent());
        } finally {
            EncryptUtil.isEncrypt = false;
        }
        String stored;
        // Reads the raw column straight from the user's database file, bypassing the SDK;
        // moveToFirst expects the one inserted row.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("brivazo_im_c7.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT MSG_CONTENT FROM Message", null)) {
            row.moveToFirst();
            stored = row.getString(0);
        }
        // The stored text must not be the plain message.
        assertNotEquals("see you at 5", stored);
        // Tries AES in ECB mode with PKCS5 padding, keyed with the MD5 digest of the user id "c7";
        // the test requires this not to recover the message.
        Cipher ecb = Cipher.getInstance("AES/ECB/PKCS5Padding");
        ecb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                MessageDigest.getInstance("MD5").digest("c7".getBytes(StandardCharsets.UTF_8)), "AES"));
        String opened;
        try {
            opened = new String(ecb.doFinal(Base64.getDecoder().decode(stored)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            opened = null;
        }
        assertNotEquals("see you at 5", opened);
    }

    @Test
    public void keepsAMessageForAnOfflineUserUntilItLogsIn() throws Exception {
        loginApp("c1", "s1");
        startChat("c1", "s1");
        waitUntil(() -> IMConnApi.getInstance().isOnline());
        List<SessionInfo> opened = new ArrayList<>();
        IMSessionManager.getInstance().reqCreateSession("c2", 1, new IMValueCallback<SessionInfo>() {
            @Override
            public void onSuccess(SessionInfo value) {
                opened.add(value);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
        waitUntil(() -> !opened.isEmpty());
        IMTextMessage hello = text(opened.get(0), "are you there?");
        IMMessageManager.getInstance().sendMessage(hello);
        // Waiting for the accepted status before teardown makes sure the server holds the message
        // before c1 goes away.
        waitUntil(() -> hello.getStatus() == 3);
        IMChat.getInstance().destory();
        MGUserManager.getInstance().logoutComplete();

        // c2 logs in: the conversation comes with it, and the message is pushed and stored
        loginApp("c2", "s2");
        startChat("c2", "s2");
        // The session, its target, the unread count and the stored message may arrive separately,
        // so all four are awaited; each && stops before findSession's result is used while it is
        // still null.
        waitUntil(() -> IMSessionManager.getInstance().findSession("p2p_c1_c2") != null
                && IMSessionManager.getInstance().findSession("p2p_c1_c2").getTargetId() != null
                && IMSessionManager.getInstance().getUnreadCount() > 0
                && IMMessageManager.getInstance().queryRecentlyMessageFromDB("p2p_c1_c2") != null);
        IMMessageEntity got = IMMessageManager.getInstance().queryRecentlyMessageFromDB("p2p_c1_c2");
        assertEquals("are you there?", got.getMsgContent());
        assertEquals("c1", got.getFromId());
        assertEquals("c1", IMSessionManager.getInstance().findSession("p2p_c1_c2").getTargetId());
        // Exactly one unread: the single message c1 sent while c2 was offline.
        assertEquals(1, IMSessionManager.getInstance().getUnreadCount());
    }

    @Test
    public void aConversationsDoNotDisturbIsSetThroughTheServer() throws Exception {
        loginApp("c1", "s1");
        startChat("c1", "s1");
        waitUntil(() -> IMConnApi.getInstance().isOnline());
        List<SessionInfo> opened = new ArrayList<>();
        IMSessionManager.getInstance().reqCreateSession("c7", 1, new IMValueCallback<SessionInfo>() {
            @Override
            public void onSuccess(SessionInfo value) {
                opened.add(value);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
        waitUntil(() -> !opened.isEmpty());
        String sessionId = opened.get(0).getSessionId();
        // No callback is passed; the result is observed through the kept session instead.
        IMSessionManager.getInstance().reqDNDSession(sessionId, true, null);
        waitUntil(() -> IMSessionManager.getInstance().findSession(sessionId).isDND());
        // Setting do-not-disturb must leave the pinned flag untouched.
        assertFalse(IMSessionManager.getInstance().findSession(sessionId).isTop());
        IMSessionManager.getInstance().reqDNDSession(sessionId, false, null);
        waitUntil(() -> !IMSessionManager.getInstance().findSession(sessionId).isDND());
    }

    @Test
    public void logsInToTheMessageServerWithTheAppSign() throws Exception {
        loginApp("c1", "s1");
        // Only the connection is started here, not IMChat, so stop tears down IMConnApi directly.
        connect("c1", "s1");
        waitUntil(() -> IMConnApi.getInstance().isOnline());
        assertEquals("c1", IMConnApi.getInstance().getIMloginUser().getUserId());
        // loginApp named the user "Ann", so "User c1" shows the name comes from the message
        // server's login answer.
        assertEquals("User c1", IMConnApi.getInstance().getIMloginUser().getName());
        // the login asks the server for the user's own card, which is kept
        waitUntil(() -> IMUserManager.getInstance().findContact("c1") != null);
        assertEquals("User c1", IMUserManager.getInstance().findContact("c1").getName());
    }

    /** A callback that keeps what it got: the value, or the error code. */
    static class Got<T> implements IMValueCallback<T> {
        final List<T> values = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();

        @Override
        public void onSuccess(T value) {
            values.add(value);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            errors.add(errorCode);
        }

        /**
         * True once either callback has fired, whichever it was.
         */
        boolean done() {
            return !values.isEmpty() || !errors.isEmpty();
        }
    }

    @Test
    public void asksTheServerForAGroupAndKeepsIt() throws Exception {
        // Gson's JsonParser accepts the unquoted keys and single quotes here; c1 is listed among
        // normalIdList, so c1 should end up in the group.
        StubServer.store.put("chat:group:g1", JsonParser.parseString("{name:'Dress lovers',ownerId:'c9',"
                + "adminIdList:['c8'],normalIdList:['c1','c7'],desc:'dresses',isPublic:2,applicants:['c5']}"));
        loginApp("c1", "s1");
        startChat("c1", "s1");
        waitUntil(() -> IMConnApi.getInstance().isOnline());
        Got<GroupContact> got = new Got<>();
        IMGroupManager.getInstance().reqGroupInfo("g1", got);
        waitUntil(got::done);
        GroupContact group = got.values.get(0);
        assertEquals("Dress lovers", group.getName());
        assertEquals("c9", group.getOwnerId());
        // The status expected for c1, who is neither owner nor admin in the seeded group.
        assertEquals(3, group.getLoginUserStatus());
        assertEquals(2, group.getIsGroupPublic());
        // One applicant in the seeded list gives an applier count of 1.
        assertEquals(1, group.getApplierNum());
        assertTrue(IMGroupManager.getInstance().isInGroup("c1", "g1"));
        // findGroup reads what was kept locally, so this shows the answer was stored and not only
        // passed to the callback.
        assertEquals("Dress lovers", IMGroupManager.getInstance().findGroup("g1").getName());

        Got<GroupContact> unknown = new Got<>();
        IMGroupManager.getInstance().reqGroupInfo("g2", unknown);
        waitUntil(unknown::done);
        // A group that is not in the store fails with error code 5, and nothing is kept for it.
        assertEquals(Integer.valueOf(5), unknown.errors.get(0));
        assertNull(IMGroupManager.getInstance().findGroup("g2"));
    }

    @Test
    public void asksTheServerForAShopAndKeepsIt() throws Exception {
        // Shops are seeded under a different key prefix from groups; only the name and the avatar
        // are checked below.
        StubServer.store.put("xiaodian:shop:s7", JsonParser.parseString("{shopId:'s7',name:'Tea house',avatar:'http://img.shop.example/s7.png'}"));
        loginApp("c1", "s1");
        startChat("c1", "s1");
        waitUntil(() -> IMConnApi.getInstance().isOnline());
        Got<ShopContact> got = new Got<>();
        IMShopManager.getInstance().reqShopInfo("s7", got);
        waitUntil(got::done);
        assertEquals("Tea house", got.values.get(0).getName());
        // The avatar read back through findContact shows the shop was kept after the request.
        assertEquals("http://img.shop.example/s7.png", IMShopManager.getInstance().findContact("s7").getAvatar());
    }

    @Test
    public void asksTheServerForTheNoticeCounts() throws Exception {
        Map<String, Integer> counts = new HashMap<>();
        counts.put("fans", 3);
        // The counts are kept under the logged-in user's id, so they must be seeded for c1 before
        // c1 logs in.
        StubServer.store.put("chat:cinfo:c1", counts);
        loginApp("c1", "s1");
        startChat("c1", "s1");
        waitUntil(() -> IMConnApi.getInstance().isOnline());
        Got<CinfoEntity> got = new Got<>();
        IMSysPushManager.getInstance().reqCinfo(got);
        waitUntil(got::done);
        assertEquals(Integer.valueOf(3), got.values.get(0).getPushInfo().get("fans"));

        // the staff of the user's own shop: none opened yet
        Got<List<PEShopMember>> staff = new Got<>();
        IMShopManager.getInstance().reqShopMember(staff);
        waitUntil(staff::done);
        // c1 has opened no shop, so the staff request fails with code 5, the same code as the
        // unknown group.
        assertEquals(Integer.valueOf(5), staff.errors.get(0));
    }

    @Test
    public void theSessionListenerHearsTheConversationsTheServerSends() throws Exception {
        loginApp("c1", "s1");
        startChat("c1", "s1");
        waitUntil(() -> IMConnApi.getInstance().isOnline());
        Got<SessionInfo> opened = new Got<>();
        IMSessionManager.getInstance().reqCreateSession("c2", 1, opened);
        waitUntil(opened::done);
        // The first run only makes the server hold the c1–c2 conversation; the chat is stopped
        // before the listener is set.
        IMChat.getInstance().destory();

        List<String> heard = new ArrayList<>();
        // The listener is set while the chat is stopped, so it hears the sessions sent during the
        // next login.
        IMSessionManager.getInstance().setSessionListener(session -> heard.add(session.getSessionId()));
        startChat("c1", "s1");
        waitUntil(() -> heard.contains("p2p_c1_c2"));
    }

    /** An IMCallBack that keeps whether it was told done, or the error code. */
    static class Done implements IMCallBack {
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void onSuccess() {
            // Success is recorded as 0, so codes.toString() is "[0]" after a single success and
            // "[6]" after a single failure with code 6.
            codes.add(0);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            codes.add(errorCode);
        }
    }

    @Test
    public void aGroupIsMadeAndAnApplicationToItTakenIn() throws Exception {
        loginApp("c1", "s1");
        startChat("c1", "s1");
        waitUntil(() -> IMConnApi.getInstance().isOnline());
        Got<GroupContact> made = new Got<>();
        IMGroupManager.getInstance().reqCreateGroup(
                new GroupCreatePacket.Request("Tea lovers", "tea", 200, null, 2, 0), made);
        waitUntil(made::done);
        String groupId = made.values.get(0).getTargetId();
        assertTrue(IMGroupManager.getInstance().isGroupOwner("c1", groupId));

        // a closed group keeps an application until its owner answers it
        Got<Integer> applied = new Got<>();
        IMGroupManager.getInstance().reqApplyJoinGroup("c5", groupId, 100, applied);
        waitUntil(applied::done);
        // The value the server gives for an application to this group, kept pending until the
        // owner answers.
        assertEquals(Integer.valueOf(1001), applied.values.get(0));
        Got<Object> applications = new Got<>();
        IMGroupManager.getInstance().reqGroupApplyList(groupId, applications);
        waitUntil(applications::done);
        // The unchecked cast is needed because the request's callback is typed with Object.
        assertEquals("c5", ((List<PEGroupNewMember>) applications.values.get(0)).get(0).getUserId());

        Done taken = new Done();
        // The first argument 1 answers the application; afterwards c5 counts as a member.
        IMGroupManager.getInstance().reqApplyGroup(1, groupId, "c5", taken);
        waitUntil(() -> !taken.codes.isEmpty());
        assertEquals("[0]", taken.codes.toString());
        assertTrue(IMGroupManager.getInstance().isInGroup("c5", groupId));

        // nobody takes the owner out of its group
        Done removed = new Done();
        IMGroupManager.getInstance().reqRemoveGroupMember("c1", groupId, "c1", removed);
        waitUntil(() -> !removed.codes.isEmpty());
        // Removing the owner fails with code 6 and nothing else is reported.
        assertEquals("[6]", removed.codes.toString());
    }
}
