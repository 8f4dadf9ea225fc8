/*
 * Holds a snapshot of device and app state, gathered once in the constructor. The values are kept
 * as string fields, so Gson serializes every one of them as a JSON string.
 */
package com.brivazo.hdp.plugins4mgj.device;

import android.os.Build;

import com.ixronex.utils.MGInfo;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;

public class DeviceInfo {

    public String platform = ""; // ios android
    public String version = ""; // OS Version, e.g.4.2.2
    public String deviceID = "";
    public String model = "";  // mobile type, e.g. GT-N7100
    public String networkType = ""; // network type, "-1" when not connected
    public String appVersion = "";
    public String screenWidth = "";
    public String screenHeight = "";

    public DeviceInfo() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakClass = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        platform = "android";
        version = MGInfo.getDeviceProperty();
        try {
            deviceID = MGInfo.getDeviceId();
        } catch (Exception ex) {
            // If reading the device id throws, the literal "default" is stored so that this step
            // does not abort construction.
            deviceID = "default";
        }
        model = Build.MODEL;
        // When connected, the network class number from MGInfo is stored as text; otherwise the
        // fixed "-1" marks that there is no connection.
        networkType = MGInfo.isNetworkConnected() ? String.valueOf(MGInfo.getCurrentNetworkClass()) : "-1";
        appVersion = String.valueOf(MGInfo.getVersionCode());
        screenWidth = String.valueOf(ScreenTools.getInstance().getScreenWidth());
        screenHeight = String.valueOf(ScreenTools.getInstance().getScreenHeight());
    }
}
