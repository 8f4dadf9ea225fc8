/*
 * Classifies connectivity as none, wifi or mobile. getNetworkType first requires a connected
 * active network through isNetworkAvailable, then reports wifi if the wifi network is connected or
 * connecting, and mobile otherwise.
 */
package com.brivazo.utils2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network utils.
 */
public class NetworkUtils2 {
    public static final int networkNone = 0;
    public static final int networkWifi = 1;
    public static final int networkMobile = 2;

    public static int getNetworkType(Context context) {
        if (!isNetworkAvailable(context)) {
            return networkNone;
        }

        // context is non-null here because isNetworkAvailable returned true, which it does only
        // for a non-null context.
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return networkWifi;
        }
        else {
            // Any active network that is not wifi, whatever its transport, is reported as mobile.
            return networkMobile;
        }
    }

    /**
     * Returns false for a null context, a missing ConnectivityManager, no active network, a
     * network that is not connected, or any exception thrown during the lookup.
     */
    public static boolean isNetworkAvailable(Context context) {
        if(context == null) {
            return false;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    return true;
            }

            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }
}
