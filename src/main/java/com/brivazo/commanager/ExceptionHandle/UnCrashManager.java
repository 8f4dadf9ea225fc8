package com.brivazo.commanager.ExceptionHandle;

import android.content.res.Resources;

import com.brivazo.commanager.MGJComException;
import com.brivazo.commanager.MGJComManager;

/**
 * Tells the crashes that the component manager brings about, which end the process quietly, from
 * real ones.
 */
public final class UnCrashManager {
    private UnCrashManager() {
    }

    /** A failure of the component manager itself: an MGJComException somewhere in the causes. */
    public static boolean ifUnCrashException(Throwable ex) {
        for (Throwable t = ex; t != null; t = t.getCause()) {
            if (t instanceof MGJComException) {
                return true;
            }
        }
        return false;
    }

    /**
     * A screen that still shows a component which an upgrade replaced (the process is marked to
     * restart) failing to find its classes or resources.
     */
    public static boolean ifUnCrashExceptionWithUi(Throwable ex) {
        if (!MGJComManager.instance().getIfKillProcress()) {
            return false;
        }
        for (Throwable t = ex; t != null; t = t.getCause()) {
            if (t instanceof ClassNotFoundException || t instanceof NoClassDefFoundError
                    || t instanceof Resources.NotFoundException) {
                return true;
            }
        }
        return false;
    }
}
