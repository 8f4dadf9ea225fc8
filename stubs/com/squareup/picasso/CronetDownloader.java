package com.squareup.picasso;

import android.content.Context;

/**
 * Stand-in for the Cronet (Chromium network stack) downloader of Picasso, which is not served:
 * downloads through the platform's URL connection, as Picasso's own downloader does.
 */
public class CronetDownloader extends UrlConnectionDownloader {

    public CronetDownloader(Context context) {
        super(context);
    }
}
