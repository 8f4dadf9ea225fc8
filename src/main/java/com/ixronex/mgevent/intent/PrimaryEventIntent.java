/*
 * An Intent whose single constructor just hands the action string to Intent; it declares no fields
 * or extras of its own.
 */
package com.ixronex.mgevent.intent;

import android.content.Intent;

import com.brivazo.hotpatch.BreakPreverified;

public class PrimaryEventIntent extends Intent {
    public PrimaryEventIntent(String action) {
        super(action);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }
}
