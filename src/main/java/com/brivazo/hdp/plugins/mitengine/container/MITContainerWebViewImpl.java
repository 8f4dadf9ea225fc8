/*
 * Cordova web view that exposes two MIT-engine extras: the debug client and the web settings are
 * passed to or read from the engine only when it is a MITWebViewEngine.
 */
package com.brivazo.hdp.plugins.mitengine.container;

import com.brivazo.hdp.framework.extend.HDPWebViewImpl;
import com.brivazo.hdp.plugins.mitengine.MITWebViewEngine;
import com.brivazo.hotpatch.BreakPreverified;

import brivazo.impl.MGWebSettings;
import brivazo.impl.MGWebViewDebugClient;

import org.apache.cordova.CordovaWebViewEngine;

public class MITContainerWebViewImpl extends HDPWebViewImpl implements MITContainerWebView {

    public MITContainerWebViewImpl(CordovaWebViewEngine engine) {
        super(engine);
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    @Override
    public void setMGWebViewDebugClient(MGWebViewDebugClient debug) {
        // For any other engine type, the debug client is silently discarded.
        if (engine instanceof MITWebViewEngine) {
            ((MITWebViewEngine) engine).setMGWebViewDebugClient(debug);
        }
    }

    @Override
    public MGWebSettings getWebSettings() {
        // Returns the engine's settings field directly; any other engine yields null, so callers
        // must check before using it.
        if (engine instanceof MITWebViewEngine) {
            return ((MITWebViewEngine)engine).settings;
        }
        return null;
    }
}
