/*
 * Exposes device details and request signing to the web page through three Cordova actions.
 * getDeviceInfo and getDeviceInfoObject each build a fresh DeviceInfo, so values such as network
 * type reflect the moment of the call. The two actions differ only in whether the JSON reaches the
 * page as a string or as an object. signParams decodes a string map from the first argument, has
 * BaseApi sign it, and returns the signed map as JSON text.
 */
package com.brivazo.hdp.plugins4mgj.device;

import com.ixronex.utils.AppLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bellano.api.BaseApi;
import com.brivazo.hdp.framework.extend.HDPBasePlugin;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicePlugin extends HDPBasePlugin {

    private static final String TAG = "DeviceInfoPlugin";

    public DevicePlugin() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
        AppLogger.errorWithTag(TAG, "========initialize=======");
	}
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // A finishing activity gets the call marked handled without any callback.
        if (cordova.getActivity().isFinishing()) {
            return true;
        }
		if (action.equals("getDeviceInfo")) {
		    PluginResult pluginResult = null;
            Gson gson = new Gson();
            DeviceInfo deviceInfo = new DeviceInfo();
            // The payload is Gson's text itself, so the page receives a string such as
            // "{\"platform\":\"android\",...}" that it must parse.
            pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(deviceInfo, DeviceInfo.class));
            if (pluginResult == null) {
                return false;
            }

            try {
                sendCallbackContextResult(callbackContext, pluginResult);
            } catch (Exception e) {
                AppLogger.printStackTrace(e);
            }
            return true;
        } else if (action.equals("getDeviceInfoObject")) {
            JSONObject resultObject = null;
            PluginResult pluginResult = null;
            Gson gson = new Gson();
            DeviceInfo deviceInfo = new DeviceInfo();
            String jsonString = gson.toJson(deviceInfo, DeviceInfo.class);
            // Parsing Gson's output into a JSONObject lets Cordova deliver it as a JavaScript
            // object rather than a string.
            resultObject = new JSONObject(jsonString);
            pluginResult = new PluginResult(PluginResult.Status.OK, resultObject);
            if (pluginResult != null) {
                try {
                    sendCallbackContextResult(callbackContext, pluginResult);
                } catch (Exception e) {
                    AppLogger.printStackTrace(e);
                }
                return true;
            }
            return false;
        } else if (action.equals("signParams") && args.length() > 0) {
            try {
                Gson gson = new Gson();
                // args.get(0).toString() turns the first argument, normally a JSON object, back
                // into JSON text so that Gson can read it as a Map of String to String.
                Map<String, String> params = gson.fromJson(args.get(0).toString(), new TypeToken<Map<String, String>>(){
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> breakClass = BreakPreverified.class;
                            } catch (Throwable ignored) {}
                        }
                    }
                }.getType());
                Map<String, String> results = BaseApi.getInstance().generateSignParamsForWebRequest(params);
                sendCallbackContextSuccess(callbackContext, gson.toJson(results));
                return true;
            } catch (Exception e) {
                AppLogger.errorWithTag(TAG, e.getMessage());
                e.printStackTrace();
                callbackContext.error(e.toString());
                return true;
            }
        }
        // Unknown actions, and signParams with no arguments, fall through to false.
        return false;
	}
	
}
