/*
 * Reacts to web page lifecycle messages by updating the hosting activity, which must be a
 * VWWebAct. onMessage routes page-start, page-finish and title messages to handlers that show or
 * hide a progress indicator, set up the navigation bar and set the screen title. A page start
 * shows progress on the UI thread and schedules a hide two seconds later. A page finish hides it
 * and copies the web view's title.
 */
package com.brivazo.web.plugin;

import android.os.Handler;
import android.os.Looper;

import com.brivazo.hdp.framework.plugins.ClientPlugin;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.web.VWWebAct;

import java.util.HashMap;
import java.util.Map;

import brivazo.impl.MGWebView;

public class MGClientPlugin extends ClientPlugin{

	protected Map mtcfg;
	/**
	 * Time in milliseconds at which the latest page began loading; set by onPageStarted.
	 */
	public long start = 0;
	public long end = 0;

	public MGClientPlugin() {
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
        mtcfg = new HashMap();
    }
	
	@Override
	public Object onMessage(String id, Object data) {
		if (id.equals("onPageStarted")) {
			onPageStarted((String) data);
		} else if (id.equals("onPageFinished")) {
			onPageFinished((String) data);
		} else if (id.equals("onReceivedTitle")) {
			onReceivedTitle((String) data);
		}
		super.onMessage(id, data);
		return null;
	}
	
	public void onReceivedTitle(String title) {
	    ((VWWebAct)cordova.getActivity()).setMGTitle(title);
	}

	public void onPageStarted(final String url) {
		start = System.currentTimeMillis();
		cordova.getActivity().runOnUiThread(new Runnable() {
			{
				if (Boolean.FALSE) {
					try {
						Class<BreakPreverified> c = BreakPreverified.class;
					} catch (Throwable e) {
					}
				}
			}
			
			@Override
			public void run() {
				((VWWebAct)cordova.getActivity()).showProgress();
				((VWWebAct)cordova.getActivity()).initNavigationBar(url);
				
				// Hides the progress indicator 2000 ms later, whether or not the page has finished
				// by then.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					{
						if (Boolean.FALSE) {
							try {
								Class<BreakPreverified> c = BreakPreverified.class;
							} catch (Throwable e) {
							}
						}
					}

					@Override
					public void run() {
						// The activity may have closed during the delay, so it is checked before
						// use.
						if (cordova == null || cordova.getActivity() == null || cordova.getActivity().isFinishing()) {
							return;
						}
						try{
							((VWWebAct)cordova.getActivity()).hideProgress();
						}catch (Throwable e){
						}
					}
				}, 2000);
			}
		});
	}

	public void onPageFinished(String url) {
        cordova.getActivity().runOnUiThread(new Runnable() {
			{
				if (Boolean.FALSE) {
					try {
						Class<BreakPreverified> c = BreakPreverified.class;
					} catch (Throwable e) {
					}
				}
			}
			
			@Override
			public void run() {
				((VWWebAct)cordova.getActivity()).hideProgress();
			}
		});
        
		String title = ((MGWebView) webView.getView()).getTitle();
		((VWWebAct)cordova.getActivity()).setMGTitle(title);
	}

	@Override
	public boolean onOverrideUrlLoading(String url) {
		// Returning false leaves every URL load to other handling.
		return false;
	}

}
