package com.brivazo.vegetaglass;

import android.app.Fragment;

/**
 * Base fragment whose page is tracked: a subclass that names a page URL reports it each time it
 * shows (see PageFragmentProxy).
 */
public class PageFragment extends Fragment implements WidgetHost {
    private PageFragmentProxy mProxy;

    /** Made on first use; a subclass may give another proxy. */
    public PageFragmentProxy createPageFragmentProxy() {
        return new PageFragmentProxy(this);
    }

    private String mPageUrl;

    /** The page this fragment reports; none until pageEvent names one. */
    @Override
    public String getPageUrl() {
        return mPageUrl;
    }

    /** Names the page this fragment reports when it shows, and reports it now if it shows. */
    protected void pageEvent(String url) {
        mPageUrl = url;
        if (isResumed()) {
            if (mProxy == null) {
                mProxy = createPageFragmentProxy();
            }
            mProxy.handleResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mProxy == null) {
            mProxy = createPageFragmentProxy();
        }
        mProxy.handleResume();
    }
}
