// Stand-in for the Cordova container that a screen drives (the role of Cordova's CordovaActivity, as
// a helper object): preferences, the cordova interface, the web view and its lifecycle.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CordovaController {
    protected final Activity activity;
    public CordovaWebView appView;
    protected CordovaPreferences preferences;
    protected CordovaInterface cordovaInterface;
    protected List<PluginEntry> pluginEntries;
    protected boolean keepRunning = true;
    protected CordovaPlugin activityResultCallback;
    protected boolean activityResultKeepRunning;

    public CordovaController(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        loadConfig();
        cordovaInterface = makeCordovaInterface();
    }

    /** The preferences of res/xml/config.xml (the plug-ins are read by the web view). */
    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        if (id != 0) {
            parser.parse(activity.getResources().getXml(id));
        }
        preferences = parser.getPreferences();
        // The list stays empty here, whereas CordovaActivity fills it with the plug-ins that
        // config.xml names.
        pluginEntries = new ArrayList<PluginEntry>();
    }

    public void init() {
        appView = makeWebView();
        createViews();
        appView.init(cordovaInterface, pluginEntries, preferences);
    }

    protected void createViews() {
    }

    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    protected CordovaWebViewEngine makeWebViewEngine() {
        // This stub throws, so a subclass must supply the engine, whereas CordovaActivity builds
        // one from the preferences and uses the system web view by default.
        throw new UnsupportedOperationException("no engine");
    }

    protected CordovaInterface makeCordovaInterface() {
        final ExecutorService threadPool = Executors.newCachedThreadPool();
        return new CordovaInterface() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public ExecutorService getThreadPool() {
                return threadPool;
            }

            @Override
            public void restoreInstanceState(Bundle savedInstanceState) {
            }
        };
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrl(url);
    }

    public View getView() {
        return appView == null ? null : appView.getView();
    }

    public void onPause() {
        if (appView != null) {
            // This passes true rather than the keepRunning field that CordovaActivity passes, so a
            // plug-in's startActivityForResult does not change how the pause is handled.
            appView.handlePause(true);
        }
    }

    public void onResume() {
        if (appView != null) {
            appView.handleResume(true);
        }
    }

    public void onNewIntent(Intent intent) {
        if (appView != null) {
            appView.onNewIntent(intent);
        }
    }

    /** A plug-in that starts a screen gets its result back in onActivityResult. */
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        activityResultCallback = command;
        activityResultKeepRunning = keepRunning;
        if (command != null) {
            keepRunning = false;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (activityResultCallback != null) {
            CordovaPlugin callback = activityResultCallback;
            activityResultCallback = null;
            keepRunning = activityResultKeepRunning;
            callback.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        if (appView != null && appView.getPluginManager() != null) {
            for (PluginEntry entry : pluginEntries) {
                CordovaPlugin plugin = appView.getPluginManager().getPlugin(entry.service);
                if (plugin != null) {
                    plugin.onActivityResult(requestCode, resultCode, intent);
                }
            }
        }
    }

    /** The screen's start, stop, configuration and focus: nothing for the page to hear here. */
    public void onStart() {
    }

    public void onStop() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityResultCallback != null) {
            outState.putString("callbackClass", activityResultCallback.getClass().getName());
        }
    }

    /** A page that fails to load: the container decides what to show. */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    public void onDestroy() {
        if (appView != null) {
            appView.handleDestroy();
        }
    }
}
