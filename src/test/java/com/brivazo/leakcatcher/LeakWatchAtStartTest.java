package com.brivazo.leakcatcher;

import android.app.Activity;
import android.app.Application;

import com.brivazo.leakcatcher.lib.LeakCatcherConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/**
 * The app's start sets the leak catcher watching (one test in this class: the start runs it once a process, for the
 * Application of the first test).
 */
@RunWith(RobolectricTestRunner.class)
public class LeakWatchAtStartTest {

    private static Activity held;

    @Test
    public void anActivityOfTheStartedAppStillHeldAfterItsEndIsReported() {
        LeakCatcherConfig.isDebug = true;
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        held = controller.get();
        controller.pause().stop().destroy();
        app.onLowMemory();
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LeakCatcher")) {
            reported |= item.msg.equals("leaked: android.app.Activity");
        }
        assertTrue(reported);
    }
}
