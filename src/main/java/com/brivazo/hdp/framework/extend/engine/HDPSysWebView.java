/*
 * Cordova system WebView subclass that adds no behaviour of its own; both constructors pass
 * straight through to the superclass.
 */
package com.brivazo.hdp.framework.extend.engine;

import android.content.Context;
import android.util.AttributeSet;

import com.brivazo.hotpatch.BreakPreverified;

import org.apache.cordova.engine.SystemWebView;

public class HDPSysWebView extends SystemWebView {
    public HDPSysWebView(Context context) {
        super(context);
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    /**
     * Used when inflating from XML; unlike the context-only constructor, it does not touch the
     * class literal.
     */
    public HDPSysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
