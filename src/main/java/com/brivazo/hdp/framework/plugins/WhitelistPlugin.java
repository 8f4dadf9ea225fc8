package com.brivazo.hdp.framework.plugins;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.Whitelist;

/**
 * The container's whitelists: where its pages may navigate, which links may leave for other apps,
 * and what they may request. A subclass fills them in pluginInitialize.
 */
public class WhitelistPlugin extends CordovaPlugin {
    protected Whitelist allowedNavigations;
    protected Whitelist allowedIntents;
    protected Whitelist allowedRequests;

    @Override
    public Boolean shouldAllowNavigation(String url) {
        if (allowedNavigations != null && allowedNavigations.isUrlWhiteListed(url)) {
            return true;
        }
        return null;
    }
}
