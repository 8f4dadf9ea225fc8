/*
 * Singleton that links page visits through PageState. Each trackPage call moves the old referrer
 * to the extra slot, stores a referrer for the page being left and stores a string for the new
 * page. The referrer comes from a valid ptp parameter on the new URL. Otherwise it is built from
 * the current record stamped with the pending tag and index, which are then reset so they apply to
 * one navigation only.
 */
package com.brivazo.analytics.page;

import android.net.Uri;
import android.text.TextUtils;

import com.brivazo.analytics.track.PageState;

public class PageTracker {

    private static final class InstanceHolder {
        private static final PageTracker INSTANCE = new PageTracker();

        private InstanceHolder() {
        }
    }

    String pendingTag;
    int pendingIndex;
    String source;
    PageRecord currentRecord;

    private PageTracker() {
        this.pendingTag = "0";
        this.pendingIndex = 0;
        this.source = "am1";
    }

    public static PageTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setPendingTag(String tag) {
        this.pendingTag = tag;
    }

    public void setPendingIndex(int index) {
        this.pendingIndex = index;
    }

    public void startRecord(String url) {
        this.currentRecord = new PageRecord(this.source, url);
    }

    /**
     * With no valid ptp and no current record, the referrer that is stored is "".
     */
    public void trackPage(String url) {
        PageState pageState = PageState.getInstance();
        pageState.setPtpExtra(pageState.getPtpRef());

        String refPTP = extractPtp(url);
        if (TextUtils.isEmpty(refPTP)) {
            if (this.currentRecord != null) {
                PageRecord pr = this.currentRecord;
                pr.setPageTag(this.pendingTag);
                pr.setIndex(this.pendingIndex);
                this.pendingIndex = 0;
                this.pendingTag = "0";
                refPTP = pr.toString();
            }
        }
        pageState.setPtpRef(refPTP);

        PageRecord currentRecord = new PageRecord(this.source, url);
        this.currentRecord = currentRecord;
        pageState.setPtpTo(currentRecord.toString());
    }

    private String extractPtp(String url) {
        String str = "";
        try {
            Uri uri = Uri.parse(url);
            String ptp = uri.getQueryParameter("ptp");
            // split drops trailing empty strings, so "a.b.c.d." counts as four parts and is
            // rejected.
            if (TextUtils.isEmpty(ptp) || 5 != ptp.split("\\.").length) {
                return str;
            }
            return ptp;
        } catch (Exception e) {
            return str;
        }
    }
}
