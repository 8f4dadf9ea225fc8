/*
 * Fills the shared pluginEntries list from the config XML resource, once; later calls return at
 * once while the list holds entries. Each param named android-package that follows a feature
 * becomes an entry that pairs the feature's name with the param's value.
 */
package com.brivazo.hdp.framework.util;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import org.apache.cordova.PluginEntry;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-ins of the web container, read once from res/xml/config.xml, Cordova's
 * {@code <feature name="..."><param name="android-package" value="class"/></feature>}.
 */
public class PluginsInjectUtil {
    public static List<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();

    public static synchronized void readPluginsConfig(Activity activity) {
        // A config with no entries leaves the list empty, so the next call reads the resource
        // again.
        if (!pluginEntries.isEmpty()) {
            return;
        }
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        if (id == 0) {
            return;
        }
        List<PluginEntry> entries = new ArrayList<PluginEntry>();
        XmlResourceParser xml = activity.getResources().getXml(id);
        try {
            String service = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    // The latest feature's name applies to every later param until the next
                    // feature tag starts.
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    entries.add(new PluginEntry(service, xml.getAttributeValue(null, "value")));
                }
            }
        } catch (Exception e) {
            HDPDebug.d("PluginsInjectUtil", "config.xml: " + e);
        } finally {
            xml.close();
        }
        // Entries read before a parse error are still kept, since the catch only logs the error.
        pluginEntries = entries;
    }
}
