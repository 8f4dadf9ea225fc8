/*
 * Turns on debugging aids for the hybrid app's web view, but only when the runtime library config
 * is ready and its useDebug flag is true. On initialize, remote web-contents debugging is enabled
 * either through the platform WebView switch (AndroidWebView, KitKat and later) or by the engine's
 * own view. Container web views also get a URL-mapping debug client and a cache mode, both driven
 * by the sharedPref field. goToDebugActivity opens the debug settings screen.
 */
package com.brivazo.debug;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivazo.hdp.framework.extend.HDPBasePlugin;
import com.brivazo.hdp.plugins.mitengine.MITWebView;
import com.brivazo.hdp.plugins.mitengine.container.MITContainerWebView;
import com.brivazo.hdp.plugins.mitengine.thousandSunny.ThousandSunnyConfig;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.webapp.R;
import com.brivazo.xteam.runtimelibmanager.RuntimeLibConfig;

import brivazo.impl.MGWebViewDebugClient;
import brivazo.impl.android.AndroidWebView;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

public class DebugPlugin extends HDPBasePlugin {
    /**
     * Default shared preferences of the activity, assigned in initialize only on the container
     * path; the URL-mapping client reads proxy and virtual-host settings from it.
     */
    SharedPreferences sharedPref;
    public DebugPlugin (){
        // Reference to BreakPreverified keeps this class from being preverified (hot patching)
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable ignore) {
        }
    }

    /**
     * Called only after initialize has checked that SDK_INT is at least KitKat, the level where
     * the static WebView call exists.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableRemoteDebugging() {
        // The exception is logged and swallowed so initialize still finishes.
        try {
            WebView.setWebContentsDebuggingEnabled(true);
        } catch (IllegalArgumentException e) {
            Log.d("AndroidWebView", "You have one job! To turn on Remote Web Debugging! YOU HAVE FAILED! ");
            e.printStackTrace();
        }
    }

    @Override
    public void initialize (CordovaInterface cordova, CordovaWebView webView)
    {
        super.initialize(cordova, webView);
        RuntimeLibConfig mogubase = RuntimeLibConfig.getInstance();
        // Both conditions must hold; if the config is not ready, getBoolean is never consulted and
        // debugging stays off.
        boolean useDebug = mogubase.isReady() && mogubase.getBoolean("useDebug");

        // With debugging off, nothing else happens: no debug client is installed and the cache
        // mode is left as is.
        if(!useDebug) {
            return;
        }

        // AndroidWebView uses the platform static switch; any other engine's view is cast to
        // MITWebView and enables debugging itself.
        if(webView instanceof AndroidWebView) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                enableRemoteDebugging();
            }
        }
        else {
            ((MITWebView) webView.getView()).enableRemoteDebugging();
        }
        // Only container web views get the URL-mapping client and the cache setting.
        if (webView instanceof MITContainerWebView) {
            ((MITContainerWebView)webView).setMGWebViewDebugClient(new MGWebViewDebugClient() {
                {
                    // Same preverify-blocking reference as in the constructor, placed in the
                    // anonymous class's instance initializer.
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable ignore) {
                    }
                }

                @Override
                public String getMapUrl(String url) {
                    // The proxy setting takes priority; virtual-host mapping is tried only when
                    // enable_proxy is false.
                    if(sharedPref.getBoolean("enable_proxy", false)) {
                        String proxyUrl =  sharedPref.getString("enable_proxy_url", "");
                        String proxyUrlRaw =  sharedPref.getString("enable_proxy_url_raw", "");
                        if(!proxyUrl.equals("") && !proxyUrlRaw.equals("") && url.startsWith(proxyUrlRaw)) {
                            url = url.replace(proxyUrlRaw, proxyUrl);
                        }
                    } else {
                        ThousandSunnyConfig thousandSunnyConfig = ThousandSunnyConfig.getInstance(cordova.getActivity());
                        if (thousandSunnyConfig.getBoolean("useVirtualHost")) {
                            // The default raw host comes from a resource string with
                            // "@packageName" replaced by the app's package name.
                            String vhRaw = sharedPref.getString("virtual_host_raw", cordova.getActivity().getString(R.string.pref_default_virtual_host_raw).replace("@packageName", cordova.getActivity().getPackageName()));
                            String vh = thousandSunnyConfig.getString("virtualHost");
                            // Falls back to the resource default when the config has no
                            // virtualHost.
                            if(vh==null) {
                                vh = cordova.getActivity().getString(R.string.pref_default_virtual_host);
                            }

                            if(!vhRaw.equals("") && !vh.equals("") && url.startsWith(vhRaw)) {
                                url = url.replace(vhRaw, vh);
                            }
                        }
                    }


                    // Returns the input unchanged when no rule matched.
                    return url;
                }
            });

            // The client reads this field each time getMapUrl runs, so preference changes apply
            // without reinstalling it.
            sharedPref = PreferenceManager.getDefaultSharedPreferences(cordova.getActivity());
            // When disable_caching is true, LOAD_NO_CACHE skips the cache and loads from the
            // network; otherwise the normal LOAD_DEFAULT policy applies.
            if(sharedPref.getBoolean("disable_caching", false)) {
                ((MITContainerWebView)webView).getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                ((MITContainerWebView)webView).getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        }

    }

    /**
     * Starts DebugSettingsActivity from the Cordova activity; this does not check useDebug.
     */
    public void goToDebugActivity() {

        Intent intent = new Intent (cordova.getActivity(),DebugSettingsActivity.class);
        cordova.getActivity().startActivity(intent);
    }
}
