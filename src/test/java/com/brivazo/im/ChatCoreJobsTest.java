package com.brivazo.im;

import android.content.Context;

import com.bellano.api.BaseApi;
import com.brivazo.im.nova.conn.IMMgjTokenManager;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The chat core's jobs against the chat stand-in: logging in to the message server with the
 * app's sign.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCoreJobsTest {

    @Before
    public void start() throws Exception {
        StubServer.start();
        StubServer.store.clear();
    }

    @After
    public void stop() {
        IMConnApi.getInstance().destory();
        MGUserManager.getInstance().logoutComplete();
        BaseApi.getInstance().setUserInfo(false, "", "");
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static void loginApp(String uid, String sign) {
        MGLoginData login = new MGLoginData();
        login.getResult().setUid(uid);
        login.getResult().setUname("Ann");
        login.getResult().setSign(sign);
        login.getResult().setToken("t-" + uid);
        MGUserManager.getInstance().loginComplete(login, 0);
        // the app's SDK hands the API client the user at login (BigAndroidSDK, still out of the build)
        BaseApi.getInstance().setUserInfo(true, uid, sign);
    }

    /** Starts the connection as the chat starts it and logs in with the app's user and sign. */
    static void connect(String uid, String sign) {
        Context app = RuntimeEnvironment.getApplication();
        IMConnApi.getInstance().initEnv(app, uid, "brivazo", "device-1");
        IMMgjTokenManager.getInstance().initEnv(app);
        IMConnApi.getInstance().onStart(IMMgjTokenManager.getInstance());
        IMMgjTokenManager.getInstance().authLoginApi(uid, sign);
    }

    @Test
    public void logsInToTheMessageServerWithTheAppSign() throws Exception {
        loginApp("c1", "s1");
        connect("c1", "s1");
        waitUntil(() -> IMConnApi.getInstance().isOnline());
        assertEquals("c1", IMConnApi.getInstance().getIMloginUser().getUserId());
        assertEquals("User c1", IMConnApi.getInstance().getIMloginUser().getName());
        // the login asks the server for the user's own card, which is kept
        waitUntil(() -> IMUserManager.getInstance().findContact("c1") != null);
        assertEquals("User c1", IMUserManager.getInstance().findContact("c1").getName());
    }
}
