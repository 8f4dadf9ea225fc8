package com.bellano.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bellano.MGContext;

import java.util.ArrayList;

/**
 * MGBaseFragment on the support library's fragment, for screens built on FragmentActivity: page
 * events with their refer urls, and progress through the hosting screen.
 */
public class MGBaseSupportV4Fragment extends Fragment {

    /** The page this fragment reports, the page before it and the path of pages before that. */
    protected String mPageUrl;
    protected String mReferUrl;
    protected ArrayList<String> mReferUrls = new ArrayList<String>();

    /** Keeps exactly five refer urls: short lists padded at the front with "", long ones lose their oldest. */
    protected void fillRefs() {
        if (mReferUrls == null) {
            mReferUrls = new ArrayList<String>();
        }
        while (mReferUrls.size() < 5) {
            mReferUrls.add(0, "");
        }
        while (mReferUrls.size() > 5) {
            mReferUrls.remove(0);
        }
    }

    /** Reports this fragment's page, mPageUrl. */
    protected void pageEvent() {
        pageEvent(mPageUrl);
    }

    /** Reports that this fragment's page, url, shows, after mReferUrl and the path mReferUrls. */
    protected void pageEvent(String url) {
        if (android.text.TextUtils.isEmpty(url)) {
            return;
        }
        mPageUrl = url;
        fillRefs();
        com.brivazo.collectionpipe.dispatch.PathStatisticsProxy.getInstance().addRefs(url, mReferUrl, mReferUrls);
        com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe.getInstance().page(url, mReferUrl, mReferUrls, null);
    }

    private MGContext host() {
        Activity activity = getActivity();
        return activity instanceof MGContext ? (MGContext) activity : null;
    }

    public void showProgress() {
        MGContext host = host();
        if (host != null) {
            host.showProgress();
        }
    }

    public void hideProgress() {
        MGContext host = host();
        if (host != null) {
            host.hideProgress();
        }
    }
}
