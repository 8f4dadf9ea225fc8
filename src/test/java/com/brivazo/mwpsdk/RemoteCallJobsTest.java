/*
 * Drives the remote-call API end to end against the stub server. Each test seeds StubServer.store
 * and starts an asynchronous call, either through the EasyRemote builder or through a proxy made
 * from an annotated interface. The AtomicReference that the callback fills is handed to await,
 * which pumps the main looper until the response arrives, so callbacks posted to the main thread
 * run on the test thread. The assertions then read the response's success flags, parsed data, ret
 * code, message or HTTP state. setUp starts the server before every test.
 */
package com.brivazo.mwpsdk;

import android.os.Looper;

import com.brivazo.android.awesome.core.MwpSubscriber;
import com.brivazo.android.awesome.mwp.MwpProxyFactory;
import com.brivazo.android.awesome.mwp.MwpRequest;
import com.brivazo.android.awesome.mwp.annotation.MwpConfig;
import com.brivazo.android.awesome.mwp.annotation.MwpParam;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remote-call SDK: a call built, signed, sent to the backend stand-in, parsed, called back. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCallJobsTest {

    /** The data of mwp.tomato.itemIsCollected, as the chat's goods card reads it. */
    public static class Collected {
        /**
         * Filled from the response data of the item-collected api. It is true when the store holds
         * true under fav: followed by the iid, and false for an item with no such key.
         */
        public boolean isCollected;
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /**
     * Polls until the callback has stored a response or until AppStart.waiting(begun) ends the
     * loop. Each turn runs the main looper's pending messages, which is where the SDK's callbacks
     * land, then sleeps 10 ms so work on other threads can move. A result still null after the
     * loop fails with no callback.
     */
    private static <T> IRemoteResponse<T> await(AtomicReference<IRemoteResponse<T>> result) throws Exception {
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && result.get() == null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no callback", result.get());
        return result.get();
    }

    /**
     * Starts the item-collected call with the given HTTP method and returns at once. The reference
     * stays null until the callback runs, so callers pass it to await. A null iid leaves the
     * parameter out entirely, which the refused-call test relies on.
     */
    private static AtomicReference<IRemoteResponse<Collected>> isCollected(MethodEnum method, String iid) {
        final AtomicReference<IRemoteResponse<Collected>> result = new AtomicReference<IRemoteResponse<Collected>>();
        Map<String, String> params = new HashMap<String, String>();
        if (iid != null) {
            params.put("iid", iid);
        }
        EasyRemote.getRemote().method(method).apiAndVersionIs("mwp.tomato.itemIsCollected", "1").parameterIs(params)
                .asyncCall(new CallbackList.IRemoteCompletedCallback<Collected>() {
                    @Override
                    public void onCompleted(IRemoteContext context, IRemoteResponse<Collected> response) {
                        // A callback delivered off the main thread fails here and never sets
                        // result, so await fails as well.
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        result.set(response);
                    }
                });
        return result;
    }

    /**
     * A bare call with only an api name and version, and no method or parameters. The api may be
     * null to reach the build-time failure.
     */
    private static AtomicReference<IRemoteResponse<Object>> call(String api) {
        final AtomicReference<IRemoteResponse<Object>> result = new AtomicReference<IRemoteResponse<Object>>();
        EasyRemote.getRemote().apiAndVersionIs(api, "1").asyncCall(new CallbackList.IRemoteCompletedCallback<Object>() {
            @Override
            public void onCompleted(IRemoteContext context, IRemoteResponse<Object> response) {
                result.set(response);
            }
        });
        return result;
    }

    @Test
    public void callIsSentParsedIntoTheCallbacksTypeAndCalledBackOnTheMainThread() throws Exception {
        // Item 77 is marked collected in the store and item 78 is not, so the two calls must parse
        // to true and false. The second call goes by GET to show that both methods reach the same
        // api.
        StubServer.store.put("fav:77", true);
        IRemoteResponse<Collected> response = await(isCollected(MethodEnum.POST, "77"));
        // The raw data serves as the failure message, so a refused call prints what the server
        // sent.
        assertTrue(response.getRawData(), response.isApiSuccess());
        assertTrue(response.getData().isCollected);

        IRemoteResponse<Collected> other = await(isCollected(MethodEnum.GET, "78"));
        assertTrue(other.isApiSuccess());
        assertFalse(other.getData().isCollected);
    }

    /** An api interface as the app declares one for the reactive entry of the SDK. */
    interface GoodsApi {
        /**
         * The proxy builds the same call that isCollected with POST and "5" builds by hand: the
         * api, version and method come from the annotation, and the argument is sent under the key
         * iid.
         */
        @MwpConfig(api = "mwp.tomato.itemIsCollected", v = "1", method = MethodEnum.POST)
        MwpRequest<Collected> isCollected(@MwpParam("iid") String iid);
    }

    @Test
    public void anAnnotatedApiInterfaceMakesTheCallAndHandsOnItsResponse() throws Exception {
        StubServer.store.put("fav:5", true);
        final AtomicReference<IRemoteResponse<Collected>> result = new AtomicReference<IRemoteResponse<Collected>>();
        MwpProxyFactory.getInstance().create(GoodsApi.class).isCollected("5")
                .subscribe(new MwpSubscriber<IRemoteResponse<Collected>>() {
                    @Override
                    public void onNext(IRemoteResponse<Collected> value) {
                        result.set(value);
                    }

                    // Failures are not recorded here, so a failed call leaves result null and
                    // shows up as await's no callback failure.
                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        assertTrue(await(result).getData().isCollected);
    }

    @Test
    public void aRefusedCallIsABusinessErrorWithTheServersCodeAndMessage() throws Exception {
        // With no iid the server refuses the call. The refusal is reported as its ret code and
        // message, not as an SDK failure.
        IRemoteResponse<Collected> response = await(isCollected(MethodEnum.POST, null));
        assertFalse(response.isApiSuccess());
        assertTrue(response.isBusinessError());
        assertEquals("FAIL_BIZ_4001", response.getRet());
        assertEquals("iid is missing", response.getMsg());
    }

    @Test
    public void anUnknownApiFailsWithItsHttpState() throws Exception {
        // An api name the server does not know comes back with HTTP 404, which is read from
        // getStateCode rather than from ret.
        IRemoteResponse<Object> response = await(call("mwp.no.such"));
        assertFalse(response.isApiSuccess());
        assertEquals(404, response.getStateCode());
    }

    @Test
    public void aCallWithoutApiNameFailsBeforeItIsSent() throws Exception {
        // A null api name makes request building fail, so the response is an SDK error whose ret
        // names the build step.
        IRemoteResponse<Object> response = await(call(null));
        assertFalse(response.isApiSuccess());
        assertTrue(response.isSdkError());
        assertEquals("FAIL_SDK_BUILD_REQUEST_ERROR", response.getRet());
    }
}
