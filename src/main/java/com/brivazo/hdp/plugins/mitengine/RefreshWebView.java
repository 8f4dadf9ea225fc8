/*
 * Pull-to-refresh layout wrapping a Cordova web view. childIsOnTop reports the top position only
 * when enableFresh is set and the wrapped view is an MITWebView backed by an AndroidWebView
 * scrolled at most one pixel down. createRefreshView returns null here, so subclasses supply the
 * child.
 */
package com.brivazo.hdp.plugins.mitengine;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.brivazo.hotpatch.BreakPreverified;
import com.garvebex.RefreshLayout;

import brivazo.impl.android.AndroidWebView;

import org.apache.cordova.CordovaWebView;

public class RefreshWebView extends RefreshLayout {
    private CordovaWebView appView;
    /**
     * False by default, which makes childIsOnTop return false no matter where the page is
     * scrolled.
     */
    public boolean enableFresh = false;

    public RefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Delegates with null attributes and sets a white background. appView must be non-null before
     * childIsOnTop runs with enableFresh set.
     */
    public RefreshWebView(Context context, CordovaWebView appView) {
        this(context, (AttributeSet) null);
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
        this.setBackgroundColor(Color.WHITE);
        this.appView = appView;
    }

    @Override
    protected View createRefreshView() {
        return null;
    }

    @Override
    protected boolean childIsOnTop() {
        if(!enableFresh){
            return false;
        }

        // 判断Refresh是否处在最顶部
        View iv = appView.getView();
        if (iv instanceof MITWebView) {
            MITWebView mwv = (MITWebView)iv;
            if (mwv.getWebView() instanceof AndroidWebView) {
                AndroidWebView sysWebView = (AndroidWebView) mwv.getWebView();
                // A tolerance of one pixel: scrollY 0 or 1 returns true, 2 returns false.
                return sysWebView.getScrollY() <= 1;
            }
        }
        return  false;
    }
}
