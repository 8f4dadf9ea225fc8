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

    /** The page this fragment reports; none by default. */
    @Override
    public String getPageUrl() {
        return null;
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
