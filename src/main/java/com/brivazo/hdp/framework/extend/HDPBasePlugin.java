/*
 * Sends one PluginResult back to the page through a Cordova callback context. Each overload builds
 * the result from a status (OK or ERROR) and an optional message, then hands it to
 * sendCallbackContextResult, which drops it when the context is null.
 */
package com.brivazo.hdp.framework.extend;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;

/**
 * Base of the hybrid plug-ins: answers the page's call through its callback context, when there
 * is one.
 */
public class HDPBasePlugin extends CordovaPlugin {

    /**
     * With a null context nothing is sent and no exception is raised, so callers need not check
     * the context first.
     */
    protected void sendCallbackContextResult(CallbackContext callbackContext, PluginResult result) {
        if (callbackContext != null) {
            callbackContext.sendPluginResult(result);
        }
    }

    protected void sendCallbackContextSuccess(CallbackContext callbackContext) {
        sendCallbackContextResult(callbackContext, new PluginResult(PluginResult.Status.OK));
    }

    protected void sendCallbackContextSuccess(CallbackContext callbackContext, String message) {
        sendCallbackContextResult(callbackContext, new PluginResult(PluginResult.Status.OK, message));
    }

    protected void sendCallbackContextError(CallbackContext callbackContext, String message) {
        sendCallbackContextResult(callbackContext, new PluginResult(PluginResult.Status.ERROR, message));
    }
}
