/*
 * Lifecycle listener that starts web container setup 15 seconds after the app's index activity is
 * created; every other lifecycle callback does nothing. initWebContainer builds a
 * WebContainerInitializer whose config URL carries device model, app version, SDK level and the
 * locally stored XWalk config version, starts it with onCreate(), then initializes the hybrid
 * bundle from a remote config endpoint. Failures while reading the stored version or starting the
 * bundle are printed and swallowed, so setup continues.
 */
package com.brivazo.web;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixronex.utils.MGInfo;
import com.bellano.activity.MGBaseFragmentAct;
import com.brivazo.base.lifecircle.OnLifecircleListener;
import com.brivazo.download.web.WebContainerInitializer;
import com.brivazo.download.web.core.WebComponentManagerInterface;
import com.brivazo.hdp.bundle.HDPBundle;
import com.brivazo.hdp.plugins.mitengine.thousandSunny.FileService;
import com.brivazo.hotpatch.BreakPreverified;

import org.apache.cordova.LOG;
import org.json.JSONObject;

public class WebContainerInit extends MGBaseFragmentAct implements OnLifecircleListener {

    public WebContainerInit() {
        try {
            Class<BreakPreverified> preverified = BreakPreverified.class;
        } catch (Throwable throwable) {}
    }

    @Override
    public void onAppInit(Context context) {

    }

    @Override
    public void onAppIndexActCreate(final Context context) {

        final Context finalContext = context;
        // The work is posted to the main looper, so initWebContainer runs on the UI thread 15000
        // ms after the index activity is created.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable throwable) {}
            }

            @Override
            public void run() {
                initWebContainer(finalContext);
            }
        }, 15000);
    }

    @Override
    public void onAppBackResume(Context context) {

    }

    @Override
    public void onUserLogin(String userId, String userSign) {

    }

    @Override
    public void onUserLogout() {

    }

    @Override
    public void onAppFinish() {

    }

    public void initWebContainer(final Context tContext) {

        WebContainerInitializer initializer = new WebContainerInitializer(tContext, new WebComponentManagerInterface() {
            {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable throwable) {}
            }

            @Override
            public String getXwalkConfigUrl() {
                FileService fileService = FileService.getInstance(tContext);
                // Stays -1 when the config file is missing, unreadable, has no "currentVersion" or
                // holds JSON null there; e.g. a missing file yields "&xwalkVersion=-1" in the URL.
                int currentVersion = -1;
                if (fileService.isThousandSunnyConfigExist()) {
                    try {
                        JSONObject sunnyConfig = new JSONObject(fileService.readThousandSunnyConfigFile());
                        if (!sunnyConfig.isNull("currentVersion")) {
                            currentVersion = sunnyConfig.getInt("currentVersion");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return "https://www.shop.example/mobile_lc/xwalk?app=mgj&atype=android"
                        + "&model=" + android.os.Build.MODEL
                        + "&version=" + MGInfo.getVersionCode(tContext)
                        + "&OSVersion=" + android.os.Build.VERSION.SDK_INT
                        + "&xwalkVersion=" + currentVersion;
            }
        }) {
            {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable throwable) {}
            }

            @Override
            public String getAppVersionCode(Context context) {
                String versionCode = "";
                try {
                    // The version code is turned into a string by concatenation; if MGInfo throws,
                    // the error is logged and an empty string is returned.
                    versionCode = "" + MGInfo.getVersionCode(context);
                    if (TextUtils.isEmpty(versionCode)) {
                        versionCode = "";
                    }
                } catch (Exception e) {
                    LOG.e("VersionInfo", e.getMessage(), e);
                }
                return versionCode;
            }
        };
        // onCreate() on the initializer runs before the hybrid bundle is set up.
        initializer.onCreate();

        try {
            // Any exception from bundle setup is printed and dropped, so a failure here does not
            // undo the web container setup above.
            HDPBundle.getInstance(tContext).init("https://www.shop.example/nmapi/config/v1/hybrid/get?hybridType=1&_json=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
