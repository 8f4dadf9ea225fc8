/*
 * Builds a page's tracking codes when the page is created. The constructor takes a five-part
 * dot-separated count code if one is given, replacing its first part with Woodpecker's site;
 * otherwise it starts a new PTP for the page URL. It stores the result globally. buildPtpUrl then
 * works out this page's ptp URL from the previous page's PTP, any ptp parameter in the page URL,
 * and the current module and index. The previous global ptp URL becomes the referrer, and this
 * page's values then replace the global ones, so each page's referrer is the page built before it.
 */
package com.brivazo.woodpecker;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.brivazo.collectionpipe.dispatch.CollectionConfigImpl;

public class PtpPage {
    private static final String TAG="PTP";
    private String mPgaeUrl;
    private String mPtpRef;
    private String mPtpUrl;
    private PTP mPtpCnt;

    public PtpPage(String pageUrl) {
        this(pageUrl, null);
    }
    
    public PtpPage(String pageUrl, String inPtpCnt) {
        mPgaeUrl=pageUrl;
        String[] PtpArray=null;
        int arraySize=0;
        
        if(!TextUtils.isEmpty(inPtpCnt)){
            // Splits on a literal dot; any part count other than five, including a null or empty
            // input, falls back to a new PTP for the page.
            PtpArray=inPtpCnt.split("\\.");
            arraySize=PtpArray.length;
        }
        
        if(arraySize==5){
            PtpArray[0]=Woodpecker.instance().mSite;
            mPtpCnt=new PTP(PtpArray);
        }else{
            mPtpCnt=new PTP();
            mPtpCnt.setPage(pageUrl);
        }
        Woodpecker.instance().setPtpCnt(mPtpCnt.toString());
        buildPtpUrl();
    }

    // 1 构造 PTP_URL
    // 2 更新 PTP_CURRENT_PAGE_MODULE_CODE_INDEX,由PtpPage初次构造时候用Global数据更新

    private void buildPtpUrl() {
        PTP last = Woodpecker.instance().getLastPtpCnt();
        Uri uri = Uri.parse(mPgaeUrl);
        String full = "";
        try {
            // url_ptp wins over ptp. If the URI cannot be queried, the exception is caught and
            // full stays empty.
            full = uri.getQueryParameter("url_ptp");
            if (TextUtils.isEmpty(full)) {
                full = uri.getQueryParameter("ptp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PTP cur = null;
        // First page with no previous PTP: the URL is just the incoming ptp parameter or empty,
        // and module and index are not applied.
        if (last == null) {
            mPtpUrl = "";
            if (!TextUtils.isEmpty(full)) {
                mPtpUrl = full;
            }
        } else {
            if (!TextUtils.isEmpty(full)) {
                // 分割 url 成五段
                PTP templast = new PTP(last);
                boolean isOtherApp = false;
                String[] fullsplit = full.split("\\.");
                if (fullsplit.length == 5) {
                    // A first part of "1" or "m1" marks the code as coming from another app. Only
                    // then are site, page and item id taken from it, while non-zero module and
                    // index values are taken from any five-part code.
                    if ("1".equals(fullsplit[0]) || "m1".equals(fullsplit[0])) {
                        isOtherApp = true;
                    }
                    // 1.site
                    if (isOtherApp) {
                        templast.mSite = fullsplit[0];
                    }
                    // 2.page 不变
                    if (!"0".equals(fullsplit[1]) && isOtherApp) {
                        templast.mPage = fullsplit[1];
                    }
                    // 3.module 设置为url，用于下一个button
                    if (!"0".equals(fullsplit[2]))
                        Woodpecker.instance().setCurModule(fullsplit[2]);
                    // 4.index 设置为url，用于下一个button
                    if (!"0".equals(fullsplit[3]))
                        try {
                            // The index is stored one lower than the incoming value, so "3"
                            // becomes 2; a non-numeric value is logged and the index stays as it
                            // was.
                            Woodpecker.instance().setCurIndex(Integer.parseInt(fullsplit[3]) - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    // 5.itemid 不变
                    if (!"0".equals(fullsplit[4]) && isOtherApp) {
                        templast.mId = fullsplit[4];
                    }
                }
                cur = new PTP(templast);

            } else {
                cur = new PTP(last);
            }
            // The global module and index override whatever the copied PTP held, including values
            // just taken from the URL.
            cur.setModule(Woodpecker.instance().getCurModule());
            cur.setIndex(Woodpecker.instance().getCurIndex());
            mPtpUrl = cur.toString();
        }
        // 构造ptp_ref
        Woodpecker.instance().setPtpRef(Woodpecker.instance().getPtpUrl());
        mPtpRef=Woodpecker.instance().getPtpRef();
        updateSelf2Global();

        // The three codes are logged only in debug mode.
        boolean debug = CollectionConfigImpl.getInstance().isDebugMode();
        if (debug) {
            Log.d(TAG, "ptp: ref=> " + Woodpecker.instance().getPtpRef());
            Log.d(TAG, "ptp: url=> " + mPtpUrl);
            Log.d(TAG, "ptp: cnt=> " + mPtpCnt);
        }
    }

    public void updateSelf2Global() {
        // 只是更新配置，不更新到current
        Woodpecker.instance().setLastPtpCnt(mPtpCnt);
        Woodpecker.instance().setPtpUrl(mPtpUrl);
        Woodpecker.instance().setPtpRef(mPtpRef);
    }

    public String getPtpUrl() {
        return mPtpUrl;
    }
}
