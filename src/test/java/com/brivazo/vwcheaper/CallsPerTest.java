package com.brivazo.vwcheaper;

import android.os.Looper;

import com.android.volley.RequestQueue;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.util.ReflectionHelpers;

import rx.schedulers.Schedulers;

/**
 * A test gets no answer to a call of the test before. Robolectric ends a test while its calls may
 * still be under way; their threads then hand the answers to the main looper, and the next test's
 * set-up ran them before its app was made (an old screen's toast: NPE). Before each test's app is
 * made, the app's Volley calls still queued or under way are cancelled (Volley drops their answers),
 * RxJava's timers are stopped and started anew (the pay screens' polls of the backend, which only
 * their screens' end stops, toasted an old screen's "timeout" into the next test) and what reached
 * the main looper since the last test is dropped. Robolectric finds this class through
 * META-INF/services.
 */
public class CallsPerTest implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Object network = ReflectionHelpers.getStaticField(Class.forName("com.ixronex.net.VolleyNetwork"), "sInstance");
            if (network != null) {
                ReflectionHelpers.<RequestQueue>getField(network, "mQueue").cancelAll(request -> true);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Schedulers.shutdown();
        Schedulers.start();
        if (Looper.getMainLooper() != null) {
            Shadow.<ShadowPausedMessageQueue>extract(Looper.getMainLooper().getQueue()).reset();
        }
    }
}
