/*
 * Exposes the signed-in user to the web page through three actions. getUserInfo returns the user
 * data as JSON when logged in. login opens the native login page and completes later, when a
 * login-success intent arrives on the event bus. logout asks for confirmation in a dialog and
 * reports the user's choice. Two fields hold pending requests: callbackContext for login, answered
 * in onEvent, and logoutCallbackContext, answered by the dialog buttons and then cleared. Bus
 * registration is posted to the UI thread at init and undone on destroy.
 */
package com.brivazo.hdp.plugins4mgj.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.AppLogger;
import com.google.gson.Gson;
import com.bellano.app.MGApp;
import com.bellano.util.MG2Uri;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.hdp.framework.extend.HDPBasePlugin;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.brivazo.user.manager.MGUserManager;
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

public class UserPlugin extends HDPBasePlugin {

    private static final String TAG = "UserPlugin";
    /**
     * Built on the first logout request and reused for later ones.
     */
    private ConfirmDialog logoutDialog;

    /**
     * Pending login request. It is set only when the login page is opened and read by onEvent.
     */
    private CallbackContext callbackContext;

    /**
     * Set when the logout dialog is shown and cleared after either button answers, so each logout
     * request gets at most one result.
     */
    private CallbackContext logoutCallbackContext;

    @Override
    public void initialize(final CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MgEventHelper.register(UserPlugin.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        try {
            MgEventHelper.unregister(this);
        } catch (Exception e) {
            // A failed unregister is logged and reported as an analytics event tagged with the
            // plugin name, then destroy continues.
            e.printStackTrace();
            Map<String, Object> m = new HashMap<>();
            m.put("type", "UserPlugin");
            m.put("log", e.toString());
            MGVegetaGlass.instance().event("20002", m);
        }
        super.onDestroy();

    }

    @Subscribe
    public void onEvent(Intent intent) {
        // Needs a pending login callback and a non-null intent. Actions other than login success
        // are ignored.
        if(callbackContext != null && intent != null && intent.getAction().equals("event_login_success")){
            // Gson serializes the user data into the same JSON string that getUserInfo returns.
            String result = new Gson().toJson(MGUserManager.getInstance(MGApp.sApp).getUserData());
            PluginResult pluginResult = new PluginResult(
                    PluginResult.Status.OK,
                    result);
            sendCallbackContextResult(callbackContext, pluginResult);
        }
    }

    @Override
    public boolean execute(String action, final JSONArray args,
            final CallbackContext callbackContext) throws JSONException {
        PluginResult pluginResult;
        AppLogger.error("user execute");
        // While the activity is finishing, the call is accepted without sending any result.
        if (cordova.getActivity().isFinishing()) {
            return true;
        }
        if (action.equals("getUserInfo")) {

            if (MGUserManager.getInstance(MGApp.sApp).isLogin()) {
                String result = new Gson().toJson(MGUserManager.getInstance(MGApp.sApp)
                        .getUserData());
                pluginResult = new PluginResult(
                        PluginResult.Status.OK,
                        result);
                sendCallbackContextResult(callbackContext, pluginResult);
            } else {
                // When not logged in, getUserInfo answers ERROR with no payload.
                pluginResult = new PluginResult(PluginResult.Status.ERROR);
                sendCallbackContextResult(callbackContext, pluginResult);
            }

        } else if (action.equals("login")) {
            if (!MGUserManager.getInstance(MGApp.sApp).isLogin()) {
                Map<String, String> params = new HashMap<>();
                params.put("login_source", "login_h5");
                // The current time in milliseconds serves as the transaction id, and login_source
                // tags the request as coming from the web page.
                params.put("login_transaction_id", "" + System.currentTimeMillis());
                MG2Uri.toUriAct(cordova.getActivity(), ILoginService.PageUrl.LOGIN, params);
                // The callback is stored after launching the login page, and is answered only when
                // onEvent sees a login-success intent.
                this.callbackContext = callbackContext;
            } else {
                // Already logged in: the user sees a toast and the page gets ERROR.
                Toast.makeText(MGApp.sApp, R.string.act_login_toast_has_login, Toast.LENGTH_SHORT)
                        .show();
                pluginResult = new PluginResult(PluginResult.Status.ERROR);
                sendCallbackContextResult(callbackContext, pluginResult);
            }

        } else if (action.equals("logout")) {
            if (MGUserManager.getInstance(MGApp.sApp).isLogin()) {
                // Logging out while logged in defers the result to the dialog buttons.
                logoutCallbackContext = callbackContext;
                showLogoutDialog();
            } else {
                Toast.makeText(MGApp.sApp, R.string.no_login_do_not_need_logout,
                        Toast.LENGTH_SHORT).show();
                pluginResult = new PluginResult(PluginResult.Status.ERROR);
                sendCallbackContextResult(callbackContext, pluginResult);
            }
        } else {
            // Unknown actions return false and send no result from here.
            return false;
        }
        return true;
    }

    private void showLogoutDialog() {
        // The dialog and its listener are made once. The listener reads logoutCallbackContext at
        // click time, so it always answers the most recent logout request.
        if (logoutDialog == null) {
            final Activity activity = cordova.getActivity();
            logoutDialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                    .setSubTitleText(activity.getString(R.string.act_logout_tip))
                    .setPositiveButtonText(activity.getString(R.string.act_logout_tip_ok))
                    .setNegativeButtonText(activity.getString(R.string.act_logout_tip_cancel))
                    .build();
            logoutDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onOKButtonClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    // Marks the hosting activity's result as RESULT_OK before reporting OK to the
                    // page.
                    activity.setResult(Activity.RESULT_OK);
                    if (logoutCallbackContext != null) {
                        sendCallbackContextResult(logoutCallbackContext,
                                new PluginResult(PluginResult.Status.OK));
                        logoutCallbackContext = null;
                    }
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog dialog) {
                    // Cancel answers the pending request with ERROR and clears it.
                    if (logoutCallbackContext != null) {
                        sendCallbackContextResult(logoutCallbackContext,
                                new PluginResult(PluginResult.Status.ERROR));
                        logoutCallbackContext = null;
                    }
                }
            });
        }
        logoutDialog.show();
    }

}
