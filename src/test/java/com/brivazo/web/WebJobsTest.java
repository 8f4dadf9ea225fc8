package com.brivazo.web;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.bellano.util.MG2Uri;
import com.brivazo.hdp.framework.extend.engine.HDPSysWebViewEngine;
import com.brivazo.hdp.plugins.mitengine.MITWebView;
import com.brivazo.vwcheaper.AppStart;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web screen: go://web?url=... (and the http links that the router sends there) loads the page
 * with the route's title, back walks the page's history before leaving, and the page's script
 * reaches the hybrid plug-ins through the bridge and gets their answer back.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    /**
     * A ClassCastException here means the route did not end on the web screen.
     */
    private static WebView webViewOf(Activity activity) {
        return ((MITWebView) ((VWWebAct) activity).getWebController().getWebRootView()).getWebView();
    }

    @Test
    public void routeLoadsPageWithTitleAndBackWalksHistory() throws Exception {
        String page = "https://h5.shop.example/sale/index.html";
        // The page address is encoded so that its own colon, slashes and any query stay inside the
        // single url parameter.
        Activity activity = AppStart.start("go://web?url=" + Uri.encode(page) + "&title=Sale");
        assertTrue(activity instanceof VWWebAct);
        assertEquals("Sale", activity.getTitle().toString());
        WebView webView = webViewOf(activity);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(page, shadow.getLastLoadedUrl());

        // Two pushed entries leave one step to go back, so canGoBack is true for the first back
        // press.
        shadow.pushEntryToHistory(page);
        shadow.pushEntryToHistory(page + "#next");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // While there is history to walk, back neither finishes the screen nor navigates at once;
        // it fires a leftButton document event into the page.
        assertEquals("javascript:cordova.fireDocumentEvent('leftButton')", shadow.getLastLoadedUrl());
        // Empties the history so that the next back press has nothing to walk and leaves the
        // screen.
        while (webView.canGoBack()) {
            webView.goBack();
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRouteWithoutTitleLeavesTheTitleEmpty() throws Exception {
        Activity activity = AppStart.start("go://web?url=" + Uri.encode("https://h5.shop.example/sale"));
        assertEquals("", activity.getTitle().toString());
    }

    @Test
    public void httpLinkOpensTheWebScreen() throws Exception {
        Activity start = AppStart.start("go://web?url=" + Uri.encode("https://h5.shop.example/a"));
        MG2Uri.toUriAct(start, "https://h5.shop.example/b?x=1");
        // toUriAct starts the router's intent rather than the web screen itself, so AppStart
        // follows it on to the screen it ends on.
        Activity next = AppStart.follow(start.getApplication(), shadowOf(start).getNextStartedActivity(), 3);
        assertTrue(next instanceof VWWebAct);
        assertEquals("https://h5.shop.example/b?x=1", shadowOf(webViewOf(next)).getLastLoadedUrl());
    }

    @Test
    public void bridgeRunsPluginAndAnswersThePage() throws Exception {
        Activity activity = AppStart.start("go://web?url=" + Uri.encode("https://h5.shop.example/app"));
        ShadowWebView shadow = shadowOf(webViewOf(activity));
        // The bridge is the PluginManager that the engine registered as the page's JavaScript
        // interface under BRIDGE_NAME.
        PluginManager bridge = (PluginManager) shadow.getJavascriptInterface(HDPSysWebViewEngine.BRIDGE_NAME);

        // The argument is a JSON array whose single element is a JSON string that holds an object
        // keyed by android; the escaping builds that two-level nesting.
        bridge.exec("App", "isInstalled", "App1", "[\"{\\\"android\\\":\\\"" + activity.getPackageName() + "\\\"}\"]");
        // The reply follows Cordova's callbackFromNative order: callback id, success flag, status,
        // result array, keep-callback flag. The app's own package is installed, so the result is
        // true.
        assertEquals("cordova.callbackFromNative('App1',true,1,[true],false);", shadow.getLastEvaluatedJavascript());

        bridge.exec("App", "isInstalled", "App2", "[\"{\\\"android\\\":\\\"no.such.app\\\"}\"]");
        assertEquals("cordova.callbackFromNative('App2',true,1,[false],false);", shadow.getLastEvaluatedJavascript());

        bridge.exec("App", "isInstalled", "App3", "[\"{}\"]");
        // An object without the android key is answered with a failure carrying a message, not
        // with false.
        assertEquals("cordova.callbackFromNative('App3',false,9,[\"Invalid key\"],false);", shadow.getLastEvaluatedJavascript());

        bridge.exec("App", "uninstall", "App4", "[]");
        // An action the plug-in does not handle fails with INVALID_ACTION, and a service name with
        // no plug-in fails with CLASS_NOT_FOUND_EXCEPTION.
        assertEquals("cordova.callbackFromNative('App4',false,7,[\"INVALID_ACTION\"],false);", shadow.getLastEvaluatedJavascript());

        bridge.exec("NoSuch", "run", "X5", "[]");
        assertEquals("cordova.callbackFromNative('X5',false,2,[\"CLASS_NOT_FOUND_EXCEPTION\"],false);", shadow.getLastEvaluatedJavascript());
    }

    @Test
    public void thePagesTitleReachesTheScreenThroughTheClientPlugin() throws Exception {
        Activity activity = AppStart.start("go://web?url=" + Uri.encode("https://h5.shop.example/app"));
        WebView webView = webViewOf(activity);
        // Calls the chrome client directly, as the WebView does when the page reports its title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Spring sale");
        // The title is searched for among every text on the screen, not in one view found by id.
        assertTrue(AppStart.texts(activity).contains("Spring sale"));
    }
}
