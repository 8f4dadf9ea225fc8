package com.brivazo.hdp.plugins.mitengine.container;

import com.brivazo.hdp.framework.extend.HDPWebView;

import brivazo.impl.MGWebSettings;
import brivazo.impl.MGWebViewDebugClient;

/**
 * The web view of the MIT container: its settings and the debug panel's URL mapping.
 */
public interface MITContainerWebView extends HDPWebView {
    void setMGWebViewDebugClient(MGWebViewDebugClient debug);

    MGWebSettings getWebSettings();
}
