/*
 * Data-binding adapters for the "me" layout. Views carrying "click", "log" and "needLogin" get a
 * BindingClickListener built from those three values. A ListView carrying "verticalAdapter" and
 * "adapterData" gets the MeItemAdapter attached, or has its list of other entries passed to that
 * adapter.
 */
package com.brivazo.vwcheaper.me.viewmodel;

import android.databinding.BindingAdapter;
import android.view.View;
import android.widget.ListView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.me.a.MeItemAdapter;
import com.brivazo.vwcheaper.me.api.MeData;

import java.util.List;

public class BindingAdapters {
    public BindingAdapters() {
        // Never executed; references BreakPreverified for the hotpatch build
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @BindingAdapter({"click", "log", "needLogin"})
    public static void bindOnClick(View view, String click, String log, boolean needLogin) {
        view.setOnClickListener(new BindingClickListener(needLogin, click, log));
    }

    @BindingAdapter({"verticalAdapter", "adapterData"})
    public static void bindAdapterData(ListView listView, MeItemAdapter verticalAdapter, List<MeData.OtherEntry> otherMenus) {
        // When the ListView has no adapter yet, the adapter is attached and this call's list is
        // not passed to it. setData runs only on bindings made after an adapter is attached.
        if(listView.getAdapter() == null) {
            listView.setAdapter(verticalAdapter);
        } else {
            verticalAdapter.setData(otherMenus);
        }
    }
}
