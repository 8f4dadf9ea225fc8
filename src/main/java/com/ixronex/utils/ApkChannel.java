package com.ixronex.utils;

/**
 * The channel that this package was built for: the manifest's meta-data "channel".
 */
public class ApkChannel {

    private static String sChannel;

    public static String getChannel() {
        if (sChannel == null) {
            String channel = MetaDataUtils.getMetaDataString("channel");
            sChannel = channel == null ? "" : channel;
        }
        return sChannel;
    }
}
