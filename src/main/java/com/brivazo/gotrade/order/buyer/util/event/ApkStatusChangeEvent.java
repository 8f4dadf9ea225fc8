/*
 * Pairs a package name with one of four integer event codes, 0 through 3; both are set only by the
 * constructor and read back through getters.
 */
package com.brivazo.gotrade.order.buyer.util.event;

public class ApkStatusChangeEvent {
    public static final int NEW_APK_DONE = 0;
    public static final int UNDATE_APK_DONE = 1;
    public static final int DELETET_APK_DONE = 2;
    public static final int INSTALL_APK_DONE = 3;

    private String pkgName;
    private int eventType;

    /**
     * eventType is not checked against the four constants.
     */
    public ApkStatusChangeEvent(String pkgName, int eventType) {
        this.pkgName = pkgName;
        this.eventType = eventType;
    }

    public String getPackageInfo() {
        return pkgName;
    }

    public int getEventType() {
        return eventType;
    }
}
