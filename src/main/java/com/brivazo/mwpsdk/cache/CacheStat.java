/*
 * Holds four public flags describing one request's cache handling (read, write, hit, and whether a
 * connection is needed) and logs them together at debug level when onSum is called.
 */
package com.brivazo.mwpsdk.cache;

import com.brivazo.mwpsdk.util.MWPLoggerFactory;

public class CacheStat {
    public boolean readCache;

    public boolean writeCache;

    public boolean hitCache;

    public boolean isRequireConnection;

    public CacheStat() {
        readCache = false;
        writeCache = false;
        hitCache = false;
        // Starts as true, so a request counts as needing the network until a caller clears the
        // flag.
        isRequireConnection = true;
    }

    public void onSum() {
        MWPLoggerFactory.getLogger().debug(toString());
    }

    @Override
    public String toString() {
        return "CacheStat{" +
                "readCache=" + readCache +
                ", writeCache=" + writeCache +
                ", hitCache=" + hitCache +
                ", isRequireConnection=" + isRequireConnection +
                '}';
    }

}
