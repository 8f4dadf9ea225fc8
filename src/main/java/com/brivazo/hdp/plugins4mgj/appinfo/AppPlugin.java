/*
 * Answers the web page's isInstalled query by reading a JSON argument with ios and android fields
 * and checking whether the android value names a package the package manager knows. execute
 * decodes the first argument into AppInfo, hands its android field to checkApkExist, and sends the
 * boolean back through the callback. The static checkApkExist overloads can also be called
 * directly from native code.
 */
package com.brivazo.hdp.plugins4mgj.appinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixronex.utils.ApplicationHolder;
import com.google.gson.Gson;
import com.brivazo.hdp.framework.extend.HDPBasePlugin;
import com.brivazo.hotpatch.BreakPreverified;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class AppPlugin extends HDPBasePlugin {

    public AppPlugin() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	@Deprecated
	public static boolean checkApkExist(Context context, String androidUrl) {
		return checkApkExist(androidUrl);
	}
	
	public static boolean checkApkExist(String androidUrl) {
	    boolean result = false;
	    Context context = ApplicationHolder.getInstance().getApplication();
        if (androidUrl == null || "".equals(androidUrl))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept. An
            // unknown name throws NameNotFoundException, which leaves result false, as null or
            // empty names already do.
            context.getPackageManager().getApplicationInfo(androidUrl, PackageManager.GET_UNINSTALLED_PACKAGES);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // While the hosting activity is finishing, the call counts as handled but no callback is
        // sent.
        if (cordova.getActivity().isFinishing()) {
            return true;
        }
	    if (action.equals("isInstalled") && args.length() > 0) {
	        PluginResult pluginResult = null;
            Gson gson = new Gson();
            // The first argument is expected to look like
            // {"ios":"...","android":"com.example.app"}; only the android field is used.
            AppInfo appInfo = gson.fromJson(args.getString(0), AppInfo.class);
	        if(!TextUtils.isEmpty(appInfo.android)){
	            boolean ret = checkApkExist(appInfo.android);
	            pluginResult = new PluginResult(PluginResult.Status.OK, ret);
	    		sendCallbackContextResult(callbackContext, pluginResult);
	        } else {
	            // A missing or empty android field is answered with an error, not with false.
	            sendCallbackContextError(callbackContext, "Invalid key");
	        }
			return true;
	    }
		// Other actions, or isInstalled without arguments, return false, so Cordova treats the
		// call as unhandled.
		return false;
	}
	
	public class AppInfo {
	    public String ios;
	    public String android;

	    public AppInfo() {
	        if (Boolean.FALSE) {
	            try {
	                Class<BreakPreverified> breakClass = BreakPreverified.class;
	            } catch (Throwable ignored) {}
	        }
	    }
	}

}
