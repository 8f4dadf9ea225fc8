/*
 * Offers one process-wide entry point that starts the patch and repair managers on request. Each
 * init call is wrapped so that any Exception from the manager is discarded and never reaches the
 * caller; the two methods are independent and may be called in any order.
 */
package com.brivazo.codeblue.manager;

import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;

public class DispatchManager {

    private static final String TAG = "CodeBlue";

    /**
     * The guarded block never runs because Boolean.FALSE unboxes to false; it only names
     * BreakPreverified.
     */
    private DispatchManager() {
        super();
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    private static final class InstanceHolder {
        private static final DispatchManager INSTANCE = new DispatchManager();

        private InstanceHolder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }

    public static DispatchManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化PatchManager
     */
    public void initPatchManager(Context application) {
        try {
            PatchManager.getInstance().init(application);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化RepairManager
     */
    public void initRepairManager(Context application) {
        try {
            RepairManager.getInstance().init(application);
        } catch (Exception e) {
        }
    }

}
