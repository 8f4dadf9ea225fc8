package com.brivazo.download.web;

import android.content.Context;

import com.brivazo.download.web.core.WebComponentManagerInterface;
import com.brivazo.download.web.core.manager.WebComponentManager;
import com.brivazo.xteam.runtimelibmanager.XWalkController;

/**
 * Sets up the web container once the app runs: the component manager with the app's config
 * address (it fetches the container's config), then the Crosswalk runtime's preparation. The app
 * gives its version code through getAppVersionCode.
 */
public class WebContainerInitializer {
    protected final Context context;
    private final WebComponentManagerInterface componentManagerInterface;

    public WebContainerInitializer(Context context, WebComponentManagerInterface componentManagerInterface) {
        this.context = context;
        this.componentManagerInterface = componentManagerInterface;
    }

    public String getAppVersionCode(Context context) {
        return "";
    }

    public void onCreate() {
        WebComponentManager.initializeInstance(context, componentManagerInterface);
        XWalkController.getInstance(context).prepare(context);
    }
}
