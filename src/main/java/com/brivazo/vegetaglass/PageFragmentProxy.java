package com.brivazo.vegetaglass;

import android.app.Activity;
import android.text.TextUtils;

import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;

import java.util.ArrayList;

/**
 * Page tracking of a fragment: when it shows, a fragment with a page URL of its own reports that
 * page, with the page of its screen (or the last page) as the one before it.
 */
public class PageFragmentProxy {
    private final WidgetHost host;

    public PageFragmentProxy(WidgetHost host) {
        this.host = host;
    }

    public void handleResume() {
        String url = host.getPageUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String referUrl = PathStatisticsProxy.getInstance().get("current_url");
        Activity activity = host.getActivity();
        if (activity instanceof PageHost && !TextUtils.isEmpty(((PageHost) activity).getPageUrl())) {
            referUrl = ((PageHost) activity).getPageUrl();
        }
        ArrayList<String> refs = new ArrayList<String>(PathStatisticsProxy.getInstance().getRefs());
        PathStatisticsProxy.getInstance().addRefs(url, referUrl, refs);
        BufferedCollectionPipe.getInstance().page(url, referUrl, refs, null);
    }
}
