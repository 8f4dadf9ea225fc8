/*
 * Implements the Cordova "shareItem" action in one of two ways, both run on the UI thread. It
 * either shares straight to a channel named in the arguments through MGShareManager, or opens a
 * share popup through MGSocialApiHelper. The plugin registers on the MgEventHelper bus at init and
 * unregisters on destroy. Share success and failure intents delivered to onEvent complete the
 * stored callback when the caller asked for a deferred result. mCallbackContext and
 * isCallbackRightNow are shared by execute, the UI-thread runnables and onEvent, and each new
 * shareItem call overwrites both.
 */
package com.brivazo.hdp.plugins4mgj.share;

import android.content.Intent;
import android.view.View;

import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.AppLogger;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.base.utils.social.MGSocialApiHelper;
import com.brivazo.hdp.framework.extend.HDPBasePlugin;
import com.brivazo.mgshare.MGShareManager;
import com.brivazo.utils.MGVegetaGlass;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class SharePlugin extends HDPBasePlugin {

    /**
     * Created on the first shareItem call and reused afterwards.
     */
    private MGSocialApiHelper helper;

    /**
     * Callback of the latest shareItem call. The runnables' error paths and onEvent both report to
     * it.
     */
    CallbackContext mCallbackContext = null;

    /**
     * True when execute has already answered OK, so onEvent must ignore later share results.
     */
    private boolean isCallbackRightNow = true;

    @Override
    public void initialize(final CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registration is posted to the UI thread rather than done directly in initialize.
                MgEventHelper.register(SharePlugin.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        // If unregistering throws, the exception is logged and sent as an analytics event with the
        // plugin name and exception text. super.onDestroy still runs.
        try {
            MgEventHelper.unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> m = new HashMap<>();
            m.put("type", "SharePlugin");
            m.put("log", e.toString());
            MGVegetaGlass.instance().event("20002", m);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(Intent intent) {
        // Acts only in deferred mode. A success action gives OK/true, a failure action gives
        // ERROR/false, and any other action is ignored.
        if (!isCallbackRightNow) {
            String action = intent.getAction();
            if (mCallbackContext != null) {
                if ("event_key_share_success".equals(action)) {
                    sendCallbackContextResult(mCallbackContext,
                            new PluginResult(PluginResult.Status.OK, true));
                } else if ("event_key_share_failure".equals(action)) {
                    sendCallbackContextResult(mCallbackContext,
                            new PluginResult(PluginResult.Status.ERROR, false));
                }
            }
        }
    }

    @Override
    public boolean execute(String action, final JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        // With no activity there is nothing to share from, so the action is refused.
        if (cordova.getActivity() == null) {
            return false;
        }
        if (action.equals("shareItem")) {
            mCallbackContext = callbackContext;
            if (helper == null) {
                helper = new MGSocialApiHelper();
            }
            AppLogger.error(args.toString());
            // Indices 0-3 feed both share paths, and index 4 names the channel. Examples: 5 args
            // with [4]="pop" opens the popup, 5 args with [4]="x" shares directly, and 4 args
            // opens the popup. With 3 or fewer args neither path runs and no result is sent.
            if (args.length() > 4 && !args.getString(4).equals("pop")) {
                shareTo(args);
            } else if (args.length() > 3) {
                popWindowToShare(args);
            }

            if (args.length() == 6) {
                // Boolean.valueOf yields true only for "true" in any case. So "true" defers the
                // result to onEvent, while "false" or any other text answers OK at once.
                isCallbackRightNow = Boolean.valueOf(!Boolean.valueOf(args.getString(5)));
                if (isCallbackRightNow) {
                    sendCallbackContextResult(mCallbackContext,
                            new PluginResult(PluginResult.Status.OK, true));
                }
            } else if (args.length() > 3) {
                isCallbackRightNow = true;
                sendCallbackContextResult(mCallbackContext,
                        new PluginResult(PluginResult.Status.OK, true));
            }
            return true;
        }
        return false;
    }

    public void popWindowToShare(final JSONArray args) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The action bar title view anchors the popup if it exists, otherwise the
                    // window's decor view is used.
                    View targetView = cordova.getActivity().findViewById(R.id.actionbar_title);
                    if (targetView == null) {
                        targetView = cordova.getActivity().getWindow().getDecorView();
                    }
                    helper.toShare(cordova.getActivity(), args.getString(0), args.getString(1),
                            args.getString(2), args.getString(3), targetView, MGInitConfig
                                    .getInstance().getShare());
                } catch (Exception e) {
                    // Any exception, including a missing argument from getString, is reported as
                    // ERROR/false.
                    sendCallbackContextResult(mCallbackContext,
                            new PluginResult(PluginResult.Status.ERROR, false));
                }
            }
        });
    }

    public void shareTo(final JSONArray args) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The channel from index 4 is passed first, followed by args 0-3 in order.
                    MGShareManager.instance(cordova.getActivity()).share(cordova.getActivity(),
                            args.getString(4), args.getString(0), args.getString(1),
                            args.getString(2), args.getString(3));
                } catch (Exception e) {
                    sendCallbackContextResult(mCallbackContext,
                            new PluginResult(PluginResult.Status.ERROR, false));
                }
            }
        });
    }

}
