/*
 * Maps the device's active network, as ConnectivityManager reports it, onto a NetworkClassEnum.
 * The result is no network, Wi-Fi, or a cellular class picked from the telephony subtype.
 */
package com.brivazo.mwpsdk.mstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.brivazo.mwpsdk.util.ApplicationGetter;

/** Reads the class of the active network from the system. */
public class NetworkManager {
    /**
     * Reads the current NetworkInfo on each call and keeps no state. Any exception, for example
     * from a null context, gives NET_UNKONWN.
     */
    public static NetworkClassEnum getNetworkClassNonblocking() {
        try {
            Context context = ApplicationGetter.getContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that is present but not connected counts as no network.
            if (info == null || !info.isConnected()) {
                return NetworkClassEnum.NET_NO;
            }
            // Wi-Fi is checked first, because the subtype only classifies cellular links.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkClassEnum.NET_WIFI;
            }
            // Only the listed subtypes get a class. For example, HSDPA or EVDO_A falls to default
            // and reports NET_UNKONWN.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return NetworkClassEnum.NET_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkClassEnum.NET_4G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return NetworkClassEnum.NET_3G;
                default:
                    return NetworkClassEnum.NET_UNKONWN;
            }
        } catch (Exception e) {
            return NetworkClassEnum.NET_UNKONWN;
        }
    }
}
