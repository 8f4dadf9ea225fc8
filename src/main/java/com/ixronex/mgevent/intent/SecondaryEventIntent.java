/*
 * Intent subclass built from an action string alone, passed straight to the Intent constructor,
 * with no state of its own added.
 */
package com.ixronex.mgevent.intent;

import android.content.Intent;

import com.brivazo.hotpatch.BreakPreverified;

public class SecondaryEventIntent extends Intent {
    public SecondaryEventIntent(String action) {
        super(action);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }
}
