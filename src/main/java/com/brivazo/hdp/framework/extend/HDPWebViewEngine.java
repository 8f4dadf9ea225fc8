package com.brivazo.hdp.framework.extend;

import org.apache.cordova.CordovaWebViewEngine;

/**
 * An engine of HDPWebViewImpl: besides URLs it shows a page given as data.
 */
public interface HDPWebViewEngine extends CordovaWebViewEngine {
    void loadData(String data, String mimeType, String encoding);
}
