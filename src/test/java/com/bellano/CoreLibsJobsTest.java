/*
 * Checks the shared libraries: MG2Uri routing, MGPreferenceManager, AMExecutor requests to
 * StubServer, the time, version and crypto helpers, and MGDialog's button callbacks. It also
 * provides awaitAnswer, which CoreLibsApiTest uses too. awaitAnswer polls an AtomicReference while
 * running the main looper, so callbacks posted to the main thread can arrive.
 */
package com.bellano;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bellano.util.MG2Uri;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.ixronex.net.AMCallback;
import com.ixronex.net.AMExecutor;
import com.ixronex.net.AMExecutorConfig;
import com.ixronex.net.AMExecutorFactory;
import com.ixronex.net.AMRequest;
import com.brivazo.uikit.dialog.MGDialog;
import com.ixronex.utils.CryptoUtils;
import com.ixronex.utils.MGInfo;
import com.ixronex.utils.MGPreferenceManager;
import com.ixronex.utils.ServerTimeUtil;
import com.ixronex.utils.StorageHelper;
import com.ixronex.utils.TimeOffset;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shared libraries' jobs: routes, the preference store, and requests to the API hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreLibsJobsTest {

    /**
     * A plain class, without the MGBaseData base, that enqueueTyped parses into; its fields mirror
     * the status.code and result.echo of the server's JSON.
     */
    public static class Echo {
        public Status status;
        public Result result;

        public static class Status {
            public int code;
        }

        public static class Result {
            public String echo;
        }
    }

    @Test
    public void routeOpensAsViewIntentUnderAppScheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("login_source", "detail");
        // In the started VIEW intent the route keeps its host and query but takes the app scheme
        // "go", and each map entry becomes an intent extra.
        MG2Uri.toUriAct(activity, "mgj://detail?iid=1", extras);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("go://detail?iid=1", opened.getDataString());
        assertEquals("detail", opened.getStringExtra("login_source"));

        MG2Uri.toUriAct(activity, "http://www.shop.example/a?b=1");
        assertEquals("go://web?url=http%3A%2F%2Fwww.shop.example%2Fa%3Fb%3D1",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void preferencesKeepValuesAndLists() {
        // A value set through instance() is read back through getInstance(), so both must return
        // the same store.
        MGPreferenceManager prefs = MGPreferenceManager.instance();
        prefs.setString("k", "v");
        prefs.setList("history", Arrays.asList("a", "b"));
        assertEquals("v", MGPreferenceManager.getInstance().getString("k"));
        assertEquals(Arrays.asList("a", "b"), prefs.getList("history"));
        // A missing string reads as "", while a missing list reads as null; remove makes a list
        // read as null again.
        assertEquals("", prefs.getString("missing"));
        assertNull(prefs.getList("missing"));
        prefs.remove("history");
        assertNull(prefs.getList("history"));
        // getToken must return the same value on every call, because the AES round trip below uses
        // it as the key both times.
        assertEquals(MGPreferenceManager.getToken(), MGPreferenceManager.getToken());
    }

    @Test
    public void requestToApiHostGoesToStandInAndParses() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AMExecutor executor = AMExecutorFactory.createExecutor(app, new AMExecutorConfig());
        final AtomicReference<Object> answer = new AtomicReference<Object>();
        // The builder swaps the API host for the server base named by the HOST_PROPERTY system
        // property and keeps the path and query.
        AMRequest request = new AMRequest.Builder().url("http://api.shop.example/ping?q=hi").build();
        assertTrue(request.urlString().startsWith(System.getProperty(StubServer.HOST_PROPERTY) + "/ping?q=hi"));
        // The callback stores either the parsed Echo or the boxed error code, so awaitAnswer sees
        // a non-null value either way.
        executor.enqueueTyped(executor.generateRequestId(), request, Echo.class, new AMCallback<Echo>() {
            @Override
            public void onResponse(Echo echo) {
                answer.set(echo);
            }

            @Override
            public void onFailure(int code, String msg) {
                answer.set(code);
            }
        }, null, false);
        awaitAnswer(answer);
        Echo echo = (Echo) answer.get();
        assertEquals(1001, echo.status.code);
        assertEquals("hi", echo.result.echo);
    }

    @Test
    public void requestToMissingPathFailsWithHttpCode() throws Exception {
        StubServer.start();
        AMExecutor executor = AMExecutorFactory.createExecutor(RuntimeEnvironment.getApplication(), new AMExecutorConfig());
        final AtomicReference<Object> answer = new AtomicReference<Object>();
        // enqueueString delivers the raw body. For this unknown path onFailure gets 404, boxed to
        // Integer, which assertEquals(Object, Object) compares with the boxed literal 404.
        executor.enqueueString(executor.generateRequestId(),
                new AMRequest.Builder().url("http://api.shop.example/no/such/path").build(), new AMCallback<String>() {
                    @Override
                    public void onResponse(String s) {
                        answer.set(s);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        answer.set(code);
                    }
                }, null, false);
        awaitAnswer(answer);
        assertEquals(404, answer.get());
    }

    @Test
    public void utilitiesKeepValuesTimeAndSecrets() throws Exception {
        StorageHelper.setValue("did2", "abc");
        assertEquals("abc", StorageHelper.getValue("did2"));

        // The diff of 60 is taken as seconds, so server time should run about 60,000 ms ahead. The
        // window of 59,000 to 61,000 allows for time passing between the two clock reads. The diff
        // is reset to 0 so later tests see no skew.
        TimeOffset.setDiff(60);
        long skew = ServerTimeUtil.currentServerTime() - System.currentTimeMillis();
        assertTrue(String.valueOf(skew), skew >= 59000 && skew <= 61000);
        TimeOffset.setDiff(0);

        // The first three parts are kept, each after the first padded to two digits: 1, 02, 03
        // gives "10203"; the fourth part is dropped.
        assertEquals("10203", MGInfo.normalizeVersion("1.2.3.1065"));
        String token = MGPreferenceManager.getToken();
        // The encrypted text must differ from the plain text and decrypt back to it with the same
        // token.
        String sealed = CryptoUtils.getInstance().encryptAes("secret", token);
        assertTrue(!"secret".equals(sealed));
        assertEquals("secret", CryptoUtils.getInstance().decryptAes(sealed, token));
        // md5 returns a 32-character lowercase hex digest.
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", CryptoUtils.getInstance().md5("secret"));
    }

    @Test
    public void dialogTellsWhichButtonWasPressed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder pressed = new StringBuilder();
        MGDialog dialog = new MGDialog.DialogBuilder(activity).setTitleText("Delete?")
                .setPositiveButtonText("OK").setNegativeButtonText("Cancel").build();
        dialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
            @Override
            public void onOKButtonClick(MGDialog d) {
                pressed.append("ok");
                d.dismiss();
            }

            @Override
            public void onCancelButtonClick(MGDialog d) {
                pressed.append("cancel");
            }
        });
        dialog.show();
        // Cancel is pressed first because its listener leaves the dialog open, so the OK press
        // still reaches a shown dialog. "cancelok" records both the calls and their order.
        clickButton(dialog, "Cancel");
        clickButton(dialog, "OK");
        assertEquals("cancelok", pressed.toString());
        assertTrue(!dialog.isShowing());
    }

    /**
     * findViewsWithText matches case-insensitive substrings across the dialog's whole view tree.
     * Requiring exactly one match ensures the click lands on the intended button and not on the
     * title or another view.
     */
    private static void clickButton(MGDialog dialog, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    /**
     * Polls every 25 ms and runs the main looper each time, stopping when an answer is set or
     * AppStart.waiting(begun) reports the time is up. It does not fail on a timeout; the caller's
     * assertions then see null.
     */
    static void awaitAnswer(AtomicReference<Object> answer) throws InterruptedException {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && answer.get() == null; ) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }
}
