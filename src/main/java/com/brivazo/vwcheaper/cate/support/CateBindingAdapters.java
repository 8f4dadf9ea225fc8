/*
 * Data-binding adapter that wires a view's tap to a CateClickListener holding the link, the log
 * event name, and the item's section and index.
 */
package com.brivazo.vwcheaper.cate.support;

import android.databinding.BindingAdapter;
import android.view.View;

import com.brivazo.hotpatch.BreakPreverified;

public class CateBindingAdapters {

    public CateBindingAdapters() {
        // Never executed; only references the hotpatch class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * All four attributes are listed with the default requireAll, so data binding calls this only
     * when a view sets every one. Each call replaces the view's earlier click listener.
     */
    @BindingAdapter({"click", "log", "section", "index"})
    public static void bindClick(View view, String link, String logEvent, int section, int index) {
        CateClickListener listener = new CateClickListener(section, index, link, logEvent);
        view.setOnClickListener(listener);
    }
}
