/*
 * Fans each loading-layout setting out to a set of loading layouts. addLayout collects the layouts
 * and skips null. Each ILoadingLayout method then loops over the set and calls the same method
 * with the same arguments on each layout, in the order the layouts were added. PullToRefreshBase
 * builds a new proxy for each request, so a proxy reaches only the layouts added to it.
 */
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.util.LinkedHashSet;

/**
 * Hands each setting on to every loading layout that it holds (the header's, the footer's or both).
 */
public class LoadingLayoutProxy implements ILoadingLayout {

    /**
     * A LinkedHashSet keeps insertion order, so the header is set before the footer. Adding the
     * same layout twice still applies each setting to it once.
     */
    private final LinkedHashSet<LoadingLayout> mLoadingLayouts = new LinkedHashSet<LoadingLayout>();

    public void addLayout(LoadingLayout layout) {
        // Null layouts are dropped here, so the loops below never call a method on null.
        if (layout != null) {
            mLoadingLayouts.add(layout);
        }
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        for (LoadingLayout layout : mLoadingLayouts) {
            layout.setLoadingDrawable(drawable);
        }
    }

    @Override
    public void setPullLabel(CharSequence label) {
        for (LoadingLayout layout : mLoadingLayouts) {
            layout.setPullLabel(label);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        for (LoadingLayout layout : mLoadingLayouts) {
            layout.setRefreshingLabel(label);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout layout : mLoadingLayouts) {
            layout.setReleaseLabel(label);
        }
    }

    @Override
    public void setHeaderBgImage(String url, int reqW, int reqH) {
        for (LoadingLayout layout : mLoadingLayouts) {
            layout.setHeaderBgImage(url, reqW, reqH);
        }
    }

    @Override
    public void setHeaderBgColor(int color, int headerH, int headerIconH) {
        for (LoadingLayout layout : mLoadingLayouts) {
            layout.setHeaderBgColor(color, headerH, headerIconH);
        }
    }
}
