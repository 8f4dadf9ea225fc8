/*
 * Page event that renders itself as one tab-separated line ending in a newline: timing, type code,
 * upload URL, app version, the fixed marker p, name, user, normalized URL and referrer, then the
 * extra map as JSON.
 */
package com.brivazo.vegetaglass;

import com.ixronex.utils.MGInfo;
import com.brivazo.utils.CrashLogConfig;

import java.util.HashMap;

public class PageEvent extends Event {
    @Override
    public String toString() {
        if (extra == null) {
            extra = new HashMap<String, Object>();
        }
        extra.put("network", network);
        return elapsedTime + "\t" + eventTime + "\t" + eventType.type
                + "\t" + CrashLogConfig.getInstance().getUploadUrl()
                + "\t" + MGInfo.getVersionName() + "\t"
                + "p" + "\t" + getEventName() + "\t" + getUserId()
                + "\t" + normalizeUrl(getUrl()) + "\t"
                + normalizeUrl(getReferUrl()) + "\t"
                + (extra == null ? "" : toJson(extra))
                + "\n";
    }
}
