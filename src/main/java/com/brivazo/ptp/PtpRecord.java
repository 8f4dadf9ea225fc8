/*
 * One tracking record with five parts: app tag, url hash, source, index and random id. toString
 * joins the parts with dots. A record is built fresh with defaults, copied from another record, or
 * rebuilt from split segments; a segment count other than five falls back to defaults. PtpTracker
 * uses the dotted form both for the current page and for the record carried over from the previous
 * page.
 */
package com.brivazo.ptp;

import android.net.Uri;
import android.text.TextUtils;

public class PtpRecord {
    String appTag;
    String url;
    /**
     * When a record is built fresh, source and index start as "0".
     */
    String source = "0";
    String index = "0";
    String randomId;

    public PtpRecord() {
        initDefaults();
    }

    /**
     * Copies all five fields; since strings are immutable, the copy changes independently of the
     * original.
     */
    public PtpRecord(PtpRecord record) {
        appTag = record.appTag;
        url = record.url;
        source = record.source;
        index = record.index;
        randomId = record.randomId;
    }

    public PtpRecord(String[] segments) {
        // The five segments are taken by position without checks, so "a.b.c.d.e" split on dots
        // gives appTag "a" and randomId "e".
        if (segments != null && 5 == segments.length) {
            appTag = segments[0];
            url = segments[1];
            source = segments[2];
            index = segments[3];
            randomId = segments[4];
        } else {
            initDefaults();
        }
    }

    private void initDefaults() {
        String tag = PtpManager.getInstance().appTag;
        // A null or empty tag on PtpManager falls back to the built-in default.
        appTag = TextUtils.isEmpty(tag) ? "am1": tag;
        // Five random alphanumeric characters plus one checksum character, six in all.
        randomId = TokenUtil.newToken();
    }

    public void setNormalizedUrl(String url) {
        if (null == url) {
            url = "";
        }
        this.url = normalizeUrl(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSource(String source) {
        if (TextUtils.isEmpty(source)) {
            this.source = "0";
        } else {
            this.source = source;
        }
    }

    public void setIndex(int index) {
        // Stored one-based and as text: setIndex(0) stores "1", setIndex(2) stores "3".
        this.index = String.valueOf(index + 1);
    }

    private String generateToken() {
        String token = TokenUtil.randomString(5);
        return TokenUtil.appendChecksum(token);
    }

    // Reduces the url to scheme, host, path and the fcid parameter, then hashes it.
    private String normalizeUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            StringBuffer buffer = new StringBuffer();
            // A url without a scheme or host appends the word "null" for that part, since
            // StringBuffer prints a null String that way.
            buffer.append(uri.getScheme());
            buffer.append("://");
            buffer.append(uri.getHost());
            buffer.append(uri.getPath());
            // Of the query, only fcid is kept; other parameters, the port and the fragment are
            // dropped, so urls that differ only there hash the same.
            String fcid = uri.getQueryParameter("fcid");
            if (!TextUtils.isEmpty(fcid)) {
                buffer.append("?fcid=").append(fcid);
            }
            // shortHash gives at most eight base-62 characters.
            url = TokenUtil.shortHash(buffer.toString());
        } catch (Exception e) {
            // The raw url is then hashed as a whole.
            e.printStackTrace();
            url = TokenUtil.shortHash(url);
        }
        return url;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The order must match the five-segment constructor, because PtpTracker splits this text
        // back into a record.
        buffer.append(appTag).append(".").append(url)
                .append(".").append(source).append(".").append(index)
                .append(".").append(randomId);
        return buffer.toString();
    }
}
