/*
 * Adapts a PageHost to the PageActivityProxy lifecycle. Every override has an empty body and does
 * not call super, so create, resume, page events and stop run no code here. The constructor only
 * passes the host to the superclass.
 */
package com.brivazo.purse;

import android.app.Activity;
import android.os.Bundle;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vegetaglass.PageActivityProxy;
import com.brivazo.vegetaglass.PageHost;

import java.util.Map;

public class PursePage extends PageActivityProxy {
    public PursePage(PageHost _activity) {
        super(_activity);
        // never runs; references BreakPreverified for the hot patch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverify = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void handleCreate(Bundle savedInstanceState, Activity activity) {

    }

    @Override
    public void handleResume(Activity activity) {

    }

    @Override
    public void pageEvent(String pageId, String action, Map<String, Object> detail, String actionId) {

    }

    @Override
    public void onStop() {

    }
}
