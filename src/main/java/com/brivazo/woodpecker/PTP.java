package com.brivazo.woodpecker;

import android.net.Uri;
import android.text.TextUtils;

import com.brivazo.ptp.TokenUtil;

/**
 * One position in the click path: site, page, module, index in the module and a random id,
 * written as the five parts joined by dots.
 */
public class PTP {
    String mSite;
    String mPage = "0";
    String mModule = "0";
    String mIndex = "0";
    String mId;

    public PTP() {
        mSite = TextUtils.isEmpty(Woodpecker.instance().mSite) ? "am1" : Woodpecker.instance().mSite;
        mId = TokenUtil.newToken();
    }

    public PTP(PTP other) {
        mSite = other.mSite;
        mPage = other.mPage;
        mModule = other.mModule;
        mIndex = other.mIndex;
        mId = other.mId;
    }

    /** The five parts of a written position. */
    public PTP(String[] parts) {
        this();
        if (parts != null && parts.length == 5) {
            mSite = parts[0];
            mPage = parts[1];
            mModule = parts[2];
            mIndex = parts[3];
            mId = parts[4];
        }
    }

    /** The page part: a short hash of the page's address without its query. */
    public void setPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            mPage = "0";
            return;
        }
        Uri uri = Uri.parse(pageUrl);
        mPage = TokenUtil.shortHash(uri.getScheme() + "://" + uri.getHost() + uri.getPath());
    }

    public void setModule(String module) {
        mModule = TextUtils.isEmpty(module) ? "0" : module;
    }

    /** Stored one-based. */
    public void setIndex(int index) {
        mIndex = String.valueOf(index + 1);
    }

    @Override
    public String toString() {
        return mSite + "." + mPage + "." + mModule + "." + mIndex + "." + mId;
    }
}
