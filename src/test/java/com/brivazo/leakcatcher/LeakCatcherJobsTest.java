/*
 * Checks the leak catcher in two ways. In one, a watched activity that is destroyed but still
 * reachable from a static field must be logged as leaked when the app reports low memory. In the
 * other, a crash whose stack points into the leak catcher must be passed on to the previous
 * default handler and make the catcher report that it should be disabled. The process-wide default
 * exception handler is saved when the instance is built and restored after every test.
 */
package com.brivazo.leakcatcher;

import android.app.Activity;
import android.app.Application;

import com.brivazo.leakcatcher.lib.LeakCatcherConfig;
import com.brivazo.leakcatcher.lib.monitor.CrashHandler;
import com.brivazo.leakcatcher.lib.monitor.LeakWatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The leak catcher: a destroyed activity still held somewhere is reported as leaked. */
@RunWith(RobolectricTestRunner.class)
public class LeakCatcherJobsTest {

    /** The handlers installed here would outlive the test: the next tests get the JVM's own back. */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreDefaultHandler() {
        // Without this, the handler set in the crash test would stay installed for every later
        // test in the process.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    /**
     * Static, so the destroyed activity stays strongly reachable; this is the leak the watcher
     * must find.
     */
    private static Activity held;

    @Test
    public void aDestroyedActivityStillHeldIsReportedAtLowMemory() {
        // Debug mode is switched on before init so the watcher runs and writes its report to the
        // log.
        LeakCatcherConfig.isDebug = true;
        Application app = RuntimeEnvironment.getApplication();
        LeakWatcher.getInstance().init(app);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        held = controller.get();
        controller.pause().stop().destroy();
        // The report is triggered by low memory and read back from the "LeakCatcher" log tag; any
        // matching line counts.
        app.onLowMemory();
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LeakCatcher")) {
            reported |= item.msg.equals("leaked: android.app.Activity");
        }
        assertTrue(reported);
    }

    @Test
    public void aCrashInsideTheLeakCatcherDisablesItFromTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        final Throwable[] passedOn = new Throwable[1];
        // Records whatever the catcher's handler passes on, so the test can see the crash was not
        // swallowed.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        CrashHandler.getInstance().init(app);
        // Called once before the crash; its result is ignored.
        CrashHandler.getInstance().checkShouldDisable();
        RuntimeException crash = new RuntimeException("boom");
        // A single frame naming a class in the leak catcher's own package makes the crash count as
        // the catcher's.
        crash.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("com.brivazo.leakcatcher.lib.watcher.RefWatcher", "check", "RefWatcher.java", 1)});
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
        assertEquals(crash, passedOn[0]);
        // After the crash the catcher reports it should be disabled, even though the earlier
        // call's result was not checked.
        assertTrue(CrashHandler.getInstance().checkShouldDisable());
    }
}
