/*
 * Cordova controller that builds its web view as an HDPWebViewImpl, with an engine chosen by
 * preference. It adds loadData, which creates the view on first use if it does not exist yet.
 * onCreate only loads the config and sets up the Cordova interface, and the view comes later from
 * init.
 */
package com.brivazo.hdp.framework.extend;

import android.app.Activity;
import android.os.Bundle;

import com.brivazo.hdp.framework.util.HDPDebug;

import org.apache.cordova.CordovaController;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;

public class HDPController extends CordovaController {

    public final static String TAG = "HDPController";

    public HDPController(Activity activity) {
        super(activity);
    }

    /**
     * Called when the controller is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        HDPDebug.d(TAG, "Apache Cordova native platform version 4.1.1 is starting");
        HDPDebug.d(TAG, "CordovaActivity.onCreate()");

        // Fills preferences before the interface and web view are made, since makeWebViewEngine
        // reads them.
        loadConfig();

        if (!preferences.getBoolean("ShowTitle", false)) {
        }

        cordovaInterface = makeCordovaInterface();
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }

    }

    public void loadData(final String data, final String mimeType, final String encoding) {
        // If no view exists yet, init is called first. The cast below holds because makeWebView
        // always returns an HDPWebViewImpl.
        if (this.appView == null) {
            this.init();
        }
        ((HDPWebView) this.appView).loadData(data, mimeType, encoding);
    }

    @Override
    protected void createViews() {
        super.createViews();
    }

    @Override
    protected CordovaWebView makeWebView() {
        return new HDPWebViewImpl(makeWebViewEngine());
    }

    @Override
    protected CordovaWebViewEngine makeWebViewEngine() {
        // The engine class is taken from the "webview" preference; see createEngine.
        return HDPWebViewImpl.createEngine(getActivity(), preferences);
    }

    public CordovaPreferences getPreferences() {
        return preferences;
    }
}
