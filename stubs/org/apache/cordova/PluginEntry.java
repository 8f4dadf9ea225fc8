// Stand-in for Apache Cordova's plugin entry: a service name and the class that answers it.
package org.apache.cordova;

public final class PluginEntry {
    public final String service;
    public final String pluginClass;
    public final CordovaPlugin plugin;

    public PluginEntry(String service, String pluginClass) {
        this(service, pluginClass, null);
    }

    public PluginEntry(String service, String pluginClass, CordovaPlugin plugin) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.plugin = plugin;
    }
}
