/*
 * Cordova web view that creates its engine by reflection from a preference. On every init it
 * appends the plugin entries read by PluginsInjectUtil to the list that Cordova receives. loadData
 * is forwarded to the engine, which must be an HDPWebViewEngine.
 */
package com.brivazo.hdp.framework.extend;

import android.content.Context;

import com.brivazo.hdp.framework.extend.engine.HDPSysWebViewEngine;
import com.brivazo.hdp.framework.util.PluginsInjectUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;

public class HDPWebViewImpl extends CordovaWebViewImpl implements HDPWebView {

	public HDPWebViewImpl(CordovaWebViewEngine webViewEngine) {
		super(webViewEngine);
	}

	public static HDPWebViewEngine createEngine(Context context, CordovaPreferences preferences) {
		// Without a "webview" preference, the engine is HDPSysWebViewEngine.
		String className = preferences.getString("webview", HDPSysWebViewEngine.class.getCanonicalName());
		try {
			Class<?> webViewClass = Class.forName(className);
			// The class needs a public (Context, CordovaPreferences) constructor and must be an
			// HDPWebViewEngine. A missing class or constructor, or a wrong type, is wrapped in a
			// RuntimeException.
			Constructor<?> constructor = webViewClass.getConstructor(Context.class, CordovaPreferences.class);
			return (HDPWebViewEngine) constructor.newInstance(context, preferences);
		} catch (Exception e) {
			throw new RuntimeException("Failed to create webview. ", e);
		}
	}

	/**
	 * Initializes the WebView with an empty plugin list and default preferences.
	 */
	@Override
	public void init(CordovaInterface cordova) {
		List<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();
		// This overload uses a fresh preferences object, not the controller's.
		CordovaPreferences preferences = new CordovaPreferences();
		this.init(cordova, pluginEntries, preferences);
	}

	@Override
	public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
		PluginsInjectUtil.readPluginsConfig(cordova.getActivity());
		// The plugins are read from the activity on each init and added to the caller's own list,
		// so the list passed in is changed.
		pluginEntries.addAll(PluginsInjectUtil.pluginEntries);
		super.init(cordova, pluginEntries, preferences);
	}

	/**
	 * The cast needs an HDPWebViewEngine, which createEngine returns; an engine passed to the
	 * constructor by other means must be one too.
	 */
	@Override
	public void loadData(String data, String mimeType, String encoding) {
		((HDPWebViewEngine) engine).loadData(data, mimeType, encoding);
	}

}
