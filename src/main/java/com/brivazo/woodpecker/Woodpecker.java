/*
 * Holds page-tracking state for the whole process in a lazily created singleton: current module
 * and index, referrer, ptp URL, the last page's PTP and count string, and a site code that
 * defaults to "am1". The getters for referrer, URL and count turn null into an empty string and
 * store it, so those three never return null. getCurModule and getLastPtpCnt can return null, and
 * the index is 0 until it is set.
 */
package com.brivazo.woodpecker;

public class Woodpecker {
    private static Woodpecker sWoodpecker;
    private String mCurModuel;
    private int mCurIndex;
    private String mPtpRef;
    private String mPtpUrl;
    private PTP mLastPtpCnt;
    private String mPtpCnt;
    /**
     * Package-visible so PtpPage can put it into the first part of an incoming count code.
     */
    String mSite="am1";
    private Woodpecker() {}
    public static Woodpecker instance() {
        if (sWoodpecker == null)
            sWoodpecker = new Woodpecker();
        return sWoodpecker;
    }
    
    public void initSite(String site) {
        mSite=site;
    }
    public void setCurModule(String module) {
        mCurModuel = module;
    }
    public void setCurIndex(int index) {
        mCurIndex = index;
    }
    public void setPtpRef(String ref) {
        mPtpRef = ref;
    }
    public void setPtpUrl(String url) {
        mPtpUrl = url;
    }
    public void setLastPtpCnt(PTP cnt) {
        mLastPtpCnt = cnt;
    }
    
    public void setPtpCnt(String cnt) {
        mPtpCnt = cnt;
    }
    
    public String getCurModule() {
        return mCurModuel;
    }
    public int getCurIndex() {
        return mCurIndex;
    }
    public String getPtpRef() {
        if (mPtpRef == null)
            mPtpRef = "";
        return mPtpRef;
    }
    public String getPtpUrl() {
        if(mPtpUrl == null)
             mPtpUrl = "";
        return mPtpUrl;
    }
    public String getPtpCnt() {
        if(mPtpCnt == null)
            mPtpCnt = "";
       return mPtpCnt;
    }
    public PTP getLastPtpCnt() {
        return mLastPtpCnt;
    }
}
