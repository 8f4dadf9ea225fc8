// Stand-in for Tencent's MTA statistics SDK (com.tencent.stat): the members the app calls, no upload.
package com.tencent.stat;

/** Settings of the statistics service. */
public final class StatConfig {
    static volatile boolean sEnabled = true;
    static volatile String sChannel;

    private StatConfig() {
    }

    public static void setEnableStatService(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setInstallChannel(String channel) {
        sChannel = channel;
    }
}
