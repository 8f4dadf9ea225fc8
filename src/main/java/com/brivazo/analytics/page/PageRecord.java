/*
 * Holds one page visit as five strings: source, page URL key, tag, index and record id. toString
 * joins them with dots in that order, and the String[] constructor reads the same five positions
 * back. A new record gets a random checksummed id and a URL that normalizeUrl reduces to a short
 * hash of its scheme, host, path and fcid parameter. Tag and index default to "0".
 */
package com.brivazo.analytics.page;

import android.net.Uri;
import android.text.TextUtils;

public class PageRecord {
    String source;
    String pageUrl;
    String pageTag;
    String pageIndex;
    String recordId;

    public PageRecord(PageRecord record) {
        this.pageTag = "0";
        this.pageIndex = "0";
        this.source = record.source;
        this.pageUrl = record.pageUrl;
        this.pageTag = record.pageTag;
        this.pageIndex = record.pageIndex;
        this.recordId = record.recordId;
    }

    public PageRecord(String src, String url) {
        this.pageTag = "0";
        this.pageIndex = "0";
        if (TextUtils.isEmpty(src))
            src = "am1";
        this.source = src;
        this.recordId = IdGenerator.newId();
        setPageUrl(url);
    }

    /**
     * If the array is null or does not hold exactly five elements, source, pageUrl and recordId
     * stay null and tag and index stay "0".
     */
    public PageRecord(String[] splited) {
        this.pageTag = "0";
        this.pageIndex = "0";
        if (splited == null || 5 != splited.length)
            return;
        this.source = splited[0];
        this.pageUrl = splited[1];
        this.pageTag = splited[2];
        this.pageIndex = splited[3];
        this.recordId = splited[4];
    }

    public void setPageUrl(String url) {
        if (url == null)
            url = "";
        this.pageUrl = normalizeUrl(url);
        return;
    }

    /**
     * Stores the URL as given, without hashing it.
     */
    public void setRawPageUrl(String url) {
        this.pageUrl = url;
    }

    public void setPageTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            this.pageTag = "0";
        } else {
            this.pageTag = tag;
        }
    }

    /**
     * Stores the index one-based: setIndex(0) gives "1".
     */
    public void setIndex(int index) {
        this.pageIndex = String.valueOf(1 + index);
    }

    private String newRandomId() {
        return IdGenerator.appendChecksum(IdGenerator.randomString(5));
    }

    /**
     * Other query parameters and the fragment are dropped before hashing, so URLs that differ only
     * there get the same key. If parsing or hashing throws, the input is returned unchanged.
     */
    private String normalizeUrl(String str) {
        try {
            Uri uri = Uri.parse(str);
            StringBuffer sb = new StringBuffer();
            sb.append(uri.getScheme());
            sb.append("://");
            sb.append(uri.getHost());
            sb.append(uri.getPath());

            String fcid = uri.getQueryParameter("fcid");
            if (!TextUtils.isEmpty(fcid))
                sb.append("?fcid=").append(fcid);

            str = IdGenerator.shortHash(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.source).append(".");
        sb.append(this.pageUrl).append(".");
        sb.append(this.pageTag).append(".");
        sb.append(this.pageIndex).append(".");
        sb.append(this.recordId);
        return sb.toString();
    }
}
