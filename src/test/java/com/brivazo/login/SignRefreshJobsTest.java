package com.brivazo.login;

import android.app.Activity;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.stubserver.StubServer;
import com.brivazo.bigandroid.BigAndroidSDK;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The sign refresh that the app's start joins (MGApp's refresh-sign listener, handed to the API
 * client by the host SDK): a request refused for an expired sign is held, the login module gets a
 * new sign, and the request goes again with it; so is a gateway call refused for an expired session
 * (the remote-call SDK's login listener, which the API client registers).
 */
@RunWith(RobolectricTestRunner.class)
public class SignRefreshJobsTest {

    @Test
    public void anExpiredSignIsRefreshedAndTheHeldRequestAnswered() throws Exception {
        StubServer.start();
        new LoginJobsTest().loginAs("13800000071", "secret12");
        String loginSign = MGUserManager.getInstance().getSign();
        AtomicReference<Object> answer = new AtomicReference<Object>();
        // the profile takes only the sign of the account backend's last refresh: the login's is expired
        BaseApi.getInstance().get("http://api.shop.example/core/profile", null, MGBaseData.class, new UICallback<MGBaseData>() {
            @Override
            public void onSuccess(MGBaseData data) {
                answer.set(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                answer.set(code + ":" + msg);
            }
        });
        LoginJobsTest.waitUntil(() -> answer.get() != null);
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof MGBaseData);
        assertNotEquals(loginSign, MGUserManager.getInstance().getSign());
    }

    @Test
    public void aGatewayCallOfAnExpiredSessionIsAnsweredAfterTheRefresh() throws Exception {
        StubServer.start();
        new LoginJobsTest().loginAs("13800000072", "secret12");
        MGUserManager users = MGUserManager.getInstance();
        String loginSign = users.getSign();
        // the API client holds a sign that the account backend no longer takes
        BigAndroidSDK.instance(RuntimeEnvironment.getApplication()).initUpdateStatus(users.getUid(), "expired-sign");
        Activity index = AppStart.start("go://mine");
        LoginJobsTest.waitUntil(() -> AppStart.texts(index).contains("user0072"));
        assertNotEquals(loginSign, users.getSign());
        users.logoutComplete();
        // signed out, the me page loads again: its answer shows no member
        LoginJobsTest.waitUntil(() -> !AppStart.texts(index).contains("user0072"));
    }
}
