/*
 * Checks rules under the main app under Robolectric. VW2UriRouter should turn a string into a
 * started intent: trimmed, web addresses wrapped, params as an extra, a new-task flag on request,
 * and nothing for an empty string. CrashHandler should install itself as the default handler and
 * pass a crash on to the handler that was there before. The test screen's environment checkboxes
 * should follow and write one stored choice.
 */
package com.brivazo.vwcheaper;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.brivazo.vwcheaper.crash.CrashHandler;
import com.brivazo.vwcheaper.route.VW2UriRouter;
import com.ixronex.utils.MGPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules under the main app's jobs: how the router opens a route, the crash handler's hand-over
 * to the handler before it, and the test screen's choice of environment.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRestRulesTest {

    @Test
    public void routerOpensRoutesWebAddressesAndParams() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Surrounding spaces are trimmed before the route is used.
        VW2UriRouter.toUriAct(host, " go://setting ");
        assertEquals("go://setting", shadowOf(host).getNextStartedActivity().getDataString());
        VW2UriRouter.toUriAct(host, "https://www.shop.example/a?b=1");
        assertEquals("go://web?url=" + android.net.Uri.encode("https://www.shop.example/a?b=1"),
                shadowOf(host).getNextStartedActivity().getDataString());
        // These params are used only by the call at 692, not by the new-task call between.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", "test");
        // Passing true adds FLAG_ACTIVITY_NEW_TASK to the started intent.
        VW2UriRouter.toUriActNewTask(host, "go://userinfo", true);
        Intent newTask = shadowOf(host).getNextStartedActivity();
        assertTrue((newTask.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        VW2UriRouter.toUriAct(host, "go://userinfo", params);
        // The map travels as a serializable extra under KEY_PARAMS and is compared by content.
        assertEquals(params, shadowOf(host).getNextStartedActivity().getSerializableExtra(VW2UriRouter.KEY_PARAMS));
        // An empty string starts no activity, so there is no next intent.
        VW2UriRouter.toUriAct(host, "");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void crashHandlerHandsOrdinaryCrashesToThePreviousHandler() {
        AtomicReference<Throwable> seen = new AtomicReference<Throwable>();
        // The default handler is process-wide, so the one in place is saved here and put back in
        // finally.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The recording handler is installed before init, so CrashHandler takes it as the handler
        // to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen.set(e));
        try {
            CrashHandler.getInstance().init(Robolectric.buildActivity(Activity.class).get());
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            IllegalStateException crash = new IllegalStateException("boom");
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, seen.get());
            // sCrashing is static and stays true after the crash, which is why finally resets it
            // for later tests.
            assertTrue(CrashHandler.sCrashing);
        } finally {
            CrashHandler.sCrashing = false;
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void testScreenKeepsOneEnvironment() {
        // The stored environment index is 2 before the screen opens, so env2 starts checked.
        MGPreferenceManager.getInstance().setInt("_key_mwp_cur_env", 2);
        Activity act = Robolectric.buildActivity(VWTestAct.class).setup().get();
        CheckBox env0 = (CheckBox) act.findViewById(R.id.mwp_env0);
        CheckBox env1 = (CheckBox) act.findViewById(R.id.mwp_env1);
        CheckBox env2 = (CheckBox) act.findViewById(R.id.mwp_env2);
        assertTrue(env2.isChecked());
        // Checking env1 stores 1 and unchecks the other two, keeping one choice.
        env1.setChecked(true);
        assertEquals(1, MGPreferenceManager.getInstance().getInt("_key_mwp_cur_env"));
        assertFalse(env0.isChecked());
        assertFalse(env2.isChecked());
    }
}
