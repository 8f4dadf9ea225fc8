/*
 * Holds one lazily created PatchManager, built when getInstance first loads the holder class;
 * DispatchManager.initPatchManager calls init, whose body does nothing with the context.
 */
package com.brivazo.codeblue.manager;

import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;

public class PatchManager {

    private static final String TAG = "CodeBlue";

    private PatchManager() {
        super();
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    private static final class InstanceHolder {
        /**
         * Created on first access to the holder, whose class initialization the JVM runs once.
         */
        private static final PatchManager INSTANCE = new PatchManager();

        private InstanceHolder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }

    public static PatchManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns at once; any Context, including null, is accepted.
     */
    public void init(Context context) {
    }
}
