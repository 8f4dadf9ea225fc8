/*
 * Builds the tracking values for one page opening from its url and an optional dotted cnt string,
 * and publishes them on PtpManager. The constructor first fixes the page's own record and stores
 * its text as ptpCnt. resolvePtp then derives ptpUrl either from a ptp parameter in the url or
 * from the previous page's record combined with the pending referrer and index. applyPtp stores
 * the record, url and ref. The previous ptpUrl becomes the new ptpRef, so consecutive trackers
 * chain each page to the one before.
 */
package com.brivazo.ptp;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.brivazo.collectionpipe.dispatch.CollectionConfigImpl;

public class PtpTracker {
    private static final String TAG = "PTP";

    private String url;
    private String ptpUrl;
    private String ptpRef;
    private PtpRecord ptpRecord;

    public PtpTracker(String url) {
        this(url, null);
    }

    public PtpTracker(String url, String cnt) {
        this.url = url;
        String[] segments = null;
        int length = 0;
        if (!TextUtils.isEmpty(cnt)) {
            // split takes a regex, so the dot is escaped; "a.b.c.d.e" gives five segments.
            segments = cnt.split("\\.");
            length = segments.length;
        }
        if (length == 5) {
            // The first segment is replaced with the current app tag, so only the other four parts
            // of cnt are kept.
            segments[0] = PtpManager.getInstance().appTag;
            ptpRecord = new PtpRecord(segments);
        } else {
            ptpRecord = new PtpRecord();
            // Without a five-part cnt, the url is reduced to its short hash; a null url becomes an
            // empty string first.
            ptpRecord.setNormalizedUrl(url);
        }
        PtpManager.getInstance().setPtpCnt(ptpRecord.toString());
        resolvePtp();

    }

    private void resolvePtp() {
        PtpRecord previousRecord = PtpManager.getInstance().getPtpRecord();
        Uri uri = Uri.parse(url);
        String urlPtp = "";
        // getQueryParameter throws for non-hierarchical uris such as mailto:, which leaves urlPtp
        // empty.
        try {
            urlPtp = uri.getQueryParameter("url_ptp");
            // url_ptp takes precedence; ptp is read only when url_ptp is absent or empty.
            urlPtp = TextUtils.isEmpty(urlPtp) ? uri.getQueryParameter("ptp") : urlPtp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no previous record, only an explicit ptp parameter yields a ptpUrl; otherwise it
        // stays empty.
        if (previousRecord == null) {
            // this is a new session
            ptpUrl = "";
            if (!TextUtils.isEmpty(urlPtp)) {
                ptpUrl = urlPtp;
            }
        } else {
            PtpRecord shallowCopy = new PtpRecord(previousRecord);
            if (!TextUtils.isEmpty(urlPtp)) {
                String[] segs = urlPtp.split("\\.");
                if (segs.length == 5) {
                    // A five-part parameter replaces the previous record entirely. A parameter
                    // with any other count is ignored, and the previous record is reused as it is,
                    // without the referrer and index.
                    shallowCopy = new PtpRecord(segs);
                }
            } else {
                // in session
                shallowCopy.setSource(
                        PtpManager.getInstance().getReferrer());
                // The pending referrer becomes the source (an empty referrer becomes "0"), and the
                // pending index is stored plus one.
                shallowCopy.setIndex(PtpManager.getInstance().getIndex());
            }

            // Reset in both branches that have a previous record, so a referrer or index set
            // through PtpHelper affects one page opening only.
            PtpManager.getInstance().setReferrer("0");
            PtpManager.getInstance().setIndex(0);
            ptpUrl = shallowCopy.toString();
        }
        // This must run before applyPtp overwrites PtpManager's ptpUrl with this page's value; the
        // order makes ref hold the previous page's url.
        PtpManager.getInstance().setPtpRef(
                PtpManager.getInstance().getPtpUrl());
        ptpRef = PtpManager.getInstance().getPtpRef();
        applyPtp();
        if (CollectionConfigImpl.getInstance().isDebugMode()) {
            Log.d(TAG, "ptp: ref=> " + PtpManager.getInstance().getPtpRef());
            Log.d(TAG, "ptp: url=> " + ptpUrl);
            Log.d(TAG, "ptp: cnt=> " + ptpRecord);
        }
    }

    /**
     * Can be called again to put this tracker's record, url and ref back on PtpManager after
     * another tracker has replaced them.
     */
    public void applyPtp() {
        PtpManager.getInstance().setPtpRecord(ptpRecord);
        PtpManager.getInstance().setPtpUrl(ptpUrl);
        PtpManager.getInstance().setPtpRef(ptpRef);
    }

    public String getPtpUrl() {
        return ptpUrl;
    }
}
