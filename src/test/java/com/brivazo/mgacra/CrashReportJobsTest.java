/*
 * Tests crash reporting against the stub server, which records each uploaded report in the
 * "crash:reports" list of its store. One test reports an exception directly, one lets a thread die
 * under the handler that the app's start installs, and one makes an upload fail, saves the report,
 * and checks that the next init sends it and removes it. Each test clears the list first and then
 * polls it. The JVM's default handler, captured when the test instance is built, is put back after
 * each test.
 */
package com.brivazo.mgacra;

import android.os.Looper;

import com.brivazo.mgacra.device.CrashPrefStore;
import com.brivazo.mgacra.report.CrashReportData;
import com.brivazo.mgacra.sender.CrashReportUploader;
import com.brivazo.mgacra.sender.ReportSenderException;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Crash reports: built from an exception, uploaded to the crash server, kept when that fails. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportJobsTest {

    /** The handlers installed here would outlive the test: the next tests get the JVM's own back. */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreDefaultHandler() {
        // Without this, the handler installed by init or by the app's start would take every later
        // test's uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> uploaded(int atLeast) throws Exception {
        // Polls until AppStart.waiting reports the time is up; uploads finish on another thread,
        // so a single read could come too early.
        for (long begun = System.nanoTime(); AppStart.waiting(begun); ) {
            List<Map<String, String>> reports = (List<Map<String, String>>) StubServer.store.get("crash:reports");
            if (reports != null && reports.size() >= atLeast) {
                return reports;
            }
            Thread.sleep(10);
        }
        fail("no report uploaded");
        // fail always throws, so this return only satisfies the compiler.
        return null;
    }

    @Test
    public void aReportedExceptionIsUploadedWithItsTraceAndDevice() throws Exception {
        StubServer.start();
        // Cleared before reporting, so a report left by an earlier test cannot satisfy
        // uploaded(1).
        StubServer.store.remove("crash:reports");
        CrashReporter.init(RuntimeEnvironment.getApplication());
        CrashReporter.setUserId("u42");
        CrashReporter.reportException(new IllegalStateException("cart is gone"));
        Map<String, String> report = uploaded(1).get(0);
        // A directly reported exception is sent with eventType "1"; an uncaught crash in the next
        // test is sent with "0".
        assertEquals("1", report.get("eventType"));
        assertTrue(report.get("crash").contains("IllegalStateException: cart is gone"));
        JSONObject extra = new JSONObject(report.get("extra"));
        assertEquals("u42", extra.getString("uid"));
        assertEquals("android", extra.getString("platform"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), extra.getString("bundleId"));
    }

    @Test
    public void aCrashOnAnyThreadOfTheStartedAppIsUploaded() throws Exception {
        StubServer.start();
        StubServer.store.remove("crash:reports");
        // installed by the app's start, no init here
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof com.brivazo.vwcheaper.crash.CrashHandler);
        Thread broken = new Thread(() -> {
            throw new IllegalStateException("the wall broke");
        });
        broken.start();
        // join makes sure the thread has died and the default handler has run before polling. The
        // upload itself may still be in flight, which uploaded() waits for.
        broken.join();
        Map<String, String> report = uploaded(1).get(0);
        assertEquals("0", report.get("eventType"));
        assertTrue(report.get("crash").contains("IllegalStateException: the wall broke"));
    }

    @Test
    public void aReportThatCannotBeSentIsKeptAndSentAtTheNextStart() throws Exception {
        String host = StubServer.start();
        StubServer.store.remove("crash:reports");
        CrashReportData report = new CrashReportData("t", "2", "saved message", "2.0", "", "{}");
        // Points the uploader at an address it cannot reach, so sendWithRetry must end in
        // ReportSenderException.
        System.setProperty(StubServer.HOST_PROPERTY, "http://127.0.0.1:1");
        try {
            new CrashReportUploader(RuntimeEnvironment.getApplication()).sendWithRetry(report);
            fail("an unreachable server fails the upload");
        } catch (ReportSenderException expected) {
            // Saving under "k1" gives the next init a kept report to send.
            CrashPrefStore.getInstance(RuntimeEnvironment.getApplication()).saveReport("k1", report);
        } finally {
            // Restored in finally even when an assertion fails; otherwise later uploads in this
            // test would keep going to the unreachable address.
            System.setProperty(StubServer.HOST_PROPERTY, host);
        }
        CrashReporter.init(RuntimeEnvironment.getApplication());
        CrashReporter.getCrashHandler().setReportSender(new CrashReportUploader(RuntimeEnvironment.getApplication()));
        // Advances the main looper's clock by two seconds, so work posted on it with a delay
        // inside that span runs.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("saved message", uploaded(1).get(0).get("crash"));
        // Removing the kept report can lag behind the upload, so this polls until "k1" is gone
        // before checking that no keys remain.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && CrashPrefStore.getInstance(RuntimeEnvironment.getApplication()).getReport("k1") != null; ) {
            Thread.sleep(10);
        }
        assertTrue(CrashPrefStore.getInstance(RuntimeEnvironment.getApplication()).getAllKeys().isEmpty());
    }
}
