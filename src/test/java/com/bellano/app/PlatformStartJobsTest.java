package com.bellano.app;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.dns.HttpDnsConfig;
import com.bellano.dns.HttpDnsManager;
import com.bellano.model.MGBaseData;
import com.brivazo.codeblue.service.CommandService;
import com.brivazo.config.ConfigCenter;
import com.brivazo.config.ConfigValue;
import com.brivazo.search.index.act.MGSearchIndexAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The platform services that the app's start joins: push registered through the host SDK (the
 * push ids sent to the backend, a Getui message notified and opened), HTTP DNS switched on by the
 * remote config, and code blue's guard, which reports a hot patch command in its repair log.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformStartJobsTest {

    private static final String MESSAGE = "{\"status\":{\"code\":1001},\"result\":{\"data\":{\"pushid\":\"5\","
            + "\"pushType\":0,\"title\":\"Sale today\",\"content\":\"Search the sale\","
            + "\"uri\":\"go://searchentrance\",\"pic\":\"\",\"imageUrl\":\"\"}}}";

    @Test
    public void theStartRegistersPushAndAPushedMessageOpensItsRoute() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the push SDKs answered the start's registration: their ids went to the backend
        waitUntil(() -> StubServer.store.containsKey("push.cid") && StubServer.store.containsKey("push.regId"));
        assertEquals("cid-getuistandin", StubServer.store.get("push.cid"));
        assertEquals("regid-mi-app-standin", StubServer.store.get("push.regId"));

        Intent message = new Intent(PushManager.ACTION_PREFIX + "getuistandin").setPackage(app.getPackageName());
        message.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA).putExtra("payload", MESSAGE.getBytes("UTF-8"));
        app.sendBroadcast(message);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Sale today", shadowOf(shown).getContentTitle().toString());

        Activity opened = AppStart.follow(app, shadowOf(shown.contentIntent).getSavedIntent(), 2);
        assertTrue(String.valueOf(opened), opened instanceof MGSearchIndexAct);
    }

    @Test
    public void withAntiHijackOnARequestsHostIsResolvedThroughTheDnsStandIn() throws Exception {
        String base = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        config("system", "{\"antiDNSHijack\":true}");
        waitUntil(() -> new ConfigValue<Boolean>("system", "antiDNSHijack", Boolean.class, false).getValue());
        // the index reads the switch and sets the HTTP DNS up for the API hosts
        AppStart.start("go://index");
        waitUntil(() -> HttpDnsManager.getInstance(app).getAddress("http", "www.shop.example") != null);

        // with no API host setting, www.shop.example reaches the backend only by the HTTP DNS's address
        System.setProperty("vwcheaper.dns.host", base);
        System.clearProperty(StubServer.HOST_PROPERTY);
        try {
            Object answer = ping();
            assertTrue(String.valueOf(answer), answer instanceof MGBaseData);
        } finally {
            System.setProperty(StubServer.HOST_PROPERTY, base);
            System.clearProperty("vwcheaper.dns.host");
            BaseApi.getInstance().enableHttpDns(false);
        }
    }

    @Test
    public void anAddressThatAnswersNothingIsDroppedAndTheHostResolvedAgain() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // an address where nothing listens
        StubServer.store.put("dns:www.shop.example", "127.0.0.1:1");
        BaseApi.getInstance().enableHttpDns(true);
        HttpDnsConfig config = new HttpDnsConfig();
        config.setMainAuthority("www.shop.example");
        config.setSubAuthorities(Collections.<String>emptyList());
        BaseApi.getInstance().fetchIpService(config);
        waitUntil(() -> "127.0.0.1:1".equals(HttpDnsManager.getInstance(app).getAddress("http", "www.shop.example")));
        StubServer.store.remove("dns:www.shop.example");
        try {
            Object failed = ping();
            assertTrue(String.valueOf(failed), failed instanceof String);
            // the host is asked again: its address now is the backend's
            waitUntil(() -> {
                String address = HttpDnsManager.getInstance(app).getAddress("http", "www.shop.example");
                return address != null && !address.equals("127.0.0.1:1");
            });
            Object answer = ping();
            assertTrue(String.valueOf(answer), answer instanceof MGBaseData);
            // https and hosts the config doesn't name keep the system's DNS
            assertEquals(null, HttpDnsManager.getInstance(app).getAddress("https", "www.shop.example"));
            assertEquals(null, HttpDnsManager.getInstance(app).getAddress("http", "api.shop.example"));
        } finally {
            BaseApi.getInstance().enableHttpDns(false);
        }
    }

    @Test
    public void theGuardReportsAHotPatchCommandInItsRepairLogAtTheNextStart() throws Exception {
        StubServer.start();
        StubServer.store.remove("codeblue.repairlog");
        MGApp app = (MGApp) RuntimeEnvironment.getApplication();
        // the hot patch command arrives through the remote config, which the guard listens to
        config("hotfix_config", "{\"data\":\"{\\\"url\\\":\\\"http://www.shop.example/codeblue/patch.apk\\\",\\\"hashValue\\\":\\\"h1\\\"}\"}");
        // the guard records the command when the config tells it of the change, on the main thread
        waitUntil(() -> !app.getSharedPreferences("app_safe_mode", Context.MODE_PRIVATE).getString("msg_from_configcenter", "").isEmpty());

        // the next start hands what the guard recorded to its command service
        app.onCreate();
        Intent command;
        do {
            command = shadowOf(app).getNextStartedService();
        } while (command != null && !CommandService.class.getName().equals(command.getComponent().getClassName()));
        Robolectric.buildService(CommandService.class, command).create().startCommand(0, 1);
        waitUntil(() -> StubServer.store.containsKey("codeblue.repairlog"));
        String reported = String.valueOf(((Map<?, ?>) StubServer.store.get("codeblue.repairlog")).get("configCenterMsg"));
        assertTrue(reported, reported.contains("http://www.shop.example/codeblue/patch.apk") && reported.contains("h1"));
    }

    @SuppressWarnings("unchecked")
    private static void config(String group, String data) {
        ((Map<String, String>) StubServer.store.computeIfAbsent("config.groups", k -> new ConcurrentHashMap<String, String>()))
                .put(group, data);
        ConfigCenter.refresh();
    }

    /** The backend's echo on the API host, through the API client: its answer, or "code:msg". */
    private static Object ping() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<Object>();
        BaseApi.getInstance().get("http://www.shop.example/ping?q=dns", null, MGBaseData.class, new UICallback<MGBaseData>() {
            @Override
            public void onSuccess(MGBaseData data) {
                answer.set(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                answer.set(code + ":" + msg);
            }
        });
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + AppStart.WAIT_MILLIS;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
