/*
 * Container controller that loads pages into either a SystemWebView or an MITWebView, stamping
 * each load with a user-agent string extended with app name, version and screen metrics. loadUrl
 * recomputes and applies the UA, stores the URL, then load() hands it to the base controller and
 * records it as the current URL in WebComponentManager. init() adds an optional local proxy once
 * the base initialization has run. startActivityForResult keeps the requesting plugin as the
 * result callback and pauses keepRunning while the result is pending.
 */
package com.brivazo.web;

import android.app.Activity;
import android.content.Intent;

import com.ixronex.utils.MGInfo;
import com.ixronex.utils.ScreenTools;
import com.bellano.app.MGApp;
import com.brivazo.download.web.core.manager.WebComponentManager;
import com.brivazo.hdp.plugins.mitengine.MITWebView;
import com.brivazo.hdp.plugins.mitengine.container.MITContainerController;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xteam.runtimelibmanager.RuntimeLibStatusObserver;

import brivazo.impl.android.AndroidWebView;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebView;
import org.chromium.net.WebviewProxyConfigWrapper;

public class MGCordovaController extends MITContainerController  {
	private String ua;
	protected String url;
	private String app;
	private RuntimeLibStatusObserver observer;
	
	public MGCordovaController(Activity context) {
		super(context);
		try {
			Class<BreakPreverified> preverified = BreakPreverified.class;
		} catch (Throwable throwable) {}
        url = "";
		app = "Go4android";
		observer = null;
	}

	public String getUA() {
		return ua;
	}

	@Override
	public void loadUrl(String url) {
		// The UA is rebuilt on every load, so screen or version changes are picked up; getUA()
		// returns the value from the most recent load.
		ua = getUserAgentString();

		if (this.appView.getView() instanceof SystemWebView) {
			((SystemWebView) this.appView.getView()).getSettings().setUserAgentString(ua);
		} else if (this.appView.getView() instanceof MITWebView) {
			((MITWebView) this.appView.getView()).getWebSettings().setUserAgentString(ua);
		}

		this.url = url;
		
		// url must be assigned first because load() reads the field, not a parameter.
		load();
	}

	@Override
	public void init() {
		super.init();

		setWebviewProxy();
	}

	private void setWebviewProxy() {
		// Proxy setup only acts when the reflection probe finds the proxy config class and the
		// view is an MITWebView wrapping an AndroidWebView.
		if (isRuntimeReady() && this.appView.getView() instanceof MITWebView) {
			MITWebView mitWebView = (MITWebView) this.appView.getView();
			if (mitWebView.getWebView() instanceof AndroidWebView) {
				// If setting the local proxy fails, the code asks whether a proxy should be
				// enabled and reports PROXY_FAILED only when that enable attempt also returns
				// false; no event is sent otherwise.
				if (WebviewProxyConfigWrapper.setLocalProxy((AndroidWebView) mitWebView.getWebView())) {
					MGVegetaGlass.instance().event("18560710", "PROXY_STATUS", "PROXY_SUCCESS");
				} else if (WebviewProxyConfigWrapper.shouldProxyEnable()) {
					if (!WebviewProxyConfigWrapper.proxyEnable()) {
						MGVegetaGlass.instance().event("18560710", "PROXY_STATUS", "PROXY_FAILED");
					}
				}
			}

		}
	}

	private boolean isRuntimeReady() {
		boolean isReady = false;
		try {
			// Presence of the class is the readiness test; Throwable is caught too, so linkage
			// errors also give false.
			Class.forName("org.chromium.net.WebViewProxyConfig");
			isReady = true;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return isReady;
	}

	@Override
	public void onReceivedError(int errorCode, String description, String failingUrl) {

	}


	private String getUserAgentString() {
        String rawUA = null;
        if (this.appView.getView() instanceof SystemWebView) {
            rawUA = ((SystemWebView) this.appView.getView()).getSettings().getUserAgentString();
        } else if (this.appView.getView() instanceof MITWebView) {
            rawUA = ((MITWebView) this.appView.getView()).getWebSettings().getUserAgentString();
        }
        // Any earlier app suffix is cut off first so repeated loads don't stack it; e.g.
        // "Base/Go4android/9.0/900/ScreenWidth=360" becomes "Base" before the new suffix is
        // appended.
        int suffixIndex = rawUA == null ? -1 : rawUA.indexOf("/" + app + "/");
        if (suffixIndex >= 0) {
            rawUA = rawUA.substring(0, suffixIndex);
        }
        ScreenTools scrInfo = ScreenTools.instance(MGApp.sApp);
		return rawUA + "/" + app + "/" + MGInfo.getVersionName(activity) + "/" + MGInfo.getVersionCode(activity)
				+ "/ScreenWidth=" + scrInfo.pxToDip(scrInfo.getScreenWidth()) + "/ScreenWidthResolution="
				+ scrInfo.getScreenWidth() + "/ScreenDensity=" + scrInfo.getDensity(MGApp.sApp);
	}

	public void reload(){
		if(appView == null || appView.getView() == null){
			return;
		}
		try{
			((MITWebView) appView.getView()).reload();
		}catch (Exception e){
		}
	}
	
	private void load(){
		WebComponentManager webComponentManager = WebComponentManager.getInstance(activity.getApplicationContext());
		
        // The base controller loads the URL before it is recorded as current in
        // WebComponentManager.
        super.loadUrl(url);
        webComponentManager.setCurrentUrl(url);
	}

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.activityResultCallback = command;
        // The previous keepRunning value is saved in activityResultKeepRunning before being
        // cleared, and it is only cleared when a plugin is waiting for the result.
        this.activityResultKeepRunning = this.keepRunning;

        if (command != null) {
            this.keepRunning = false;
        }

        activity.startActivityForResult(intent, requestCode);
    }
}
