/*
 * Runs the app's API client (BaseApi and the ExtendableRequest path) against the StubServer
 * backend, and checks the base screen MGBaseLyAct. Each request test stores the callback's outcome
 * in an AtomicReference, waits with CoreLibsJobsTest.awaitAnswer, and then asserts. onSuccess
 * stores the parsed object and onFailure stores the code or "code:msg", so one reference carries
 * either outcome. setUp starts the server and gives BaseApi the application context before any
 * test makes a request.
 */
package com.bellano;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.BaseApi;
import com.bellano.api.RefreshSignListener;
import com.bellano.api.UICallback;
import com.bellano.api.UnpackUICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The API client against the backend stand-in, and the base screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreLibsApiTest {

    /**
     * The echo endpoint on the API host; the tests read back the query value, HTTP method and uid
     * that the server puts in the response's result.
     */
    private static final String ECHO = "http://api.shop.example/core/echo";

    /**
     * The class BaseApi parses the echo response into; getResult exposes the nested result that
     * the assertions read.
     */
    public static class Echo extends MGBaseData {
        private EchoResult result;

        public EchoResult getResult() {
            return result;
        }
    }

    public static class EchoResult {
        public String echo;
        public String method;
        public String uid;
    }

    /**
     * Runs before every test, so each request has a running server and a client that already has
     * its context.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        BaseApi.setAppContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Takes flat key, value pairs: params("q", "shoes") gives {q=shoes}. An odd count throws
     * ArrayIndexOutOfBoundsException at pairs[i + 1].
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /**
     * Generic, so one helper serves any response type; callers fix T with the witness
     * CoreLibsApiTest.<Echo>into. A failure is stored as code and message joined by a colon, e.g.
     * 4004 and "sold out" give "4004:sold out".
     */
    private static <T> UICallback<T> into(final AtomicReference<Object> answer) {
        return new UICallback<T>() {
            @Override
            public void onSuccess(T data) {
                answer.set(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                answer.set(code + ":" + msg);
            }
        };
    }

    @Test
    public void getAndPostAreParsedIntoTheCallersClass() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<Object>();
        BaseApi.getInstance().get(ECHO, params("q", "shoes"), Echo.class, CoreLibsApiTest.<Echo>into(answer));
        // If the wait runs out, answer is still null, and the test then fails with a
        // NullPointerException at getResult rather than with an assertion message.
        CoreLibsJobsTest.awaitAnswer(answer);
        Echo echo = (Echo) answer.get();
        assertEquals("shoes", echo.getResult().echo);
        assertEquals("GET", echo.getResult().method);

        // Reset to null so that awaitAnswer waits for the POST's callback instead of returning at
        // once on the GET's answer.
        answer.set(null);
        BaseApi.getInstance().post(ECHO, params("q", "bag"), Echo.class, CoreLibsApiTest.<Echo>into(answer));
        CoreLibsJobsTest.awaitAnswer(answer);
        assertEquals("POST", ((Echo) answer.get()).getResult().method);
        assertEquals("bag", ((Echo) answer.get()).getResult().echo);
    }

    @Test
    public void unpackAndExtendableCallbacksGetTheResult() throws Exception {
        final AtomicReference<Object> answer = new AtomicReference<Object>();
        // UnpackUICallback receives the body as a raw string, so the test looks for the JSON text
        // of the echoed value instead of a parsed field.
        BaseApi.getInstance().get(ECHO, params("q", "hat"), new UnpackUICallback() {
            @Override
            public void onSuccess(String result) {
                answer.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                answer.set(code);
            }
        });
        CoreLibsJobsTest.awaitAnswer(answer);
        assertTrue(answer.get().toString(), answer.get().toString().contains("\"echo\":\"hat\""));

        answer.set(null);
        // ExtendableCallback hands over both the MGBaseData envelope and the typed result; only
        // the typed result is kept here.
        ExtendableRequest.get(ECHO, params("q", "cap"), new ExtendableCallback<EchoResult>() {
            @Override
            public void onSuccess(MGBaseData data, EchoResult result) {
                answer.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                answer.set(code);
            }
        });
        CoreLibsJobsTest.awaitAnswer(answer);
        assertEquals("cap", ((EchoResult) answer.get()).echo);
    }

    @Test
    public void failedStatusAndMissingPathReachOnFailureWithAToast() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<Object>();
        // Asks the server to answer with status code 4004 and a message. The client must pass both
        // to onFailure and also show the message as a toast.
        BaseApi.getInstance().get(ECHO, params("code", "4004", "msg", "sold out"), Echo.class, CoreLibsApiTest.<Echo>into(answer));
        CoreLibsJobsTest.awaitAnswer(answer);
        assertEquals("4004:sold out", answer.get());
        assertEquals("sold out", toastText());

        answer.set(null);
        // A path the server doesn't serve yields HTTP 404; only the "404:" prefix is checked, not
        // the message.
        BaseApi.getInstance().get("http://api.shop.example/core/none", null, Echo.class, CoreLibsApiTest.<Echo>into(answer));
        CoreLibsJobsTest.awaitAnswer(answer);
        assertTrue(String.valueOf(answer.get()), String.valueOf(answer.get()).startsWith("404:"));
    }

    @Test
    public void expiredSignIsRefreshedAndTheRequestSentAgain() throws Exception {
        final BaseApi api = BaseApi.getInstance();
        // Logs in as u7 with the sign "old". The listener makes the server's stored sign and the
        // client's sign both "fresh", so the uid can only come back if the client calls the
        // listener and then sends the request again.
        api.setUserInfo(true, "u7", "old");
        api.setOnRefreshSignListener(new RefreshSignListener() {
            @Override
            public void onRefreshSign() {
                StubServer.store.put("core.sign", "fresh");
                api.setUserInfo(true, "u7", "fresh");
            }
        });
        AtomicReference<Object> answer = new AtomicReference<Object>();
        api.get("http://api.shop.example/core/profile", null, Echo.class, CoreLibsApiTest.<Echo>into(answer));
        CoreLibsJobsTest.awaitAnswer(answer);
        assertEquals("u7", ((Echo) answer.get()).getResult().uid);
        // Logs out again, because BaseApi is one shared instance and later tests must start
        // without user info.
        api.setUserInfo(false, "", "");
    }

    @Test
    public void baseScreenShowsTitleProgressAndMessages() {
        MGBaseLyAct act = Robolectric.buildActivity(MGBaseLyAct.class).setup().get();
        act.setMGTitle("My cart");
        assertEquals("My cart", ((TextView) act.findViewById(com.bellano.activity.R.id.base_title_tv)).getText().toString());

        act.showProgress();
        // Advances the main looper by 400 ms so that work showProgress posted with a delay runs
        // before the check.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(act.isProgressShowing());
        assertEquals(View.VISIBLE, ((View) act.getProgressBar()).getVisibility());
        act.hideProgress();
        assertTrue(!act.isProgressShowing());

        act.showMsg("Saved");
        assertEquals("Saved", toastText());
    }

    /**
     * Runs pending main-thread work so the toast gets posted, then reads the text of the latest
     * toast's view. This fails with an exception if no toast was shown or its view is not a
     * TextView.
     */
    private static String toastText() {
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView()).getText().toString();
    }
}
