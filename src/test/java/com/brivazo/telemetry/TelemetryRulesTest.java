/*
 * Tests the rules and error paths of the telemetry, config, component and user code under
 * Robolectric, each test driving one rule and checking its visible outcome. setUp starts the stub
 * server before every test, and several tests change shared singletons (listeners, the VIP flag,
 * the server itself) and reset them so later tests start clean. The private classes, fields and
 * methods of the uploader, remote requester and common params are reached by reflection, so
 * renaming them breaks these tests at run time, not at compile time. The polling helpers await and
 * map, and the data helpers list and installDemoComponent, come from TelemetryJobsTest.
 */
package com.brivazo.telemetry;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.brivazo.analytics.AnalyticsEvent;
import com.brivazo.analytics.AnalyticsManager;
import com.brivazo.analytics.track.CommonParams;
import com.brivazo.analytics.track.EventReporter;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.commanager.DebugTool;
import com.brivazo.commanager.MGJComManager;
import com.brivazo.commanager.internal.MGJComInstallMgr;
import com.brivazo.commanager.MGJComRequest;
import com.brivazo.commanager.MGJComResponse;
import com.brivazo.commanager.service.MGServiceContainer;
import com.brivazo.config.ConfigCenter;
import com.brivazo.config.ConfigValue;
import com.brivazo.config.KeyPath;
import com.brivazo.config.RemoteConfigValue;
import com.brivazo.logupload.LogUploader;
import com.brivazo.logupload.PageStatsHolder;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.AnalyticsReporter;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.vegetaglass.TrackerManager;
import com.brivazo.vegetaglass.factory.EventCollectionFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static com.brivazo.telemetry.TelemetryJobsTest.await;
import static com.brivazo.telemetry.TelemetryJobsTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths that the telemetry and config jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryRulesTest {
    /**
     * The Robolectric application, taken again before each test and handed to singletons that need
     * a context, such as TrackerManager, PageStatsHolder and LogUploader.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // logFilesStayWhenTheUploadFails stops this server partway through and starts it again in
        // a finally, so every test can count on it running.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void eventsRecordedWhileTheCollectionServiceIsClosedAreReplayedWhenItOpens() throws Exception {
        // Called only so the tracker singleton exists with the application context before events
        // are sent; the returned instance is not used.
        TrackerManager.getInstance(app);
        // A thread-safe list, so appends from the listener and reads in the assertions cannot
        // race, whatever thread delivers the events.
        final List<String> tracked = new CopyOnWriteArrayList<String>();
        AnalyticsManager.getInstance().setListener(new AnalyticsManager.EventListener() {
            @Override
            public void onEvent(AnalyticsEvent event) {
                // Keeps only each event's eid param, which holds the name passed to event(), so
                // the assertions can match on that name.
                tracked.add(String.valueOf(event.getParams().get("eid")));
            }
        });
        // The buffered pipe is created before the service goes away; the event sent next then
        // finds no registered event_collection service.
        BufferedCollectionPipe.getInstance();
        MGServiceContainer.unregisterService("event_collection");

        MGVegetaGlass.instance().event("p4_queued", Collections.<String, Object>singletonMap("k", "v"));
        // With the service unregistered, the event must wait in the pipe and not reach the
        // listener yet.
        assertFalse(tracked.contains("p4_queued"));

        // Registering the factory again must replay the held event at once: the next assertion
        // checks without waiting.
        MGServiceContainer.registerService(new EventCollectionFactory());
        assertTrue(tracked.contains("p4_queued"));
        // Clears the singleton's listener so events from later tests in the same process are not
        // appended to this list.
        AnalyticsManager.getInstance().setListener(null);
    }

    @Test
    public void anEventsLocalStatIsRecordedOnce() throws Exception {
        TrackerManager.getInstance(app);
        final AtomicInteger recorded = new AtomicInteger();
        final AnalyticsEvent event = new AnalyticsEvent("d", AnalyticsEvent.PRIORITY_NORMAL, "e");
        event.putParam("eid", "p4_once");
        // the local stat reads each value as text; storing the event does not
        event.putParam("n", new Object() {
            @Override
            public String toString() {
                // Counts every time the value is turned into text; a local stat that read the
                // param twice would push the count to 2.
                return String.valueOf(recorded.incrementAndGet());
            }
        });

        AnalyticsManager.getInstance().track(event);

        // The count is read only after the event's text shows its content block, so tracking has
        // had its chance to read the param.
        assertTrue(await(() -> event.toString().contains("content: {")));
        assertEquals(1, recorded.get());
    }

    @Test
    public void aReportedRequestsFieldsStayWithItsOwnEvent() throws Exception {
        // A map the caller still owns after the call; the test checks that the report neither
        // writes request fields into it nor leaks them into the shared params.
        Map<String, Object> mine = new HashMap<String, Object>();
        mine.put("page", "p4");

        EventReporter.getInstance().reportRequest("/p4/request", 5, 200, 1, 2, "p4", mine);

        // The map must still hold only page, so reportRequest added nothing to the map it was
        // given.
        assertEquals(Collections.<String, Object>singletonMap("page", "p4"), mine);
        // customParams is private, so it is read by reflection from the CommonParams singleton.
        Field global = CommonParams.class.getDeclaredField("customParams");
        global.setAccessible(true);
        // requestPath must not land among the shared params, where it would stop belonging to this
        // one request.
        assertFalse(((Map) global.get(CommonParams.getInstance())).containsKey("requestPath"));
    }

    @Test
    public void remoteRequestsEnqueuedBeforeTheRequesterStartsAllRun() throws Exception {
        // An empty JSON array for the stub to answer the two requests below with.
        StubServer.store.put("config.payload", "[]");
        // RemoteRequest, RemoteRequester and its callback interface are not accessible here, so
        // they are loaded by name and driven through reflection and a dynamic proxy.
        Class<?> request = Class.forName("com.brivazo.config.RemoteRequest");
        Class<?> callback = Class.forName("com.brivazo.config.RemoteRequester$RequestCallback");
        final List<String> answers = new CopyOnWriteArrayList<String>();
        // A proxy callback that records the name of each method called on it, so success can be
        // told from any other outcome and counted.
        Object heard = Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[]{callback},
                (proxy, method, args) -> {
                    answers.add(method.getName());
                    return null;
                });
        Constructor<?> make = Class.forName("com.brivazo.config.RemoteRequester").getDeclaredConstructor();
        make.setAccessible(true);
        // The requester is a HandlerThread; it is built here but not started, so it has no looper
        // yet.
        HandlerThread requester = (HandlerThread) make.newInstance();
        Method enqueue = requester.getClass().getDeclaredMethod("enqueue", request, callback);
        enqueue.setAccessible(true);
        Constructor<?> makeRequest = request.getDeclaredConstructor();
        makeRequest.setAccessible(true);
        Field url = request.getDeclaredField("url");
        url.setAccessible(true);
        // Two requests are enqueued before start; both must be held and run once the thread is
        // running.
        for (int i = 0; i < 2; i++) {
            Object one = makeRequest.newInstance();
            url.set(one, "http://config.example/config/payload");
            enqueue.invoke(requester, one, heard);
        }

        // Only now does the thread start; any request taken before this point must still run.
        requester.start();

        assertTrue(await(() -> answers.size() == 2));
        // Exactly two onSuccess calls and nothing else: no request was lost, failed or answered
        // twice.
        assertEquals(Collections.nCopies(2, "onSuccess"), answers);
        // Quits the looper so the thread does not outlive the test.
        requester.quit();
    }

    @Test
    public void configValuesConvertTheirTextAndFallBackToTheDefault() throws Exception {
        // A rules group whose three values are all given as text: a decimal, text that is not
        // JSON, and a boolean word.
        map("config.groups").put("rules", "{\"ratio\":\"3.7\",\"list\":\"not json\",\"on\":\"true\"}");
        ConfigCenter.refresh();
        // Waits until on reads true, which shows the refreshed group is in place before the other
        // values are checked.
        assertTrue(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new ConfigValue<Boolean>("rules", "on", Boolean.class, false).getValue();
            }
        }));

        // The text 3.7 becomes the Integer 3: the decimal is cut to its whole part instead of
        // failing and falling back to 0.
        assertEquals(Integer.valueOf(3), new ConfigValue<Integer>("rules", "ratio", Integer.class, 0).getValue());
        ArrayList fallback = new ArrayList();
        // Text that does not parse as a list gives back the default object itself, compared by
        // identity, not an empty copy.
        assertTrue(new ConfigValue<ArrayList>("rules", "list", ArrayList.class, fallback).getValue() == fallback);
        // A key absent from the group also falls back to its default.
        assertEquals("none", new ConfigValue<String>("rules", "missing", String.class, "none").getValue());
    }

    @Test
    public void aRemoteValuesCachedPayloadStaysWhenAKeyThatBeginsItsPathChanges() throws Exception {
        // Every remote value here fetches this same payload, a list of one string.
        StubServer.store.put("config.payload", "[\"kept\"]");
        // The two keys differ only in a trailing s, so the path cached.feed is a text prefix of
        // cached.feeds; that overlap is the case under test.
        String feeds = "\"feeds\":\"http://config.example/config/payload?feeds\"";
        map("config.groups").put("cached", "{" + feeds + ",\"feed\":\"http://config.example/config/payload?feed\"}");
        ConfigCenter.refresh();
        // Waits until the refreshed group shows through ConfigValue before the remote values are
        // built.
        assertTrue(await(() -> !new ConfigValue<String>("cached", "feed", String.class, "").getValue().isEmpty()));
        final RemoteConfigValue<List> longer = new RemoteConfigValue<List>(KeyPath.of("cached", "feeds"), List.class, null, null);
        // Each remote value starts empty and fills once its payload arrives; both are made to
        // fetch before the group changes.
        assertTrue(await(() -> longer.getValue() != null));
        final RemoteConfigValue<List> shorter = new RemoteConfigValue<List>(KeyPath.of("cached", "feed"), List.class, null, null);
        assertTrue(await(() -> shorter.getValue() != null));

        // "cached.feeds" keeps its payload when "cached.feed" stores its own, and when it drops it
        assertEquals(Arrays.asList("kept"), new RemoteConfigValue<List>(KeyPath.of("cached", "feeds"), List.class, null, null).getValue());
        // feed's URL is blanked, so its remote value must drop its payload while feeds keeps the
        // one cached under its own longer path.
        map("config.groups").put("cached", "{" + feeds + ",\"feed\":\"\"}");
        ConfigCenter.refresh();
        // shorter turning null shows the change has been applied before feeds is checked again.
        assertTrue(await(() -> shorter.getValue() == null));
        assertEquals(Arrays.asList("kept"), new RemoteConfigValue<List>(KeyPath.of("cached", "feeds"), List.class, null, null).getValue());
    }

    @Test
    public void componentCallsFailForUnknownTargetsAndReportActionsThatThrow() throws Exception {
        // Installs the demo ComEntry component under the category telemetry_demo that the calls
        // below use.
        TelemetryJobsTest.installDemoComponent();
        MGJComManager manager = MGJComManager.instance();

        // An unknown category gives the plain failure status.
        assertEquals(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_FAIL,
                manager.invoke(MGJComRequest.Factory.getRequest("no_such_category", "echo", null)).getStatus());
        // A known category with no action of that name also fails.
        assertEquals(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_FAIL,
                manager.invoke(MGJComRequest.Factory.getRequest("telemetry_demo", "no_such_action", null)).getStatus());
        // The action exists but throws, as ComEntry.broken does, and that maps to the run-error
        // status, not to the plain failure.
        assertEquals(MGJComResponse.ResponseStatus.COM_PESPONSE_STATUS_COM_RUN_ERROR,
                manager.invoke(MGJComRequest.Factory.getRequest("telemetry_demo", "broken", null)).getStatus());
    }

    @Test
    public void uploadTurnedOffAndOnAgainKeepsOneTickQueued() throws Exception {
        TrackerManager.getInstance(app);
        // Two rounds of off and on; each enableUpload could queue a tick, yet at the end exactly
        // one must be waiting.
        for (int i = 0; i < 2; i++) {
            AnalyticsManager.getInstance().disableUpload();
            AnalyticsManager.getInstance().enableUpload();
        }

        // The uploader class, its getInstance and its uploadHandler are not accessible, so they
        // are reached by reflection.
        Class<?> uploader = Class.forName("com.brivazo.analytics.AnalyticsUploader");
        Method instance = uploader.getDeclaredMethod("getInstance");
        instance.setAccessible(true);
        Field field = uploader.getDeclaredField("uploadHandler");
        field.setAccessible(true);
        Handler ticks = (Handler) field.get(instance.invoke(null));
        // A MessageQueue keeps its pending messages as a list that starts at mMessages and is
        // linked through Message.next; walking it counts them without running any.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        head.setAccessible(true);
        Field next = Message.class.getDeclaredField("next");
        next.setAccessible(true);
        int queued = 0;
        for (Message m = (Message) head.get(ticks.getLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            // Only messages aimed at the upload handler count, since other handlers may share its
            // looper.
            if (m.getTarget() == ticks) {
                queued++;
            }
        }
        // One tick: the toggling neither lost it nor stacked duplicates.
        assertEquals(1, queued);
    }

    @Test
    public void logFilesStayWhenTheUploadFails() throws Exception {
        PageStatsHolder holder = PageStatsHolder.getInstance(app);
        // Writes one net log line, so there is one file to upload.
        holder.writeLog(PageStatsHolder.TYPE_NET, "net\tgo://telemetry/down\n");
        StubServer.stop();
        try {
            // The upload returns 0 while the server is down and 1 once it is back, matching the
            // single file written.
            assertEquals(0, LogUploader.getInstance(app).upload(PageStatsHolder.TYPE_NET));
        } finally {
            // Restarted in finally, so a failed assertion does not leave later steps and tests
            // without a server.
            StubServer.start();
        }
        // The failed upload must leave the file in place for the next attempt.
        assertEquals(1, holder.listLogFiles(PageStatsHolder.TYPE_NET).size());
        assertEquals(1, LogUploader.getInstance(app).upload(PageStatsHolder.TYPE_NET));
    }

    @Test
    public void loginCookiesBecomeWebCookiesAndLogoutBlanksTheirValues() {
        MGUserManager users = MGUserManager.getInstance();
        MGLoginData login = new MGLoginData();
        login.getResult().setUid("u7");
        login.getResult().setSign("s7");
        MGLoginData.Result.Cookie cookie = new MGLoginData.Result.Cookie();
        cookie.setKey("sid");
        // A value with a space, to show how values are encoded in the web cookie.
        cookie.setValue("a b");
        cookie.setDomain(".shop.example");
        login.getResult().getCookies().add(cookie);
        // Completing the login turns each result cookie into a web cookie string kept under its
        // domain.
        users.loginComplete(login, 0);
        // After setGender(3), the stored sex must still read 0.
        users.setGender(3);

        // The space is encoded as +, and the domain follows as a cookie attribute after a
        // semicolon.
        assertEquals("sid=a+b; domain=.shop.example", users.getCookie().get(".shop.example"));
        assertEquals(0, users.getUserData().getResult().sex);

        users.logoutComplete();
        // Logout keeps the entry and its domain but leaves the value empty.
        assertEquals("sid=; domain=.shop.example", users.getCookie().get(".shop.example"));
    }

    @Test
    public void aVipUsersEventsGoAtOnceToTheVipEndpoint() throws Exception {
        TrackerManager.getInstance(app);
        // The lines kept under telemetry.spot, read again on each poll, so the list must show
        // lines added later.
        final List<String> spot = TelemetryJobsTest.list("telemetry.spot");
        // VIP is a flag on the reporter singleton, so it is set back to false in finally whatever
        // the outcome.
        AnalyticsReporter.getInstance().setIsVip(true);
        try {
            MGVegetaGlass.instance().event("p4_vip");
            assertTrue(await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (String line : spot) {
                        if (line.contains("p4_vip")) {
                            return true;
                        }
                    }
                    return false;
                }
            }));
        } finally {
            AnalyticsReporter.getInstance().setIsVip(false);
        }
    }

    @Test
    public void aPluginComponentsPackageIsInstalledBeforeItsEntryIsMade() throws Exception {
        // A temporary package file that the component list below points at through filePath.
        File apk = File.createTempFile("telemetry_plugin", ".apk");
        FileWriter content = new FileWriter(apk);
        content.write("plugin package");
        content.close();
        File list = File.createTempFile("components", ".json");
        FileWriter writer = new FileWriter(list);
        // The debug component list: one plugin entry for the demo package and its ComEntry class,
        // version 2, with the package's path.
        writer.write("[{\"mCatagory\":\"telemetry_plugin\",\"packageName\":\"com.brivazo.telemetry.demo\","
                + "\"entryName\":\"ComEntry\",\"type\":\"plugin\",\"version\":\"2\",\"filePath\":\"" + apk.getPath() + "\"}]");
        writer.close();
        // Loads the debug list, then idles the main looper so any work the update posted there
        // runs before the checks.
        DebugTool.updateDebugCom(app, list.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        MGJComManager.instance().setIfKillProcress(false);
        // The entry is known but its package is not installed yet.
        assertFalse(MGJComInstallMgr.instance().ifInstalled("telemetry_plugin", MGJComInstallMgr.PluginType.FILE));

        // The first call on the category must install the package and then reach ComEntry.echo.
        MGJComResponse response = MGJComManager.instance().invoke(MGJComRequest.Factory.getRequest("telemetry_plugin", "echo",
                Collections.<String, Object>singletonMap("text", "p")));

        assertEquals("echo:p", response.getObject());
        // Installed now, as a side effect of that first call.
        assertTrue(MGJComInstallMgr.instance().ifInstalled("telemetry_plugin", MGJComInstallMgr.PluginType.FILE));
    }
}
