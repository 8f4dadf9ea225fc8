package com.brivazo.hdp.framework.extend;

import org.apache.cordova.CordovaWebView;

/**
 * A Cordova web view that can also show a page given as data.
 */
public interface HDPWebView extends CordovaWebView {
    void loadData(String data, String mimeType, String encoding);
}
