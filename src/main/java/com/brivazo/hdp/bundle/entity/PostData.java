package com.brivazo.hdp.bundle.entity;

/**
 * A bundle that the server offers: where to download it, its MD5, its time window, whether it
 * adds to the previous version's files, and the version the app held before (-1 for none).
 */
public class PostData {
    public long id;
    public long version;
    public String url;
    public String md5;
    public boolean isAddOn;
    public long onlineTimeStamp;
    public long effectiveTimeStamp;
    public long offlineTimeStamp;
    public long preVersion = -1;
}
