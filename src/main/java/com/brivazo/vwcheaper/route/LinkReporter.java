/*
 * Sends an analytics event through the buffered pipe, with the link stored under the key "link"; a
 * null or empty event name sends nothing.
 */
package com.brivazo.vwcheaper.route;

import android.text.TextUtils;

import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;

import java.util.HashMap;

public class LinkReporter {
    public static void reportLinkEvent(String event, String link) {
        if (!TextUtils.isEmpty(event)) {
            HashMap<String, Object> props = new HashMap<String, Object>();
            // The link is stored as given, even if it is null.
            props.put("link", link);

            BufferedCollectionPipe.getInstance().event(event, props);
        }
    }
}
