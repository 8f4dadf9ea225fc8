/*
 * Robolectric tests of the hybrid page runtime. serveBundle places a bundle in StubServer's store
 * under "hdp.bundle.<id>", with its version and a map from page address to HTML. HDPBundle fetches
 * the config, downloads and unpacks the bundle, and the web screen reached through the debug
 * intent then loads the unpacked file instead of the address. The setup reports a connected wifi
 * network, which HybridRulesTest shows wifi-only packages wait for. serveBundle and waitFor are
 * package-visible and reused by HybridRulesTest.
 */
package com.brivazo.hdp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import android.preference.Preference;

import com.brivazo.debug.DebugSettingsActivity;
import com.brivazo.hdp.bundle.HDPBundle;
import com.brivazo.hdp.framework.extend.engine.HDPSysWebViewEngine;
import com.brivazo.hdp.plugins.mitengine.MITWebView;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.web.MGWebViewActivity;

import org.apache.cordova.PluginManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hybrid runtime: bundles of pages that the backend offers are downloaded, checked, unpacked
 * and served to the Cordova web screen (MGWebViewActivity, which the debug panel's H5 page intent
 * opens) in place of the page's web address; the page's script reaches the plug-ins, which act on
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridJobsTest {
    private static final String CONFIG_URL = "https://www.shop.example/nmapi/config/v1/hybrid/get?hybridType=1&_json=1";
    private static final String PAGE = "https://h5.storefront.example/act/sale";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow connectivity service reports wifi as the active, connected network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Putting a bundle with an existing id replaces the earlier one in the store.
     */
    static void serveBundle(long id, long version, String page, String html) {
        Map<String, Object> bundle = new HashMap<String, Object>();
        Map<String, String> pages = new HashMap<String, String>();
        pages.put(page, html);
        bundle.put("version", version);
        bundle.put("pages", pages);
        StubServer.store.put("hdp.bundle." + id, bundle);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 50 ms and idles the main looper each time, so callbacks posted by background
        // work get delivered.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !done.call(); ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so one met just as time ran out still
        // passes.
        assertTrue("timed out", done.call());
    }

    private static Activity openPage(Application app, String url) throws Exception {
        // PAGE holds no query characters, so it goes into the url parameter unencoded.
        Intent intent = new Intent("android.intent.action.DEVELOP_MG", Uri.parse("dev://dev?url=" + url));
        return AppStart.follow(app, intent, 1);
    }

    @Test
    public void bundledPageOpensInTheWebScreenAndReachesThePlugins() throws Exception {
        serveBundle(7, 3, PAGE, "<html><body>Sale from the bundle</body></html>");
        final HDPBundle bundle = HDPBundle.getInstance(app);
        bundle.init(CONFIG_URL);
        // init runs twice with the same config, and the page must still resolve afterwards.
        bundle.init(CONFIG_URL);
        waitFor(() -> bundle.getHtmlPath(PAGE) != null);

        Activity activity = openPage(app, PAGE);
        assertTrue(activity instanceof MGWebViewActivity);
        MITWebView view = (MITWebView) ((MGWebViewActivity) activity).cordovaController.appView.getView();
        ShadowWebView shadow = shadowOf(view.getWebView());
        String loaded = shadow.getLastLoadedUrl();
        // The loaded file sits under a folder named after bundle id 7 and version 3, as served
        // above.
        assertTrue(loaded, loaded.startsWith("file://") && loaded.contains("/hdp_7_3/"));
        File html = new File(Uri.parse(loaded).getPath());
        assertEquals("<html><body>Sale from the bundle</body></html>", new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8));

        PluginManager bridge = (PluginManager) shadow.getJavascriptInterface(HDPSysWebViewEngine.BRIDGE_NAME);
        // Cordova exec takes the arguments as a JSON array; its one element is a JSON string
        // holding {"android": package name}, here the app's own package.
        bridge.exec("App", "isInstalled", "App1", "[\"{\\\"android\\\":\\\"" + activity.getPackageName() + "\\\"}\"]");
        // Cordova's callbackFromNative arguments are callback id, success, status (1 is OK), the
        // result list and keepCallback.
        assertEquals("cordova.callbackFromNative('App1',true,1,[true],false);", shadow.getLastEvaluatedJavascript());

        bridge.exec("Navigation", "setCenterItemTitle", "Nav1", "[\"Big sale\"]");
        // The title change is posted to the UI thread, so the looper is idled before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Big sale", ((MGWebViewActivity) activity).getMGTitle().getText().toString());
    }

    @Test
    public void debugPanelOpensTheH5DemoPageInTheWebScreen() throws Exception {
        DebugSettingsActivity panel = Robolectric.buildActivity(DebugSettingsActivity.class).setup().get();
        Preference demo = panel.findPreference("h5_demo");
        // The preference's click listener is invoked directly, without touching the preference
        // screen.
        demo.getOnPreferenceClickListener().onPreferenceClick(demo);
        Intent next = shadowOf(panel).getNextStartedActivity();
        Activity page = AppStart.follow(app, next, 1);
        assertTrue(page instanceof MGWebViewActivity);
        MITWebView view = (MITWebView) ((MGWebViewActivity) page).cordovaController.appView.getView();
        // The demo page loads from the packaged asset www/index.html, not from a bundle.
        assertTrue(shadowOf(view.getWebView()).getLastLoadedUrl().startsWith("file:///android_asset/www/index.html"));
    }
}
