package com.brivazo.hdp.bundle.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A hybrid bundle as its config.json describes it: id, version and the pages it holds (maps: a
 * page's URL without its query to the HTML file in the bundle), with the server's time window.
 */
public class BundleInfo {
    public long id;
    public long version;
    public Map<String, String> maps = new HashMap<String, String>();
    public long onlineTimeStamp;
    public long effectiveTimeStamp;
    public long offlineTimeStamp;
}
