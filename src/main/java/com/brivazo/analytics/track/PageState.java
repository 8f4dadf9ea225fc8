package com.brivazo.analytics.track;

import android.net.Uri;
import android.text.TextUtils;

import com.ixronex.utils.CommonUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class PageState {
    String mPageUrl;
    String refer;
    String lastUrl;
    String prevLastUrl;
    String ptpCnt;
    String ptpUrl;
    String ptpFrom;
    String ptpTo;
    String ptpRef;
    String ptpExtra;

    private static final class PageStateHolder {
        private static final PageState INSTANCE = new PageState();
    }

    private PageState() {
        mPageUrl = "";
        refer = "";
        lastUrl = "";
        prevLastUrl = "";
        ptpCnt = "";
        ptpUrl = "";
        ptpFrom = "";
        ptpTo = "";
        ptpRef = "";
        ptpExtra = "";
    }

    public static PageState getInstance() {
        return PageStateHolder.INSTANCE;
    }


    /**
     * @return the mPageUrl
     */
    public String getPageUrl() {
        return mPageUrl;
    }

    /**
     * @param mPageUrl the mPageUrl to set
     */
    public void setPageUrl(String mPageUrl) {
        this.mPageUrl = mPageUrl;
    }

    /**
     * @return the refer
     */
    public String getRefer() {
        return refer;
    }

    /**
     * @param refer the refer to set
     */
    public void setRefer(String refer) {
        this.refer = refer;
    }

    /**
     * @return the lastUrl
     */
    public String getLastUrl() {
        return lastUrl;
    }

    /**
     * @param lastUrl the lastUrl to set
     */
    public void setLastUrl(String lastUrl) {
        this.lastUrl = lastUrl;
    }

    /**
     * @return the prevLastUrl
     */
    public String getPrevLastUrl() {
        return prevLastUrl;
    }

    /**
     * @param prevLastUrl the prevLastUrl to set
     */
    public void setPrevLastUrl(String prevLastUrl) {
        this.prevLastUrl = prevLastUrl;
    }

    /**
     * @return the ptpCnt
     */
    public String getPtpCnt() {
        return ptpCnt;
    }

    /**
     * @param ptpCnt the ptpCnt to set
     */
    public void setPtpCnt(String ptpCnt) {
        this.ptpCnt = ptpCnt;
    }

    /**
     * @return the ptpUrl
     */
    public String getPtpUrl() {
        return ptpUrl;
    }

    /**
     * @param ptpUrl the ptpUrl to set
     */
    public void setPtpUrl(String ptpUrl) {
        this.ptpUrl = ptpUrl;
    }

    /**
     * @return the ptpFrom
     */
    public String getPtpFrom() {
        return ptpFrom;
    }

    /**
     * @param ptpFrom the ptpFrom to set
     */
    public void setPtpFrom(String ptpFrom) {
        this.ptpFrom = ptpFrom;
    }

    /**
     * @return the ptpTo
     */
    public String getPtpTo() {
        return ptpTo;
    }

    /**
     * @param ptpTo the ptpTo to set
     */
    public void setPtpTo(String ptpTo) {
        this.ptpTo = ptpTo;
    }

    /**
     * @return the ptpRef
     */
    public String getPtpRef() {
        return ptpRef;
    }

    /**
     * @param ptpRef the ptpRef to set
     */
    public void setPtpRef(String ptpRef) {
        this.ptpRef = ptpRef;
    }

    /**
     * @return the ptpExtra
     */
    public String getPtpExtra() {
        return ptpExtra;
    }

    /**
     * @param ptpExtra the ptpExtra to set
     */
    public void setPtpExtra(String ptpExtra) {
        this.ptpExtra = ptpExtra;
    }

    /**
     * 标准化url，主要是查询参数按key序列化
     */
    public String normalizeUrl(String url) {
        String result = "";
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Uri uri = Uri.parse(url);
        Map<String, String> params = CommonUtils.parseUrlParamsSafe(url);
        if (params == null || params.size() == 0) {
            return url;
        }
        ArrayList<String> keys = new ArrayList<String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            keys.add(entry.getKey());
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder(128);
        for (String key : keys) {
            if (!TextUtils.isEmpty(params.get(key))) {
                try {
                    String value = URLEncoder.encode(params.get(key), "UTF-8");
                    sb.append(key);
                    sb.append('=');
                    sb.append(value);
                    sb.append('&');
                } catch (Exception e) {

                }
            }
        }
        int lenght = sb.length();
        if (lenght > 0) {
            sb.deleteCharAt(lenght - 1);
        }

        result = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath() + "?"
                + sb.toString();
        if (url.contains("#")) {
            String fragment = "#" + uri.getFragment();
            result = result + fragment;
        }

        return result;
    }

}
