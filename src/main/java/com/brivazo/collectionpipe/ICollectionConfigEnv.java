package com.brivazo.collectionpipe;

import android.content.Context;

/**
 * What the collection knows of the app: its context, user, app and source names, route schemes
 * and version.
 */
public interface ICollectionConfigEnv {
    Context getContext();

    String getUid();

    String getApp();

    String getSource();

    String getOriginScheme();

    String getMappedScheme();

    String getVersionName();

    boolean isPageVelocitySend();
}

