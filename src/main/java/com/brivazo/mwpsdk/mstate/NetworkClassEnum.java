/*
 * Lists the network classes, each with a display name and a numeric rank.
 */
package com.brivazo.mwpsdk.mstate;

/** The class of the network the device is on. */
public enum NetworkClassEnum {
    /**
     * Codes rise with speed, from 2G (1) to WIFI (4); no network and unknown share code 0.
     */
    NET_NO("NET_NO", 0), NET_UNKONWN("UNKNOWN", 0), NET_2G("2G", 1), NET_3G("3G", 2), NET_4G("4G", 3),
    NET_WIFI("WIFI", 4);

    private final String netClass;
    private final int code;

    NetworkClassEnum(String netClass, int code) {
        this.netClass = netClass;
        this.code = code;
    }

    public String getNetClass() {
        return netClass;
    }

    public int getCode() {
        return code;
    }
}
