// Stand-in for Apache Cordova's config.xml parser: the <preference name value> entries of a
// container's res/xml/config.xml.
package org.apache.cordova;

import org.xmlpull.v1.XmlPullParser;

public class ConfigXmlParser {
    private final CordovaPreferences prefs = new CordovaPreferences();

    public CordovaPreferences getPreferences() {
        return prefs;
    }

    public void parse(XmlPullParser xml) {
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                // Only preferences are read, whereas Cordova's parser also reads the plug-in
                // features and the start page.
                if (event == XmlPullParser.START_TAG && "preference".equals(xml.getName())) {
                    prefs.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            LOG.e("ConfigXmlParser", "config.xml: " + e);
        }
    }
}
