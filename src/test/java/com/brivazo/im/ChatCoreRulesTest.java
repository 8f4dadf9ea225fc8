/*
 * Checks the login rules of the bare connection against StubServer: getting a sign from the app
 * when none was given, dropping and restoring the session with the network, and staying out after
 * the same user logs in elsewhere. Every test starts only IMConnApi through the shared connect
 * helper, so stop tears down just the connection and clears the app's sign-refresh callback.
 */
package com.brivazo.im;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bellano.api.BaseApi;
import com.brivazo.im.nova.conn.IMMgjTokenManager;
import com.brivazo.im.sdk.APPEntrance;
import com.brivazo.imbase.conn.IMCodec;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.improtocol.packet.login.IMLoginPacket;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static com.brivazo.im.ChatCoreJobsTest.connect;
import static com.brivazo.im.ChatCoreJobsTest.loginApp;
import static com.brivazo.im.ChatCoreJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the chat's login rests on: without the app's sign it asks the app for one (and goes
 * on with it); it goes offline when the network goes and logs in again when it returns; a login
 * of the same user elsewhere kicks this one out for good.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCoreRulesTest {

    @Before
    public void start() throws Exception {
        StubServer.start();
        StubServer.store.clear();
    }

    @After
    public void stop() {
        IMConnApi.getInstance().destory();
        // Clearing the callback stops a later test's sign request from reaching this test's
        // lambda.
        APPEntrance.getInstance().setRefreshCallback(null);
        MGUserManager.getInstance().logoutComplete();
        BaseApi.getInstance().setUserInfo(false, "", "");
    }

    @Test
    public void withoutASignTheChatAsksTheAppForOne() throws Exception {
        loginApp("c3", "s3");
        AtomicInteger asked = new AtomicInteger();
        APPEntrance.getInstance().setRefreshCallback(() -> {
            asked.incrementAndGet();
            // The callback supplies the sign itself, so the login can finish without the test
            // doing anything more.
            IMMgjTokenManager.getInstance().onRefreshSign("c3", "s3");
        });
        connect("c3", "");
        waitUntil(() -> IMConnApi.getInstance().isOnline());
        // Exactly one request for a sign: the first login gets the sign it needs.
        assertEquals(1, asked.get());
    }

    @Test
    public void offWhenTheNetworkGoesAndBackWhenItReturns() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later in the test.
        NetworkInfo network = manager.getActiveNetworkInfo();
        // the system's sticky connectivity broadcast, delivered when the chat registers for it
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        loginApp("c6", "s6");
        connect("c6", "s6");
        waitUntil(() -> IMConnApi.getInstance().isOnline());

        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Advances the main looper's clock so delayed reactions to the broadcast run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> !IMConnApi.getInstance().isOnline());

        shadowOf(manager).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> IMConnApi.getInstance().isOnline());
    }

    @Test
    public void aLoginElsewhereKicksThisOneOut() throws Exception {
        loginApp("c5", "s5");
        connect("c5", "s5");
        waitUntil(() -> IMConnApi.getInstance().isOnline());

        // the same user logs in from another device
        String host = System.getProperty(StubServer.HOST_PROPERTY);
        String answer;
        // Asks the server's auth endpoint for a token and host with the same uid and sign, as a
        // second device would.
        try (InputStream in = new URL(host + "/nmapi/im/v2/auth/iauth?_uid=c5&sign=s5").openStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject result = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("result");
        // The host is the first colon-separated field and the port the third.
        String[] server = result.get("serviceHost").getAsString().split(":");
        IMLoginPacket.IMLoginRequest login = new IMLoginPacket.IMLoginRequest();
        login.setUserId("c5");
        login.setUserToken(result.get("token").getAsString());
        try (Socket other = new Socket(server[0], Integer.parseInt(server[2]))) {
            // The socket stays open in the try block while the test waits, so the second login is
            // still connected when the kick is checked.
            other.getOutputStream().write(IMCodec.encode(login, 1).toByteArray());
            waitUntil(() -> IMConnApi.getInstance().isKickout());
            assertFalse(IMConnApi.getInstance().isOnline());
            // a kicked-out chat does not log in again by itself
            Thread.sleep(500);
            assertTrue(IMConnApi.getInstance().isKickout());
        }
    }
}
