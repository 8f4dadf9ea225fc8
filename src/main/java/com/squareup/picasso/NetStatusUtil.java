/*
 * Reports whether Wi-Fi or mobile data is connected, checking Wi-Fi first, and remembers the last
 * connected type in a shared static. When neither is connected it returns that remembered type,
 * and with no history it returns mobile, so NONE is never returned.
 */
package com.squareup.picasso;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivazo.hotpatch.BreakPreverified;

public class NetStatusUtil {
    public enum NetworkType {
        wifi, mobile, NONE;

        NetworkType() {
            // never runs; only keeps a reference to BreakPreverified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Written only when a connection is found, and shared by every caller.
     */
    public static NetworkType lastNetType = null;

    public NetStatusUtil() {
        // never runs; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 得到当前的网络类型，记录最后一次非空数据
     *
     * @return NetworkType 当前的网络类型，wifi 或 mobile
     */
    public static NetworkType getCurrentNetType(Context context) {
        ConnectivityManager connService = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Each transport is queried separately, and either result may be null, for example on a
        // device without a mobile radio.
        NetworkInfo wifiInfo = connService.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connService
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if ((wifiInfo != null)
                && (wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            lastNetType = NetworkType.wifi;
            return NetworkType.wifi;
        }

        if ((mobileInfo != null)
                && (mobileInfo.getState() == NetworkInfo.State.CONNECTED)) {
            lastNetType = NetworkType.mobile;
            return NetworkType.mobile;
        }

        // Example: if one call finds Wi-Fi connected and the next finds no network, the second
        // still returns wifi from here.
        if (lastNetType != null) {
            return lastNetType;
        }
        // Nothing has connected yet in this process, so mobile is assumed.
        return NetworkType.mobile;
    }
}
