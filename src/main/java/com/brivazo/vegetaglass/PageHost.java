package com.brivazo.vegetaglass;

import android.net.Uri;

import java.util.ArrayList;

/**
 * A screen whose page tracking PageActivityProxy keeps: the route it was opened by, its page URL,
 * the page before it and the chain of pages before that.
 */
public interface PageHost {
    void setUri(Uri uri);

    void setPageUrl(String pageUrl);

    void setReferUrl(String referUrl);

    void setReferUrls(ArrayList<String> referUrls);

    Uri getUri();

    String getPageUrl();

    String getReferUrl();

    ArrayList<String> getReferUrls();
}
