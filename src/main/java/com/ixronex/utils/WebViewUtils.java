package com.ixronex.utils;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

/**
 * Network class of a telephony network type, and the file behind a picked picture's URI.
 */
public class WebViewUtils {
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_CLASS_2_G = 1;
    public static final int NETWORK_CLASS_3_G = 2;
    public static final int NETWORK_CLASS_4_G = 3;

    public static int getNetworkClass(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NETWORK_CLASS_UNKNOWN;
            default:
                return NETWORK_CLASS_3_G;
        }
    }

    /** The file path of a content or file URI. */
    public static String getFilePath(Context context, Uri uri) {
        return CommonUtils.getFilePath(uri);
    }
}
