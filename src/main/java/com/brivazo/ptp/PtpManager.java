/*
 * Process-wide holder of page-tracking state shared by PtpHelper, PtpTracker and PtpRecord. It
 * keeps a pending referrer and index set before a page opens, the current record, and the ptp url,
 * ref and cnt strings built from that record. PtpTracker reads the previous record together with
 * the pending referrer and index, resets the referrer to "0" and the index to 0, and then stores
 * its own values.
 */
package com.brivazo.ptp;

public class PtpManager {
    private static PtpManager instance = null;

    private String referrer;  // Store the referrer
    private int index;        // Store the index
    private String ptpRef;
    private String ptpUrl;
    private String ptpCnt;
    /**
     * Package-visible; PtpRecord reads this field directly and falls back to the same literal when
     * it is empty.
     */
    String appTag = "am1";

    private PtpRecord ptpRecord;

    private PtpManager() {
    }

    public static PtpManager getInstance() {
        // Created on first use.
        if (instance == null) {
            instance = new PtpManager();
        }
        return instance;
    }

    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPtpRef(String ptpRef) {
        this.ptpRef = ptpRef;
    }

    public void setPtpUrl(String ptpUrl) {
        this.ptpUrl = ptpUrl;
    }

    public void setPtpRecord(PtpRecord record) {
        ptpRecord = record;
    }

    public void setPtpCnt(String ptpCnt) {
        this.ptpCnt = ptpCnt;
    }

    public String getReferrer() {
        return referrer;
    }

    public int getIndex() {
        return index;
    }

    public String getPtpRef() {
        // Each of the three string getters turns null into an empty string and keeps it, so these
        // getters never return null.
        if (null == ptpRef) {
            ptpRef = "";
        }
        return ptpRef;
    }

    public String getPtpUrl() {
        if (null == ptpUrl) {
            ptpUrl = "";
        }
        return ptpUrl;
    }

    public String getPtpCnt() {
        if (null == ptpCnt) {
            ptpCnt = "";
        }
        return ptpCnt;
    }

    public PtpRecord getPtpRecord() {
        return ptpRecord;
    }
}
