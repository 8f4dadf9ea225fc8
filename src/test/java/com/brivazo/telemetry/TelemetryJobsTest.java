/*
 * Runs the app's telemetry, config, component and user-session code against the stub backend. The
 * tests check what the stub records in StubServer.store, reached through list and map, which
 * create thread-safe collections on first use. open builds a PageActivity for a route and drains
 * the main looper. await polls a condition, idling the looper between sleeps until
 * AppStart.waiting says the time is up. installDemoComponent writes a component list of one entry
 * to a temp file and loads it through DebugTool, so that MGJComManager can invoke the demo
 * component.
 */
package com.brivazo.telemetry;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brivazo.analytics.AnalyticsManager;
import com.brivazo.analytics.track.PageState;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;
import com.brivazo.commanager.DebugTool;
import com.brivazo.commanager.MGJComManager;
import com.brivazo.commanager.MGJComRequest;
import com.brivazo.commanager.MGJComResponse;
import com.brivazo.commanager.service.MGServiceContainer;
import com.brivazo.config.ConfigCenter;
import com.brivazo.config.ConfigValue;
import com.brivazo.config.KeyPath;
import com.brivazo.config.RemoteConfigValue;
import com.brivazo.config.ValueListener;
import com.brivazo.logupload.LogUploader;
import com.brivazo.logupload.PageStatsHolder;
import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.stubserver.StubServer;
import com.brivazo.telemetry.demo.ComEntry;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vegetaglass.PageActivity;
import com.brivazo.vegetaglass.TrackerManager;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The telemetry and config jobs, each run through the app's own code against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void eventsOfAShownPageAreStoredBatchedAndUploaded() throws Exception {
        TrackerManager.getInstance(app);
        AnalyticsManager.getInstance().setLocalLimit(1);
        AnalyticsManager.getInstance().setBatchMode(1);
        // The list is fetched before the page opens. computeIfAbsent hands back the same stored
        // list each time, so the polling loop sees the lines the stub adds later.
        final List<String> log = list("telemetry.log");

        open("go://telemetry/shown?item=7");

        assertTrue("the page-in event reached the backend", await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String line : log) {
                    // The uploaded log lines are tab-separated; one with a "pio" field that names
                    // the opened route counts as arrival.
                    if (line.contains("\tpio\t") && line.contains("go://telemetry/shown?item=7")) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    @Test
    public void pageTrackingKeepsTheReferrerOfEachPage() {
        open("go://telemetry/first");
        // The first page's record is read now, before the second page replaces it.
        String firstRecord = PageState.getInstance().getPtpTo();
        PageActivity second = open("go://telemetry/second");

        assertEquals("go://telemetry/second", PathStatisticsProxy.getInstance().get("current_url"));
        assertEquals("go://telemetry/first", MGStatisticsManager.getInstance().get("referUrl"));
        assertEquals("go://telemetry/first", second.getReferUrl());
        assertEquals(5, second.getRefs().size());
        // The referrer list has five entries, and the first page's route is its last one, at index
        // 4.
        assertEquals("go://telemetry/first", second.getRefs().get(4));
        // The second page's referrer is the first page's record (its page hash and id), with the
        // module and position that led away from it.
        String[] ref = PageState.getInstance().getPtpRef().split("\\.");
        // Fields 1 and 4 of the dot-separated records are compared: the first page's page hash and
        // id must reappear in the second page's referrer.
        assertEquals(firstRecord.split("\\.")[1], ref[1]);
        assertEquals(firstRecord.split("\\.")[4], ref[4]);
    }

    @Test
    public void logUploadSendsTheKeptLogFilesWhenAsked() {
        PageStatsHolder holder = PageStatsHolder.getInstance(app);
        // writeLog returns the name of the file it wrote; the stub records each uploaded file as
        // its name, a newline, then its content.
        String name = holder.writeLog(PageStatsHolder.TYPE_NORMAL, "page\tgo://telemetry/log\n");

        // upload returns how many files it sent, here the one just written; afterwards the kept
        // list is empty, as the last assertion checks.
        assertEquals(1, LogUploader.getInstance(app).upload(PageStatsHolder.TYPE_NORMAL));

        assertTrue(list("telemetry.files").contains(name + "\npage\tgo://telemetry/log\n"));
        assertTrue(holder.listLogFiles(PageStatsHolder.TYPE_NORMAL).isEmpty());
    }

    @Test
    public void remoteConfigIsFetchedCachedAndReadThroughConfigValue() throws Exception {
        final Object[] heard = new Object[1];
        final ConfigValue<Integer> bound = new ConfigValue<Integer>("telemetry", "limit", Integer.class, 5,
                new ValueListener<Integer>() {
                    @Override
                    public void onChange(KeyPath key, Integer oldVal, Integer newVal) {
                        heard[0] = newVal;
                    }
                });
        // The default, 5, is returned before any config has been fetched.
        assertEquals(Integer.valueOf(5), bound.getValue());
        // The stub answers the "telemetry" group with this JSON, which holds a number and a nested
        // object.
        map("config.groups").put("telemetry", "{\"limit\":12,\"banner\":{\"title\":\"sale\"}}");

        ConfigCenter.refresh();

        // the value changes on the answer's thread, its listener is told later on the main thread
        // (and was told the default as the value was made)
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(12).equals(bound.getValue()) && Integer.valueOf(12).equals(heard[0]);
            }
        }));
        // A nested object read as a String gives its JSON text, and a dotted group name
        // ("telemetry.banner") reaches the field inside it.
        assertEquals("{\"title\":\"sale\"}", new ConfigValue<String>("telemetry", "banner", String.class, "").getValue());
        assertEquals("sale", new ConfigValue<String>("telemetry.banner", "title", String.class, "").getValue());

        // A remote value: the config holds a URL, the value is what that URL answers, kept after.
        StubServer.store.put("config.payload", "[\"a.example\",\"b.example\"]");
        map("config.groups").put("telemetry", "{\"limit\":12,\"hosts\":\"http://config.example/config/payload\"}");
        ConfigCenter.refresh();
        // The config value is a URL on the stub; the RemoteConfigValue holds what that URL
        // answers, a list of two hosts.
        final RemoteConfigValue<List> hosts = new RemoteConfigValue<List>(KeyPath.of("telemetry", "hosts"), List.class, null, null);
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hosts.getValue() != null;
            }
        }));
        assertEquals(java.util.Arrays.asList("a.example", "b.example"), hosts.getValue());
        int fetches = list("config.payload.hits").size();
        assertEquals(java.util.Arrays.asList("a.example", "b.example"),
                new RemoteConfigValue<List>(KeyPath.of("telemetry", "hosts"), List.class, null, null).getValue());
        // A second RemoteConfigValue for the same key returns the list with no new fetch: the
        // stub's hit count is unchanged.
        assertEquals(fetches, list("config.payload.hits").size());
    }

    @Test
    public void componentManagerCallsAComponentAndHandsOutItsServices() throws Exception {
        installDemoComponent();

        Map<String, Object> args = Collections.<String, Object>singletonMap("text", "hi");
        // The request names the category and method given in the demo entry; the echo method
        // answers "echo:" followed by the text argument.
        MGJComResponse response = MGJComManager.instance().invoke(MGJComRequest.Factory.getRequest("telemetry_demo", "echo", args));
        assertEquals(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, response.getStatus());
        assertEquals("echo:hi", response.getObject());

        assertTrue(MGServiceContainer.getService("telemetry_demo_service") instanceof ComEntry.DemoService);
        assertTrue(MGServiceContainer.getService("event_collection") instanceof com.brivazo.utils.EventTracker);
        // An unknown service name gives null rather than an error.
        assertNull(MGServiceContainer.getService("no_such_service"));
    }

    @Test
    public void userSessionStoresAndReadsTheLoggedInUser() {
        MGUserManager users = MGUserManager.getInstance();
        MGLoginData login = new MGLoginData();
        login.getResult().setUid("u42");
        login.getResult().setUname("Mia");
        login.getResult().setSign("s1");
        login.getResult().setToken("t1");

        users.loginComplete(login, 3);

        assertTrue(users.isLogin());
        assertEquals("u42", users.getUid());
        assertEquals("Mia", users.getUserData().getResult().getUname());
        users.logoutComplete();
        assertFalse(users.isLogin());
        // After logout the uid is an empty string, not null.
        assertEquals("", users.getUid());
    }

    static void installDemoComponent() throws Exception {
        // The component list has one entry; its package and entry name point at the demo ComEntry
        // class, and it offers telemetry_demo_service.
        File list = File.createTempFile("components", ".json");
        FileWriter writer = new FileWriter(list);
        writer.write("[{\"mCatagory\":\"telemetry_demo\",\"packageName\":\"com.brivazo.telemetry.demo\","
                + "\"entryName\":\"ComEntry\",\"type\":\"com\",\"version\":\"1\",\"services\":[\"telemetry_demo_service\"]}]");
        writer.close();
        DebugTool.updateDebugCom(RuntimeEnvironment.getApplication(), list.getPath());
        // The main looper is drained so the update's posted work has run before any component is
        // invoked.
        shadowOf(Looper.getMainLooper()).idle();
        MGJComManager.instance().setIfKillProcress(false);
    }

    static PageActivity open(String route) {
        // setup() runs the create, start and resume steps; the idle that follows runs the tracking
        // work they posted before the caller reads it.
        PageActivity page = Robolectric.buildActivity(PageActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(route)))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Waits up to AppStart.WAIT_MILLIS, running the main looper, for condition. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        for (long begun = System.nanoTime(); AppStart.waiting(begun); ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static List<String> list(String key) {
        // Creates a CopyOnWriteArrayList on first use, so the stub's threads can add while the
        // test iterates; the cast assumes the key holds a list of strings.
        return (List<String>) StubServer.store.computeIfAbsent(key, k -> new java.util.concurrent.CopyOnWriteArrayList<String>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> map(String key) {
        // Creates a ConcurrentHashMap on first use, so the test can put entries that the stub
        // reads from its own threads.
        return (Map<String, String>) StubServer.store.computeIfAbsent(key, k -> new java.util.concurrent.ConcurrentHashMap<String, String>());
    }
}
